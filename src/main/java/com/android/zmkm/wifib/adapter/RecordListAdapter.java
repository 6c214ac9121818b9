/*
 * Adapts a list of History records into an expandable list: each History is a group, and its list
 * of Shop items are the children. setData only swaps the reference, so the caller must call
 * notifyDataSetChanged afterwards; until data is set, both counts are zero. Group rows show year,
 * month and count. Child rows show product name, a gift-type label with quantity, the toTime text
 * and an icon. Tapping a child puts its Shop on the application's shop field and opens
 * DetailActivity.
 */
package com.android.zmkm.wifib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.zmkm.wifib.R;
import com.android.zmkm.wifib.activity.DetailActivity;
import com.android.zmkm.wifib.application.WifiBApplication;
import com.android.zmkm.wifib.model.Count;
import com.android.zmkm.wifib.model.History;
import com.android.zmkm.wifib.model.Shop;
import com.android.zmkm.wifib.utils.OtherHelper;

import java.util.LinkedList;

public class RecordListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private LinkedList<History> historyList;
	private WifiBApplication wifiBApplication;
	
	public RecordListAdapter(Context mContext) {
		this.mContext = mContext;
		wifiBApplication = (WifiBApplication)mContext.getApplicationContext();
	}
	
	public void setData(LinkedList<History> historyList) {
		this.historyList = historyList;
	}
	
	@Override
	public int getGroupCount() {
		// Returns zero before setData is called, so the list shows nothing rather than failing on
		// a null list.
		return historyList != null ? historyList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns zero when the list, the group entry or its Shop list is null.
		return (historyList != null && historyList.get(groupPosition) != null && historyList.get(groupPosition).getList() != null) ? historyList.get(groupPosition).getList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// No null check here; it relies on the view only asking for positions below getGroupCount.
		return historyList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return historyList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are simply positions, so a child id is unique only within its group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates a new row on every call; convertView is not reused.
		RelativeLayout glayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.parent, null);
		
		ImageView iv = (ImageView) glayout.findViewById(R.id.giv);
		View deviderline = glayout.findViewById(R.id.parent_divder_line);
		// An expanded group shows the close icon and hides its divider; a collapsed one shows the
		// add icon and keeps the divider.
		if (isExpanded) {
			iv.setImageResource(R.drawable.close);
			deviderline.setVisibility(View.GONE);
		} else {
			iv.setImageResource(R.drawable.add);
			deviderline.setVisibility(View.VISIBLE);
			
		}
		History history = (History)getGroup(groupPosition);
		
		// 年号
		TextView tvyear = (TextView)glayout.findViewById(R.id.tv_parent_year);
		TextView tvmonth = (TextView)glayout.findViewById(R.id.tv_parent_month);
		// The month text is split on "-": the part before the first dash becomes the year and the
		// part after it the month. Text with no dash makes index 1 throw
		// ArrayIndexOutOfBoundsException.
		tvyear.setText(history.getMonth().split("-")[0]);
		tvmonth.setText(history.getMonth().split("-")[1]);
		
		// 数量统计
		TextView countTv = (TextView)glayout.findViewById(R.id.tv_parent_count);
		countTv.setText(history.getCount());
		
		return glayout;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		RelativeLayout clayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.child, null);
		
		ImageView tIv = (ImageView) clayout.findViewById(R.id.iv_child_title);
		TextView tv = (TextView)clayout.findViewById(R.id.tv_child_title);
		// Only the first child in a group shows the title icon, marking where that group's items
		// start.
		if(childPosition == 0)
		{
			tIv.setVisibility(View.VISIBLE);
		}
		else
		{
			tIv.setVisibility(View.GONE);
		}
		final Shop shop = (Shop)getChild(groupPosition, childPosition);
		// The group and child indexes are stored as the row's tag, so the click listener can look
		// the Shop up again from the row it receives.
		Count count = new Count();
		count.setGroupIndex(groupPosition);
		count.setChildIndex(childPosition);
		clayout.setTag(count);
		tv.setText(OtherHelper.unicodeToString(shop.getProductName()));
		
		TextView disTv = (TextView)clayout.findViewById(R.id.tv_child_info);
		String dis = "";
		// Maps giftType 5, 6 and 7 to their labels. Any other number leaves the label empty, and
		// non-numeric text makes parseInt throw NumberFormatException.
		switch (Integer.parseInt(shop.getGiftType())) {
		case 5: // 优惠券
			dis = "免费领取";
			break;
		case 6: // 服务券
			dis = "限时抢购";
			break;
		case 7: // 积分
			dis = "积分兑换";
			break;
		default:
			break;
		}			
		// Example: giftType 7 with num 3 shows "积分兑换x3"; an unmapped type with num 3 shows just
		// "x3".
		disTv.setText(dis + "x" + shop.getNum());
		
		TextView clockTv = (TextView)clayout.findViewById(R.id.tv_child_clock);
		clockTv.setText(OtherHelper.unicodeToString(shop.getToTime()));
		
		ImageView iv = (ImageView)clayout.findViewById(R.id.iv_icon);
		
		clayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Count count = (Count)v.getTag();
				Intent intent = new Intent(mContext, DetailActivity.class);
				// The tapped Shop goes on a field of the shared application object, not into the
				// Intent, and DetailActivity is started right after.
				wifiBApplication.shop = (Shop)RecordListAdapter.this.getChild(count.getGroupIndex(), count.getChildIndex());
				mContext.startActivity(intent);
			}
		});
		
		// Chooses the icon by the same giftType codes as the label above; other types leave the
		// icon background unset.
		switch (Integer.parseInt(shop.getGiftType())) {
		case 5: // 优惠券
			iv.setBackgroundResource(R.drawable.ic_certificate);
			break;
		case 6: // 服务券
			iv.setBackgroundResource(R.drawable.ic_ticket);
			break;
		case 7: // 积分
			iv.setBackgroundResource(R.drawable.jifen);
			break;
		default:
			break;
		}		
		
		return clayout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
