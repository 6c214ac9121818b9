/*
 * Shows the gift records for the stored session id as an expandable list, one group per History
 * entry. onCreate builds the views and adapter, then initialData requests the list. The reply
 * arrives on handlerForGiftList, which either fills the adapter or shows the empty-state text. A
 * group-expand listener collapses the other groups, and the header back button closes the screen.
 */
package com.android.zmkm.wifib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.zmkm.wifib.R;
import com.android.zmkm.wifib.adapter.RecordListAdapter;
import com.android.zmkm.wifib.model.History;
import com.android.zmkm.wifib.utils.Constants;
import com.android.zmkm.wifib.utils.DataUtils;
import com.android.zmkm.wifib.utils.SharedPreferencesUtils;
import com.android.zmkm.wifib.widget.ToastWidget;

import java.util.LinkedList;

public class RecordListActivity extends Activity implements View.OnClickListener {
	private ExpandableListView exlv;
	private RecordListAdapter recordListAdapter;
	private TextView emptyTv;
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForGiftList = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A non-empty list replaces the adapter data, refreshes it and hides the empty text.
			// An empty list only shows the empty text and leaves any earlier adapter data in
			// place. FAILURE does nothing, and NET_FAILURE shows a network-error toast.
			if (Constants.SUCCESS == msg.what) {
				LinkedList<History> historyList = (LinkedList<History>)msg.obj;
				if(historyList.size() > 0)
				{
					recordListAdapter.setData(historyList);
					recordListAdapter.notifyDataSetChanged();
					emptyTv.setVisibility(View.GONE);
				}
				else 
				{
					emptyTv.setVisibility(View.VISIBLE);
				}
				
			} else if (Constants.FAILURE == msg.what) {
				
			}  else if (Constants.NET_FAILURE == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), RecordListActivity.this);
			} else {
				
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		// initialView must come before initialData, because the reply handler uses
		// recordListAdapter and emptyTv, which initialView creates.
		initialView();
		initialData();
	}

	public void initialView() {
		Button backBtn = (Button) findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		TextView titleTv = (TextView) findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.record));
		
		emptyTv = (TextView) findViewById(R.id.tv_empty1);
		
		exlv = (ExpandableListView)findViewById(R.id.elist);
        // 去掉ExpandableListView自带的向下箭头
        exlv.setGroupIndicator(null);
		recordListAdapter = new RecordListAdapter(this);
		exlv.setAdapter(recordListAdapter);
		
		 exlv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

	        	@Override
	        	public void onGroupExpand(int groupPosition) {
	        		// Walks every group and collapses each one other than groupPosition, as long
	        		// as groupPosition reads as expanded, so one group stays open at a time.
	        		for (int i = 0; i < recordListAdapter.getGroupCount(); i++) {
	        			if (i != groupPosition && exlv.isGroupExpanded(groupPosition)) {
	        				exlv.collapseGroup(i);
	        			}
	        		}
	        	}

	    	});
	}
	
	public void initialData() {
		// The stored session id is passed as it is, even when empty; the result comes back through
		// handlerForGiftList.
		DataUtils.giftList(SharedPreferencesUtils.getSharedPreferences(Constants.CONFIG_SID, this), handlerForGiftList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		default:
			break;
		}
	}
}
