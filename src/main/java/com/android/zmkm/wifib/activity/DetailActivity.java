/*
 * Shows one gift, voucher, activity-proof, reward or goods order that is held in the application's
 * shared shop object, and lets the shop confirm it. onCreate reads the screen width and sets up an
 * image fetcher with a memory and disk cache. It then binds the views and fills them from the shop
 * object, whose gift type picks the labels, the price row and the confirm message. Tapping the
 * main button opens a confirm dialog that sends the order code with the stored session id, and the
 * handler reports the result and closes the screen on success. Tapping the phone row offers to
 * call the shop.
 */
package com.android.zmkm.wifib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.zmkm.wifib.R;
import com.android.zmkm.wifib.application.WifiBApplication;
import com.android.zmkm.wifib.utils.Constants;
import com.android.zmkm.wifib.utils.DataUtils;
import com.android.zmkm.wifib.utils.OtherHelper;
import com.android.zmkm.wifib.utils.SharedPreferencesUtils;
import com.android.zmkm.wifib.widget.ToastWidget;

/**
 * initialData and the confirm callback read wifiBApplication.shop without a null check, so that
 * object must be set before this activity starts.
 */
public class DetailActivity extends Activity implements View.OnClickListener
{

	private TextView titleTv, desTv, descriptionTv, description2Tv, description3Tv,
			dateTv, dateTimeTv, shopNameTv, addressTv, phoneTv, valueTv, orderNoTv, orderDateTv, orderGetTv, priceTv, priceValueTv;
	private RelativeLayout updateRl, addressRl, phoneRl;
	private Button bagBtn;
	private WifiBApplication wifiBApplication;
	/**
	 * Screen width in pixels, read once in onCreate and used to size both dialogs to the screen
	 * width less a fixed margin.
	 */
	private int width;
	private ImageFetcher imageFetcher;
	private ImageView picIv;
	/**
	 * Confirm message chosen by gift type in initialData; it stays null for types that have no
	 * label branch until the goods default is applied.
	 */
	private String dialogStr;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		wifiBApplication = (WifiBApplication)getApplication();

