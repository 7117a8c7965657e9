/*
 * Main screen activity that, on creation and on each new intent, asks the file-open helper to
 * prepare a file and then either shows a blocking notice dialog or starts playback right away. The
 * dialog is kept in a field, so onResume can show it again and onPause and onDestroy dismiss it.
 * Accepting the dialog stores a flag in settings so later launches skip it; refusing it or
 * pressing back closes every activity. The home fragment registers itself through
 * callBackFragment, and resume, pause and data-change events are forwarded to it.
 */
package com.dalrira.music.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;

import com.dalrira.music.R;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.main.application.MediaApplication;
import com.dalrira.music.main.baseclass.QHBaseFragmentActivity;
import com.dalrira.music.main.utils.FileOpenUtils;
import com.dalrira.music.main.utils.QHFragmentManager;
import com.dalrira.music.mymusic.fragment.MyMusicFragment;
import com.dalrira.music.utils.ForceCloseAllActivities;
import com.dalrira.music.utils.LocalSettings;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.view.dialog.QKAlertDialog;

import java.lang.reflect.Method;

public class MainActivity extends QHBaseFragmentActivity {

	private static final String TAG = LogHelper.__FILE__();
	private static final int MSG_SYS_MUSIC_DATABASE_CHANGE = 1;
	private Method propertyGetter;
	private Class<?> systemPropertiesClass;
	private MyMusicFragment mMyMusicFragment;

	private QKAlertDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState means the base activity restores nothing from
		// a saved bundle.
		super.onCreate(null);
		Log.d(TAG,"MainActivity onCreate, now prepareToPlayFile");
		// The file is prepared before hint(), because hint() may call checkPlay() at once when no
		// dialog is needed.
		FileOpenUtils.getInstance(this).prepareToPlayFile();
		hint();
		LocalSettings.setNavigationBarColor(this, 0xfffafafa);
		LocalSettings.setNavigationBarIconDark(this, true);

