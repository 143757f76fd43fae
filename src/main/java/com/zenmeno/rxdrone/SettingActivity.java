/*
 * Presents a settings screen that loads saved choices from the "data" preferences and from
 * MainApplication fields, shows them in radio groups, switches and seek bars, and writes each
 * change straight back. Beside this it runs a GPS module firmware exchange. onResume opens a UDP
 * client to the Wi-Fi gateway and reads the bundled firmware on a worker thread. iGpsListener
 * answers each device reply with the next data packet, while mHandler's timed messages count
 * unanswered intervals and give up once a limit is passed. Camera firmware uploads run on worker
 * threads and reach the UI only through the same mHandler. The counters and flags declared near
 * loadGpsFile are shared by the listener, the handler and sendUpload, which resets them together
 * before a transfer.
 */
package com.zenmeno.rxdrone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Util.FileUtil;
import com.Util.SoundPoolUtil;
import com.fh.hdutil.AppUtils;
import com.fh.hdutil.FTPClientUtil;
import com.fh.hdutil.IConstant;
import com.fh.hdutil.PathUtil;
import com.fh.util.BufChangeHex;
import com.fh.util.Dbug;
import com.fh.util.FtpHandlerThread;
import com.fh.util.ProtocolOfGPS;
import com.fh.util.ToastUtil;
import com.selnelor.cameralib.utils.GlobalData;
import com.selnelor.cameralib.utils.LogHelper;
import com.selnelor.cameralib.utils.updata.UpgradeDevice;
import com.jieli.lib.stream.beans.DeviceVersionInfo;
import com.jieli.lib.stream.tools.CommandHub;
import com.jieli.lib.stream.tools.ParseHelper;
import com.jieli.lib.stream.util.ICommon;
import com.kyleduo.switchbutton.SwitchButton;
import com.micro.util.PreferencesHelper;
import com.zenmeno.bean.DeviceDesc;
import com.zenmeno.dialog.GpsCaliDialog;
import com.zenmeno.dialog.PdfDialog;
import com.zenmeno.dialog.UserAgreementDialog;
import com.zenmeno.widget.MyProgressBar;
import com.zenmeno.widget.RxSeekBar;
import com.task.IGpsListener;
import com.task.UDPClientGPS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Locale;

public class SettingActivity extends Activity implements ICommon, IConstant {
	private FtpHandlerThread mWorkHandlerThread;
	private final String tag = "SettingActivity";
	private RelativeLayout setting_bg;
	private RelativeLayout photo_bg;
	private RelativeLayout video_bg;
	private RelativeLayout help_bg;
	private RelativeLayout hand;
	private RelativeLayout operation;
	private RelativeLayout set_bg;

	private RadioGroup handMode;
	private RadioGroup operateGroup;
	private RadioGroup pictureGroup;
	private RadioGroup videoGroup;
	private RadioGroup mapType;
	private RadioGroup languageGroup;
	private boolean rightmode;
	private boolean soundMode;
	private int type;
	private boolean issave;
	private int operateMode = 0;
	private int pictureSize = 0;
	private TextView setting;
	private SharedPreferences.Editor editor;

	private int lastLanguage = 0;

	private TextView help_btn;
	private RelativeLayout update_btn;
	private TextView tv_wifiversion_a;
	private TextView tv_wifiappversion_a;
	private TextView reset_parm;
	private TextView wifi_name;

	private Bundle savedInstanceState1;

	private TextView debug_send;


	private SwitchButton switch_saveparams;

	private SwitchButton switch_sound;

	private MyProgressBar download_progress;
	private RelativeLayout imageview1;
	private RelativeLayout imageview2;
	public MainApplication mApplication;

	private RelativeLayout set_toolbar;
	private RelativeLayout lan_bg;
	ProgressDialog pDialog;

