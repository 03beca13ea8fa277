/*
 * Receives JPush broadcasts and acts on the action: registration, custom-message, rich-push and
 * connection events are only logged, while notification events drive alarm sounds and screen
 * navigation. When an incoming notification's extra JSON or title marks an electrical or fire
 * alarm, it plays a sound one second later and repeats it up to three times. The "isRunning"
 * preference is shared state that blocks overlapping alarms: playing an alarm sets it false, and
 * it returns to true after the third playback or when the user opens the notification. The static
 * alarmPlayer carries the active player across broadcasts so a later tap can stop it.
 */
package com.belmelio.community.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;

import cn.jpush.android.api.JPushInterface;

import com.belmelio.community.activity.FlowCapacityActivity;
import com.belmelio.community.activity.FlowFasActivity;
import com.belmelio.community.presenter.SharedPrefHelper;
import com.belmelio.community.utils.AdLog;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PushMsgReceiver extends BroadcastReceiver {
	private AdLog logger = AdLog.clog();
	public MediaPlayer mp;
	/**
	 * Static so it outlives the receiver instance that started playback; the notification-opened
	 * branch of a later broadcast stops the alarm through it.
	 */
	private static MediaPlayer alarmPlayer;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	/**
	 * Action of the broadcast sent after each notification, which marks the notice list as unread
	 * for listening screens.
	 */
	public static final String ACTION = "com.belmelio.community.receiver";
	/**
	 * Counts playback completions on this receiver instance; the completion listener uses it to
	 * cap repeats.
	 */
	private int num =0;
	
	@Override
	@SuppressLint("Wakelock")
	public void onReceive(Context context, Intent intent) {
		
		// A fresh player is made on every broadcast; it is released either when an alarm replaces
		// it or at the end of onReceive.
		mp = new MediaPlayer();
		// Both the preference file and its key are named "isRunning"; true (also the default)
		// means no alarm is playing, so a new one may start.
		preferences = context.getSharedPreferences("isRunning", Context.MODE_PRIVATE);
		Bundle bundle = intent.getExtras();
		logger.i("[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			logger.i("[PushReceiver] 接收Registration Id  : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Collects the custom message fields, keyed by their JPush extra names.
			HashMap<String,Object> msgMap = new HashMap<String,Object>();
			logger.i("[PushReceiver] 接收到推送下来的自定义消息内容: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			msgMap.put(JPushInterface.EXTRA_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
			logger.i("[PushReceiver] 接收到推送下来的自定义消息标题: " + bundle.getString(JPushInterface.EXTRA_TITLE));
			msgMap.put(JPushInterface.EXTRA_TITLE, bundle.getString(JPushInterface.EXTRA_TITLE));
			logger.i("[PushReceiver] 接收到推送下来的自定义消息附加字段（JSON字符串）: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			msgMap.put(JPushInterface.EXTRA_EXTRA, bundle.getString(JPushInterface.EXTRA_EXTRA));
			logger.i("[PushReceiver] 接收到推送下来的自定义消息类型: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			msgMap.put(JPushInterface.EXTRA_CONTENT_TYPE, bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			logger.i("[PushReceiver] 接收到推送下来的自定义消息，富媒体通消息推送下载后的文件路径和文件名: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			msgMap.put(JPushInterface.EXTRA_CONTENT_TYPE, bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			logger.i("[PushReceiver] 接收到推送下来的自定义消息类型: " + bundle.getString(JPushInterface.EXTRA_MSG_ID));
			msgMap.put(JPushInterface.EXTRA_MSG_ID, bundle.getString(JPushInterface.EXTRA_MSG_ID));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			logger.i("[PushReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			logger.i("[PushReceiver] 接收到推送下来的通知的ID，可以用于清除Notification: " + notifactionId);
			logger.i("[PushReceiver] 接收到推送下来的通知标题: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			logger.i("[PushReceiver] 接收到推送下来的通知内容: " + bundle.getString(JPushInterface.EXTRA_ALERT));
			logger.i("[PushReceiver] 接收到推送下来的通知附加字符串: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			logger.i("[PushReceiver] 接收到推送下来的通知内容类型: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			logger.i("[PushReceiver] 接收到推送下来的通知的富媒体通知推送下载的HTML的文件路径,用于展现WebView " + bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH));
			logger.i("[PushReceiver] 接收到推送下来的通知的富媒体通知推送下载的图片资源的文件名,多个文件名用 “，” 分开: " + bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES));
			logger.i("[PushReceiver] 接收到推送下来的通知内容唯一标识通知消息的 ID, 可用于上报统计等 " + bundle.getString(JPushInterface.EXTRA_MSG_ID));
			
			// The notification's extra field is a JSON string parsed into a map; sysType, state
			// and tp are read from it.
			Map<String, Object> extra = Converter.string2Map(bundle.getString(JPushInterface.EXTRA_EXTRA));
			
			// Defaults to an empty string, so a missing sysType never matches "7".
			String opType = "";
			if(extra.containsKey("sysType"))
				opType = extra.get("sysType").toString();
			String state = CheckUtil.reform(extra.get("state"));
			String type = CheckUtil.reform(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "").trim());
			
			// Electrical alarm needs sysType "7" with state "1"; fire alarm (next branch) matches
			// on the title or on state "8", so sysType "7" with state "8" is still treated as
			// fire.
			if(opType.equals("7") && state.equals("1")){
				//判断是否为首次接收到报警信息（是否启动播放）
				if(preferences.getBoolean("isRunning", true)){
					System.out.println("触发电气报警声音");
					//播放声音
					mp.release();
					if (alarmPlayer != null) {
						alarmPlayer.release();
					}
					mp = MediaPlayer.create(context,R.raw.dianqi);
					alarmPlayer = mp;
					editor = preferences.edit();
					editor.putBoolean("isRunning",false);
					// commit writes synchronously, so the flag is stored before this method
					// returns and a second alarm broadcast sees false.
					editor.commit();
					Timer timer = new Timer();
					TimerTask task = new TimerTask(){
					        @Override
					        public void run() {
					            // Reads the field mp when the task fires one second later, which
					            // by then holds the alarm player created above.
					            mp.start();
					        }
					};
					timer.schedule(task, 1000);
				}
			}else if((type.equals("火灾报警") || state.equals("8"))){
				//是否第一次接收到报警消息（是否启动播放）
				if(preferences.getBoolean("isRunning", true)){
					System.out.println("触发火灾报警声音");
					//播放声音
					mp.release();
					if (alarmPlayer != null) {
						alarmPlayer.release();
					}
					mp = MediaPlayer.create(context, R.raw.huojing);
					alarmPlayer = mp;
					editor = preferences.edit();
					editor.putBoolean("isRunning", false);
					editor.commit();
					Timer timer = new Timer();
					TimerTask task = new TimerTask(){
					        @Override
					        public void run() {
					            mp.start();
					        }
					};
					timer.schedule(task, 1000);
				}
			}

			/**
			 * 标记未读并广播通知界面更新
			 */
			SharedPrefHelper sp = new SharedPrefHelper(context, "notice");
			// Marks the "notice" store unread before broadcasting, so receivers of the ACTION
			// broadcast see the updated state.
			sp.updateUnread(true);
			Intent it = new Intent(ACTION);
			it.putExtra("from", PushMsgReceiver.class);
			context.sendBroadcast(it);

			/**
			 * 唤醒并点亮屏幕
			 */
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);  
			// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time; releasing right after
			// lets it dim again on its normal schedule.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK  
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");  
			wl.acquire(); 
			
			wl.release();
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			logger.i("[PushReceiver] 用户点击打开了通知");
			logger.i("[PushReceiver] 服务器推送下来的通知标题:" + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			logger.i("[PushReceiver] 服务器推送下来的通知内容:" + bundle.getString(JPushInterface.EXTRA_ALERT));
			logger.i("[PushReceiver] 服务器推送下来的附加字段。这是个 JSON 字符串:" + bundle.getString(JPushInterface.EXTRA_EXTRA));
			logger.i("[PushReceiver] 服务器推送下来的通知栏的Notification ID，可以用于清除Notification:" + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
			logger.i("[PushReceiver] 服务器推送下来的唯一标识调整消息的 ID, 可用于上报统计等:" + bundle.getString(JPushInterface.EXTRA_MSG_ID));
			
			/**
			 * 用户点击之后停止播放音乐
			 */
			if (alarmPlayer != null) {
				// Stops a ringing alarm when the user taps any notification.
				alarmPlayer.stop();
			}
			// Resets the flag so the next alarm notification can play again.
			editor = preferences.edit();
			editor.putBoolean("isRunning",true);
			editor.commit();
			
			Map<String,Object> extra = Converter.string2Map(bundle.getString(JPushInterface.EXTRA_EXTRA));
			// tp chooses the screen: 0 opens FlowFasActivity with devId as "Id", 1 opens
			// FlowCapacityActivity with terId as "devId", and any other value opens nothing.
			int tp = Converter.object2Integer2(extra.get("tp"));
			if(tp==0){
				Intent it = new Intent(context, FlowFasActivity.class);
				it.putExtra("from", PushMsgReceiver.class);
				it.putExtra("Id", String.valueOf(extra.get("devId")));
				// NEW_TASK is required because a receiver's context is not an activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(it);
			}
			if(tp==1){
				//判断为 流量界面
				Intent it = new Intent(context,FlowCapacityActivity.class);
				it.putExtra("from", PushMsgReceiver.class);
				it.putExtra("devId", String.valueOf(extra.get("terId")));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(it);
			}
		} else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
			logger.i("[PushReceiver] 用户收到到RICH PUSH CALLBACK" + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			logger.i("[PushReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			logger.i("[PushReceiver] Unhandled intent - " + intent.getAction());
		}
		// When no alarm started, mp is still the unused player from the start of onReceive and is
		// freed here; an alarm player stays alive for playback.
		if (mp != alarmPlayer) {
			mp.release();
		}
		
		// For an alarm, num goes 0→1 and 1→2 on the first two completions, each restarting
		// playback; the third completion sets num to 3, so the sound plays three times in all
		// before isRunning returns to true.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {  
            	num++;
            	if(num<=2){
            		mp.start();  
            	}
            	if(num>2){
            		editor = preferences.edit();
					editor.putBoolean("isRunning", true);
					editor.commit();
            	}
            }  
        }); 
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Notification ID is read as an int and connection change as a boolean; other keys use
		// getString, which yields null for values that are not strings.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
