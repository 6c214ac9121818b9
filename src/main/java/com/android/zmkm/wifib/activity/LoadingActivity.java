/*
 * Start-up screen that creates the temporary image folder, loads saved per-user info if it exists,
 * and then hands off to MainActivity.
 */
package com.android.zmkm.wifib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.android.zmkm.wifib.R;
import com.android.zmkm.wifib.utils.Constants;
import com.android.zmkm.wifib.utils.OtherHelper;

import java.io.File;

public class LoadingActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		initialData();
	}

	public void initialData()
	{
		File fileLocation = new File(Environment.getExternalStorageDirectory() + Constants.IMAGE_FILE_TEMP_LOCATION);
		// mkdir creates only the last folder in the path, so its parent must already exist.
		if (!fileLocation.exists())
			fileLocation.mkdir();
		File fileForPerInfo =
				new File(getFilesDir(), Constants.TXT_FILE_PER_INFO);

		// LoginActivity writes this file after a successful login, so it is absent until the first
		// login.
		if (fileForPerInfo.exists())
			OtherHelper.readFile(LoadingActivity.this, fileForPerInfo);
		Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so pressing Back in MainActivity does
		// not return here.
		finish();
	}
}
