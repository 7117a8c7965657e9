/*
 * Shows a settings page whose switches save playback preferences through DatabaseUtils, turn shake
 * control on or off in the playback service, run a sleep timer, and manage ad consent and an
 * experience-plan opt-in. The base class supplies the layout chosen by getContentRootLayout and
 * hands it in through setContentRootView. onCreate wires the views in initView, and each onResume
 * reloads switch states in initSetting. A sleep duration comes from a preset list or a
 * custom-minutes dialog and goes to setSleeptime, which starts the service timer; a static Handler
 * then redraws the remaining time every second while isNeedToUpdateTime stays true.
 */
package com.dalrira.music.mymusic.activity;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.norrinix.loader.ReaperApi;
import com.qihoo.sdk.report.QHStatAgent;
import com.dalrira.android.widget.QkSwitch;
import com.dalrira.music.R;
import com.dalrira.music.common.widget.ToastUtil;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.datareport.DataReportConstants;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.audio.activity.AudioActivity;
import com.dalrira.music.main.baseclass.AbstractBaseSlidingActivity;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.ForceCloseAllActivities;
import com.dalrira.music.utils.LocalSettings;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.ScreenUtils;
import com.dalrira.music.utils.Utils;
import com.dalrira.music.view.dialog.QKAlertDialog;
import com.dalrira.music.welcomeHint.UserLicenseAndPolicy;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements both listener interfaces so that one onClick and one onCheckedChanged handle every
 * row and switch on the page, dispatching on the view id.
 */
