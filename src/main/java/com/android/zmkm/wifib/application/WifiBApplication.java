/*
 * Android Application subclass holding one Shop reference plus static ints that start at -1 and 0
 * and are visible app-wide.
 */
package com.android.zmkm.wifib.application;

import android.app.Application;

import com.android.zmkm.wifib.model.Shop;

public class WifiBApplication extends Application {

	public Shop shop;
	public static int Clicked_item_No = -1;// 已被点击过的条目号码
	public static int distance_move_top = 0;//最上方条目下滚的距离
	public static int distance_move_buttom = 0;//最下方条目上滚的距离
}