	/**
	 * Forwards UpgradeDevice callbacks to mHandler as messages, so the work they trigger runs on
	 * the handler's Looper. As an Activity field, the handler is created on the main thread. For
	 * progress, arg1 carries the total size and arg2 the current progress.
	 */
	private final UpgradeDevice.UploadListener uploadListener = new UpgradeDevice.UploadListener() {
		@Override
		public void onUploading(int totalSize, int progress) {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPLOAD_PROGRESS;
			msg.arg1 = totalSize;
			msg.arg2 = progress;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onUploadSuccess() {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_UPLOAD_FINISH;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onUploadFailed() {
		}
	};

	/**
	 * What codes handled by mHandler. Code 260 (0x104) has no named constant here and is matched
	 * as a literal in handleMessage.
	 */
	private static final int MSG_UPLOAD_FINISH = 0x100;
	private static final int MSG_UPLOAD_FAILED = 0x101;
	private static final int MSG_UPLOAD_TIME = 0x102;
	private static final int MSG_UPLOAD_NOTIFY = 0x103;
	private static final int MSG_UPLOAD_FILE = 0x105;
	private static final int MSG_UPLOAD_PROGRESS = 0x106;
	private static final int MSG_UPLOAD_CANCELED = 0x107;
	private static final int MSG_SOCKET_TIMEOUT = 0x108;
	private static final int MSG_UPLOAD_SD_ERROR = 0x109;
	private boolean devHisi = false;

	/**
	 * Single dispatcher that turns worker and network results into UI changes. Returning false
	 * from the callback lets Handler.handleMessage run as well, which does nothing for a plain
	 * Handler. Several branches delay their UI step: a finish waits 10000 ms before closing the
	 * dialog and showing the success toast, and a failure waits 1000 ms.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPLOAD_FINISH:
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Dbug.i(tag, "MSG_UPLOAD_FINISH");
							closeProgressDialog();
							Toast.makeText(SettingActivity.this, getString(R.string.update_succ), Toast.LENGTH_SHORT).show();
						}
					}, 10000);
					break;
				case MSG_UPLOAD_FAILED:
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Dbug.i(tag, "MSG_UPLOAD_FAILED");
							closeProgressDialog();
							MainApplication.getApplication().showToastLong(R.string.update_fail);
						}
					}, 1000);
					break;
				// Unlike the success and failure paths, an SD error closes the dialog at once with
				// no delay.
				case MSG_UPLOAD_SD_ERROR: {
					ToastUtil.show(R.string.error_sd_offline);
					closeProgressDialog();
					break;
				}
				case MSG_UPLOAD_CANCELED:
					break;
				case MSG_UPLOAD_PROGRESS:
					break;
				case MSG_SOCKET_TIMEOUT:
					break;
				case MSG_UPLOAD_NOTIFY:
					// Poll for the notify stage. Ticks are intervalTime (40 ms) apart, and each
					// asks the client to send again. Once more than 500 ticks pass without a reply
					// resetting timeoutTN (about 501 × 40 ms ≈ 20 s), the poll stops. A failure is
					// shown and updateOvertime is set only when a firmware transfer has been
					// started.
					if (timeoutTN > 500) {
						timeoutTN = 0;
						mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
						if (startUpdateGps) {
							ToastUtil.show(R.string.update_fail);
							download_progress.setVisibility(View.GONE);
							updateOvertime = true;
						}
					} else {
						mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_NOTIFY, intervalTime);
						clientGPS.setOne(true);
						timeoutTN++;
					}
					break;
				// Posted by the loader thread in onResume once the firmware file is read; shows
				// the hardware type and version decoded from the file's last 32 bytes.
				case MSG_UPLOAD_FILE:
					ap_gpsversion.setText(updateHWVersion + "-" + updateType);
					break;
				// Watchdog for the packet stage. Every packet reply in iGpsListener sets timeoutT
				// to 0 and reposts this message 500 ms later, so it only counts while the device
				// is silent. After 21 silent ticks, roughly 11 s, the transfer is marked over time
				// and the progress bar hidden.
				case MSG_UPLOAD_TIME:
					if (timeoutT > 20) {
						timeoutT = 0;
						mHandler.removeMessages(MSG_UPLOAD_TIME);
						ToastUtil.show(R.string.update_fail);
						download_progress.setVisibility(View.GONE);
						updateOvertime = true;
					} else {
						mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
						clientGPS.setOne(true);
						timeoutT++;
					}
					break;
				// The result string is compared with the localized upload_file_success and
				// upload_file_failed texts, so it matches only when the sender used the same
				// resources. On success a command is sent through CommandHub and the dialog closes
				// 10 s later. Null or any other string is ignored.
				case 260:
					String result = (String) msg.obj;
					if (result != null) {
						if (result.equals(getString(R.string.upload_file_success))) {
							Dbug.e(tag, "upload_file_success == 2333333");
							CommandHub.getInstance().sendCommand("1","0035", "1");
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									closeProgressDialog();
									Toast.makeText(SettingActivity.this, getString(R.string.update_succ), Toast.LENGTH_SHORT).show();
								}
							}, 10000);
						} else if (result.equals(getString(R.string.upload_file_failed))) {
							Dbug.e(tag, "upload_file_failed == 555555");
							closeProgressDialog();
							Toast.makeText(SettingActivity.this, getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default:
					break;
			}
			return false;
		}
	});
	private RelativeLayout set_sound;
	private RelativeLayout set_param;
	private LinearLayout ll_agreement;
	private RelativeLayout gpsupdate_btn;
	private RelativeLayout gps_update;
	private UserAgreementDialog userAgreementDialog;

	/**
	 * Applies the stored language before super.onCreate and setContentView, so the layout inflated
	 * below already resolves strings in that locale. Type 0 is Chinese, 2 German, 3 French, 4
	 * Persian, and any other value English. lastLanguage keeps the language of this instance for
	 * refresh to compare against.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);

		lastLanguage = MainApplication.getApplication().mLanguageType;
		if (MainApplication.getApplication().mLanguageType == 0) {
			AppUtils.changeAppLanguage(getApplicationContext(), Locale.CHINESE);
			AppUtils.changeAppLanguage(SettingActivity.this, Locale.CHINESE);
		} else if (MainApplication.getApplication().mLanguageType == 2) {
			AppUtils.changeAppLanguage(getApplicationContext(), Locale.GERMAN);
			AppUtils.changeAppLanguage(SettingActivity.this, Locale.GERMAN);
		} else if (MainApplication.getApplication().mLanguageType == 3) {
			AppUtils.changeAppLanguage(getApplicationContext(), Locale.FRENCH);
			AppUtils.changeAppLanguage(SettingActivity.this, Locale.FRENCH);
		} else if (MainApplication.getApplication().mLanguageType == 4) {
			AppUtils.changeAppLanguage(getApplicationContext(), new Locale("fa"));
			AppUtils.changeAppLanguage(SettingActivity.this, new Locale("fa"));
		} else {
			AppUtils.changeAppLanguage(getApplicationContext(), Locale.ENGLISH);
			AppUtils.changeAppLanguage(SettingActivity.this, Locale.ENGLISH);
		}
		// Defaults when the keys are absent: parameter saving off, left-hand mode, sound on,
		// operate mode 2 and picture size 0.
		issave = sp.getBoolean("saveparam", false);
		rightmode = sp.getBoolean("right", false);
		soundMode = sp.getBoolean("sound", true);
		operateMode = sp.getInt("operateMode", 2);
		pictureSize = sp.getInt("picturesize", 0);


		// type is passed to AppUtils.getDeviceVersion in initTextView and picks the branch in
		// getDeviceVersion; it is 1 when the launching intent has no "video_type" extra.
		this.type = getIntent().getIntExtra("video_type", 1);
		if (!MainApplication.VIDEO1080P_SUPPORT) {
			pictureSize = 0;
		}
		// One editor serves the whole activity. Every listener puts its value and calls commit,
		// which writes synchronously on the calling thread.
		editor = sp.edit();
		super.onCreate(savedInstanceState);
		this.savedInstanceState1 = savedInstanceState;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setting);
		mApplication = (MainApplication) getApplication();

		findViewById(R.id.set_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(getApplicationContext()).play(3);
				SettingActivity.this.finish();
			}
		});

		mWorkHandlerThread = new FtpHandlerThread("personal_setting_thread", getApplicationContext(), mApplication);
		mWorkHandlerThread.start();
		mWorkHandlerThread.setUIHandler(mHandler);

		// These init calls look up views, so they must follow setContentView. initRadioButton
		// comes after devHisi is set because it reads that flag to force the picture choice.
		initParmView();
		initUdateView();
		initTextView();

		hand = (RelativeLayout) findViewById(R.id.hand);
		operation = (RelativeLayout) findViewById(R.id.operation);
		help_bg = (RelativeLayout) findViewById(R.id.help_bg);
		set_bg = (RelativeLayout) findViewById(R.id.set_bg);
		lan_bg = (RelativeLayout) findViewById(R.id.lan_bg);
		photo_bg = (RelativeLayout) findViewById(R.id.photo_bg);
		video_bg = (RelativeLayout) findViewById(R.id.video_bg);
		set_sound = (RelativeLayout) findViewById(R.id.set_sound);
		// devHisi is true only when the Wi-Fi gateway equals GlobalData.DEFAULTE_IP and the
		// application reports a Wi-Fi connection.
		if (AppUtils.getConnectedWifiGatewayAddress(getApplicationContext()).equals(GlobalData.DEFAULTE_IP) && MainApplication.getApplication().connectedWifi) {
			devHisi = true;
		} else {
			devHisi = false;
		}
		initRadioButton();

		supported2K = getEncodecSupport();

		// Upload progress and completion from the device upgrade manager arrive through
		// uploadListener.
		upgradeManager = new UpgradeDevice();
		upgradeManager.setUploadListener(uploadListener);
	}

	/**
	 * Starts the GPS link only when no client is held. onDestroy sets clientGPS back to null, so
	 * this runs once per activity instance rather than on every resume. The firmware is read on a
	 * new thread because loadGpsFile sleeps for a second and reads the whole raw resource.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (clientGPS == null) {
			startGpsUdp();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// On success startUpdateGps is cleared, so 0xFB replies only refresh the
					// version label until a transfer begins. The interval is set to 40 ms before
					// MSG_UPLOAD_FILE shows the file's version.
					if (loadGpsFile(SettingActivity.this)){
						Dbug.i("gpsUpdateInfo","数据");
						startUpdateGps = false;
						intervalTime = 40;
						mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_FILE, intervalTime);
						return;
					}


				}
			}).start();
		}
	}

	/**
	 * Drops every pending message and delayed runnable first, so the watchdogs and the 10 s dialog
	 * closers never run against a destroyed activity. Then it tears down the UDP client.
	 */
	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		closeGpsUdp();
		super.onDestroy();
	}

	private boolean supported2K = false;

	/**
	 * Asks MediaCodecList for any encoder that accepts H.264 at 2048×1080. The bit rate is 2048 ×
	 * 1080 × 6 = 13271040 and the max input size is 2048 × 1080 = 2211840. findEncoderForFormat
	 * needs API 21, so older systems always report false.
	 */
	private boolean getEncodecSupport() {
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", 2048, 1080);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 13271040);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2211840);
		format.setInteger(MediaFormat.KEY_HEIGHT, 1080);
		format.setInteger(MediaFormat.KEY_WIDTH, 2048);
		boolean supported2K = false;
		if (Build.VERSION.SDK_INT >= 21) {
			String codecName = new MediaCodecList(MediaCodecList.ALL_CODECS).findEncoderForFormat(format);
			if (codecName != null)
				supported2K = true;
		}
		android.util.Log.i("MdeiaCodecTest", "findEncoderForFormat: " + supported2K);
		return supported2K;
	}

	/**
	 * Each call creates a new dialog and replaces the reference in pDialog, so only the most
	 * recent one can later be closed through closeProgressDialog.
	 */
	private void openProgressDialog(String title, String message) {
		pDialog = new ProgressDialog(this);
		pDialog.setTitle(title);
		pDialog.setMessage(message);
		pDialog.setIndeterminate(true);
		pDialog.show();
	}

	/**
	 * Dismisses only a dialog that exists and is showing; calling it with none open does nothing.
	 */
	private void closeProgressDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	private void goToHelp(View v) {
		Log.i(tag, "goToHelp: help点击操作");
	}

	/**
	 * Binds the two switches, each of which commits its key as soon as it flips. The sound switch
	 * also sets SoundPoolUtil.enable, so the change takes effect for later plays without a
	 * restart.
	 */
	private void initParmView() {
		set_param = (RelativeLayout) findViewById(R.id.set_param);
		reset_parm = (TextView) findViewById(R.id.set_resetparm);
		switch_saveparams = (SwitchButton) findViewById(R.id.switch_save);
		// The saved state is applied before the listener is attached, so restoring it does not
		// write the preference again.
		switch_saveparams.setChecked(issave);
		switch_saveparams.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					editor.putBoolean("saveparam", b);
				} else {
					editor.putBoolean("saveparam", b);
				}
				editor.commit();
			}
		});

		switch_sound = (SwitchButton) findViewById(R.id.sound_switch);
		switch_sound.setChecked(soundMode);
		switch_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				editor.putBoolean("sound", b);
				SoundPoolUtil.enable = b;
				editor.commit();
			}
		});


	}

	/**
	 * Binds the help entry, the GPS distance and height seek bars, and the GPS version labels and
	 * buttons.
	 */
	private void initUdateView() {
		download_progress = (MyProgressBar) findViewById(R.id.upload_progress);
		download_progress.setProText("Updating ");

		help_btn = (TextView) findViewById(R.id.help_btn);
		help_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click that AppUtils.isFastDoubleClick(1500) flags is dropped, so quick repeats
				// do not open several PDF screens.
				if (AppUtils.isFastDoubleClick(1500)) {
					//快速点击
				} else {
					//非快速点击
					SoundPoolUtil.getInstance(getApplicationContext()).play(3);
					Intent intent = new Intent(SettingActivity.this, PdfActivity.class);
					startActivity(intent);
				}

			}
		});
		update_btn = (RelativeLayout) findViewById(R.id.update_btn);
		update_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The firmware update is not started from this button.
			}
		});

		gpsDistanceSB = (RxSeekBar) findViewById(R.id.distance_seek);
		gpsdistance_p = (TextView) findViewById(R.id.gpsdistance_p);
		gpsDistanceSB.onClickEvent(new RxSeekBar.ICallBack() {
			@Override
			public void onClickButton(int progress) {
				// The distance label is progress × 3 + 30 metres, so progress 10 shows "60m". Only
				// the label changes here; nothing is stored.
				gpsdistance_p.setText(progress * 3 + 30 + "m");
			}
		});

		gpsHeightSB = (RxSeekBar) findViewById(R.id.height_seek);
		gpsheight_p = (TextView) findViewById(R.id.gpsheight_p);
		gpsHeightSB.onClickEvent(new RxSeekBar.ICallBack() {
			@Override
			public void onClickButton(int progress) {
				// The height label is progress + 10 metres, so progress 20 shows "30m".
				gpsheight_p.setText(progress + 10 + "m");
			}
		});

		gpsDevice_version = (TextView) findViewById(R.id.gpsde_version);
		gpsApp_version = (TextView) findViewById(R.id.gpsap_version);
		de_gpsversion = (TextView) findViewById(R.id.de_version);
		ap_gpsversion = (TextView) findViewById(R.id.ap_version);
		gps_update = (RelativeLayout) findViewById(R.id.gps_update);
		gpsupdate_btn = (RelativeLayout) findViewById(R.id.gpsupdate_btn);
		gpsupdate_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.show(R.string.latest_version);
			}
		});
	}

	/**
	 * Binds the debug, agreement and reset entries and fills in the Wi-Fi version texts.
	 */
	private void initTextView() {


		tv_wifiappversion_a = (TextView) findViewById(R.id.wifiapp_version_a);
		setting = (TextView) findViewById(R.id.setting);

		debug_send = (TextView) findViewById(R.id.debug_send);
		debug_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(getApplicationContext()).play(3);
				showDebugDialog();
			}
		});

		ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
		ll_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(getApplicationContext()).play(3);
				showUserDialog();
			}
		});

		// The layout's text serves as the format pattern, and its placeholder receives the fixed
		// version string.
		tv_wifiappversion_a.setText(String.format(tv_wifiappversion_a.getText().toString(), "63.13.V82237T24.3.HFGPS"));
		reset_parm = (TextView) findViewById(R.id.set_resetparm);
		reset_parm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPoolUtil.getInstance(getApplicationContext()).play(3);

				// Reset writes 128 to trim1, trim2 and trim4 only; other keys in "data" keep their
				// values. The literal 0 passed as the duration equals Toast.LENGTH_SHORT.
				editor.putInt("trim1", 128);
				editor.putInt("trim2", 128);
				editor.putInt("trim4", 128);
				editor.commit();

				Toast.makeText(SettingActivity.this, R.string.reset_suc, 0).show();
			}
		});

		wifi_name = (TextView) findViewById(R.id.wifi_name);
		wifi_name.setText("wifi");

		tv_wifiversion_a = (TextView) findViewById(R.id.wifi_version_a);
		tv_wifiversion_a.setText(" V" + AppUtils.getDeviceVersion(type));
	}


	/**
	 * Restores each group's checked button from preferences or MainApplication fields, then
	 * attaches a listener that plays the click sound and stores the new choice. For the hand,
	 * operate, language, picture and map groups, the state is set before the listener, so setup
	 * does not fire them. The video group differs: its listener is attached first, so the check
	 * made from VIDEO_SIZE at the end runs that listener too.
	 */
	public void initRadioButton() {
		imageview1 = (RelativeLayout) findViewById(R.id.imageview1);
		imageview2 = (RelativeLayout) findViewById(R.id.imageview2);
		handMode = (RadioGroup) findViewById(R.id.hand_mode);
		operateGroup = (RadioGroup) findViewById(R.id.operation_mode);
		languageGroup = (RadioGroup) findViewById(R.id.language_mode);

		pictureGroup = (RadioGroup) findViewById(R.id.photo_mode);
		videoGroup = (RadioGroup) findViewById(R.id.video_mode);
		mapType = (RadioGroup) findViewById(R.id.map_mode);

		RadioButton leftMode = (RadioButton) findViewById(R.id.left_mode);
		RadioButton rightMode = (RadioButton) findViewById(R.id.right_mode);
		// Hand mode also swaps the two guide images for their _r variants when right-hand mode is
		// on.
		if (rightmode) {
			rightMode.setChecked(true);
			imageview1.setBackgroundResource(R.drawable.m_03_r);
			imageview2.setBackgroundResource(R.drawable.m_05_r);
		} else {
			leftMode.setChecked(true);
			imageview1.setBackgroundResource(R.drawable.m_03);
			imageview2.setBackgroundResource(R.drawable.m_05);
		}
		handMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, int checkedId) {
				SoundPoolUtil.getInstance(getApplicationContext()).play(3);
				if (group.getCheckedRadioButtonId() == R.id.left_mode) {
					editor.putBoolean("right", false);
					imageview1.setBackgroundResource(R.drawable.m_03);
					imageview2.setBackgroundResource(R.drawable.m_05);
				} else {
					editor.putBoolean("right", true);
					imageview1.setBackgroundResource(R.drawable.m_03_r);
					imageview2.setBackgroundResource(R.drawable.m_05_r);
				}
				editor.commit();
			}
		});

		RadioButton classicalMode = (RadioButton) findViewById(R.id.classical_mode);
		RadioButton senseryMode = (RadioButton) findViewById(R.id.sensery_mode);
		RadioButton rockerMode = (RadioButton) findViewById(R.id.rocker_mode);
		RadioButton hide_mode = (RadioButton) findViewById(R.id.hide_mode);
		// All four buttons are cleared first, so a stored operateMode outside 0–3 leaves none
		// checked.
		classicalMode.setChecked(false);
		senseryMode.setChecked(false);
		rockerMode.setChecked(false);
		hide_mode.setChecked(false);
		if (operateMode == 0) {
			classicalMode.setChecked(true);
		} else if (operateMode == 1) {
			senseryMode.setChecked(true);
		} else if (operateMode == 2) {
			rockerMode.setChecked(true);
		} else if (operateMode == 3) {
			hide_mode.setChecked(true);
		}

		operateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, int checkedId) {


				SoundPoolUtil.getInstance(getApplicationContext()).play(3);

				if (group.getCheckedRadioButtonId() == R.id.classical_mode) {
					editor.putInt("operateMode", 0);
				} else if (group.getCheckedRadioButtonId() == R.id.sensery_mode) {
					editor.putInt("operateMode", 1);
				} else if (group.getCheckedRadioButtonId() == R.id.rocker_mode) {
					editor.putInt("operateMode", 2);
				} else if (group.getCheckedRadioButtonId() == R.id.hide_mode) {
					editor.putInt("operateMode", 3);
				}
				editor.commit();

			}
		});

		RadioButton chinese = (RadioButton) findViewById(R.id.chinese);
		RadioButton english = (RadioButton) findViewById(R.id.english);
		RadioButton german = (RadioButton) findViewById(R.id.german);
		RadioButton fance = (RadioButton) findViewById(R.id.fance);
		RadioButton persian = (RadioButton) findViewById(R.id.persian);
		// A language type outside 0–4 leaves no button checked here, although onCreate fell back
		// to English for it.
		chinese.setChecked(false);
		english.setChecked(false);
		german.setChecked(false);
		fance.setChecked(false);
		persian.setChecked(false);

		if (MainApplication.getApplication().mLanguageType == 0) {
			chinese.setChecked(true);
		} else if (MainApplication.getApplication().mLanguageType == 1) {
			english.setChecked(true);
		} else if (MainApplication.getApplication().mLanguageType == 2) {
			german.setChecked(true);
		} else if (MainApplication.getApplication().mLanguageType == 3) {
			fance.setChecked(true);
		} else if (MainApplication.getApplication().mLanguageType == 4) {
			persian.setChecked(true);
		}

		// Each choice updates MainApplication.mLanguageType, stores it under languageMode, and
		// switches both the activity and application locales. refresh then recreates the screen
		// only if the language differs from the one this instance was created with.
		languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, int checkedId) {


				SoundPoolUtil.getInstance(getApplicationContext()).play(3);
				if (group.getCheckedRadioButtonId() == R.id.chinese) {
					MainApplication.getApplication().mLanguageType = 0;
					editor.putInt("languageMode", 0);
					AppUtils.changeAppLanguage(SettingActivity.this, Locale.CHINESE);
					AppUtils.changeAppLanguage(getApplicationContext(), Locale.CHINESE);


				} else if (group.getCheckedRadioButtonId() == R.id.english) {
					MainApplication.getApplication().mLanguageType = 1;
					editor.putInt("languageMode", 1);
					AppUtils.changeAppLanguage(SettingActivity.this, Locale.ENGLISH);
					AppUtils.changeAppLanguage(getApplicationContext(), Locale.ENGLISH);
				} else if (group.getCheckedRadioButtonId() == R.id.german) {
					MainApplication.getApplication().mLanguageType = 2;
					editor.putInt("languageMode", 2);
					AppUtils.changeAppLanguage(getApplicationContext(), Locale.GERMAN);
					AppUtils.changeAppLanguage(SettingActivity.this, Locale.GERMAN);
				} else if (group.getCheckedRadioButtonId() == R.id.fance) {
					MainApplication.getApplication().mLanguageType = 3;
					editor.putInt("languageMode", 3);
					AppUtils.changeAppLanguage(getApplicationContext(), Locale.FRENCH);
					AppUtils.changeAppLanguage(SettingActivity.this, Locale.FRENCH);
				} else if (group.getCheckedRadioButtonId() == R.id.persian) {
					MainApplication.getApplication().mLanguageType = 4;
					editor.putInt("languageMode", 4);
					AppUtils.changeAppLanguage(getApplicationContext(), new Locale("fa"));
					AppUtils.changeAppLanguage(SettingActivity.this, new Locale("fa"));
				}
				editor.commit();

				refresh();

			}
		});

		RadioButton save1M = (RadioButton) findViewById(R.id.save_1m);
		RadioButton save2M = (RadioButton) findViewById(R.id.save_2m);
		RadioButton save8M = (RadioButton) findViewById(R.id.save_8m);
		RadioButton save4K = (RadioButton) findViewById(R.id.save_4k);
		RadioButton save6K = (RadioButton) findViewById(R.id.save_6k);
		RadioButton save8K = (RadioButton) findViewById(R.id.save_8k);

		save1M.setChecked(false);
		save2M.setChecked(false);
		save8M.setChecked(false);
		save4K.setChecked(false);
		save6K.setChecked(false);
		save8K.setChecked(false);

		// The stored width selects the button. An unknown width falls back to 1280×720 and writes
		// that back to MainApplication.
		if (mApplication.PICTURE_WIDTH == 1280) {
			save1M.setChecked(true);
		} else if (mApplication.PICTURE_WIDTH == 1920) {
			save2M.setChecked(true);
		} else if (mApplication.PICTURE_WIDTH == 2560) {
			save8M.setChecked(true);
		} else if (mApplication.PICTURE_WIDTH == 3840) {
			save4K.setChecked(true);
		} else if (mApplication.PICTURE_WIDTH == 6144) {
			save6K.setChecked(true);
		} else if (mApplication.PICTURE_WIDTH == 7680) {
			save8K.setChecked(true);
		} else {

			save1M.setChecked(true);
			mApplication.PICTURE_WIDTH = 1280;
			mApplication.PICTURE_HEIGHT = 720;
		}


		// PICTURE_SIZE caps the offered sizes: 0 and 1 show only 1M and 2M, 2 adds 8M, 3 adds 4K,
		// 4 adds 6K, 5 shows all six, and any other value hides only 6K and 8K.
		if (mApplication.PICTURE_SIZE == 0) {
			save8M.setVisibility(View.GONE);
			save4K.setVisibility(View.GONE);
			save6K.setVisibility(View.GONE);
			save8K.setVisibility(View.GONE);
		} else if (mApplication.PICTURE_SIZE == 1) {
			save8M.setVisibility(View.GONE);
			save4K.setVisibility(View.GONE);
			save6K.setVisibility(View.GONE);
			save8K.setVisibility(View.GONE);
		} else if (mApplication.PICTURE_SIZE == 2) {
			save4K.setVisibility(View.GONE);
			save6K.setVisibility(View.GONE);
			save8K.setVisibility(View.GONE);
		} else if (mApplication.PICTURE_SIZE == 3) {
			save6K.setVisibility(View.GONE);
			save8K.setVisibility(View.GONE);
		} else if (mApplication.PICTURE_SIZE == 4) {
			save8K.setVisibility(View.GONE);
		} else if (mApplication.PICTURE_SIZE == 5) {
		} else {
			save6K.setVisibility(View.GONE);
			save8K.setVisibility(View.GONE);
		}

		// On this gateway the choice is forced to 3840×2160, and only 8M and 4K are shown beyond
		// the smaller sizes, whatever PICTURE_SIZE said.
		if (devHisi) {
			save4K.setChecked(true);
			mApplication.PICTURE_WIDTH = 3840;
			mApplication.PICTURE_HEIGHT = 2160;
			save8M.setVisibility(View.VISIBLE);
			save4K.setVisibility(View.VISIBLE);
			save6K.setVisibility(View.GONE);
			save8K.setVisibility(View.GONE);
		}

		// Picture changes go only to MainApplication fields, not to the "data" preferences.
		pictureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, int checkedId) {
				SoundPoolUtil.getInstance(getApplicationContext()).play(3);

				if (group.getCheckedRadioButtonId() == R.id.save_1m) {
					mApplication.PICTURE_WIDTH = 1280;
					mApplication.PICTURE_HEIGHT = 720;

				} else if (group.getCheckedRadioButtonId() == R.id.save_2m) {
					mApplication.PICTURE_WIDTH = 1920;
					mApplication.PICTURE_HEIGHT = 1080;
				} else if (group.getCheckedRadioButtonId() == R.id.save_8m) {
					mApplication.PICTURE_WIDTH = 2560;
					mApplication.PICTURE_HEIGHT = 1440;

				} else if (group.getCheckedRadioButtonId() == R.id.save_4k) {
					mApplication.PICTURE_WIDTH = 3840;
					mApplication.PICTURE_HEIGHT = 2160;
				} else if (group.getCheckedRadioButtonId() == R.id.save_6k) {
					mApplication.PICTURE_WIDTH = 6144;
					mApplication.PICTURE_HEIGHT = 3456;
				} else if (group.getCheckedRadioButtonId() == R.id.save_8k) {
					mApplication.PICTURE_WIDTH = 7680;
					mApplication.PICTURE_HEIGHT = 4320;
				}

			}
		});

		RadioButton save720P = (RadioButton) findViewById(R.id.save_720P);
		RadioButton save2K = (RadioButton) findViewById(R.id.save_2k);
		RadioButton save1080P = (RadioButton) findViewById(R.id.save_1080P);


		save720P.setChecked(false);
		save2K.setChecked(false);
		save1080P.setChecked(false);


		// A 2K pick is accepted only when the encoder probe succeeded and VIDEO1080P_SUPPORT is
		// set. If the probe failed, the 720P button is checked instead, which re-enters this
		// listener through its 720P branch. When PICTURE_SIZE is 0, choosing 2K or 1080P also
		// raises the picture to 1920×1080 and checks 2M.
		videoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, int checkedId) {
				SoundPoolUtil.getInstance(getApplicationContext()).play(3);

				if (group.getCheckedRadioButtonId() == R.id.save_720P) {
					mApplication.VIDEO_SIZE = 1280;

				} else if (group.getCheckedRadioButtonId() == R.id.save_2k) {
					if (!supported2K) {
						ToastUtil.show(R.string.nosupport_1080);
						mApplication.VIDEO_SIZE = 1280;
						save720P.setChecked(true);

					} else if (!mApplication.VIDEO1080P_SUPPORT) {
						ToastUtil.show(R.string.nosupport_1080);
						mApplication.VIDEO_SIZE = 1280;
					} else {
						ToastUtil.show(R.string.choose_1080_tip);
						mApplication.VIDEO_SIZE = 2048;
						if (mApplication.PICTURE_SIZE == 0) {
							mApplication.PICTURE_WIDTH = 1920;
							mApplication.PICTURE_HEIGHT = 1080;
							save2M.setChecked(true);
						}

					}

				} else if (group.getCheckedRadioButtonId() == R.id.save_1080P) {
					ToastUtil.show(R.string.choose_1080_tip);
					mApplication.VIDEO_SIZE = 1920;
					if (mApplication.PICTURE_SIZE == 0) {
						mApplication.PICTURE_WIDTH = 1920;
						mApplication.PICTURE_HEIGHT = 1080;
						save2M.setChecked(true);
					}

				}
			}
		});
		// Videc_save "2" shows 1080P and hides 2K, and "3" does the reverse. Any other value shows
		// 1080P without VIDEO1080P_SUPPORT and 2K with it. equals is called on the descriptor's
		// value, so getDeviceDesc() and Videc_save must both be non-null here.
		if (!mApplication.VIDEO1080P_SUPPORT) {
			save1080P.setVisibility(View.VISIBLE);
			save2K.setVisibility(View.GONE);
			if (mApplication.getDeviceDesc().getVidec_save().equals("2")) {
				save1080P.setVisibility(View.VISIBLE);
				save2K.setVisibility(View.GONE);
			} else if (mApplication.getDeviceDesc().getVidec_save().equals("3")) {
				save1080P.setVisibility(View.GONE);
				save2K.setVisibility(View.VISIBLE);
			} else {
				save1080P.setVisibility(View.VISIBLE);
				save2K.setVisibility(View.GONE);
			}


		} else {
			if (mApplication.getDeviceDesc().getVidec_save().equals("2")) {
				save1080P.setVisibility(View.VISIBLE);
				save2K.setVisibility(View.GONE);
			} else if (mApplication.getDeviceDesc().getVidec_save().equals("3")) {
				save1080P.setVisibility(View.GONE);
				save2K.setVisibility(View.VISIBLE);
			} else {
				save1080P.setVisibility(View.GONE);
				save2K.setVisibility(View.VISIBLE);
			}

		}
		// A stored 2048 forces 2K visible so its checked button is never hidden. An unknown
		// VIDEO_SIZE leaves no video button checked.
		if (mApplication.VIDEO_SIZE == 1280) {
			save720P.setChecked(true);

		} else if (mApplication.VIDEO_SIZE == 2048) {
			save2K.setChecked(true);
			save2K.setVisibility(View.VISIBLE);
		} else if (mApplication.VIDEO_SIZE == 1920) {
			save1080P.setChecked(true);
		}

		RadioButton google_map = (RadioButton) findViewById(R.id.google_map);
		RadioButton baidu_map = (RadioButton) findViewById(R.id.baidu_map);
		// The map choice toggles only MainApplication.APP_BAIDU_MAP; any checked button other than
		// google_map sets it true.
		google_map.setChecked(!mApplication.APP_BAIDU_MAP);
		baidu_map.setChecked(mApplication.APP_BAIDU_MAP);

		mapType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final RadioGroup group, int checkedId) {
				SoundPoolUtil.getInstance(getApplicationContext()).play(3);
				if (group.getCheckedRadioButtonId() == R.id.google_map) {
					mApplication.APP_BAIDU_MAP = false;
				} else {
					mApplication.APP_BAIDU_MAP = true;
				}
			}
		});
	}

	/**
	 * recreate runs onCreate again, which reapplies the language and records it as the new
	 * lastLanguage.
	 */
	public void refresh() {
		if (lastLanguage != MainApplication.getApplication().mLanguageType) {
			recreate();
		}
	}

	/**
	 * Dereferences layouts bound in onCreate and groups bound in initRadioButton, so it may only
	 * run after both.
	 */
	private void setColor() {
		setting_bg = (RelativeLayout) findViewById(R.id.setting_bg);
		set_toolbar = (RelativeLayout) findViewById(R.id.set_toolbar);
		setting_bg.setBackgroundColor(getResources().getColor(R.color.low_blue1));
		set_toolbar.setBackgroundColor(getResources().getColor(R.color.low_blue1));
		hand.setBackgroundColor(getResources().getColor(R.color.low_blue2));
		operation.setBackgroundColor(getResources().getColor(R.color.low_blue2));
		operateGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
		help_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
		set_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));

		languageGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
		lan_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
		photo_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));
		pictureGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
		video_bg.setBackgroundColor(getResources().getColor(R.color.low_blue2));

		videoGroup.setBackgroundColor(getResources().getColor(R.color.low_blue2));
	}

	/**
	 * Returns "-null" unless a version is found. Type 0 parses the text stored under
	 * device_version_msg, and any other type reads the application's device descriptor.
	 */
	private String getDeviceVersion() {
		String device_version = "-null";
		if (type == 0) {
			DeviceVersionInfo deviceVersionInfo = ParseHelper.parseDeviceVersionText(PreferencesHelper.getSharedPreferences(getApplicationContext()).getString("device_version_msg", null));
			Dbug.i(tag, "ac52");
			if (deviceVersionInfo != null) {
				device_version = deviceVersionInfo.getFirmwareVersion();
			}
		} else {
			Dbug.i(tag, "ac54");
			DeviceDesc deviceDesc = MainApplication.getApplication().getDeviceDesc();
			if (deviceDesc != null) {
				device_version = deviceDesc.getFirmware_version();
				Dbug.i(tag, "ac56");
			}
		}
		return device_version;
	}

	/**
	 * clientGPS is non-null only between startGpsUdp and closeGpsUdp, and onResume relies on that
	 * to avoid starting twice.
	 */
	private UDPClientGPS clientGPS;
	private boolean isStartGps;
	/**
	 * Handles each datagram from the GPS client. Replies whose first byte is 0x99 drive the
	 * update, and byte 1 picks the stage. While updateOvertime is set, the 0xFB, 0xFC and 0xFD
	 * stages stop before queuing any data. A second format, starting 0x46 0x48 with command byte
	 * 0x64, only refreshes the device version label.
	 */
	private IGpsListener iGpsListener = new IGpsListener() {
		@Override
		public void onGpsResult(byte[] bytes) {
			Dbug.i(tag, "gpsUpdateInfo Receive data setting>>> : " + BufChangeHex.toHex(bytes));
			if (bytes[0] == (byte) 0x99) {
				int gpsReturn = BufChangeHex.byteToInt(bytes[1]);
				switch (gpsReturn) {
					// The device type is in bytes 4–5 and its version in bytes 6–9, which are
					// shown reversed as hex. Both watchdogs are cleared first. Without a transfer
					// in progress, the reply only refreshes the label.
					case 0xFB: {
						// 更新时才判断
						timeoutT = 0;
						timeoutTN = 0;
						mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
						mHandler.removeMessages(MSG_UPLOAD_TIME);

						int deTyep = BufChangeHex.byteToInt(bytes[5], bytes[4]);
						int sw_packType = (int) BufChangeHex.convertFoutUnsignLong(bytes[6], bytes[7], bytes[8], bytes[9]);
						int hw_packType = (int) BufChangeHex.convertFoutUnsignLong(bytes[10], bytes[11], bytes[12], bytes[13]);

						Dbug.i("gpsUpdateInfo", "type:" + deTyep + ",sw:" + sw_packType + ",hw:" + hw_packType);
						byte[] b = new byte[]{bytes[9], bytes[8], bytes[7], bytes[6]};
						de_gpsversion.setText(deTyep + "-" + BufChangeHex.toHex(b));
						if (!startUpdateGps) {
							return;
						}



						if (updateOvertime) {
							break; //数据异常跳出
						}
						mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
						// The type must match updateHWVersion read from the firmware file. On a
						// mismatch, a single zero byte is queued instead of the update message and
						// the progress bar is hidden.
						if (deTyep != updateHWVersion) {
							ToastUtil.show("error: Device type error!");
							download_progress.setVisibility(View.GONE);
							byte[] data = new byte[]{0x00};
							clientGPS.setUpdateData(data);
							break;
						}
						clientGPS.setUpdateData(protocolGps.sendUpdateMsg());
						clientGPS.setOne(true);
						break;
					}
					// The packet stage begins by sending the block at index 0 of the file.
					case 0xFC: {
						timeoutT = 0;
						mHandler.removeMessages(MSG_UPLOAD_TIME);
						if (updateOvertime) {
							break; //数据异常跳出
						}
						mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
						protocolGps.setPackIndex(0);
						clientGPS.setUpdateData(protocolGps.packagingUpdate());
						clientGPS.setOne(true);

						break;
					}
					// The device names the packet it wants in bytes 4–5, so a lost packet is sent
					// again simply by answering the index asked for. The same index drives the
					// progress bar.
					case 0xFD: {
						timeoutT = 0;
						mHandler.removeMessages(MSG_UPLOAD_TIME);
						if (updateOvertime) {
							break; //数据异常跳出
						}
						mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_TIME, 500);
						int pacIndex = BufChangeHex.byteToInt(bytes[5], bytes[4]);
						protocolGps.setPackIndex(pacIndex);
						clientGPS.setUpdateData(protocolGps.packagingUpdate());
						clientGPS.setOne(true);
						updateProgress(pacIndex);
						Dbug.i("gpsUpdateInfo", "序号:" + pacIndex);
						break;
					}
					// Completion cancels the packet watchdog and queues no further data.
					case 0xFE: {
						timeoutT = 0;
						mHandler.removeMessages(MSG_UPLOAD_TIME);
						download_progress.setVisibility(View.GONE);
						ToastUtil.show(R.string.update_succ);
						break;
					}
					default:
						break;
				}
			} else if (bytes[0] == 0x46 && bytes[1] == 0x48) {
				int cmd = BufChangeHex.byteToInt(bytes[3]);
				if (cmd == 0x64) {
					// Replies shorter than 14 bytes are dropped because bytes 6–13 are read below.
					if (bytes.length < 14) {
						return;
					} else {
						timeoutTN = 0;
						mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
						mHandler.removeMessages(MSG_UPLOAD_TIME);
						// Hardware version comes from bytes 6–7, checksum version from 8–9 and
						// software version from 10–11. The label shows bytes 10–13 reversed as
						// hex.
						hw_Version = BufChangeHex.byteToInt(bytes[7], bytes[6]);
						checkSum_Version = BufChangeHex.byteToInt(bytes[9], bytes[8]);
						sw_devVersion = BufChangeHex.byteToInt(bytes[11], bytes[10]);
						byte[] b = new byte[]{bytes[13], bytes[12], bytes[11], bytes[10]};
						de_gpsversion.setText(hw_Version + "-" + BufChangeHex.toHex(b));
						Dbug.i("gpsUpdateInfo", "hw_Version= " + hw_Version + ",checkSum_Version= " + checkSum_Version + ",sw_devVersion= " + sw_devVersion);
					}
				}
			}
		}

		@Override
		public void onError(int i, String s) {
			Dbug.w(tag, s);
		}
	};
	/**
	 * Builds outgoing GPS messages and holds the firmware data and the packet index set by
	 * loadGpsFile and the listener.
	 */
	private ProtocolOfGPS protocolGps = new ProtocolOfGPS();

	/**
	 * The listener is registered only when the singleton is first taken. The first outgoing
	 * message is queued before resume, and any pending notify tick is removed before a new one is
	 * posted, so only one MSG_UPLOAD_NOTIFY chain runs.
	 */
	private void startGpsUdp() {
		isStartGps = true;
		if (clientGPS == null) {
			clientGPS = UDPClientGPS.getInstance();
			clientGPS.registerGpsUdpListener(iGpsListener);
		}
		clientGPS.setUpdate(true);
		String ip = AppUtils.getConnectedWifiGatewayAddress(this);
		clientGPS.startGpsUdp(50, ip);
		protocolGps.initGpsInfo();
		clientGPS.setUpdateData(protocolGps.packageGpsSMessage());
		clientGPS.resume();
		clientGPS.setOne(true);
		mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
		mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_NOTIFY, intervalTime);
	}

	/**
	 * Undoes startGpsUdp in reverse and clears clientGPS, so a later onResume or new instance
	 * starts afresh.
	 */
	private void closeGpsUdp() {
		if (clientGPS != null) {
			clientGPS.setUpdate(false);
			clientGPS.pause();
			isStartGps = false;
			clientGPS.unregisterGpsUdpListener(iGpsListener);
			clientGPS.disconnectGpsUdp();
			clientGPS = null;
		}
	}

	/**
	 * Begins a firmware transfer. Counters and the overtime flag are cleared and startUpdateGps is
	 * set before the notify message goes out, so the next 0xFB reply proceeds to the update step
	 * instead of only refreshing the label.
	 */
	private void sendUpload() {
		timeoutT = 0;
		timeoutTN = 0;
		startUpdateGps = true;
		updateOvertime = false;
		clientGPS.setUpdateData(protocolGps.sendUpdateNotify());
		clientGPS.setOne(true);
		mHandler.removeMessages(MSG_UPLOAD_NOTIFY);
		mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_NOTIFY, intervalTime);
	}

	/**
	 * startUpdateGps lets 0xFB replies continue into the transfer, and updateOvertime, set by
	 * either watchdog, halts later stage replies. timeoutT counts 500 ms packet ticks, timeoutTN
	 * counts notify ticks, and intervalTime is the notify period in ms.
	 */
	private boolean startUpdateGps = false;
	private boolean updateOvertime = false;
	private int i = 0;
	private int timeoutT = 0;
	private int timeoutTN = 0;
	private int intervalTime = 40;

	/**
	 * Reads the bundled firmware into memory and hands it to protocolGps. Returns false when the
	 * stream reports no bytes, a read throws, or one read returned fewer bytes than available
	 * reported. It sleeps one second, so it must not run on the UI thread.
	 */
	public boolean loadGpsFile(Activity activity) {

		InputStream in = activity.getResources().openRawResource(R.raw.copter_lock);
		try {
			int available = in.available();
			// Packet count for the progress bar; for example, 10240 bytes with a buffer length of
			// 256 gives 40. Integer division drops a final partial packet from the count.
			totalPro = available / protocolGps.getaBufferLength();
			if (in != null && available > 0) {
				byte[] bter = new byte[available];
				int read = in.read(bter);
				byte[] b = new byte[32];
				// The last 32 bytes of the file hold the header, each byte stored plus one
				for (int i = 0; i < 32; i++) {
					// b[0] is the file's last byte, so b[20]–b[21] and b[24]–b[27] are counted
					// backwards from the end of what was read.
					b[i] = (byte) (bter[read - i - 1] - (byte) (0x01));
				}


				// Gives the hardware type checked against 0xFB replies, and the software version
				// shown as hex with its bytes reversed.
				updateHWVersion = BufChangeHex.byteToInt(b[21], b[20]);
				sw_binVersion = (int) BufChangeHex.convertFoutUnsignLong(b[24], b[25], b[26], b[27]);
				Dbug.i("gpsUpdateInfo","updateHWVersion = " + updateHWVersion + ",sw_binVersion = " + sw_binVersion);
				byte[] bb = new byte[]{b[27], b[26], b[25], b[24]};
				updateType = BufChangeHex.toHex(bb);
				Dbug.i("gpsUpdateInfo","固件硬件类型：" + BufChangeHex.toHex(bb));

				SystemClock.sleep(1000);
				// Data reaches protocolGps only when the single read filled the whole buffer.
				if (read >= available) {
					protocolGps.setDataLen(available);
					protocolGps.setFileData(bter);

					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	private String updateType = "null";
	private int updateHWVersion = 0, hw_Version = 0, checkSum_Version = 0;
	private int sw_binVersion = 0, sw_devVersion = 0;

	private TextView gpsDevice_version;
	private TextView gpsApp_version;
	private TextView de_gpsversion;
	private TextView ap_gpsversion;

	private RxSeekBar gpsDistanceSB;
	private TextView gpsdistance_p;

	private RxSeekBar gpsHeightSB;
	private TextView gpsheight_p;

	/**
	 * Default maximum until loadGpsFile replaces it; showUpdatePro copies it to the bar.
	 */
	private int totalPro = 100;
	private void showUpdatePro() {
		download_progress.setVisibility(View.VISIBLE);
		download_progress.setMax(totalPro);
		download_progress.setProgress(0);
	}

	/**
	 * Reaching the bar's maximum hides it instead of filling it, so the last packet index closes
	 * the bar.
	 */
	private void updateProgress(int i) {
		if (i >= download_progress.getMax()) {
			download_progress.setVisibility(View.GONE);
		} else {
			download_progress.setProgress(i);
		}
	}


	GpsCaliDialog debugDialog;

	/**
	 * The dialog is created once and reused. Event 0 shares the first entry of debug_list, falls
	 * back to the log file, and then to a "No Error" toast. Event 1 shares Flight.txt from the
	 * crash path if it exists and otherwise does nothing.
	 */
	private void showDebugDialog() {
		if (debugDialog == null) {
			debugDialog = new GpsCaliDialog(this, new GpsCaliDialog.GpsDialogListener() {
				@Override
				public void on_gps_dialog_listener(int dialogEvent, int progress) {
					if (dialogEvent == 0) { //分享

						if (mApplication.debug_list.size() > 0) {
							File zipFile = new File(mApplication.debug_list.get(0).getPath());
							FileUtil.ShareFile(zipFile, "text/*", SettingActivity.this);
						} else {
							File zipFile = new File(PathUtil.LOG_PATH + File.separator + FileUtil.logFilePath + File.separator + FileUtil.logFileName);
							if (zipFile.exists()) {
								FileUtil.ShareFile(zipFile, "text/*", SettingActivity.this);
							} else {
								ToastUtil.show("No Error");
							}
						}
					} else if (dialogEvent == 1) {
						File zipFile = new File(PathUtil.CRASH_PATH + File.separator + "Flight.txt");
						if (zipFile.exists()) {
							FileUtil.ShareFile(zipFile, "text/*", SettingActivity.this);
						}
						return;
					}
				}
			}, -1);
		}

		debugDialog.show(2, mApplication.getString(R.string.error_app), mApplication.getString(R.string.error_device), " ", " ");
	}

	/**
	 * Builds one newline-separated line per Build field, each prefixed with a Chinese label.
	 */
	private String getDeviceInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("主板：" + Build.BOARD);
		sb.append("\n系统启动程序版本号：" + Build.BOOTLOADER);
		sb.append("\n系统定制商：" + Build.BRAND);
		sb.append("\ncpu指令集：" + Build.CPU_ABI);
		sb.append("\ncpu指令集2：" + Build.CPU_ABI2);
		sb.append("\n设置参数：" + Build.DEVICE);
		sb.append("\n显示屏参数：" + Build.DISPLAY);
		sb.append("\n无线电固件版本：" + Build.getRadioVersion());
		sb.append("\n硬件识别码：" + Build.FINGERPRINT);
		sb.append("\n硬件名称：" + Build.HARDWARE);
		sb.append("\nHOST:" + Build.HOST);
		sb.append("\n修订版本列表：" + Build.ID);
		sb.append("\n硬件制造商：" + Build.MANUFACTURER);
		sb.append("\n版本：" + Build.MODEL);
		sb.append("\n硬件序列号：" + Build.SERIAL);
		sb.append("\n手机制造商：" + Build.PRODUCT);
		sb.append("\n描述Build的标签：" + Build.TAGS);
		sb.append("\nTIME:" + Build.TIME);
		sb.append("\nbuilder类型：" + Build.TYPE);
		sb.append("\nUSER:" + Build.USER);
		return sb.toString();

	}

	/**
	 * Logs the lines of the system memory info file.
	 */

	public void getTotalMemory() {
		FileReader fr;
		BufferedReader localBufferedReader;
		String str = "/proc/meminfo";// 系统内存信息文件

		// Each line is logged with a "---" prefix until readLine returns null; an IOException,
		// such as a missing file, ends the method silently.
		try {
			fr = new FileReader(str);
			localBufferedReader = new BufferedReader(fr, 8192);
			while (true) {

				String arg1 = localBufferedReader.readLine();

				if (arg1 == null) {
					break;
				}

				Log.i("deviceInfo", "---" + arg1);
			}

			return;
		} catch (IOException e) {
		}
	}

	/**
	 * Same loop over /proc/hardware with a "-hw-" prefix; an IOException is swallowed.
	 */
	public void getHardware() {
		FileReader fr;
		BufferedReader localBufferedReader;
		String str = "/proc/hardware";

		try {
			fr = new FileReader(str);
			localBufferedReader = new BufferedReader(fr, 8192);
			while (true) {

				String arg1 = localBufferedReader.readLine();

				if (arg1 == null) {
					break;
				}

				Log.i("deviceInfo", "-hw-" + arg1);
			}

			return;
		} catch (IOException e) {
		}
	}

	/**
	 * Same loop over /proc/fb with a "-fb-" prefix.
	 */
	public void getfb() {
		FileReader fr;
		BufferedReader localBufferedReader;
		String str = "/proc/fb";

		try {
			fr = new FileReader(str);
			localBufferedReader = new BufferedReader(fr, 8192);
			while (true) {

				String arg1 = localBufferedReader.readLine();

				if (arg1 == null) {
					break;
				}

				Log.i("deviceInfo", "-fb-" + arg1);
			}

			return;
		} catch (IOException e) {
		}
	}

	/**
	 * Same loop over /proc/cpuinfo, logging each line with a "---" prefix.
	 */
	public void getCpuInfo() {
		FileReader fr;
		BufferedReader localBufferedReader;
		String str = "/proc/cpuinfo";

		try {
			fr = new FileReader(str);
			localBufferedReader = new BufferedReader(fr, 8192);
			while (true) {

				String arg1 = localBufferedReader.readLine();

				if (arg1 == null) {
					break;
				}

				Log.i("deviceInfo", "---" + arg1);
				if (arg1.contains("Hardware") && arg1.contains("Qualcomm")) {
					arg1.contains("SDM");
				}
			}

			return;
		} catch (IOException e) {
		}
	}

	/**
	 * Divides by 1024 up to twice more, so the unit stops at GB, and sizes under 1024 get no unit.
	 * For example, 1536 gives "1.50KB", 5242880 gives "5.00MB" and 500 gives "500.00".
	 */
	public String formatSize(long size) {
		float value;
		DecimalFormat format;
		StringBuilder builder;
		String unit;
		float limit;
		long kilo = 1024;
		if (size >= kilo) {
			unit = "KB";
			value = size / ((float) kilo);
			limit = 1024;
			if (value >= limit) {
				unit = "MB";
				value /= ((float) kilo);
			}
			if (value >= limit) {
				unit = "GB";
				value /= ((float) kilo);
			}
		} else {
			value = size;
			unit = null;
		}
		format = new DecimalFormat("#0.00");
		builder = new StringBuilder(format.format(value));
		if (unit != null) {
			builder.append(unit);
		}
		return builder.toString();
	}

	private UpgradeDevice upgradeManager;

	/**
	 * Checks the SD card, reads the model and version from the header of hisi_update.sw, registers
	 * them with the camera, then streams the file through upgradeManager, whose callbacks report
	 * via mHandler. Each failure before the upload posts MSG_UPLOAD_FAILED, which closes the
	 * dialog after one second.
	 */
	private void startHisiUpload_() {
		upgradeManager.setHandler(mHandler);
		new Thread() {
			@Override
			public void run() {
				if (GlobalData.CAMERA_DEVICE.getSdCardInfo() == -1) {
					mHandler.sendEmptyMessage(MSG_UPLOAD_SD_ERROR);
					return;
				}

				String filePath = PathUtil.VERSION_PATH + File.separator + "hisi_update.sw";
				File file = new File(filePath);
				FileInputStream inStream = null;
				try {
					inStream = new FileInputStream(file);

					byte[] buffer = new byte[1024];
					int len = 0;
					len = inStream.read(buffer);
					if (len <= 0) {
						mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
						return;
					}
					String SWString = new String(buffer, Charset.defaultCharset());
					// The model comes from characters 18–79 and the version from 80–144 of the
					// decoded first 1024 bytes. Both are then stripped to letters, digits and
					// hyphens.
					String model = SWString.substring(18, 80);
					String newversion = SWString.substring(80, 145);
					hardwareModel = model.replaceAll("[^0-9a-zA-Z-]", "");
					softversion = newversion.replaceAll("[^0-9a-zA-Z-]", "");
					if (!"".equals(hardwareModel) && !"".equals(softversion) && hardwareModel != null && softversion != null) {
						// The version is rebuilt as dotted characters from its first four
						// characters followed by its last eight. A version too short for either
						// substring throws inside the try and is reported as a failure.
						String[] tempStrings = softversion.substring(0, 4).split("");
						StringBuffer sb = new StringBuffer();
						for (int i = 1; i < tempStrings.length; i++) {
							sb.append(tempStrings[i]);
							sb.append(".");
						}
						String version1 = sb.toString();
						String version2 = softversion.substring(softversion.length() - 8, softversion.length());
						softversion = version1 + version2;
						LogHelper.d(tag, "inStream:" + softversion.trim());
					} else {
						mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
					return;
				} finally {
					if (inStream != null)
						try {
							inStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
				// The package info is sent to the camera before the upload, which starts at offset
				// 0 in units of 1024.
				if (hardwareModel != null && softversion != null) {
					GlobalData.CAMERA_DEVICE.checkupgradepktinfo(GlobalData.CAMERA_DEVICE.ip,
							hardwareModel, softversion.trim(), String.valueOf(file.length()));
					offset = "0";
					unitsize = "1024";
					upgradeManager.upload(file, offset, unitsize);
				} else {
					mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
				}
			}
		}.start();
	}

	/**
	 * Uploads the fixed update file over FTP, then asks the camera to upgrade from it. A result of
	 * "1" schedules MSG_UPLOAD_FINISH after 5 s; that branch adds its own 10 s delay, so the
	 * success toast appears about 15 s later. Any other result posts MSG_UPLOAD_FAILED, and "-1",
	 * "-2" and "-3" also get a specific toast.
	 */
	private void startHisiUpload() {
		new Thread() {
			@Override
			public void run() {
				if (GlobalData.CAMERA_DEVICE.getSdCardInfo() == -1) {
					mHandler.sendEmptyMessage(MSG_UPLOAD_SD_ERROR);
					return;
				}

				FTPClientUtil instance = FTPClientUtil.getInstance();
				final String ret = instance.uploadFileHisi("HF2051-V0.0.9-20210721.12.17-Release-update.sw", "", mHandler, SettingActivity.this, "20210721.12.17");

				if (ret.equals("1")) {  // upload succeeded
					mHandler.sendEmptyMessageDelayed(MSG_UPLOAD_FINISH, 5000);
					// upgrade runs on this worker thread, and only the toast is posted to the UI:
					// 0 shows msg_upgrade and any other value no_file.
					final int upgradeResult = GlobalData.CAMERA_DEVICE.upgrade("HF2051-V0.0.9-20210721.12.17-Release-update.sw");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (upgradeResult == 0)
								ToastUtil.show(R.string.msg_upgrade);
							else
								ToastUtil.show(R.string.no_file);
						}
					});

				} else {     // upload failed
					mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (ret.equals("-1")) {
								ToastUtil.show(R.string.error_sd_ful);
							} else if (ret.equals("-2")) {
								ToastUtil.show(R.string.error_sd_offline);
							} else if (ret.equals("-3")) {
								ToastUtil.show(R.string.error_version_latest);
							}
						}
					});
				}

			}
		}.start();
	}

	/**
	 * The dialog is created once. Accepting or declining stores has_agreed_with_agreement as true
	 * or false.
	 */
	private void showUserDialog() {
		if (userAgreementDialog == null) {
			userAgreementDialog = new UserAgreementDialog(this, new UserAgreementDialog.OnUserAgreementListener() {
				@Override
				public void onNegativeClick() {
					userAgreementDialog.dismiss();
					com.Util.PreferencesHelper.putBooleanValue(MainApplication.getApplication(), "has_agreed_with_agreement", false);
				}

				@Override
				public void onPositiveClick() {
					com.Util.PreferencesHelper.putBooleanValue(MainApplication.getApplication(), "has_agreed_with_agreement", true);
					userAgreementDialog.dismiss();
				}

				@Override
				public void onTextClick(int type) {
					// The document language follows the system locale from Resources.getSystem,
					// not the language picked on this screen. A language or country string
					// containing "zh" or "CN" selects the Chinese files.
					Locale lant;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// api >= 24
						lant = Resources.getSystem().getConfiguration().getLocales().get(0);
					} else {
						lant = Resources.getSystem().getConfiguration().locale;
					}
					String language = lant.getLanguage() + "-" + lant.getCountry();
					boolean isDefaultChinese = false;
					if (language.contains("zh") || language.contains("CN")) {
						isDefaultChinese = true;
					}

					// Type 1 opens the agreement page and type 2 the policy page; other values
					// open nothing.
					if (type == 1) {
						String pdfFileName;
						if (isDefaultChinese) {
							pdfFileName = "user_agreement.html";
						} else {
							pdfFileName = "user_agreement_en.html";
						}
						PdfDialog pdfDialog = new PdfDialog(SettingActivity.this, pdfFileName);
						pdfDialog.show();
					} else if (type == 2) {
						String pdfFileName;
						if (isDefaultChinese) {
							pdfFileName = "user_policy.html";
						} else {
							pdfFileName = "user_policy_en.html";
						}
						PdfDialog pdfDialog = new PdfDialog(SettingActivity.this, pdfFileName);
						pdfDialog.show();
					}
				}
			});
		}
		userAgreementDialog.show();
	}

	/**
	 * Set by startHisiUpload_ on its worker thread and read there; offset and unitsize are the
	 * values passed to upgradeManager.upload.
	 */
	private String hardwareModel = null;
	private String softversion = null;
	private String offset = null;
	private String unitsize = null;
}
