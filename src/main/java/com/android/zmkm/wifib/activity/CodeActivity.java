/*
 * Reads a QR code from the camera's preview frames and sends its text, with the stored sid, to
 * DataUtils.giftCheckGift. On a successful reply it stores the returned Shop on the application
 * and opens DetailActivity. The camera is opened in onResume and released in onPause, and
 * surfaceCreated starts the preview once the SurfaceView exists, so frames only arrive between
 * those calls. onPreviewFrame and the handler share the checking flag: it is set when a code is
 * sent and cleared when the reply is not a success, so only one check runs at a time.
 */
package com.android.zmkm.wifib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.android.zmkm.wifib.R;
import com.android.zmkm.wifib.application.WifiBApplication;
import com.android.zmkm.wifib.model.Shop;
import com.android.zmkm.wifib.utils.Constants;
import com.android.zmkm.wifib.utils.DataUtils;
import com.android.zmkm.wifib.utils.SharedPreferencesUtils;
import com.android.zmkm.wifib.widget.ToastWidget;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a gift's QR code from the camera's preview and checks it with the server; an accepted gift
 * opens in DetailActivity.
 */
public class CodeActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PreviewCallback
{
	/**
	 * Opened in onResume and set to null in onPause; the surface callback and the light button use
	 * whichever camera is current.
	 */
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Reset in onPause so that, after resuming, the first press on the light button turns the
	 * torch on for the newly opened camera.
	 */
	private boolean lightOn;
	/**
	 * True while a code that was read is being checked; frames are not decoded meanwhile.
	 */
	private boolean checking;
	/**
	 * One reader serves every frame; it is reset after each attempt so no state carries over to
	 * the next frame.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		findViewById(R.id.btn_code_close).setOnClickListener(this);
		findViewById(R.id.btn_code_light).setOnClickListener(this);
		surfaceHolder = ((SurfaceView)findViewById(R.id.preview_view)).getHolder();
		// surfaceCreated starts the preview, so frames only flow once this holder's surface
		// exists.
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		camera = Camera.open();
		// Frames reach onPreviewFrame only after startPreview in surfaceCreated has run.
		camera.setPreviewCallback(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The callback is removed before release so that no frame reaches onPreviewFrame with a
		// released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		lightOn = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		if (checking)
			return;
		// The whole preview is read as one luminance plane with no crop, so the code can be
		// anywhere in view; PlanarYUVLuminanceSource reads the Y bytes at the start of the frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source =
				new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		try
		{
			// decode throws ReaderException when the frame holds no readable QR code, so only a
			// found code reaches the next lines.
			String code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Set before the request is sent, so frames arriving while the server answers are
			// skipped.
			checking = true;
			// The reply comes to handlerForCheckGift on the main thread.
			DataUtils.giftCheckGift(SharedPreferencesUtils.getSharedPreferences(Constants.CONFIG_SID, this), code, handlerForCheckGift);
		}
		catch (ReaderException e)
		{
			// No code in this frame: the next one is tried.
		}
		finally
		{
			reader.reset();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_code_close:
				finish();
				break;
			case R.id.btn_code_light:
				// Flips between torch and off on the current camera's parameters; the parameters
				// must be written back with setParameters to take effect.
				lightOn = !lightOn;
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForCheckGift = new Handler()
	{
		// 0 opens the gift; on any other code scanning goes on.
		public void handleMessage(Message msg)
		{
			// On success msg.obj carries the gift; the intent carries no extras, so the gift is
			// handed over through the application.
			if (msg.what == Constants.SUCCESS)
			{
				((WifiBApplication)getApplication()).shop = (Shop)msg.obj;
				startActivity(new Intent(CodeActivity.this, DetailActivity.class));
				// checking stays true here, so no further frame is decoded before this screen
				// closes.
				finish();
				return;
			}
			if (Constants.FAILURE == msg.what)
			{
				ToastWidget.newToast(getResources().getString(R.string.code_failure), CodeActivity.this);
			}
			else if (Constants.NET_FAILURE == msg.what)
			{
				ToastWidget.newToast(getResources().getString(R.string.net_error), CodeActivity.this);
			}
			// Every reply that is not a success, including codes that show no toast, lets the next
			// frame be decoded.
			checking = false;
		};
	};
}
