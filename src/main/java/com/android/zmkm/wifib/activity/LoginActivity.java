/*
 * Takes a shop name and password, checks that both are filled, and sends them for login. On
 * success the handler stores the returned session id in shared preferences. It also writes the id
 * as sid=<value> to the per-info file that LoadingActivity reads at startup, then closes the
 * screen.
 */
package com.android.zmkm.wifib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.zmkm.wifib.R;
import com.android.zmkm.wifib.model.User;
import com.android.zmkm.wifib.utils.Constants;
import com.android.zmkm.wifib.utils.DataUtils;
import com.android.zmkm.wifib.utils.OtherHelper;
import com.android.zmkm.wifib.utils.SharedPreferencesUtils;
import com.android.zmkm.wifib.widget.ToastWidget;

import java.io.File;

public class LoginActivity extends Activity implements View.OnClickListener
{
	private EditText nameEt, passwordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initialView();

	}

	public void initialView()
	{

		Button loginBtn = (Button)findViewById(R.id.btn_login_submit);
		loginBtn.setOnClickListener(this);
		nameEt = (EditText)findViewById(R.id.et_login_name);
		passwordEt = (EditText)findViewById(R.id.et_login_password);
	}

	@Override
	public void onClick(View v)
	{
		// Only the submit button is wired to this listener; this screen has no back button
		// handler.
		switch (v.getId())
		{

			case R.id.btn_login_submit:

				String name = nameEt.getText().toString();
				String password = passwordEt.getText().toString();
				// The name is checked first, so with both fields empty only the name message
				// shows.
				if (TextUtils.isEmpty(name))
				{
					ToastWidget.newToast(getResources().getString(R.string.name_empty), LoginActivity.this);
				}
				else if (TextUtils.isEmpty(password))
				{
					ToastWidget.newToast(getResources().getString(R.string.password_empty), LoginActivity.this);
				}
				else
				{
					DataUtils.shopLogin(name, password, handlerForShopLogin);
				}
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForShopLogin = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == Constants.SUCCESS)
			{
				// On success msg.obj is expected to carry a User, and the cast throws if it does
				// not.
				User user = (User)msg.obj;
				ToastWidget.newToast(getResources().getString(R.string.login_success), LoginActivity.this);
				// The same sid goes to shared preferences, which DetailActivity reads when
				// confirming, and to the per-info file.
				SharedPreferencesUtils.setSharedPreferences(Constants.CONFIG_SID, user.getSid(), LoginActivity.this);
				StringBuffer sb = new StringBuffer();
				sb.append("sid=").append(user.getSid());
				File fileForPerInfo =
						new File(getFilesDir(), Constants.TXT_FILE_PER_INFO);
				OtherHelper.writeFileForPerInfo(sb.toString(), fileForPerInfo);
				finish();
			}
			else if (Constants.FAILURE == msg.what)
			{
				ToastWidget.newToast(getResources().getString(R.string.login_failure), LoginActivity.this);
			}
			else if (Constants.NET_FAILURE == msg.what)
			{
				ToastWidget.newToast(getResources().getString(R.string.net_error), LoginActivity.this);
			}
		};
	};
}
