/*
 * Home screen that routes its three buttons by whether a session id is stored, and starts an
 * update check once at creation. When a session id exists, the code button plays a frame animation
 * and posts a delayed message to myHandler, which hides the overlay and opens CodeActivity.
 * Without a session id, both the code and record buttons open LoginActivity instead. onCreate
 * stores the screen width before asking for the update check, and mHandlerForUpdate later passes
 * that width to the static showUpdateDialog helper.
 */
package com.android.zmkm.wifib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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

import com.android.zmkm.wifib.R;
import com.android.zmkm.wifib.model.Update;
import com.android.zmkm.wifib.utils.Constants;
import com.android.zmkm.wifib.utils.DataUtils;
import com.android.zmkm.wifib.utils.OtherHelper;
import com.android.zmkm.wifib.utils.SharedPreferencesUtils;
import com.android.zmkm.wifib.utils.UpdateManager;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity implements View.OnClickListener {
	private Button codeBtn;
    private AnimationDrawable frameAnim;
    public RelativeLayout frameRl;
    /**
     * Screen width in pixels, set in onCreate and used only to size the update dialog.
     */
    private int width;
    private ImageView codeMidIv;
    
    /**
     * Handles the what==1 message that the code button posts 740 ms after starting the overlay
     * animation: it hides and stops the overlay, then opens CodeActivity. Any other code is
     * ignored.
     */
    private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				frameRl.setVisibility(View.GONE);
				frameAnim.stop();
				Intent intent = new Intent(MainActivity.this, CodeActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForUpdate = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// Only a SUCCESS reply is treated as carrying an Update in obj; FAILURE and any other
			// code leave the screen unchanged.
			if (Constants.SUCCESS == msg.what) {
				
				Update update = (Update)msg.obj;

				// Both the server version and the installed version name go through
				// loadClientVersion before comparing, and the dialog appears only when the server
				// value is strictly greater, so an equal version shows nothing.
				if (OtherHelper.loadClientVersion(update.getVersion()) > OtherHelper.loadClientVersion(OtherHelper
								.getVersionName(MainActivity.this))) {
					Constants.NEED_UPDATE = true;
					showUpdateDialog(MainActivity.this, width, update.getUrl());
				}
				
			} else if (Constants.FAILURE == msg.what) {
				
			} else {
				
			}
		}
		
	};
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// width is filled before the update request below, so the update handler has it when it
		// builds the dialog.
		width = dm.widthPixels;
		
		//升级
    	DataUtils.publicUpdate(mHandlerForUpdate);
        
        // Must run in onCreate, because onResume, which follows it in the lifecycle, uses
        // codeMidIv.
        initialView();
    }
    
    @Override
    protected void onResume() {
    	// An empty or null stored session id selects an3, otherwise an2; this is repeated on every
    	// resume, so the image matches the stored id whenever the screen returns to the front.
    	if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(Constants.CONFIG_SID, this)))
        {
        	codeMidIv.setImageResource(R.drawable.an3);
        }
        else
        {
        	codeMidIv.setImageResource(R.drawable.an2);
        }
     	super.onResume();
    }
    
    public void initialView() {
    	codeBtn = (Button) findViewById(R.id.btn_main_code);
    	codeBtn.setOnClickListener(this);
    	
    	codeMidIv = (ImageView)findViewById(R.id.iv_main_code_mid);
    	
    	Button setBtn = (Button) findViewById(R.id.btn_main_set);
    	setBtn.setOnClickListener(this);
    	
    	Button recordBtn = (Button) findViewById(R.id.btn_main_record);
    	recordBtn.setOnClickListener(this);
    	
    	frameRl = (RelativeLayout) findViewById(R.id.rl_main_frame);
		frameRl.setVisibility(View.GONE);
		// The overlay's background must be an AnimationDrawable for this cast to succeed; the
		// overlay stays hidden except while the code animation plays.
		frameAnim = (AnimationDrawable) frameRl.getBackground();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_set:
			Intent intent1 = new Intent(this, SettingActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_main_record:
			 // Records need a session id; without one the user is sent to LoginActivity instead of
			 // the list.
			 if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(Constants.CONFIG_SID, this)))
			 {
			 	Intent intent = new Intent(this, LoginActivity.class);
			 	startActivity(intent);
			 }
			 else 
			 {
				 Intent intent2 = new Intent(this, RecordListActivity.class);
				 startActivity(intent2);
			 }
			break;
		case R.id.btn_main_code:
			
			if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(Constants.CONFIG_SID, this)))
			{
				Intent intent3 = new Intent(this, LoginActivity.class);
				startActivity(intent3);
			}
			else 
			{
				// Shows and starts the overlay animation, then delays the CodeActivity launch by
				// 740 ms through myHandler, which hides the overlay again before navigating.
				codeMidIv.setBackgroundResource(R.drawable.an2);
				frameRl.setVisibility(View.VISIBLE);
				frameAnim.start();
				
				Message msg = new Message();
				msg.what = 1;
				myHandler.sendMessageDelayed(msg, 740);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Also shown by SettingActivity's update check.
	 */
	static void showUpdateDialog(final Activity activity, int width, final String url) {

		CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
		customBuilder
				.setMessage(activity.getResources().getString(R.string.need_update))
				.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							// OK dismisses the dialog and passes url to a new UpdateManager to
							// show its download dialog; Cancel only dismisses.
							public void onClick(DialogInterface dialog,	int which) {
								dialog.dismiss();
								
								UpdateManager updateManager = new UpdateManager(activity);
								updateManager.showDownloadDialog(url);
							}
						})
				.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();

		// Window attributes are changed after show(). Left gravity with x=5 and width-10 leaves 5
		// px on each side; for example, width 720 gives a 710 px dialog spanning 5 to 715.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5;
		lp.width = width - 10; // 宽度
		dialogWindow.setAttributes(lp);
	}
}
