/*
 * Handles push-service broadcasts. A registration id is posted to the server and saved locally,
 * and an opened notification launches the screen chosen by the "type" field of its JSON extra,
 * starting MainActivity first when it is not alive. The other actions are read without further
 * effect, and any exception thrown in onReceive is caught and ignored. printBundle turns a
 * bundle's extras into text and lists the JSON extra key by key.
 */
package com.evlazo.conference.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evlazo.conference.activity.ActivityDetailActivity;
import com.evlazo.conference.activity.NewMyJoinActivityDetailActivity;
import com.evlazo.conference.activity.MainActivity;
import com.evlazo.conference.activity.MessageActivity;
import com.evlazo.conference.activity.StoreActivityManagerDetailActivity;
import com.evlazo.conference.activity.UserDetailActivity;
import com.evlazo.conference.activity.VideoDetailActivity;
import com.evlazo.conference.bean.PushBean;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.Urls;

import java.util.Iterator;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();

			// The new registration id is sent to the server on a pool thread and is also stored
			// through ShareUtils.
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String registrationID = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				regId(registrationID);
				ShareUtils.setRegId(registrationID);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				processCustomMessage(context, bundle);

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				if (bundle != null) {
					String extra = bundle.getString("cn.jpush.android.EXTRA");
					// This is a plain substring check on the raw text: the extra must be non-empty
					// and mention both "type" and "objId" before Gson parses it.
					if (TextUtils.isEmpty(extra) || !extra.contains("type") || !extra.contains("objId")) {
						return;
					}
					// MainActivity is started before the detail screen, so it exists when
					// MainActivity.isAlive is false.
					if (!MainActivity.isAlive) {
						context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
					Intent intent1 = null;
					//打开自定义的Activity
					PushBean pushBean = new Gson().fromJson(extra, PushBean.class);
					// "1" opens a video and "5" opens a user profile. "2", "3" and "4" open
					// activity detail screens and "6" opens messages, but these four return
					// without opening anything when no token is stored. objId is passed as a
					// string extra.
					switch (pushBean.type) {
						case "0":
							break;
						case "1":
							//直播/视频
							intent1 = new Intent(context, VideoDetailActivity.class).putExtra("videoId", pushBean.objId + "");
							
							break;
						case "2":
							if (TextUtils.isEmpty(ShareUtils.getToken())) {
								return;
							}
							intent1 = new Intent(context, ActivityDetailActivity.class).putExtra("activityId", pushBean.objId + "");
							
							break;
						case "3":
							if (TextUtils.isEmpty(ShareUtils.getToken())) {
								return;
							}
							intent1 = new Intent(context, NewMyJoinActivityDetailActivity.class).putExtra("activityId", pushBean.objId + "");
							
							break;
						case "4":
							if (TextUtils.isEmpty(ShareUtils.getToken())) {
								return;
							}
							intent1 = new Intent(context, StoreActivityManagerDetailActivity.class).putExtra("activityId", pushBean.objId + "");
							
							break;
						case "5":
							//用户
							intent1 = new Intent(context, UserDetailActivity.class).putExtra("userId", pushBean.objId + "");
							
							break;
						case "6":
							if (TextUtils.isEmpty(ShareUtils.getToken())) {
								return;
							}
							intent1 = new Intent(context, MessageActivity.class);
							
							break;
						case "7":
							break;
						
						
					}
					// A receiver's context is not an Activity, and Android requires
					// FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
					context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					
				}

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			}
		} catch (Exception e){

		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if(key.equals("cn.jpush.android.EXTRA")){
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}

	/**
	 * The id, the fixed os value "android" and the OS release string are posted on a pool thread,
	 * off the main thread. The response is not read.
	 */
	public void regId(String id) {
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				FormBody.Builder build = HttpUrls.getBuild();
				build.add("registrationId", id)
						.add("os", "android")
						.add("version", Build.VERSION.RELEASE);

				MyOkhttp.post(Urls.pushRegId, build.build());

			}
		});
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}
}