public class NoOnlineModuleSettingActivity extends AbstractBaseSlidingActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = LogHelper.__FILE__(); // 获得将其调用的类所在文件的名称
	/**
	 * Root view handed in through setContentRootView; every findViewById in this class goes
	 * through it, so it has to be set before onCreate continues past super.onCreate.
	 */
	private View mContentView;
	/** The my database utils in gjson. */
	MyDatabaseUtils myDatabaseUtils = new MyDatabaseUtils(this);
	/** The check_pause_plugout. */
	private QkSwitch check_pause_plugout = null;
	/** The check_shake_switch. */
	private QkSwitch check_shake_switch = null;
	/** The check_lock_desk_lrc. */
	private QkSwitch check_lock_desk_lrc = null;
	/** The check_desk_lrc. */
	private QkSwitch check_desk_lrc = null;
	/** The check sleep mode switch */
	private QkSwitch check_sleep_mode = null;
	/** The is need to update the time */
	private static boolean isNeedToUpdateTime = false;
	/** The text_internal. */
	private TextView text_internal = null;
	/** The text_external. */
	private TextView text_external = null;
	/** The linear_internal_external. */
	private LinearLayout linear_internal_external = null;
	/** The relative_desk_lrc. */
	private RelativeLayout relative_desk_lrc = null;
	/** The relative_lock_desk_lrc. */
	private RelativeLayout relative_lock_desk_lrc = null;
	/** The relative_exit. */
	private RelativeLayout relative_exit = null;

	/**
	 * Equalizer row, which opens AudioActivity when clicked and is hidden when Utils.wtf returns
	 * true.
	 */
	private RelativeLayout relative_equalize = null;
	/** The m notification b. */
	private Notification.Builder mNotificationB = null;
	/** The m remote views. */
	private RemoteViews mRemoteViews;
	/** The mcontext. */
	private Context mContext;
	/**
	 * Refilled from the time_value array each time sleepModeDialog opens; the preset handler
	 * itself indexes time_value.
	 */
	private String[] timeValue;
	/**
	 * Sleep duration in seconds (the chosen minutes times 60), static so the static helpers and
	 * later instances of this activity see the same value.
	 */
	private static int sleepTimediff = 0;
	/**
	 * Replaced in onCreate by the time_value resource array, so its five empty slots are
	 * overwritten before any dialog indexes it.
	 */
	private String[] time_value = new String[5];
	/**
	 * Custom-minutes dialog built by setSleepTimeDialog, kept so onDestroy can dismiss it if it is
	 * still showing.
	 */
	private QKAlertDialog dialog;

	/** The Constant MSG_UPDATETIME. */
	private static final int MSG_UPDATETIME = 1;
	/** The text_sleep_time. */
	private static TextView text_sleep_time = null;
	/**
	 * Minute count of the last preset picked in sleepModeDialog.
	 */
	private static int time = 0;
	/**
	 * Preset-list dialog built by sleepModeDialog, dismissed in onDestroy if it is still showing.
	 */
	private QKAlertDialog mTimedExitDialog;
	//The sleepModeflag is control sleepModeDialog Dismiss 
	private boolean sleepModeflag = false;
	/**
	 * Consent and experience-plan switches, looked up only when initAdsView runs.
	 */
	private QkSwitch check_ads_recommend = null;
	private QkSwitch check_join_plan_switch = null;

	/**
	 * Dismisses any dialog that is still showing before the activity is destroyed, because Android
	 * reports a leaked window when a dialog outlives its activity.
	 */
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (mTimedExitDialog != null && mTimedExitDialog.isShowing()) {
			mTimedExitDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Light navigation bar with dark icons to match the light page background.
		LocalSettings.setNavigationBarColor(this, 0xfffafafa);
		LocalSettings.setNavigationBarIconDark(this, true);

		// When the base class draws under the status bar, the title bar grows by the status bar
		// height and gets the same amount of top padding, so its content sits below the status
		// bar; for example a 24 px status bar and a 48 px title give a 72 px bar with 24 px
		// padding.
		if (bHasTopStatus) {
			int statusHeight = ScreenUtils.getStatusBarHeight(getBaseContext());
			LinearLayout topStatus = (LinearLayout) mContentView.findViewById(R.id.tab_bar_head);
			ViewGroup.LayoutParams topParams = topStatus.getLayoutParams();
			topParams.height = getResources().getDimensionPixelOffset(R.dimen.activity_top_title_height) + statusHeight;
			topStatus.setPadding(0, statusHeight, 0, 0);
		}

		// Loaded before initView so time_value already holds the preset minute strings when the
		// sleep dialog indexes it.
		time_value = getResources().getStringArray(R.array.time_value);

		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the once-a-second countdown in mHandler; onResume starts it again through
		// initSetting if a timer is still running.
		isNeedToUpdateTime = false;
	}

	/**
	 * Inits the view.
	 */
	private void initView() {

		TextView shake_switch_text = (TextView) mContentView.findViewById(R.id.shake_switch_text);
		shake_switch_text.setSelected(true);
		TextView setting_sleep_mode_title = (TextView) mContentView.findViewById(R.id.setting_sleep_mode_title);
		setting_sleep_mode_title.setSelected(true);
		// Kept in a static field because the static mHandler writes the countdown into it.
		text_sleep_time = (TextView) mContentView.findViewById(R.id.text_sleep_time);

		relative_exit = (RelativeLayout) mContentView.findViewById(R.id.exit);
		relative_exit.setOnClickListener(this);

		relative_equalize = (RelativeLayout) mContentView.findViewById(R.id.relative_equalizer);
		relative_equalize.setOnClickListener(this);
		Log.d(TAG, "NoOnlineModuleSettingActivity isEqualiserOntrue");

		String language = Locale.getDefault().getLanguage();
		Log.d(TAG, "language " + language);
		// When Utils.wtf returns true for this context, the equalizer row is taken out of the
		// layout.
		if (Utils.wtf(mContext)) {
			Log.d(TAG, "wtf equalizer " + TAG);
			relative_equalize.setVisibility(View.GONE);
		}
		
		mContentView.findViewById(R.id.tab_bar_head_back).setOnClickListener(this);
		TextView top_title = (TextView) mContentView.findViewById(R.id.top_titlebar_text);
		top_title.setText(R.string.action_settings);

		// Switches get their listeners here; their saved states are applied later, on each
		// onResume, by initSetting.
		check_pause_plugout = (QkSwitch) mContentView.findViewById(R.id.check_pause_plugout);
		check_pause_plugout.setOnCheckedChangeListener(this);

		check_shake_switch = (QkSwitch) mContentView.findViewById(R.id.check_shake_switch);
		check_shake_switch.setOnCheckedChangeListener(this);
		check_sleep_mode = (QkSwitch) mContentView.findViewById(R.id.check_sleep_mode);
		check_sleep_mode.setOnCheckedChangeListener(this);
		
		// market channel of this build
		switch ("GOOGLE_PLAY") {
		// The switch compares a fixed literal, so this first case is taken and the ads and consent
		// block is built; any other value would hide that block through the default branch.
		case "GOOGLE_PLAY":
			initAdsView();
			break;
		default:
			mContentView.findViewById(R.id.ll_ads_declare).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the ad-recommendation and experience-plan area: two descriptions get clickable spans
	 * from UserLicenseAndPolicy, two rows open policy texts, and both switches receive their
	 * starting state.
	 */
	private void initAdsView() {
		TextView tv_ads_recommend_des = (TextView) mContentView.findViewById(R.id.tv_ads_recommend_des);
		String tip = getString(R.string.ad_rec_msg);
		String ad_and_privacy = getString(R.string.ad_and_privacy);
		String subTextArray[] = { ad_and_privacy };
		// The numeric span ids here and the ids passed to viewLicense go to UserLicenseAndPolicy
		// unchanged, and that class decides what each one opens.
		UserLicenseAndPolicy.CommonClickableSpan commonClickableSpans[] = { new UserLicenseAndPolicy.CommonClickableSpan(1001), };
		UserLicenseAndPolicy userLicenseAndPolicy = new UserLicenseAndPolicy();
		SpannableStringBuilder spannableString = userLicenseAndPolicy.spannableString(tip, subTextArray,
				commonClickableSpans);

		// LinkMovementMethod is needed for taps on ClickableSpan text to be delivered; without it
		// the spans are drawn but do nothing.
		tv_ads_recommend_des.setMovementMethod(LinkMovementMethod.getInstance());
		tv_ads_recommend_des.setText(spannableString);
		
		TextView tv_join_plan = (TextView) mContentView.findViewById(R.id.tv_join_plan);
        String tiyanjihua = getString(R.string.tiyanjihua);
        String subTextArray2[] = {tiyanjihua};
        UserLicenseAndPolicy.CommonClickableSpan commonClickableSpans2[] = {new UserLicenseAndPolicy.CommonClickableSpan(
        1002), };
        // The whole plan text is also the linked substring, so the entire description is
        // clickable.
        SpannableStringBuilder spannableString2 = userLicenseAndPolicy.spannableString(tiyanjihua, subTextArray2,
                commonClickableSpans2);
        tv_join_plan.setMovementMethod(LinkMovementMethod.getInstance());
        tv_join_plan.setText(spannableString2);

		mContentView.findViewById(R.id.rl_privacy_policy).setOnClickListener(this);
		mContentView.findViewById(R.id.rl_user_protocal).setOnClickListener(this);
		
		check_ads_recommend = (QkSwitch) mContentView.findViewById(R.id.check_ads_recommend);
		check_ads_recommend.setOnCheckedChangeListener(this);
		
		check_join_plan_switch = (QkSwitch) mContentView.findViewById(R.id.check_join_plan_switch);
        check_join_plan_switch.setOnCheckedChangeListener(this);
		
		// The consent switch follows isGDPRConsent, which answers true when the consent API cannot
		// be reached.
		if (isGDPRConsent()) {
			check_ads_recommend.setChecked(true);
		} else {
			check_ads_recommend.setChecked(false);
		}
		
		// The experience-plan switch shows the value stored under mUserExperience.
		setCheck(check_join_plan_switch, DatabaseUtils.getBooleanSetting(mContext, DatabaseUtils.mUserExperience));
	}

	/**
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Flips the selected state of the clicked view before dispatching, so every click toggles
		// it, whether or not the id is handled below.
		if (!v.isSelected()) {
			v.setSelected(true);
		} else {
			v.setSelected(false);
		}
		QkLog.d(TAG, "v.getId():" + v.getId());

		switch (v.getId()) {
		case R.id.tab_bar_head_back:
			doFinishAnimation();
			break;
		case R.id.back:
			doFinishAnimation();
			break;
		case R.id.relative_equalizer:
			mContext.startActivity(new Intent(mContext, 
					AudioActivity.class));
			break;
		case R.id.exit:
			Log.d(TAG, "R id exit is clicked.");
			exitMusic(mContext);
			break;
		// Both policy rows pass a fixed id to UserLicenseAndPolicy.viewLicense.
		case R.id.rl_privacy_policy:
			UserLicenseAndPolicy.viewLicense(1003);
			break;
		case R.id.rl_user_protocal:
			UserLicenseAndPolicy.viewLicense(1004);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 权限判断
		if (!LocalUtil.checkPermission(getApplicationContext())) {
			Log.d(TAG, "permission not permitted, now exit.");
			ToastUtil.toast(this, getString(R.string.scanNopermission), Toast.LENGTH_SHORT);
			// 先发广播 停止掉服务
			getApplicationContext().sendBroadcast(new Intent("com.android.music.musicservicecommand.stop")); // 停止播放接口
			Log.d(TAG, "permission is not permitted.");
			ForceCloseAllActivities.getInstance().finishAll(getApplicationContext());
		}

		// Reapplies saved switch states on every resume, so changes made elsewhere show when the
		// user comes back.
		initSetting();

	}

	/**
	 * 设置定时退出时间 比如：30分钟
	 */
	private void setSleeptime(int time) {
		// The argument only decides whether anything happens; the duration used is the static
		// sleepTimediff, which callers set beforehand.
		if (time > 0) {
			if (sleepTimediff > 0) {
				if (MusicUtils.sService != null) {
					try {
						// Starts the service timer with two 1000 values and the seconds count,
						// then queues the first label refresh 500 ms later; after that mHandler
						// posts itself again every second.
						MusicUtils.sService.startTimerTask(1000, 1000, sleepTimediff);
						mHandler.sendEmptyMessageDelayed(MSG_UPDATETIME, 500);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					// Without a bound service no timer starts, but the label and the update flag
					// below are still set.
					Log.e(TAG, "sleep mode false");
				}
			}

			Log.d("PersonalCenter", "relative_set_sleep_time  after schedule ");
			// For example 15 minutes gives sleepTimediff 900, shown as "15:00".
			text_sleep_time.setText(caltime(sleepTimediff));
			// Lets mHandler keep posting itself until onPause or a zero remaining time stops it.
			isNeedToUpdateTime = true;
		}

	}

	/**
	 * 设置定时退出时间弹框 比如：30分钟
	 */

	private void setSleepTimeDialog() {

		// Dialog that asks for a custom number of minutes.
		QKAlertDialog.Builder sleepModeDiaolog = new QKAlertDialog.Builder(this);
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = factory.inflate(R.layout.mmmusic_dialog_editor, null);

		final EditText time = (EditText) view.findViewById(R.id.sleeptime);

		sleepModeDiaolog.setView(view);
		sleepModeDiaolog.setTitle(R.string.mmmusic_setting_sleep_mode_title);
		sleepModeDiaolog.setPositiveButton(getString(R.string.mmmusic_setting_sure),
		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Empty input leaves the timer off and unchecks the switch.
				if (time.getText().length() <= 0) {
					check_sleep_mode.setChecked(false);
				} else {
					sleepTimediff = Integer.parseInt(time.getText().toString());
					// Converts minutes to seconds: 90 becomes 5400, which caltime shows as
					// "1:30:00".
					sleepTimediff = sleepTimediff * 60;
					// An entry of 0 starts no timer and unchecks the switch.
					if (sleepTimediff > 0) {
						setSleeptime(sleepTimediff);
						check_sleep_mode.setChecked(true);
					} else {
						check_sleep_mode.setChecked(false);
					}
				}
			}
		});
		sleepModeDiaolog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				check_sleep_mode.setChecked(false);
			}
		});

		dialog = sleepModeDiaolog.create();

		// Requests the soft keyboard for the minute field once the dialog is visible; any
		// exception here is swallowed.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				try {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(time, InputMethodManager.SHOW_IMPLICIT);
				} catch (Exception e) {

				}
			}

		});

		// Any dismissal that leaves the service with no remaining sleep time, such as Cancel,
		// unchecks the switch.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (MusicUtils.getSleepTime() <= 0) {
					check_sleep_mode.setChecked(false);
				}
			}

		});
		dialog.show();

	}

	/**
	 * Preset list from R.array.time: index 0 turns the timer off, the last index opens the
	 * custom-minutes dialog, and every other index is turned into minutes through time_value.
	 */
	private void sleepModeDialog() {

		timeValue = getResources().getStringArray(R.array.time_value);
		// Size of the shown list, used to recognize its last entry.
		final int length = getResources().getStringArray(R.array.time).length;

		QKAlertDialog.Builder sleepModeDiaolog = new QKAlertDialog.Builder(this);
		sleepModeDiaolog.setTitle(getResources().getString(R.string.mmmusic_setting_sleep_mode_title));
		sleepModeDiaolog.setSingleChoiceItems(R.array.time, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which <= 0 || which == length - 1) {
					if (which == length - 1) {
						// Set before this dialog is dismissed below, so its dismiss listener does
						// not uncheck the switch while the custom dialog is open.
						sleepModeflag = true;
						setSleepTimeDialog();
					} else {
						check_sleep_mode.setChecked(false);
					}
				} else {
					// If time_value[which] were "30", sleepTimediff would become 1800 and the
					// label would read "30:00".
					time = Integer.parseInt(time_value[which]);
					sleepTimediff = time * 60;
					check_sleep_mode.setChecked(true);
					if (time > 0) {
						setSleeptime(sleepTimediff);
					}
				}

				// Closes the list in every case, after any custom dialog has been shown.
				dialog.dismiss();
			}
		});

		mTimedExitDialog = sleepModeDiaolog.create();

		mTimedExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Unchecks only when no timer runs and the custom dialog was not chosen, then
				// clears the flag for the next time the list opens.
				if (MusicUtils.getSleepTime() <= 0 && !sleepModeflag) {
					check_sleep_mode.setChecked(false);
				}
				sleepModeflag = false;
			}

		});

		mTimedExitDialog.show();
	}

	/**
	 * Formats a count of seconds as mm:ss, with hours in front when there are any; minutes and
	 * seconds are zero-padded, hours are not. For example 45 gives "00:45" and 3725 gives
	 * "1:02:05".
	 */
	public static String caltime(long time) {
		String ss_min_hour = "";
		long totalMinutes = 0;
		long hours = 0;
		if ((time % 60) < 10) {
			ss_min_hour = ss_min_hour + "0";
		}
		ss_min_hour = ss_min_hour + (time % 60);
		totalMinutes = time / 60;
		// Under one minute the minutes part is "00".
		if (totalMinutes == 0) {
			ss_min_hour = "00:" + ss_min_hour;
		} else if ((totalMinutes % 60) < 10) {
			ss_min_hour = "0" + (totalMinutes % 60) + ":" + ss_min_hour;
		} else {
			ss_min_hour = (totalMinutes % 60) + ":" + ss_min_hour;
		}
		// Hours are not wrapped at 24, so 90000 gives "25:00:00".
		hours = totalMinutes / 60;

		if (hours != 0) {
			ss_min_hour = hours + ":" + ss_min_hour;
		}

		return ss_min_hour;

	}

	/**
	 * Inits the setting.
	 */
	private void initSetting() {
		// Pause-on-unplug and shake come from stored settings, while the sleep switch follows the
		// remaining time the service reports rather than any stored flag.
		setCheck(check_pause_plugout, DatabaseUtils.getBooleanSetting(mContext, DatabaseUtils.mPausePlugout));
		setCheck(check_shake_switch, DatabaseUtils.getBooleanSetting(mContext, DatabaseUtils.mShakeSwitch));
		if (MusicUtils.getSleepTime() <= 0) {
			text_sleep_time.setText("");
		} else {
			// A timer is still running, so the switch is checked and the countdown loop starts
			// again at once.
			setCheck(check_sleep_mode, true);
			isNeedToUpdateTime = true;
			mHandler.sendEmptyMessage(MSG_UPDATETIME);
		}

	}

	/**
	 * Sets the check.
	 * 
	 * @param checkBox
	 *            the check box
	 * @param flag
	 *            the key flag
	 */
	private void setCheck(QkSwitch checkBox, boolean flag) {

		if (flag) {
			checkBox.setCheckedImmediately(true);
		} else {
			checkBox.setCheckedImmediately(false);
		}
	}

	/**
	 * set the switch status.
	 * 
	 * @param checkBox
	 *            the switch to be set
	 * @param flag
	 *            be used for set the checkbox
	 * @param key
	 *            the key flag
	 */
	private void setCheck(QkSwitch checkBox, boolean flag, int key) {
		if (flag) {
			checkBox.setCheckedImmediately(true);
		} else {
			checkBox.setCheckedImmediately(false);
		}
	}

	/**
	 * Send broadcast lock status.
	 * 
	 * @param lockMsg
	 *            the lock message
	 */
	private void sendBroadcastLockStatus(String lockMsg) {
		// Broadcasts an intent whose action is the given string, with no extras.
		Intent mIntent = new Intent();
		mIntent.setAction(lockMsg);
		sendBroadcast(mIntent);
	}

	/**
	 * save state of the switch check.
	 * 
	 * @param checkBox
	 *            the checkbox to save
	 * @param Key
	 *            the key flag
	 */
	private void saveStatus(CompoundButton checkBox, int Key) {
		// Saves the switch's current state under the given numeric key.
		if (checkBox.isChecked()) {
			DatabaseUtils.setBooleanSetting(mContext, Key, true);
		} else {
			DatabaseUtils.setBooleanSetting(mContext, Key, false);
		}
	}

	/**
	 * Save status relative.
	 * 
	 * @param checkBox
	 *            the check box
	 * @param Key
	 *            the key flag
	 */
	private void saveStatusRelative(CompoundButton checkBox, int Key) {
		// Flips rather than copies: it saves the opposite of the current state and sets the switch
		// to match, so a checked switch ends up unchecked and saved as false.
		if (checkBox.isChecked()) {
			DatabaseUtils.setBooleanSetting(mContext, Key, false);
			checkBox.setChecked(false);
		} else {
			DatabaseUtils.setBooleanSetting(mContext, Key, true);
			checkBox.setChecked(true);
		}
	}

	/**
	 * Exit music.
	 * 
	 * @param context
	 *            the context
	 */
	private void exitMusic(Context context) {
		// Sends the time since application start as an event only when reporting is enabled; that
		// flag follows the experience-plan switch.
		if (DataReportConstants.DataReportEnabled) {
			String useTime = Utils.formatTime(System.currentTimeMillis()
					- MediaApplication.getApplication().getmAppStartTime());
			Log.d(TAG, " useTime=" + useTime);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("music_use_time", useTime);
			QHStatAgent.onEvent(MediaApplication.getApplication(), "click_enter_set", map);
		}
		Log.d(TAG, "exit QK_Music now.");
		Log.d(TAG, "before send broadcast stop action to service");
		String MusicPackageName = "com.dalrira.music";
		// Explicit component so the stop request goes straight to the playback service.
		ComponentName mComponentName = new ComponentName(MusicPackageName, "com.dalrira.music.service.MediaPlaybackService");

		// onResume sends this same action as a broadcast, while exit delivers it with
		// startService.
		Intent intent = new Intent("com.android.music.musicservicecommand.stop"); // 停止播放接口
		intent.setComponent(mComponentName);
		startService(intent);

		Log.d(TAG, "after send broadcast stop action to service");
		// Finishes every activity after the stop request has been sent.
		ForceCloseAllActivities.getInstance().finishAll(this);

	}

	/**
	 * Format file size.
	 * 
	 * @param fileS
	 *            the file size
	 * @return the string
	 */
	public String formetFileSize(long fileS) {
		// Divides a byte count by powers of 1024 and adds B, K, M or G with one decimal place:
		// 1536 gives "1.5K", 500 gives "500.0B", and 0 or less gives "0.0B".
		DecimalFormat df = new DecimalFormat("#.0");
		String fileSizeString = "";
		if (fileS <= 0) {
			fileSizeString = "0.0B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * The m handler.
	 */
	private static Handler mHandler = new Handler() {
		/**
		 * @param msg
		 *            the msg
		 */
		@Override
		public void handleMessage(Message msg) {
			// Each MSG_UPDATETIME reads the remaining time from the service, redraws the label and
			// posts itself again after one second while isNeedToUpdateTime is true; when the time
			// reaches zero or the service is gone, nothing is posted and the loop ends.
			switch (msg.what) {
			case MSG_UPDATETIME:
				if (MusicUtils.sService != null) {
					long time = MusicUtils.getSleepTime();
					if (time > 0) {
						text_sleep_time.setText(caltime(time));
						if (isNeedToUpdateTime) {
							mHandler.sendEmptyMessageDelayed(MSG_UPDATETIME, 1000);
						}
					}
					
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Layout the base class inflates; the inflated view comes back through setContentRootView.
	 */
	@Override
	public int getContentRootLayout() {
		return R.layout.mmmusic_local_setting_no_online_layout;
	}

	@Override
	public void doFinish() {
		finish();
	}

	@Override
	public void setContentRootView(View mContentView) {
		this.mContentView = mContentView;
	}

	/**
	 * Handles every switch by id: pause-on-unplug, shake and experience-plan states are saved with
	 * saveStatus under numeric keys, the sleep switch controls the timer, and the consent switch
	 * goes to the consent API.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.check_pause_plugout:
			Log.d(TAG, "pause plugout switch is " + check_pause_plugout.isChecked());
			saveStatus(check_pause_plugout, 1);
			break;
		case R.id.check_shake_switch:
			Log.d(TAG, "shake switch is " + check_shake_switch.isChecked());
			// The shake state goes to the service first and is saved afterwards; a RemoteException
			// is only printed, so the setting is saved even when the service call fails.
			if (check_shake_switch.isChecked()) {
				try {
					MusicUtils.setShake(true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				try {
					MusicUtils.setShake(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			saveStatus(check_shake_switch, 2);
			break;
		case R.id.check_sleep_mode:
			Log.d(TAG, "sleep mode is " + check_sleep_mode.isChecked());
			if (check_sleep_mode.isChecked()) {
				// Checking the switch opens the preset list only when no timer is running, so
				// checking it for a timer that is already running opens nothing.
				if (MusicUtils.getSleepTime() <= 0) {
					sleepModeDialog();
				}
			} else {
				check_sleep_mode.setChecked(false);
				// Turning the switch off cancels the service timer and clears the label.
				MusicUtils.stopTimerTask();
				text_sleep_time.setText("");
			}
			break;
		case R.id.check_ads_recommend:
			Log.d(TAG, "check_ads_recommend is " + check_ads_recommend.isChecked());
			updateGDPRConsent(check_ads_recommend.isChecked());
			break;
        case R.id.check_join_plan_switch:
            Log.d(TAG, "check_join_plan_switch is " + check_join_plan_switch.isChecked());
            saveStatus(check_join_plan_switch, 19);
            // Reads the saved value back into the global reporting flag that exitMusic checks.
            DataReportConstants.DataReportEnabled = DatabaseUtils.getBooleanSetting(this, DatabaseUtils.mUserExperience);
            break;
		default:
			break;
		}

	}
	/**
	 * Fetched from the application on first use by the consent helpers below and cached here.
	 */
	private ReaperApi mReaperApi;

	/**
	 * If the application or the API is missing, the consent change is only logged and dropped.
	 */
	private void updateGDPRConsent(boolean isChecked) {
		if (mReaperApi == null) {
			MediaApplication myApplication = MediaApplication.getApplication();
			if (myApplication == null) {
				Log.e(TAG, "myApplication is null");
				return;
			}
			mReaperApi = myApplication.getReaperApi();
		}
		if (mReaperApi == null) {
			Log.e(TAG, "reaperApi is null");
		} else {
			mReaperApi.updateGDPRConsent(isChecked);
		}
	}

	/**
	 * Reports the API's consent state and falls back to true when the application or the API is
	 * unavailable.
	 */
	private boolean isGDPRConsent() {
		if (mReaperApi == null) {
			MediaApplication myApplication = MediaApplication.getApplication();
			if (myApplication == null) {
				Log.e(TAG, "myApplication is null");
				return true;
			}
			mReaperApi = myApplication.getReaperApi();
		}
		if (mReaperApi == null) {
			Log.e(TAG, "reaperApi is null");
		} else {
			return mReaperApi.isGDPRConsent();
		}
		return true;
	}

	/**
	 * Uses the same lookup and caching, and calls ignoreNoviceProtection on the API only when it
	 * is available.
	 */
	private void ignoreNoviceProtection() {
        if (mReaperApi == null) {
            MediaApplication myApplication = MediaApplication.getApplication();
            if (myApplication == null) {
                Log.e(TAG, "myApplication is null");
                return;
            }
            mReaperApi = myApplication.getReaperApi();
        }
        if (mReaperApi == null) {
            Log.e(TAG, "reaperApi is null");
        } else {
            mReaperApi.ignoreNoviceProtection();
        }

    }
}
