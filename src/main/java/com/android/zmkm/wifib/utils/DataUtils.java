/*
 * Static wrappers around the shop server's HTTP API, all sharing one asynchronous client. Each
 * method sends its parameters, parses the reply as JSON with an integer error_code, and reports
 * back by sending a Message to the caller's Handler. Message.what is SUCCESS, FAILURE, NET_FAILURE
 * or OTHER_FAILURE. On success, obj holds the Gson-parsed model where the call returns data. On
 * failure, arg1 holds the server's code. Callers read the outcome only from those messages, since
 * the methods return immediately.
 */
package com.android.zmkm.wifib.utils;

import android.os.Handler;
import android.os.Message;

import com.android.zmkm.wifib.model.History;
import com.android.zmkm.wifib.model.Shop;
import com.android.zmkm.wifib.model.Update;
import com.android.zmkm.wifib.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

	/**
	 * One client shared by every request in this class, so its settings apply to all of them.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// Runs once when the class loads; 20000 ms applies to every later request.
		client.setTimeout(20000);
	}

	/**
	 * 商铺登录
	 * 
	 * @param username
	 * @param password
	 * @param handler
	 */
	public static void shopLogin(String username, String password,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);

		// The URL is HTTP_URL_HEADER plus the relative login path; the handler below is called
		// later, after this method has returned.
		client.post(Constants.HTTP_URL_HEADER + Constants.HTTP_URL_SHOP_LOGIN,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						// obtainMessage binds the message to this handler, so sendMessage delivers
						// it back to the caller's handler.
						Message msg = handler.obtainMessage();
						msg.what = Constants.NET_FAILURE;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// A reply without error_code matches no branch and throws nothing, so
							// the handler receives no message at all.
							if (jsonObject.has("error_code")) {
								// Only a code equal to SUCCESS (0) counts as success; any other
								// value goes to the else branch.
								if (jsonObject.getInt("error_code") == Constants.SUCCESS) {
									// A success reply that lacks data sends no message either.
									if (jsonObject.has("data")) {
										Gson gson = new Gson();
										// getString returns the nested data object as JSON text,
										// which Gson then maps onto User.
										User result = gson.fromJson(
												jsonObject.getString("data"),
												new TypeToken<User>() {
												}.getType());
										Message msg = handler.obtainMessage();
										msg.what = Constants.SUCCESS;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = Constants.FAILURE;
									// The server's own code travels in arg1: a reply with
									// error_code 5 gives what = FAILURE (1) and arg1 = 5.
									msg.arg1 = jsonObject.getInt("error_code");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed body, or an error_code that is not an int, lands here
							// and is reported as OTHER_FAILURE (3).
							Message msg = handler.obtainMessage();
							msg.what = Constants.OTHER_FAILURE;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 验证礼品兑换码
	 * 
	 * @param sid
	 * @param code
	 * @param handler
	 */
	public static void giftCheckGift(String sid, String code,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("code", code);

		// The same request and reply flow as login, but sent with sid and code, and the data is
		// parsed as a Shop.
		client.post(Constants.HTTP_URL_HEADER
				+ Constants.HTTP_URL_GIFT_CHECKGIFT, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						Message msg = handler.obtainMessage();
						msg.what = Constants.NET_FAILURE;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("error_code")) {
								if (jsonObject.getInt("error_code") == Constants.SUCCESS) {
									if (jsonObject.has("data")) {
										Gson gson = new Gson();
										// The caller gets the Shop from msg.obj and has to cast
										// it.
										Shop result = gson.fromJson(
												jsonObject.getString("data"),
												new TypeToken<Shop>() {
												}.getType());
										Message msg = handler.obtainMessage();
										msg.what = Constants.SUCCESS;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = Constants.FAILURE;
									msg.arg1 = jsonObject.getInt("error_code");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = Constants.OTHER_FAILURE;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 确认礼品兑换码
	 * 
	 * @param sid
	 * @param code
	 * @param handler
	 */
	public static void giftConfirmGift(String sid, String code,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("code", code);

		client.post(Constants.HTTP_URL_HEADER
				+ Constants.HTTP_URL_GIFT_CONFIRMGIFT, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						Message msg = handler.obtainMessage();
						msg.what = Constants.NET_FAILURE;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("error_code")) {
								if (jsonObject.getInt("error_code") == Constants.SUCCESS) {
									// Confirmation carries no data, so a success message has no
									// obj.
									Message msg = handler.obtainMessage();
									msg.what = Constants.SUCCESS;
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = Constants.FAILURE;
									msg.arg1 = jsonObject.getInt("error_code");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = Constants.OTHER_FAILURE;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 获取兑换礼品记录列表
	 * 
	 * @param sid
	 * @param handler
	 */
	public static void giftList(String sid, final Handler handler) {
		// Only the sid is sent; the reply's data is expected to be a JSON array.
		RequestParams params = new RequestParams();
		params.put("sid", sid);

		client.post(Constants.HTTP_URL_HEADER + Constants.HTTP_URL_GIFT_LIST,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						Message msg = handler.obtainMessage();
						msg.what = Constants.NET_FAILURE;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("error_code")) {
								if (jsonObject.getInt("error_code") == Constants.SUCCESS) {
									if (jsonObject.has("data")) {
										Gson gson = new Gson();
										LinkedList<History> result;
										// If data is not an array, getJSONArray throws a
										// JSONException, which is reported as OTHER_FAILURE.
										JSONArray jsonArray = jsonObject
												.getJSONArray("data");
										// msg.obj is the LinkedList<History> that Gson builds.
										result = gson.fromJson(
												jsonArray.toString(),
												new TypeToken<LinkedList<History>>() {
												}.getType());
										Message msg = handler.obtainMessage();
										msg.what = Constants.SUCCESS;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = Constants.FAILURE;
									msg.arg1 = jsonObject.getInt("error_code");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = Constants.OTHER_FAILURE;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 公开版本检查
	 * 
	 * @param handler
	 */
	public static void publicUpdate(final Handler handler) {
		// A GET request with no parameters, sent to the complete update URL.
		client.get(Constants.HTTP_URL_PUBLIC_UPDATE,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						Message msg = handler.obtainMessage();
						msg.what = Constants.NET_FAILURE;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("error_code")) {
								if (jsonObject.getInt("error_code") == Constants.SUCCESS) {
									if (jsonObject.has("data")) {
										Gson gson = new Gson();
										// Same as the other calls: the data object is parsed, here
										// into an Update.
										Update result = gson.fromJson(
												jsonObject.getString("data"),
												new TypeToken<Update>() {
												}.getType());
										Message msg = handler.obtainMessage();
										msg.what = Constants.SUCCESS;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = Constants.FAILURE;
									msg.arg1 = jsonObject.getInt("error_code");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = Constants.OTHER_FAILURE;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * 意见反馈
	 * 
	 * @param phone
	 * @param content
	 * @param handler
	 */
	public static void publicSuggestion(String phone, String content,
			final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("content", content);
		// A fixed type of "1" is sent with every suggestion.
		params.put("type", "1");

		client.post(Constants.HTTP_URL_PUBLIC_SUGGESTION, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						Message msg = handler.obtainMessage();
						msg.what = Constants.NET_FAILURE;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("error_code")) {
								if (jsonObject.getInt("error_code") == Constants.SUCCESS) {
									Message msg = handler.obtainMessage();
									msg.what = Constants.SUCCESS;
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = Constants.FAILURE;
									msg.arg1 = jsonObject.getInt("error_code");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = Constants.OTHER_FAILURE;
							handler.sendMessage(msg);
						}
					}
				});
	}
}
