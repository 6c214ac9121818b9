/*
 * Collects free-text feedback and submits it, and closes the screen once the server accepts it.
 * Submit sends the text only when it is non-empty, and the handler turns the reported result code
 * into a toast.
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
import android.widget.TextView;

import com.android.zmkm.wifib.R;
import com.android.zmkm.wifib.utils.Constants;
import com.android.zmkm.wifib.utils.DataUtils;
import com.android.zmkm.wifib.widget.ToastWidget;

public class FeedbackActivity extends Activity implements View.OnClickListener
{

	private Button submitButton;
	private EditText feedbackEt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initialView();
	}

	public void initialView()
	{
		Button backBtn = (Button)findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		submitButton = (Button)findViewById(R.id.btn_feedback_submit);
		submitButton.setOnClickListener(this);
		TextView titleTv = (TextView)findViewById(R.id.tv_header_title);
		titleTv.setText(getResources().getString(R.string.feedback));

		feedbackEt = (EditText)findViewById(R.id.et_feedback_suggestion);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_feedback_submit:

				String content = feedbackEt.getText().toString();
				// Empty input only shows a toast and nothing is sent. Whitespace-only text counts
				// as non-empty here and is sent.
				if (TextUtils.isEmpty(content))
				{
					ToastWidget.newToast(getResources().getString(R.string.content_empty), FeedbackActivity.this);
				}
				else
				{
					// The call returns at once and the outcome arrives through
					// handlerForPublicSuggestion. Nothing disables the button, so taps made before
					// the result arrives send the text again.
					DataUtils.publicSuggestion("", content, handlerForPublicSuggestion);
				}
				break;
			case R.id.btn_header_left:
				finish();
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForPublicSuggestion = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == Constants.SUCCESS)
			{
				ToastWidget.newToast(getResources().getString(R.string.suggestion_success), FeedbackActivity.this);
				finish();
			}
			else if (Constants.FAILURE == msg.what)
			{
				ToastWidget.newToast(getResources().getString(R.string.suggestion_failure), FeedbackActivity.this);
			}
			else if (Constants.NET_FAILURE == msg.what)
			{
				ToastWidget.newToast(getResources().getString(R.string.net_error), FeedbackActivity.this);
			}
		};
	};
}