		ImageCache.ImageCacheParams cacheParams =
				new ImageCache.ImageCacheParams(this, Constants.IMAGE_CACHE_DIR);
		// The memory cache gets a quarter of the app's available memory, and images also go to the
		// disk cache under Constants.IMAGE_CACHE_DIR.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		// Views must be bound before initialData writes to them, so this order is required.
		initialView();
		initialData();
	}

	public void initialView()
	{

		Button backBtn = (Button)findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		titleTv = (TextView)findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.voucher));
		bagBtn = (Button)findViewById(R.id.btn_detail);
		bagBtn.setOnClickListener(this);
		updateRl = (RelativeLayout)findViewById(R.id.rl_detail_update);
		desTv = (TextView)findViewById(R.id.tv_des);
		descriptionTv = (TextView)findViewById(R.id.tv_description);
		description2Tv = (TextView)findViewById(R.id.tv_description2);
		description3Tv = (TextView)findViewById(R.id.tv_description3);
		dateTv = (TextView)findViewById(R.id.tv_date);
		dateTimeTv = (TextView)findViewById(R.id.tv_date_time);
		shopNameTv = (TextView)findViewById(R.id.tv_product_item_shop_name);
		addressRl = (RelativeLayout)findViewById(R.id.rl_product_item_shop_address);
		addressRl.setOnClickListener(this);
		addressTv = (TextView)findViewById(R.id.tv_product_item_shop_address);
		phoneRl = (RelativeLayout)findViewById(R.id.rl_product_item_shop_phone);
		phoneRl.setOnClickListener(this);
		phoneTv = (TextView)findViewById(R.id.tv_product_item_shop_phone);
		valueTv = (TextView)findViewById(R.id.tv_detail_voucher_value);
		picIv = (ImageView)findViewById(R.id.tv_pic);
		orderNoTv = (TextView)findViewById(R.id.tv_product_item_shop_orderNum);
		orderDateTv = (TextView)findViewById(R.id.tv_product_item_shop_orderNum2);
		orderGetTv = (TextView)findViewById(R.id.tv_product_item_shop_orderNum3);
		priceTv = (TextView)findViewById(R.id.tv_detail_voucher_value_price);
		priceValueTv = (TextView)findViewById(R.id.tv_detail_voucher_price);
		((RelativeLayout)findViewById(R.id.rl_product_item_shop_order3)).setVisibility(View.GONE);
	}

	public void initialData()
	{
		// The value label shows the quantity; type 1 writes the same value again further down.
		valueTv.setText(wifiBApplication.shop.getNum());
		orderNoTv.setText("订单编号：" + wifiBApplication.shop.getOrderNum());
		orderDateTv.setText("下单时间：" + wifiBApplication.shop.getCreateDate());
		orderGetTv.setText("取货期限：" + wifiBApplication.shop.getEndDate());
		// The pickup deadline text is filled but hidden, and initialView also hides its container
		// row.
		orderGetTv.setVisibility(View.GONE);
		imageFetcher.loadImage(wifiBApplication.shop.getPic(), picIv, null, false);
		// Types 2, 1, 3 and 99 set the title, labels, button text and confirm message, and any
		// other type keeps the layout's defaults. In each of these branches an item already
		// received gets a brown button that stops reacting to taps.
		if ("2".equals(wifiBApplication.shop.getGiftType()))
		{
			updateRl.setVisibility(View.GONE);
			desTv.setText("礼包说明：");
			titleTv.setText("礼包");
			dateTv.setText("领取期限：");
			bagBtn.setText("发放礼包");
			dialogStr = "确定发放礼包吗？";
			if ("1".equals(wifiBApplication.shop.getIsReceive()))
			{
				bagBtn.setText("礼包已领取");
				bagBtn.setBackgroundResource(R.drawable.btn_brown_radius);
				bagBtn.setClickable(false);
			}
		}
		else if ("1".equals(wifiBApplication.shop.getGiftType()))
		{
			desTv.setText("使用说明：");
			titleTv.setText("代金券");
			dateTv.setText("使用期限：");
			bagBtn.setText("收取代金券");
			valueTv.setText(wifiBApplication.shop.getNum());
			dialogStr = "确定收取代金券吗？";
			if ("1".equals(wifiBApplication.shop.getIsReceive()))
			{
				bagBtn.setText("代金券已用过");
				bagBtn.setBackgroundResource(R.drawable.btn_brown_radius);
				bagBtn.setClickable(false);
			}
		}
		else if ("3".equals(wifiBApplication.shop.getGiftType()))
		{
			updateRl.setVisibility(View.GONE);
			desTv.setText("活动凭证说明：");
			titleTv.setText("活动凭证");
			dateTv.setText("使用期限：");
			bagBtn.setText("收取活动凭证");
			dialogStr = "确定收取活动凭证吗？";
			if ("1".equals(wifiBApplication.shop.getIsReceive()))
			{
				bagBtn.setText("活动凭证已用过");
				bagBtn.setBackgroundResource(R.drawable.btn_brown_radius);
				bagBtn.setClickable(false);
			}
		}
		else if ("99".equals(wifiBApplication.shop.getGiftType()))
		{
			updateRl.setVisibility(View.GONE);
			desTv.setText("使用说明：");
			titleTv.setText("奖励");
			dateTv.setText("使用期限：");
			bagBtn.setText("发放奖励");
			dialogStr = "确定发放奖励吗？";
			if ("1".equals(wifiBApplication.shop.getIsReceive()))
			{
				bagBtn.setText("奖励已领取");
				bagBtn.setBackgroundResource(R.drawable.btn_brown_radius);
				bagBtn.setClickable(false);
			}
		}
		descriptionTv.setText(OtherHelper.unicodeToString(wifiBApplication.shop.getProductName()));
		// A second, separate check on the type sets the price line: 5 shows free, 6 shows unit and
		// total prices in yuan, and 7 shows unit and total in points. For type 6 with price 12 and
		// total 24, the rows read ¥12 and ¥24.
		if ("5".equals(wifiBApplication.shop.getGiftType()))
		{
			description2Tv.setText("免费领取");
		}
		else if ("6".equals(wifiBApplication.shop.getGiftType()))
		{
			priceTv.setVisibility(View.VISIBLE);
			priceValueTv.setVisibility(View.VISIBLE);
			priceValueTv.setText("¥" + wifiBApplication.shop.getTotalPrice());
			description2Tv.setText("¥" + wifiBApplication.shop.getPrice());
		}
		else if ("7".equals(wifiBApplication.shop.getGiftType()))
		{
			priceTv.setVisibility(View.VISIBLE);
			priceValueTv.setVisibility(View.VISIBLE);
			priceTv.setText("合计积分：");
			priceValueTv.setText(wifiBApplication.shop.getTotalPrice());
			// The next line replaces this text, so type 7 shows the points price.
			description2Tv.setText("免费领取");
			description2Tv.setText(wifiBApplication.shop.getPrice() + "积分");
		}
		// Types without a label branch, such as 5, 6 and 7, arrive here with no message and get
		// the generic goods confirmation.
		if (dialogStr == null)
		{
			dialogStr = "确定发放货品吗？";
		}

		description3Tv.setText("x " + wifiBApplication.shop.getNum());
		// Keeps only the text before the first space of each date, so a value holding a date and a
		// time shows just the date. Both values must be non-null.
		dateTimeTv.setText(wifiBApplication.shop.getStartDate().split(" ")[0] + "至"
				+ wifiBApplication.shop.getEndDate().split(" ")[0]);
		shopNameTv.setText(OtherHelper.unicodeToString(wifiBApplication.shop.getShop_name()));
		addressTv.setText(OtherHelper.unicodeToString(wifiBApplication.shop.getAddress()));
		// A missing or empty phone number hides the whole phone row, so its click handler can't be
		// reached.
		if (TextUtils.isEmpty(wifiBApplication.shop.getPhone()))
		{
			phoneRl.setVisibility(View.GONE);
		}
		else
		{
			phoneTv.setText(wifiBApplication.shop.getPhone());
		}
		// Runs after the per-type branches, so for any received item this text replaces their
		// type-specific received labels.
		if ("1".equals(wifiBApplication.shop.getIsReceive()))
		{
			bagBtn.setText("已确认");
			bagBtn.setBackgroundResource(R.drawable.btn_brown_radius);
			bagBtn.setClickable(false);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (imageFetcher != null)
		{
			// Unpauses the workers so none stay blocked, then tells pending loads to stop early
			// and writes the cache out before the activity goes to the background.
			imageFetcher.setPauseWork(false);
			imageFetcher.setExitTasksEarly(true);
			imageFetcher.flushCache();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (imageFetcher != null)
		{
			// The cache is closed only once the activity is destroyed; onPause only flushes it.
			imageFetcher.closeCache();
		}
	}

	@Override
	public void onClick(View v)
	{
		Dialog dialog;
		Window dialogWindow;
		WindowManager.LayoutParams lp;
		switch (v.getId())
		{
			case R.id.btn_header_left:
				finish();
				break;
			case R.id.btn_detail:
				// The button is made unclickable for received items, so this runs only for items
				// not yet received.
				showConfirmDialog();

				break;
			case R.id.rl_product_item_shop_phone:
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
				customBuilder.setMessage(phoneTv.getText().toString())
						.setNegativeButton(getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								})
						.setPositiveButton(getResources().getString(R.string.call),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										// Dials whatever the phone row shows. ACTION_CALL places
										// the call directly and needs the call permission.
										String phoneNum = phoneTv.getText().toString();
										if (phoneNum != null)
										{
											Intent phoneIntent = new Intent(Intent.ACTION_CALL,
													Uri.parse("tel:" + phoneNum));
											startActivity(phoneIntent);
										}
									}
								});
				dialog = customBuilder.create();
				dialog.show();

				// Window attributes are changed after show so that they apply to the created
				// window. On a 1080 px screen the dialog is 1070 px wide at x = 5, which leaves 5
				// px on each side.
				dialogWindow = dialog.getWindow();
				lp = dialogWindow.getAttributes();
				dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER);
				lp.x = 5;
				lp.width = width - 10;
				dialogWindow.setAttributes(lp);

				break;
			default:
				break;
		}
	}

	private void showConfirmDialog()
	{
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder.setMessage(dialogStr)
				.setPositiveButton(R.string.comfirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Sends the stored session id and the order code, and the result comes
						// back through handlerForConfirmGift.
						DataUtils.giftConfirmGift(SharedPreferencesUtils.getSharedPreferences(Constants.CONFIG_SID, DetailActivity.this)
								, wifiBApplication.shop.getCode(), handlerForConfirmGift);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		Dialog dialog = customBuilder.create();
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER);
		// Same sizing as the phone dialog but with a 15 px margin: a 1080 px screen gives a 1050
		// px dialog at x = 15.
		lp.x = 15;
		lp.width = width - 30;
		dialogWindow.setAttributes(lp);
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForConfirmGift = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == Constants.SUCCESS)
			{
				ToastWidget.newToast(getResources().getString(R.string.op_success), DetailActivity.this);
				finish();
			}
			else if (Constants.FAILURE == msg.what)
			{
				ToastWidget.newToast(getResources().getString(R.string.op_failure), DetailActivity.this);
			}
			else if (Constants.NET_FAILURE == msg.what)
			{
				ToastWidget.newToast(getResources().getString(R.string.net_error), DetailActivity.this);
			}
		};
	};
}