		if (mHandler != null) {
			// MSG_SHOW_InterstitialAd is posted after 100 ms so it is handled after onCreate
			// returns. It is skipped when no handler exists.
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_InterstitialAd, 100);
		}
	}

	/**
	 * mainfragment 回调函数
	 */
	public void callBackFragment(MyMusicFragment instance) {
		mMyMusicFragment = instance;
	}

	/**
	 * 保存activity windows layer状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 恢复activity windows layer状态
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.e(TAG, "Restoring last exception closing data");
		// After a restore, getIntent() returns an empty intent instead of the one that first
		// launched the activity.
		setIntent(new Intent());
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, " onDestroy");
		super.onDestroy();
		if (dialog != null) {
			try {
				dialog.dismiss();
				this.getApplicationContext().sendBroadcast(
						new Intent("com.android.music.musicservicecommand.stop"));
			} catch (Exception e) {
				Log.d(TAG, "hint dialog dismiss failed.");
				e.printStackTrace();
			}
		}

		Log.d(TAG, "MainActivity onDestroy.");
		// Cleared here and set again in onResume, so it is true only between a resume and the next
		// destroy.
		MediaApplication.mainIsRun = false;
		FileOpenUtils.getInstance(this).doDestroy();
		// The fragment manager and every activity are torn down only when isConfigChanged()
		// reports a change.
		if (isConfigChanged()) {
			QkLog.d(TAG, "onDestroy isChanged");
			QHFragmentManager.getInstance(this).onDestroy();
			ForceCloseAllActivities.getInstance().finishAllImmediate(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		QkLog.d(TAG, "onNewIntent intent:" + intent);
		setIntent(intent);
		Log.d(TAG, "MainActivity onNewIntent. prepareToPlayFile");
		FileOpenUtils.getInstance(this).prepareToPlayFile();
		hint();
	}

	@Override
	public void updateUIforDatachange() {
		if ((mMyMusicFragment != null) && mMyMusicFragment.isAdded()) {
			mMyMusicFragment.updateHomeView();
		}
	}

	@Override
	public void onActivityPause() {
		super.onActivityPause();
		QkLog.d(TAG, "onActivityPause ");
		if (mMyMusicFragment != null && mMyMusicFragment.isAdded()) {
			mMyMusicFragment.onPauseCallback();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog that onPause dismissed is shown again, unless the user accepted it in the
		// meantime and mXWmod is now set.
		if (dialog != null && !dialog.isShowing() && !DatabaseUtils.getBooleanSetting(this, DatabaseUtils.mXWmod)) {
			dialog.show();
		}
		databaseInit();
		// This relies on the fragment having called callBackFragment before the first resume.
		mMyMusicFragment.onResumeCallback();
		MediaApplication.mainIsRun = true;
	}

	@Override
	protected void onPause() {
		// The dialog is dismissed before super.onPause(), and onResume shows it again.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Log.d(TAG, "hint dialog dismiss failed.");
				e.printStackTrace();
			}
		}
		super.onPause();
	}

	private void databaseInit() {
		/**初始化DB*/
		if (!DatabaseUtils.getBooleanSetting(this, DatabaseUtils.mIsDatabaseInited)) {
			MediaApplication app = MediaApplication.getApplication();
			// Initialisation starts only when settings say it is not done and no other
			// initialisation is running, so repeated resumes do not start a second one.
			if(!MediaApplication.mIsDatabaseIniting){
				app.initDatabase();
			}
		}
	}

	/**
	 * Both properties are read through reflection; if that throws, they are read again through a
	 * direct SystemProperties call, and an unset property yields "-1".
	 */
	public boolean isShowHint() {
		String CTA = "-1";
		String isHint = "-1";
		try {
			systemPropertiesClass = Class.forName("android.os.SystemProperties");
			propertyGetter = systemPropertiesClass.getMethod("get", String.class, String.class);
			CTA = (String) propertyGetter.invoke(systemPropertiesClass, "persist.qiku.defaultmode", "-1");
			isHint = (String) propertyGetter.invoke(systemPropertiesClass, "persist.qiku.express.dialog", "-1");
		} catch (Exception e) {
			Log.e(TAG, "isShowHint Exception=" + e.toString());
			CTA = SystemProperties.get("persist.qiku.defaultmode", "-1");
			isHint = SystemProperties.get("persist.qiku.express.dialog", "-1");
		}
		Log.d(TAG, "CTA modepersist.qiku.defaultmode: " + CTA);
		Log.d(TAG, "persist.qiku.express.dialog" + isHint);
		// Returns false only when defaultmode is "0" and express.dialog is not "1". For example,
		// "0" with "-1" gives false, "0" with "1" gives true, and "1" or "-1" for defaultmode
		// gives true.
		return ("0".equals(CTA) && !"1".equals(isHint)) ? false : true;
	}

	private void hint() {
		// The dialog is built only when the user has not accepted it before and isShowHint() asks
		// for it.
		if (!DatabaseUtils.getBooleanSetting(this, DatabaseUtils.mXWmod) && isShowHint()) {
			QKAlertDialog.Builder hintDialog = new QKAlertDialog.Builder(this);
			hintDialog.setTitle(getString(R.string.hintTitle));
			hintDialog.setMessage(getString(R.string.hint));
			hintDialog.setPositiveButton(getString(R.string.mmmusic_setting_sure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DatabaseUtils.setBooleanSetting(MainActivity.this, DatabaseUtils.mXWmod, true);
							Log.d(TAG, "hintDialog positive button clicked.");
							// isNeedPlay is set before checkPlay(), so playback follows
							// acceptance.
							isNeedPlay=true;
							FileOpenUtils.getInstance(MainActivity.this).checkPlay();
						}
					});
			hintDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "hintDialog negative button clicked.");
					dialog.dismiss();
					ForceCloseAllActivities.getInstance().finishAll(getApplicationContext());
				}
			});

			// The dialog is stored in the field that onResume, onPause and onDestroy use.
			dialog = hintDialog.create();
			// Touching outside the dialog does not close it; only the buttons or the back key can.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean b = false;
					// Only the back key is consumed, and it closes every activity; any other key
					// returns false and gets default handling.
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						ForceCloseAllActivities.getInstance().finishAll(getApplicationContext());
						b = true;
						break;
					}
					return b;
				}
			});
			dialog.show();
		} else {
			Log.d(TAG, "no need show hint, so play now.");
			// When no dialog is needed, playback is requested right away.
			isNeedPlay=true;
			FileOpenUtils.getInstance(this).checkPlay();
		}
	}

}
