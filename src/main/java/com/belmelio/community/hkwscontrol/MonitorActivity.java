/*
 * Shows a live video feed from a networked recorder on a SurfaceView and lets the user pan the
 * camera, toggle talk and toggle sound, all through the HC_DVRManager singleton. Connection
 * details arrive as string extras and are packed into a DeviceBean. Each onResume registers a
 * receiver for three actions, then on a background thread hands over the bean and surface holder
 * and initializes, logs in and starts playback. The receiver dismisses the loading dialog on the
 * rendering or dvr_outline action and closes the screen on error. Back stops playback, and
 * onDestroy logs out and frees the SDK on another thread.
 */
package com.belmelio.community.hkwscontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belmelio.community.activity.RootActivity;
import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

public class MonitorActivity extends RootActivity {
	/**
	 * One receiver instance is kept so that onPause unregisters exactly what startPlay registered;
	 * one register per resume and one unregister per pause keeps the pair balanced.
	 */
	private final StartRenderingReceiver receiver = new StartRenderingReceiver();

	private SurfaceView sf_VideoMonitor;
	private RelativeLayout rl_monitor_move;
	private RelativeLayout control_bottom;
	private Button bt_monitor_top, bt_monitor_bottom, bt_monitor_left,
			bt_monitor_right;
	private ImageView img_monitor_talk, img_monitor_sound;
	private String ip;
	private String port;
	private String userName;
	private String passWord;
	/**
	 * "0" shows the pan controls and "1" hides them, as applied in initView.
	 */
	private String isTurn;
	/**
	 * Uses the same "0"/"1" convention for the bottom talk and sound bar.
	 */
	private String isIntercom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_monitor, false);
		HC_DVRManager.getInstance().setContext(getApplicationContext());
	}

	@Override
	protected void initData() {
	}

	@Override
	protected boolean receiveData() {
		// Only ip, port, userName and passWord are checked, so false is returned when any of those
		// four is blank; isTurn and isIntercom are read but not validated here.
		Intent intent = getIntent();
		ip = intent.getStringExtra("ip");
		port = intent.getStringExtra("port");
		userName = intent.getStringExtra("userName");
		passWord = intent.getStringExtra("passWord");
		isTurn = intent.getStringExtra("isTurn");
		isIntercom = intent.getStringExtra("isIntercom");
		logger.i("ip:" + ip + "port:" + port + "userName:" + userName);
		if (CheckUtil.isBlank(ip) || CheckUtil.isBlank(port)
				|| CheckUtil.isBlank(userName) || CheckUtil.isBlank(passWord)) {
			return false;
		}
		return true;
	}

	@Override
	protected void findView() {
		sf_VideoMonitor = (SurfaceView) findViewById(R.id.pView);
		rl_monitor_move = (RelativeLayout) findViewById(R.id.rl_monitor_move);
		control_bottom = (RelativeLayout) findViewById(R.id.control_bottom);
		bt_monitor_top = (Button) findViewById(R.id.bt_monitor_top);
		bt_monitor_bottom = (Button) findViewById(R.id.bt_monitor_bottom);
		bt_monitor_left = (Button) findViewById(R.id.bt_monitor_left);
		bt_monitor_right = (Button) findViewById(R.id.bt_monitor_right);
		img_monitor_talk = (ImageView) findViewById(R.id.img_monitor_talk);
		img_monitor_sound = (ImageView) findViewById(R.id.img_monitor_sound);

	}

	@Override
	protected void addListener() {
		bt_monitor_top.setOnTouchListener(PTZ_Listener);
		bt_monitor_bottom.setOnTouchListener(PTZ_Listener);
		bt_monitor_left.setOnTouchListener(PTZ_Listener);
		bt_monitor_right.setOnTouchListener(PTZ_Listener);
		img_monitor_talk.setOnClickListener(Talk_Listener);
		img_monitor_sound.setOnClickListener(Sound_Listener);
	}

	@Override
	protected void initView() {
		// A value other than "0" or "1" leaves the visibility set by the layout untouched.
		if (isTurn.equals("0")) {
			rl_monitor_move.setVisibility(View.VISIBLE);
		} else if (isTurn.equals("1")) {
			rl_monitor_move.setVisibility(View.GONE);
		}

		if (isIntercom.equals("0")) {
			control_bottom.setVisibility(View.VISIBLE);
		} else if (isIntercom.equals("1")) {
			control_bottom.setVisibility(View.GONE);
		}
		// The callback only logs; the holder itself is handed to the manager in startPlay.
		sf_VideoMonitor.getHolder().addCallback(new SurfaceCallback());
	}

	private class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d("DEBUG", getLocalClassName() + " surfaceDestroyed");
			sf_VideoMonitor.destroyDrawingCache();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d("DEBUG", getLocalClassName() + " surfaceCreated");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			Log.d("DEBUG", getLocalClassName() + " surfaceChanged");
		}
	}

	protected void onResume() {
		super.onResume();
		// Playback is started on every resume, matching the receiver unregister in onPause.
		startPlay();
	}

	private DeviceBean getDeviceBean() {
		DeviceBean deviceBean = new DeviceBean();
		deviceBean.setIP(ip);
		deviceBean.setPort(port);
		deviceBean.setUserName(userName);
		deviceBean.setPassWord(passWord);
		// The channel is always "0"; the other fields come straight from the intent extras.
		deviceBean.setChannel("0");
		return deviceBean;
	}

	protected void startPlay() {
		// The loading indicator stays up until the receiver sees the rendering, dvr_outline or
		// error action.
		showLoading();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_start_rendering");
		intentFilter.addAction("action_dvr_outline");
		intentFilter.addAction("action_start_error");
		registerReceiver(receiver, intentFilter);
		new Thread() {
			@Override
			public void run() {
				// These manager calls run off the UI thread; the bean and holder are set first so
				// that the later init, login and realPlay calls find them.
				HC_DVRManager.getInstance().setDeviceBean(getDeviceBean());
				HC_DVRManager.getInstance().setSurfaceHolder(
						sf_VideoMonitor.getHolder());
				HC_DVRManager.getInstance().initSDK();
				HC_DVRManager.getInstance().loginDevice();
				HC_DVRManager.getInstance().realPlay();
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		new Thread() {
			@Override
			public void run() {
				// Logout runs before freeSDK so that the session is closed before the SDK is
				// released.
				HC_DVRManager.getInstance().logoutDevice();
				HC_DVRManager.getInstance().freeSDK();
			}
		}.start();
	}

	private class StartRenderingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_start_rendering".equals(intent.getAction())) {
				dismissProgressDialog();
			}
			if ("action_dvr_outline".equals(intent.getAction())) {
				dismissProgressDialog();
			}
			// On error the user sees a network or device-offline toast and the activity finishes.
			if ("action_start_error".equals(intent.getAction())) {
				mDialogHelper.toastStr("网络问题或设备不在线");
				dismissProgressDialog();
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// stopPlay runs on a worker thread while super.onKeyDown still handles the back press,
			// so the screen does not wait for playback to stop.
			new Thread() {
				@Override
				public void run() {
					HC_DVRManager.getInstance().stopPlay();
				}
			}.start();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A press starts a pan and a release stops it with the same code; for example the top button
	 * calls doResult(3) on ACTION_DOWN and stopMove(3) on ACTION_UP. Returning true consumes every
	 * touch event, so these buttons get no click handling.
	 */
	private View.OnTouchListener PTZ_Listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.bt_monitor_top:// 上
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					doResult(3);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					HC_DVRManager.getInstance().stopMove(3);
				}
				break;
			case R.id.bt_monitor_bottom:// 下
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					doResult(2);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					HC_DVRManager.getInstance().stopMove(2);
				}
				break;
			case R.id.bt_monitor_left:// 左
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					doResult(1);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					HC_DVRManager.getInstance().stopMove(1);
				}
				break;
			case R.id.bt_monitor_right:// 右
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					doResult(0);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					HC_DVRManager.getInstance().stopMove(0);
				}
				break;
			}
			return true;
		}
	};
	/**
	 * true means the next accepted tap tries startTalk; the flag flips only when the manager
	 * reports success.
	 */
	private boolean m_bTalkOn = true;
	private View.OnClickListener Talk_Listener = new View.OnClickListener() {
		long lastClick = 0;
		@Override
		public void onClick(View v) {
			// A tap within 2000 ms of the last accepted tap is rejected and does not reset the
			// timer; for example, with the last accepted tap at t=10000, a tap at 11500 is
			// rejected and one at 12001 is accepted.
			if (System.currentTimeMillis() - lastClick <= 2000) {
				mDialogHelper.toastStr("点击太快!");
			} else {
				lastClick = System.currentTimeMillis();
				if (m_bTalkOn) {
					if (HC_DVRManager.getInstance().startTalk()) {
						m_bTalkOn = false;
						mDialogHelper.toastStr("打开音频成功");
						img_monitor_talk.setImageResource(R.drawable.btn_no_sound);
					} else {
						m_bTalkOn = true;
						mDialogHelper.toastStr("打开音频失败!请稍后继续");
					}
				} else {
					if (HC_DVRManager.getInstance().stopTalk()) {
						m_bTalkOn = true;
						mDialogHelper.toastStr("关闭音频成功");
						img_monitor_talk.setImageResource(R.drawable.btn_no_sound_s);
					} else {
						m_bTalkOn = false;
						mDialogHelper.toastStr("关闭音频失败!请稍后继续");
					}
				}
			}

		}
	};

	/**
	 * true means the next accepted tap calls playSound; a false result is reported as the device
	 * lacking the feature and leaves the flag as it was.
	 */
	private boolean m_bSoundOn = true;
	private View.OnClickListener Sound_Listener = new View.OnClickListener() {
		long lastClick = 0;
		@Override
		public void onClick(View v) {
			if (System.currentTimeMillis() - lastClick <= 2000) {
				mDialogHelper.toastStr("点击太快");
			} else {
				lastClick = System.currentTimeMillis();
				if (m_bSoundOn) {
					if (HC_DVRManager.getInstance().playSound()) {
						m_bSoundOn = false;
						img_monitor_sound.setImageResource(R.drawable.btn_call_sound_out);
					} else {
						m_bSoundOn = true;
						mDialogHelper.toastStr("设备无此项功能");
					}
				} else {
					// The result of stopSound is not used, so the flag and icon reset whatever
					// happens.
					HC_DVRManager.getInstance().stopSound();
					m_bSoundOn = true;
					img_monitor_sound.setImageResource(R.drawable.btn_call_sound_out_s);
				}
			}
		}
	};

	/**
	 * Passes the direction code through to startMove unchanged; any code outside 0 to 3 does
	 * nothing.
	 */
	public void doResult(int action) {
		switch (action) {
		case 0:// 向右
			HC_DVRManager.getInstance().startMove(0);
			break;
		case 1:// 向左
			HC_DVRManager.getInstance().startMove(1);
			break;
		case 2:// 向下
			HC_DVRManager.getInstance().startMove(2);
			break;
		case 3:// 向上
			HC_DVRManager.getInstance().startMove(3);

			break;
		default:
			break;
		}
	}

}
