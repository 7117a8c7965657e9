/*
 * Splash screen that gates app start. On first launch it overlays a terms layout whose agree
 * button records consent, then checks runtime permissions. Once they are granted it either opens
 * MainActivity directly or asks the application to load a native ad. The shared mHandler drives
 * timing: an 8-second fallback MSG_START_MAIN_ACTIVITY is replaced by a 3-second one when the ad
 * shows, or a 1-second one when it fails. mIsResumed and mStartPending hold a launch until the
 * screen is in the foreground, and onDestroy nulls the handler so late callbacks do nothing.
 */
package com.dalrira.music.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.view.MediaView;
import com.dalrira.music.R;
import com.dalrira.music.advertise.INativeAdListener;
import com.dalrira.music.common.widget.ToastUtil;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.view.SkipTextView;
import com.dalrira.music.utils.ForceCloseAllActivities;
import com.dalrira.music.utils.LocalSettings;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.SystemPropertyUtils;
import com.dalrira.music.utils.Utils;
import com.dalrira.music.view.dialog.QKAlertDialog;
import com.dalrira.music.welcomeHint.UserLicenseAndPolicy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	private static final String TAG = LogHelper.__FILE__();
	private QKAlertDialog dialog = null;

	/**
	 * Message what codes for mHandler; each must stay distinct because the handler switches on
	 * them and removeMessages matches by code.
	 */
	private final int MSG_START_MAIN_ACTIVITY = 1;
	private final int MSG_FINISH_ACTIVITY = 2;
	private final int MSG_FINISH_ALL_ACTIVITY = 5;
	private final int MSG_CLOSE_AD = 3;
	private final int MSG_REQUEST_AD = 4;
	private final int MSG_REQUEST_INTERSTITIAL_AD = 6;

	protected static final int MSG_SHOW_InterstitialAd = 1005;

	/**
	 * Filled on every isShowHint call by reflection and not read elsewhere.
	 */
	private Method propertyGetter;
	private Class<?> systemPropertiesClass;
	/**
	 * Overlay added on top of the content view on first launch and removed again when the user
	 * agrees.
	 */
	FrameLayout mServiceTermLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, " onCreate");
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Utils.openFullScreenModel(this);
		}
		setContentView(R.layout.activity_splash);
		dimNavigationBar();
		// With immersive flags, swiping reveals the system bars (visibility 0); they are hidden
		// again 3 seconds later.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dimNavigationBar();
						}
					}, 3000);
				}
			}
		});

		// The application reports native ad results through this listener after processAdvertTask
		// asks it to load; both callbacks check mHandler because onDestroy sets it to null.
		MediaApplication.getApplication().setmINativeAdListener(new INativeAdListener() {
			@Override
			public void onAdLoadedNative(NativeAdCallBack nativeAdCallBack, NativeViewBinder nativeViewBinder) {
				Log.d(TAG, " Native onAdLoadedNative nativeAdCallBack=" + nativeAdCallBack + ",mHandler=" + mHandler);
				// Clears any earlier ad and hides the container so the new ad is not shown half
				// laid out.
				if (mAdContainer != null) {
					mAdContainer.removeAllViews();
					mAdContainer.setVisibility(View.INVISIBLE);
				}
				if (mHandler != null && mAdContainer != null &&
						mAdContainer.getChildCount() == 0) {
					if (mSkipView != null) {
						mSkipView.setVisibility(View.VISIBLE);
						mSkipView.setSkipText(getResources().getString(R.string.skip));
						// The skip view counts down AD_COUNTDOWN (4) steps while the ad is on
						// screen.
						mSkipView.startCountdown(AD_COUNTDOWN);
					}
					nativeAdCallBack.showNativeAd(mAdContainer, nativeViewBinder);
					mAdContainer.setVisibility(View.VISIBLE);
					// Replaces the 8-second fallback from processAdvertTask with AD_SHOW_TIME, so
					// the main screen opens 3000 ms after the ad appears.
					mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);

					mHadRequestNativeAdSuccess = true;
					mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, AD_SHOW_TIME);
					View view = LayoutInflater.from(WelcomeActivity.this).inflate(nativeViewBinder.getLayoutId(), null, false);
					MediaView adMedia = (MediaView) view.findViewById(R.id.native_ad_media);
					if (adMedia != null) {
						adMedia.setChildClickable(false);
					}
				}
			}

			@Override
			public void onAdFailedToLoad(String s) {
				Log.d(TAG, " Native onAdFailedToLoad s=" + s);
				// A failed load moves the launch to 1 second from now, dropping the longer
				// fallback.
				if (mHandler != null) {
					mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
					mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, 1000);
				}
			}
		});

		// Fills mAdContainer and mSkipView, which the ad listener above reads; its null checks
		// cover a callback arriving first.
		initAdvertView();

		LocalSettings.setNavigationBarColor(this, Color.WHITE);
		LocalSettings.setNavigationBarIconDark(this, true);

		// The switch is on a constant string, so the first case runs and the terms layout path is
		// taken.
		switch("GOOGLE_PLAY") {
			case "GOOGLE_PLAY":
				initServiceTermLayout();
				break;
			case "360OS":
				hint();
			break;
		}

	}

	private void initServiceTermLayout() {
		// The mXWmod setting is false until the user agrees, so the layout appears only on
		// launches before consent; afterwards permissions are requested at once.
		if (!DatabaseUtils.getBooleanSetting(this, DatabaseUtils.mXWmod)){
			mServiceTermLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.service_term_layout,null);
			ViewGroup viewgroup = (ViewGroup)this.getWindow().getDecorView().findViewById(android.R.id.content);
			viewgroup.addView(mServiceTermLayout);

			TextView tvTermTip = (TextView) mServiceTermLayout.findViewById(R.id.tv_term_tip);
			String tip = getString(R.string.str_service_term_tip);
			String privacy_policy = getString(R.string.str_privacy_policy);
			String user_agreement = getString(R.string.str_service_term);
			String[] subTextArray = new String[]{privacy_policy, user_agreement};
			// Spans are matched by position with subTextArray: the first goes to the privacy text,
			// the second to the service term text.
			UserLicenseAndPolicy.CommonClickableSpan[] commonClickableSpans = {new UserLicenseAndPolicy.CommonClickableSpan(1003),
					new UserLicenseAndPolicy.CommonClickableSpan(1004)};
			UserLicenseAndPolicy userLicenseAndPolicy = new UserLicenseAndPolicy();
			SpannableStringBuilder spannableString = userLicenseAndPolicy.spannableString(tip, subTextArray, commonClickableSpans);
			// LinkMovementMethod is needed for the ClickableSpans in the tip to receive taps.
			tvTermTip.setMovementMethod(LinkMovementMethod.getInstance());
			tvTermTip.setText(spannableString);
			mServiceTermLayout.findViewById(R.id.btn_agree_and_continue).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					ViewGroup viewgroup = (ViewGroup)WelcomeActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
					viewgroup.removeView(mServiceTermLayout);

					// Persisting consent makes later launches take the else branch and skip the
					// overlay.
					DatabaseUtils.setBooleanSetting(WelcomeActivity.this, DatabaseUtils.mXWmod, true);

					requestPermissions();
				}
			});

		}else{
			requestPermissions();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, " onResume");
		// Read by the handler to decide whether a launch can run now or must wait for resume.
		mIsResumed = true;
		ForceCloseAllActivities.getInstance().add(this);
		// Runs a launch whose timer fired while the screen was paused.
		if (mStartPending) {
			mStartPending = false;
			startMainActivity();
		}

		if (mHadRequestNativeAdSuccess) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mHandler != null) {
			// Dropping queued messages stops a delayed launch or finish from running after
			// destroy.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		// Dismisses the hint dialog so its window is not left attached to a destroyed activity.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Log.d(TAG, "hint dialog dismiss failed.");
				e.printStackTrace();
			}
		}
		MediaApplication.getApplication().releaseNativeAdvert();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the splash without opening MainActivity; pending timers are cleared in
		// onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens MainActivity at once, with no delay, and takes this screen out of the
	 * ForceCloseAllActivities registry it joined in onResume.
	 */
	private void startToActivity(){
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		ForceCloseAllActivities.getInstance().remove(this);
		finish();
	}

	public void requestPermissions() {
		if (SystemPropertyUtils.isSupportAdvertise()) {
			requestRunTimePermission(Utils.BasicPermissions);
		} else {
			requestRunTimePermission(Utils.BasicPermissions);
		}
	}

	/**
	 * Collects only the permissions not yet granted; for example, if two of three are granted, one
	 * is requested with request code 3. When none are missing, or below Android M, it continues
	 * straight to doPermissionSuccessLogic.
	 */
	public void requestRunTimePermission(String[] permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissionList = new ArrayList<>();
			for (int i = 0; i < permission.length; i++) {
				if (checkSelfPermission(permission[i]) != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(permission[i]);
				}
			}
			if (permissionList.size() > 0) {
				requestPermissions(permissionList.toArray(new String[permissionList.size()]), 3);
			} else {
				doPermissionSuccessLogic();
			}
		} else {
			doPermissionSuccessLogic();
		}

	}

	/**
	 * Calls configQDAS on the application, then either starts the ad flow or opens MainActivity
	 * directly, depending on isSupportAdvertise.
	 */
	private void doPermissionSuccessLogic(){
		MediaApplication.getApplication().configQDAS();
		if (SystemPropertyUtils.isSupportAdvertise()) {
			Log.d(TAG, " start processAdvertTask");
			processAdvertTask();
		} else {
			Log.d(TAG, "startToActivity  no Advertise");
			startToActivity();
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(TAG, " onRequestPermissionsResult");
		// Code 3 matches the request made in requestRunTimePermission.
		if (requestCode == 3) {
			Log.d(TAG , " permissions.length="+ permissions.length +  ",grantResults.length="+ grantResults.length);
			boolean granted = true;
			// Only a denied read or write external storage permission counts as failure; a denial
			// of any other permission leaves granted true and the flow continues.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					Log.d(TAG, " permissions[i]="+ permissions[i] +  ", not GRANTED");
					if (Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(
							permissions[i]) ||
							Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(
									permissions[i])) {
						granted = false;
						break;
					}
				}
			}

			Log.d(TAG, " onRequestPermissionsResult flag=" + granted);
			if (granted) {
				doPermissionSuccessLogic();
			} else {
				ToastUtil.toast(this, getString(R.string.denied_required_permission), Toast.LENGTH_LONG);
				// The 1.5-second delay lets the toast appear before every tracked activity is
				// finished.
				mHandler.sendEmptyMessageDelayed(MSG_FINISH_ALL_ACTIVITY, 1500);
			}
		}
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so a timer firing from now on sets mStartPending instead of
		// launching.
		mIsResumed = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Link span for the hint dialog; spannableString gives type 0 to the agreement text and 1 to
	 * the privacy text, and the type is passed to viewLicenseOrPolicy.
	 */
	private class MyClickableSpan extends ClickableSpan {
		int mType;

		MyClickableSpan(int type) {
			mType = type;
		}

		@Override
		public void onClick(View view) {
			UserLicenseAndPolicy.viewLicenseOrPolicy(WelcomeActivity.this, mType);
			Log.d(TAG, "mType:" + mType);
		}
	}

	private void hint() {
		// The dialog appears only when consent is not stored and isShowHint is true; otherwise
		// permissions are requested directly.
		if (!DatabaseUtils.getBooleanSetting(this, DatabaseUtils.mXWmod) && isShowHint() == true) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.hint_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.hint_message);
			String textString = getString(R.string.hint);
			String aggreement = getString(R.string.str_dialog_user_license);
			String privacy_policy = getString(R.string.str_dialog_privacy_policy);
			SpannableStringBuilder spannableString = spannableString(textString, aggreement, privacy_policy);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setText(spannableString);
			QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
			builder.setTitle(getString(R.string.hintTitle));
			builder.setView(view);
			builder.setPositiveButton(getString(R.string.hintAgree), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DatabaseUtils.setBooleanSetting(WelcomeActivity.this, DatabaseUtils.mXWmod, true);
					requestPermissions();
				}
			});
			builder.setNegativeButton(getString(R.string.hintCancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining finishes all tracked activities immediately.
					ForceCloseAllActivities.getInstance().finishAllImmediate(WelcomeActivity.this);
				}
			});
			dialog = builder.create();
			// Outside taps cannot dismiss the dialog, so the user must agree, decline or press
			// back.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back is consumed and finishes all activities after 100 ms, so it works like
					// declining.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mHandler.sendEmptyMessageDelayed(MSG_FINISH_ALL_ACTIVITY, 100);
						return true;
					} else {
						return false;
					}
				}
			});
			dialog.show();
		} else {
			Log.d(TAG, " start requestPermissions");
			requestPermissions();
		}
	}

	/**
	 * Returns true unless persist.qiku.defaultmode is "0" and persist.qiku.express.dialog is not
	 * "1". If reflection fails, both values stay null, and !"0".equals(null) makes the result
	 * true.
	 */
	public boolean isShowHint() {
		boolean isShowHint = false;
		String modeCTA = null;
		String isHint = null;
		try {
			// SystemProperties is hidden, so it is read through reflection
			systemPropertiesClass = Class.forName("android.os.SystemProperties");
			propertyGetter = systemPropertiesClass.getMethod("get", new Class[]{String.class, String.class});
			modeCTA = (String) propertyGetter.invoke(systemPropertiesClass, new Object[]{"persist.qiku.defaultmode", "-1"});
			isHint = (String) propertyGetter.invoke(systemPropertiesClass, new Object[]{"persist.qiku.express.dialog", "-1"});
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "CTA modepersist.qiku.defaultmode: " + modeCTA);
		Log.d(TAG, "persist.qiku.express.dialog" + isHint);
		if (!"0".equals(modeCTA) || "1".equals(isHint)) {
			isShowHint = true;
		}
		return isShowHint;
	}

	/**
	 * Returns start and end offsets of str in textString. For "Read Terms now" and "Terms" it
	 * gives {5, 10}. When str is absent the start is -1, which makes setSpan throw.
	 */
	private int[] getIndex(String textString, String str) {
		int index = textString.indexOf(str);
		int targetIndex = index + str.length();
		return new int[]{index, targetIndex};
	}

	/**
	 * Colours and links both phrases inside the hint text. The agreement spans are set first, so
	 * if the privacy phrase is missing, the exception is caught after the agreement is already
	 * styled.
	 */
	private SpannableStringBuilder spannableString(String textString, String aggreement, String privacy_policy) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder();
		spannableString.append(textString);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4599F7"));
		ForegroundColorSpan colorSpanPrivacy = new ForegroundColorSpan(Color.parseColor("#4599F7"));

		int posAggrement[] = getIndex(textString, aggreement);
		int posPrivacy[] = getIndex(textString, privacy_policy);

		try {
			// SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span end join the span.
			spannableString.setSpan(new MyClickableSpan(0), posAggrement[0], posAggrement[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spannableString.setSpan(colorSpan, posAggrement[0], posAggrement[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			spannableString.setSpan(new MyClickableSpan(1), posPrivacy[0], posPrivacy[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spannableString.setSpan(colorSpanPrivacy, posPrivacy[0], posPrivacy[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "spannableString set color and link failed.");
		}
		return spannableString;
	}

	private LinearLayout mAdContainer = null;

	private void initAdvertView() {
		mAdContainer = (LinearLayout) findViewById(R.id.ad_container);
		mSkipView = (SkipTextView) findViewById(R.id.skip);

		// Tapping skip opens the main screen right away, without waiting for the ad timer.
		mSkipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, " mSkipView onClick");
				startMainActivity();
			}
		});

	}
	private boolean mIsResumed;
	private boolean mStartPending;

	/**
	 * Created during activity construction, so it runs on the main thread; every timed step of the
	 * splash goes through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_START_MAIN_ACTIVITY:
					// A timer that fires while the screen is paused is remembered, and onResume
					// then opens the main screen.
					if (mIsResumed) {
						startMainActivity();
					} else {
						mStartPending = true;
					}
					break;
				case MSG_FINISH_ACTIVITY:
					Log.d(TAG, " finish");
					finish();
					break;
				case MSG_FINISH_ALL_ACTIVITY:
					ForceCloseAllActivities.getInstance().finishAll(getApplication());
					break;
			}
		}
	};

	/**
	 * AD_COUNTDOWN is the number of skip countdown steps; AD_SHOW_TIME is milliseconds the ad
	 * stays before launch.
	 */
	private final int AD_COUNTDOWN = 4;
	private final int AD_SHOW_TIME = 3000;
	/**
	 * Guards against a second launch when the skip tap and the timer both reach startMainActivity.
	 */
	private boolean mIsMainActivityOpen = false;
	private boolean mHadRequestNativeAdSuccess;

	SkipTextView mSkipView = null;

	/**
	 * Launches MainActivity once, cancels other pending launches, and finishes this screen 500 ms
	 * later through MSG_FINISH_ACTIVITY. Nothing happens once mHandler has been nulled by
	 * onDestroy.
	 */
	private void startMainActivity() {
		Log.d(TAG, " startMainActivity mIsMainActivityOpen =  "+ mIsMainActivityOpen );
		if (!mIsMainActivityOpen) {
			if (mHandler != null) {
				mIsMainActivityOpen = true;
				mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
				Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				ForceCloseAllActivities.getInstance().remove(WelcomeActivity.this);
				mHandler.removeMessages(MSG_FINISH_ACTIVITY);
				mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
			}
		}
	}


	ReaperApi mReaperApi = null;

	/**
	 * Starts the application's ad load and sets an 8-second fallback launch in case no ad callback
	 * arrives; the ad callbacks shorten it.
	 */
	private void processAdvertTask() {
		if (mHandler != null) {
			MediaApplication.getApplication().processAdvertTask();
			mHandler.removeMessages(MSG_START_MAIN_ACTIVITY);
			mHandler.sendEmptyMessageDelayed(MSG_START_MAIN_ACTIVITY, 8000);
			mIsMainActivityOpen = false;
		}
	}


	/**
	 * ORs the hiding flags onto the current ones so existing flags are kept; IMMERSIVE lets a
	 * swipe reveal the bars, which triggers the listener set in onCreate.
	 */
	private void dimNavigationBar() {
		int options = getWindow().getDecorView().getSystemUiVisibility();
		getWindow().getDecorView().setSystemUiVisibility(options | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

}
