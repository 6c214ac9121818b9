/*
 * Settings screen with back, feedback, update check and logout. The update row calls
 * DataUtils.publicUpdate, and handlerForUpdate compares the server's version with the installed
 * one through OtherHelper.loadClientVersion. When the server's is newer, it sets the shared
 * Constants.NEED_UPDATE flag and shows MainActivity's update dialog. Logout is confirmed through
 * CustomDialog, and then the stored sid is emptied both in the preferences and in the per-info
 * file.
 */
package com.android.zmkm.wifib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.zmkm.wifib.R;
import com.android.zmkm.wifib.model.Update;
import com.android.zmkm.wifib.utils.Constants;
import com.android.zmkm.wifib.utils.DataUtils;
import com.android.zmkm.wifib.utils.OtherHelper;
import com.android.zmkm.wifib.utils.SharedPreferencesUtils;
import com.android.zmkm.wifib.widget.ToastWidget;

import java.io.File;

/**
 * Feedback, the update check and logging out.
 */
public class SettingActivity extends Activity implements View.OnClickListener
{
	/**
	 * Its visibility is set in onCreate from Constants.NEED_UPDATE and set again when this
	 * screen's own check finds a newer version.
	 */
	private View newVersionIv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// The shared header's left button is made visible here and acts as back, closing the
		// screen.
		Button backBtn = (Button)findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView titleTv = (TextView)findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.setting));

		findViewById(R.id.rl_setting_feed_back).setOnClickListener(this);
		findViewById(R.id.rl_setting_update).setOnClickListener(this);
		findViewById(R.id.btn_setting_exit).setOnClickListener(this);
		// The mark stays while MainActivity's check has found a newer version.
		newVersionIv = findViewById(R.id.newversionimg);
		newVersionIv.setVisibility(Constants.NEED_UPDATE ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_header_left:
				finish();
				break;
			case R.id.rl_setting_feed_back:
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
			case R.id.rl_setting_update:
				// The reply arrives on handlerForUpdate on the main thread.
				DataUtils.publicUpdate(handlerForUpdate);
				break;
			case R.id.btn_setting_exit:
				new CustomDialog.Builder(this).setMessage(getResources().getString(R.string.confirm_exit))
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The dialog is dismissed before logout finishes the activity, so
								// it is not left open on a closing screen.
								dialog.dismiss();
								logout();
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).create().show();
				break;
		}
	}

	/**
	 * Clears the sid in the preferences and in the file LoadingActivity restores it from.
	 */
	private void logout()
	{
		// The sid is stored as an empty string rather than removed.
		SharedPreferencesUtils.setSharedPreferences(Constants.CONFIG_SID, "", this);
		// Overwrites the file with the single line "sid="; OtherHelper.readFile turns that back
		// into an empty sid, so a relaunch does not restore the old session.
		OtherHelper.writeFileForPerInfo(Constants.CONFIG_SID + "=", new File(getFilesDir(), Constants.TXT_FILE_PER_INFO));
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForUpdate = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Only SUCCESS and NET_FAILURE are handled; any other reply is ignored without a
			// message.
			if (msg.what == Constants.SUCCESS)
			{
				Update update = (Update)msg.obj;
				// Example: the server's "1.10" gives 1010000000 and an installed "1.9" gives
				// 1009000000, so the dialog shows.
				if (OtherHelper.loadClientVersion(update.getVersion()) > OtherHelper.loadClientVersion(OtherHelper
						.getVersionName(SettingActivity.this)))
				{
					// The static flag is read again by this screen's onCreate, so the mark also
					// appears the next time settings opens.
					Constants.NEED_UPDATE = true;
					newVersionIv.setVisibility(View.VISIBLE);
					MainActivity.showUpdateDialog(SettingActivity.this,
							getResources().getDisplayMetrics().widthPixels, update.getUrl());
				}
				else
				{
					ToastWidget.newToast(getResources().getString(R.string.no_need_update), SettingActivity.this);
				}
			}
			else if (Constants.NET_FAILURE == msg.what)
			{
				ToastWidget.newToast(getResources().getString(R.string.net_error), SettingActivity.this);
			}
		};
	};
}
