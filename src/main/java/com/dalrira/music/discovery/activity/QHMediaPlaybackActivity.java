/*
 * Runs the full-screen now-playing screen. It binds views from a root view passed in through
 * setContentRootView and listens for the player's play-state, metadata and queue broadcasts. Those
 * broadcasts become messages on one main-thread Handler, which refreshes the title bar, content
 * pager, player bar and playing list. The shared flags isStop and isPlayingChanged decide whether
 * queued messages run or are dropped, and a self-posting one-second MSG_UPDATE_PLAY_STATUS loop
 * advances the elapsed time and the online cache bar. The playing list is inflated on demand and
 * cross-faded with the main content, and a screen wake lock is taken on the lyric page when
 * resumed and dropped on pause or when the list opens.
 */
package com.dalrira.music.discovery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrira.music.R;
import com.dalrira.music.common.Music;
import com.dalrira.music.common.view.AlphaTextView;
import com.dalrira.music.database.DatabaseUtils;
import com.dalrira.music.discovery.adapter.PlaybackSlidePagerAdapter;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.discovery.view.PlaybackPageIndicator;
import com.dalrira.music.discovery.view.PlaybackPlayerBar;
import com.dalrira.music.discovery.view.PlaybackViewPager;
import com.dalrira.music.discovery.view.PlayingbackListView;
import com.dalrira.music.main.baseclass.AbstractBaseSlidingActivity;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.QkLog;
import com.dalrira.music.utils.ScreenUtils;
import com.dalrira.music.utils.SwipeBackUtils;

import java.util.Locale;

/**
 * The activity is its own click listener: onClick switches on the view id of the views registered
 * in initView and handles the back and share views.
 */
public class QHMediaPlaybackActivity extends AbstractBaseSlidingActivity
        implements View.OnClickListener {

    private static final String TAG = LogHelper.__FILE__();
    /**
     * Created lazily by stayAwake on first use and reused afterwards, so every acquire and release
     * acts on the same lock.
     */
    private PowerManager.WakeLock wakeLock;
    private ImageView mBackView;
    private View mSendSongView;
    private TextView mSingerTitleView;
    private TextView mSongTitleView;
    private AlphaTextView mShareButton;
    private View mShareView;
    /**
     * Root of the screen layout, stored by setContentRootView; initView looks up every child view
     * in it, so it must already be set when onCreate reaches initView.
     */
    private View mContentView;
    private View mPlaybackContentView;
    private RelativeLayout mContainerView;
    private PlaybackPageIndicator mPageIndicator;
    private PlaybackPlayerBar mPlayerBar;
    private ImageView mBlurView;
    /**
     * Stored by setVolumnSeekBar; onKeyDown moves it to the new music-stream volume after handling
     * a volume key.
     */
    private SeekBar mSeekVolume;
    private PlaybackViewPager mContentPager;
    private FrameLayout mPlayerContent;
    /**
     * Non-null exactly while the playing list is on screen: isPlayingListShown tests this field
     * and hidePlayingList sets it back to null.
     */
    private PlayingbackListView mPlayingListView;
    private LayoutInflater mInflater;
    private PlaybackUtils mUtils;
    private QHMediaPlaybackActivity mActivity;
    private AudioManager mAudioManager;
    /**
     * True from onStop until the next onStart or onResume; while set, the handler drops every
     * message except a player init that follows a track change.
     */
    private boolean isStop;
    private boolean isViewAccessable;
    /**
     * Set from outside through setPopMenuShow; volume keys change the music stream here only while
     * it is true.
     */
    private boolean isPopMenuShown;
    /**
     * Set by the metachanged broadcast so the next MSG_INIT_PALYER is processed once even while
     * stopped; the handler clears it when that message runs.
     */
    private boolean isPlayingChanged;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a connected playback service the activity finishes before any view or receiver
        // is set up, so onDestroy has to cope with null views and a receiver that was never
        // registered.
        if (null == MusicUtils.sService) {
            Log.d(TAG, "sService is disconnected");
            finish();
            return;
        }
        mActivity = this;
        mInflater = getLayoutInflater();
        initView();
        initDefaultData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void initView(){
        // When the window draws under the status bar, the top bar grows by the status bar height
        // so its contents sit below it; a 48 px bar with a 24 px status bar becomes 72 px tall.
        if (mActivity.hasTopStatus()){
            LinearLayout topStatus = (LinearLayout)mContentView.findViewById(R.id.top_status);
            ViewGroup.LayoutParams topParams = topStatus.getLayoutParams();
            topParams.height += mActivity.getTopStatusHeight();
            topStatus.setLayoutParams(topParams);
        }

        mContainerView = (RelativeLayout)mContentView.findViewById(R.id.content);
        mBackView = (ImageView)mContentView.findViewById(R.id.back);
        mBackView.setOnClickListener(this);
        mSendSongView = mContentView.findViewById(R.id.playback_send_song);
        mSendSongView.setOnClickListener(this);
        mShareButton = (AlphaTextView)mContentView.findViewById(R.id.playback_titlebar_shareimage);
        mShareView = mContentView.findViewById(R.id.playback_titlebar_share);
        mShareView.setOnClickListener(this);
        mPlayerBar = (PlaybackPlayerBar)mContentView.findViewById(R.id.play_bar_player);
        mBlurView = (ImageView)mContentView.findViewById(R.id.background);
        mSongTitleView = (TextView)mContentView.findViewById(R.id.playback_titlebar_songtitle);
        mSingerTitleView = (TextView)mContentView.findViewById(R.id.playback_titlebar_singertitle);
        mPlaybackContentView = mContentView.findViewById(R.id.playback_container);
        mPageIndicator = (PlaybackPageIndicator)mContentView.findViewById(R.id.playback_page_indicator);
        mPlayerContent = (FrameLayout)mContentView.findViewById(R.id.player_content);
        // Inflated without a parent, so the layout's own root params are not applied; explicit
        // MATCH_PARENT params are given to addView instead.
        View v = mInflater.inflate(R.layout.mmmusic_playback_content_layout, null);
        mContentPager = (PlaybackViewPager)v.findViewById(R.id.content_viewpager);
        // The pager is set up before the indicator, which is bound to it, and before the player
        // bar, which takes the pager's lyric seek listener.
        mContentPager.initViews(this);
        mContentPager.setLoveListener(mLoveListener);
        mPlayerContent.addView(v, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mPageIndicator.initViews(this,mContentPager);
        mPlayerBar.initViews(this);
        // Seek events from the player bar are forwarded to the listener that the pager supplies
        // for its lyric seek bar.
        mPlayerBar.setOutSeekListener(mContentPager.getLyricSeekBarListener());
        // The helper is given mHandler, the handler that processes every message code defined
        // below.
        mUtils = PlaybackUtils.getInstance(this, mHandler);
    }
    
    /**
     * Matches the title bar to the album art: true gives white text and icons with light
     * status-bar icons, false gives black ones with dark status-bar icons. Each view is
     * null-checked, so a call made before initView has bound them changes only the status bar.
     */
    public void setStutausColorForAlbum(boolean isWhite){
        ScreenUtils.setDarkStatusIcon(QHMediaPlaybackActivity.this, !isWhite);
        if(mSongTitleView != null){
            mSongTitleView.setTextColor(isWhite ? Color.WHITE : Color.BLACK);
        }
        if(mSingerTitleView != null){
            mSingerTitleView.setTextColor(isWhite ? Color.WHITE : Color.BLACK);
        }        
        if(mBackView != null){
            mBackView.setImageResource(isWhite ? R.drawable.mmmusic_back : R.drawable.mmmusic_back_black);
        }
        if(mShareButton != null){
            mShareButton.setBackgroundResource(isWhite ? R.drawable.mmmusic_playback_share : R.drawable.mmmusic_playback_share_black);
        }
    }
    
    private void initDefaultData(){
        // Page 1 is the default page; the lyric page (lyricPage()) is the one where the screen is
        // kept on.
        mContentPager.setCurrentItem(1);

        IntentFilter f = new IntentFilter();
        f.addAction("com.android.music.playstatechanged");
        f.addAction("com.android.music.metachanged");
        f.addAction("com.android.music.queuechanged");
        // Registers mPlayStatusListener for the three player actions it handles; it stays
        // registered until onDestroy.
        registerReceiver(mPlayStatusListener, new IntentFilter(f));
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Switches the seek bar and the lyric view together; the position and status messages read
     * these flags before touching either view.
     */
    private void enableViewAccessable(boolean enable){
        if (null != mPlayerBar){
            mPlayerBar.setSeekBarAccessable(enable);
        }
        if (null != mContentPager){
            mContentPager.setLyricAccessable(enable);
        }
        isViewAccessable = enable;
    }

    @Override
    protected void onResume() {
        super.onResume();
        QkLog.d(TAG, "onResume");
        mUtils = PlaybackUtils.getInstance(this, mHandler);
        isStop = false;
        // The screen is held on and lyrics drawn only while the lyric page is visible; onPause
        // undoes both.
        if (null != mContentPager && mContentPager.getCurrentItem() == lyricPage()){
            stayAwake(true);
            mContentPager.setLyricDrawable(true);
        }

        enableViewAccessable(true);
        
        // Position and status refreshes are only posted once PlaybackUtils reports it is
        // initialized. A status refresh is only forced when not playing: for a playing track,
        // enableViewAccessable(true) above has already restarted the 1-second loop, because the
        // pager's refresh message (PlaybackUtils.REFRESH_VIEW) is MSG_UPDATE_PLAY_STATUS.
        if (mUtils.isInitialized()){
			if(!mUtils.isPlaying()){
				mHandler.removeMessages(MSG_UPDATE_PLAY_STATUS);
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_STATUS, 10);
			}
            // The status refresh is queued at 10 ms and the position update at 20 ms, so the play
            // status is refreshed before the bar is redrawn.
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CURRENT_POSITION, 20);
            
        }
		
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Reverses onResume: the wake lock is released, lyric drawing stops and the seek bar and
        // lyric view are disabled, so the status tick no longer re-posts itself for the lyric
        // view.
        stayAwake(false);
        mContentPager.setLyricDrawable(false);
        enableViewAccessable(false);

    }
    @Override
    protected void onStart() {
        QkLog.d(TAG, "onStart");
        isStop = false;
        // Makes sure the helper exists before any handler message that uses it can run.
        if(mUtils == null)
        {
            mUtils = PlaybackUtils.getInstance(this, mHandler);
        }
        super.onStart();
        // become translucent once the transition animation has finished
        float animScale = Settings.Global.getFloat(this.getContentResolver(),
                Settings.Global.TRANSITION_ANIMATION_SCALE, 1);
        // Scales the 400 ms transition and rounds to whole milliseconds: a scale of 1 gives 400 ms
        // and 1.5 gives 600 ms, while 0 (animations off) posts the conversion at once.
        int time = (int)(400 * animScale + 0.5);
        mHandler.sendEmptyMessageDelayed(MSG_CONVERT_ACTIVITY_TO_TRANSLUCENT,time);
    }
    @Override
    protected void onStop() {
        // The window is made opaque again before stopping; onStart restores translucency after the
        // enter animation.
        SwipeBackUtils.convertActivityFromTranslucent(this);
        super.onStop();
        QkLog.d(TAG, "onStop");
        // From here the handler ignores messages until onStart or onResume clears the flag.
        isStop = true;
    }
    @Override
    protected void onDestroy() {
        QkLog.d(TAG, "onDestroy");
        if (null != mUtils){
            // Releases the helper; a later getPlaybackUtils call creates a fresh one.
            mUtils.doDestroy();
            mUtils = null;
        }
        if(null != mContentPager){
            if(null != mContentPager.getActionDialog()&&mContentPager.getActionDialog().isShowing()){
                Log.i("fwq",  TAG + ", doFinish: actiondialog dismiss!");
                mContentPager.getActionDialog().dismiss();
            }
        }
        // The receiver is registered only if onCreate reached initDefaultData; after the early
        // finish for a missing service, unregisterReceiver throws IllegalArgumentException, which
        // is caught here.
        try {
            unregisterReceiver(mPlayStatusListener);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    
    @Override
	    public void onClick(View v) 
	    {
	        switch(v.getId()){
	        case R.id.back:
	        	doFinishAnimation();
	            break;
	        case R.id.playback_titlebar_share:
	        	 // Sharing needs a current track and a valid playing list, otherwise a toast
	        	 // explains why and nothing is shared. Online (http) songs are refused with their
	        	 // own message, so only the remaining tracks reach doShare.
	        	 if (mUtils.obtainCurrentMusic() == null || !mUtils.isPlayingListValid()){
		                PlaybackUtils.showTextToast(mActivity, mActivity.getResources()
		                        .getString(R.string.can_not_share_delete));
		                break;
		         }
	            if(PlaybackUtils.isHttpSong(mUtils.obtainCurrentMusic())){
	                PlaybackUtils.showTextToast(mActivity, mActivity.getString(R.string.can_not_share_http));
	            }else{
	                doShare();
	            }
	            break;	           

	        default:
	            break;
	        };
	    }
	    
	    /**
	     * keep the screen on while bScreenOn is true
	     */
	    public void stayAwake(boolean bScreenOn) {
	        // PowerManager wake locks are reference counted by default, so acquire and release are
	        // guarded by isHeld. Repeated calls with the same value then never stack holds or
	        // release one that is not held.
	        if (wakeLock == null) {
	            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	            // The lock keeps the screen on at full brightness and is tagged with this class's
	            // name.
	            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
	        }
	        if (bScreenOn) {
	            if (!wakeLock.isHeld()) {
	                wakeLock.acquire();
	            }
	        } else {
	            if (wakeLock.isHeld()) {
	                wakeLock.release();
	            }
	        }
	    }

	    public ImageView getBackgroundImageView(){
	        return mBlurView;
	    }

	    /**
	     * get PlaybackViewPager
	     */
	    public PlaybackViewPager getContentPager(){
	        return mContentPager;
	    }

	    public PlaybackPageIndicator getPageIndicator(){
	        return mPageIndicator;
	    }
	    /**
	     * get PlaybackPlayerBar
	     */
	    public PlaybackPlayerBar getPlayerBar(){
	        return mPlayerBar;
	    }

	    public Handler getHandler(){
	        return mHandler;
	    }

	    public PlaybackUtils getPlaybackUtils(){
	        // Lazily recreates the helper with this activity's handler, for example after
	        // onDestroy has cleared it.
	        if (null == mUtils){
	            mUtils = PlaybackUtils.getInstance(this, mHandler);
	        }
	        return mUtils;
	    }

	    private void doShare(){
	        LocalUtil.doShare(mActivity, mUtils.obtainCurrentMusic());

	    }
	    private void showPlayingList(){
	        // Any list view already present is removed and the content made visible again first.
	        // The container then never holds two list views, and the fade below starts from
	        // visible content.
	        if(mPlayingListView != null){
	            if(mPlaybackContentView != null){
	                mPlaybackContentView.setVisibility(View.VISIBLE);
	                mPlaybackContentView.clearAnimation();
	            }
	            mPlayingListView.clearAnimation();
	            mContainerView.removeView(mPlayingListView);
	            mPlayingListView = null;
	        }
	        QkLog.d(TAG, "show mPlayingListView:"+(mPlayingListView == null));
	        View contentView = mInflater.inflate(R.layout.mmmusic_playback_list_layout, null);
	        mPlayingListView = (PlayingbackListView)contentView.findViewById(R.id.playlist_rooter);
	        mContainerView.addView(contentView, new RelativeLayout.LayoutParams(
	                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        mPlayingListView.initViews(mActivity);
	         // The enclosing root pager cannot be swiped while the list covers the screen;
	         // hidePlayingList switches scrolling back on.
	         if(getRootPager() != null) {
	             getRootPager().setCanScroll(false);
	        }
	        // The list hides the lyrics, so on the lyric page of a started activity the wake lock
	        // is released and lyric drawing stops; hidePlayingList restores both.
	        if (!isStop && null != mContentPager && mContentPager.getCurrentItem() == lyricPage()){
	            stayAwake(false);
	            mContentPager.setLyricDrawable(false);
	        }
	        if(mPlaybackContentView != null){
	            mPlaybackContentView.clearAnimation();
	        }
	        mPlayingListView.clearAnimation();
	        // Cross-fade: the content fades from 1 to 0 over DURAION_OF_PLAYLIST_VIEW and is
	        // marked invisible. The list fades in over the same duration, starting 90 ms later.
	        if(mPlaybackContentView != null && mPlaybackContentView.getVisibility() == View.VISIBLE){
	            AlphaAnimation hide = new AlphaAnimation(1f, 0f);
	            hide.setDuration(PlaybackUtils.DURAION_OF_PLAYLIST_VIEW);
	            mPlaybackContentView.startAnimation(hide);

	            mPlaybackContentView.setVisibility(View.INVISIBLE);
	        }

	        AlphaAnimation show = new AlphaAnimation(0f, 1f);
	        show.setDuration(PlaybackUtils.DURAION_OF_PLAYLIST_VIEW);
	        show.setStartOffset(90L);
	        mPlayingListView.startAnimation(show);
	    }
	    private void hidePlayingList(){
	        if(mPlayingListView != null ){
	            mPlayingListView.clearAnimation();
	            mPlaybackContentView.clearAnimation();

	            AlphaAnimation hide = new AlphaAnimation(1f, 0f);
	            hide.setDuration(PlaybackUtils.DURAION_OF_PLAYLIST_VIEW);
	            mPlayingListView.startAnimation(hide);

	            // Only content left invisible by showPlayingList is faded back in, starting 90 ms
	            // after the list begins to fade out.
	            if(mPlaybackContentView != null && mPlaybackContentView.getVisibility() == View.INVISIBLE){
	                mPlaybackContentView.clearAnimation();
	                AlphaAnimation show = new AlphaAnimation(0f, 1f);
	                show.setDuration(PlaybackUtils.DURAION_OF_PLAYLIST_VIEW);
	                show.setStartOffset(90L);
	                mPlaybackContentView.startAnimation(show);
	                mPlaybackContentView.setVisibility(View.VISIBLE);
	            }
	             // Removing the view and clearing the field ends the shown state that
	             // isPlayingListShown reports.
	             mContainerView.removeView(mPlayingListView);
	            mPlayingListView = null;
	        }else if(mPlaybackContentView != null){
	            mPlaybackContentView.clearAnimation();
	        }
	        if(getRootPager() != null) {
	            getRootPager().setCanScroll(true);
	        }
	        // Restores the wake lock and lyric drawing that showPlayingList turned off on the
	        // lyric page.
	        if (!isStop && null != mContentPager && mContentPager.getCurrentItem() == lyricPage()){
	            stayAwake(true);
	            mContentPager.setLyricDrawable(true);
	        }

	    }

	    /** The lyric page's index: the pager puts it last, or first in a right-to-left locale. */
	    private static int lyricPage() {
	        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ? 0 : 2;
	    }

	    private boolean isPlayingListShown(){
	        return mPlayingListView != null;
	    }

	    /**
	     * Forwards the current index and play state only when the list exists, so callers need no
	     * null check of their own.
	     */
	    private void updatePlayingListViewStatus(int pos, boolean isPlaying){
	        if(isPlayingListShown()){
	            mPlayingListView.updateStatus(pos, isPlaying);
	        }
	    }

	    private void openPlayingList(){
	        showPlayingList();
	    }

	    public void setPopMenuShow(boolean isShown){
	        isPopMenuShown = isShown;
	    }

	    public boolean isPopMenuShow(){
	        return isPopMenuShown;
	    }


	    public void setVolumnSeekBar(SeekBar seekBar){
	        mSeekVolume = seekBar;
	    }

	    public AudioManager getAudioManager(){
	        return mAudioManager;
	    }

	    @Override
	    public int getContentRootLayout() {
	        return R.layout.mmmusic_playback_layout;
	    }
	    @Override
	    public void doFinish() {
	    	Log.i("fwq",  TAG + ", doFinish");
	        // Closes the pager's action dialog if it is showing, so it is not left on a finishing
	        // activity, then finishes with no exit transition (0, 0).
	        if(null != mContentPager){
	            if(null != mContentPager.getActionDialog()&&mContentPager.getActionDialog().isShowing()){
	            	 Log.i("fwq",  TAG + ", doFinish: actiondialog dismiss!");
	                mContentPager.getActionDialog().dismiss();
	            }
	        }
	        finish();
	        overridePendingTransition(0, 0);
	    }
	    @Override
	    public void setContentRootView(View rootView) {
	        this.mContentView = rootView;
	    }

	    public TextView getmSongTitleView() {
	        return mSongTitleView;
	    }
	    public TextView getmSingerTitleView() {
	        return mSingerTitleView;
	    }

	    public View getContentView() {
	        return mContentView;
	    }

	    
	    private void updateSongTitle(){
	        // Track and artist are read from MusicUtils, not from the Music object passed to the
	        // pager.
	        mSongTitleView.setText(MusicUtils.getTrackName());
	        mSingerTitleView.setText(MusicUtils.getArtistName());
	    }
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// Back always returns true without reaching the base class; it closes the list if
	    	// open, otherwise runs the finish animation. Volume keys are consumed only while the
	    	// pop menu is shown and both the seek bar and audio manager exist. Every other key
	    	// goes to the base class.
	    	boolean mFlag=true;
	        if(keyCode == KeyEvent.KEYCODE_BACK)//返回键
	        {
	            if(isPlayingListShown())
	            {
	                hidePlayingList();
	            }
	            else
	            {
	            	doFinishAnimation();
	               
	            }
	        }
	        else
	        {
	        	if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
		            if(isPopMenuShow() && mSeekVolume != null && mAudioManager != null) {
		                // Moves the music stream one step with flags 0, so no system volume panel
		                // appears, then copies the new level into the seek bar; at volume 7 a down
		                // key sets the stream and the bar to 6.
		                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, 0);
		                mSeekVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		                return mFlag; 
		            }
				}  
				else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
					if(isPopMenuShow() && mSeekVolume != null && mAudioManager != null) {
		                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, 0);
		                mSeekVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		                return mFlag; 
		            }
	            
					}
				mFlag =super.onKeyDown(keyCode, event);
				            
	            
	        }
	        return mFlag;
	    }

	    /**
	     * Message codes for mHandler; each case first removes further queued copies of its own
	     * code, so a burst of identical posts runs only once.
	     */
	    private final static int MSG_INIT_PALYER = 0x100;
	    private final static int MSG_CHANGE_PLAY_MODE = 0x101;
	    private final static int MSG_TOGGLE_PLAY_OR_PAUSE = 0x102;
	    private final static int MSG_SHOW_PLAYING_LIST = 0x103;
	    private final static int MSG_UPDATE_CURRENT_POSITION = 0x104;
	    private final static int MSG_UPDATE_PLAY_STATUS = 0x105;
	    private final static int MSG_HIDE_PLAYING_LIST = 0x106;
	    private final static int MSG_UPDATE_PLAYING_LIST_STATUS = 0x107;
	    private final static int MSG_UPDATE_LYRIC_VIEW = 0x108;
	    private final static int MSG_UPDATE_PLAYINGLIST_ENABLE = 0x109;
	    private final static int MSG_ONLINE_RETRY = 0x10a;
	    private final static int MSG_CONVERT_ACTIVITY_TO_TRANSLUCENT = 0x10b;
	    /**
	     * Created on the main thread along with the activity, so every case runs on the UI thread
	     * and uses the activity's fields without locking.
	     */
	    private Handler mHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	            // A player init that follows a track change gets through even while stopped and
	            // clears isPlayingChanged; any other message is dropped while isStop is set. A
	            // metachanged broadcast arriving in the background therefore still updates the
	            // titles once.
	            if(isPlayingChanged && MSG_INIT_PALYER == msg.what) {
	                isPlayingChanged = false;
	            } else if (isStop) {
	                return;
	            }
	            switch(msg.what){
	            case MSG_INIT_PALYER:
	                if(hasMessages(MSG_INIT_PALYER)){
	                    removeMessages(MSG_INIT_PALYER);
	                }
	                QkLog.d(TAG, "get Init message");
	                if(null == mUtils){
	                    mUtils = PlaybackUtils.getInstance(mActivity, mHandler);
	                }
	                // Refreshes the titles, pager and player bar for the new track, then requests
	                // a play-status refresh so the time and cache loop restarts.
	                Music music = mUtils.getCurrentMusic();
	                updateSongTitle();
	                mContentPager.updateUI(music);
	                mPlayerBar.updateUI(mUtils);
	                mHandler.sendEmptyMessage(MSG_UPDATE_PLAY_STATUS);
	                break;
	            case MSG_CHANGE_PLAY_MODE:
	                if(hasMessages(MSG_CHANGE_PLAY_MODE)){
	                    removeMessages(MSG_CHANGE_PLAY_MODE);
	                }
	                // The array is read as [toast text id, mode drawable id, list label text id];
	                // a null result leaves every view unchanged. With the list open, its mode icon
	                // and label change instead of a toast appearing.
	                int [] modeMsg = mUtils.updatePlayMode();
	                if(modeMsg != null){
	                    int strID = modeMsg[0];
	                    int mDrawableID = modeMsg[1];
	                    mPlayerBar.updatePlayModeView(mDrawableID);
	                    if(isPlayingListShown()){
	                        mPlayingListView.updatePlayModeView(mDrawableID);
	                        mPlayingListView.updatePlayModeTextView(getString(modeMsg[2]));
	                    }else{
	                        PlaybackUtils.showTextToast(mActivity, getString(strID));
	                    }
	                }
	                break;

	            case MSG_TOGGLE_PLAY_OR_PAUSE:
	                if(hasMessages(MSG_TOGGLE_PLAY_OR_PAUSE)){
	                    removeMessages(MSG_TOGGLE_PLAY_OR_PAUSE);
	                }
	                // Three outcomes: an existing current track is paused or resumed. A missing
	                // track with a valid list gives a toast and a skip to the next track, and
	                // otherwise an empty-playlist toast is shown.
	                if(mUtils.obtainCurrentMusic() != null){
	                    Log.d(TAG, "currentMusic is exist, now resume play");
	                    mUtils.doPauseResume();
	                    break;
	                }
	                if(mUtils.isPlayingListValid()){
	                    Log.d(TAG, "currentMusic is not exist any more, now switch to next song.");
	                    PlaybackUtils.showTextToast(mActivity, mActivity.getResources().getString(R.string.local_file_missing_next));
	                    MusicUtils.next();
	                    break;
	                }
	                Log.d(TAG, "currentMusic is not exist any more, and playlist is empty.");
	                PlaybackUtils.showTextToast(mActivity, mActivity.getResources().getString(R.string.empty_playlist_error));
	                break;

	            case MSG_SHOW_PLAYING_LIST:
	                // Show and hide each cancel the other's pending messages, so only the newest
	                // request of the pair takes effect.
	                if(hasMessages(MSG_SHOW_PLAYING_LIST)){
	                    removeMessages(MSG_SHOW_PLAYING_LIST);
	                }
	                if(hasMessages(MSG_HIDE_PLAYING_LIST)){
	                    removeMessages(MSG_HIDE_PLAYING_LIST);
	                }
	                if(! mUtils.isPlayingListValid()){
	                    PlaybackUtils.showTextToast(mActivity, mActivity.getResources().getString(R.string.can_not_show_playlist));
	                    break;
	                }
	                openPlayingList();
	                break;
	            case MSG_HIDE_PLAYING_LIST:
	                if(hasMessages(MSG_SHOW_PLAYING_LIST)){
	                    removeMessages(MSG_SHOW_PLAYING_LIST);
	                }
	                if(hasMessages(MSG_HIDE_PLAYING_LIST)){
	                    removeMessages(MSG_HIDE_PLAYING_LIST);
	                }
	                hidePlayingList();
	                break;

	            case MSG_UPDATE_CURRENT_POSITION:
	                if(hasMessages(MSG_UPDATE_CURRENT_POSITION)){
	                    removeMessages(MSG_UPDATE_CURRENT_POSITION);
	                }
	                // The bar is redrawn only when no init is pending, since the init redraws it
	                // anyway, and only while its seek bar is accessible.
	                if(!hasMessages(MSG_INIT_PALYER) && mPlayerBar.isSeekBarAccessable()){
	                    mPlayerBar.updateUI(mUtils);
	                }
			
	                if(isPlayingListShown()){
	                    updatePlayingListViewStatus(mUtils.getCurrentPlayingListIndex(), mUtils.isPlaying());
	                }
	                break;

	            case MSG_UPDATE_PLAY_STATUS:
	                if(hasMessages(MSG_UPDATE_PLAY_STATUS)){
	                    removeMessages(MSG_UPDATE_PLAY_STATUS);
	                }
	                // Records whether the next one-second tick is already queued, so the online
	                // branch below never queues a second one.
	                boolean bSendMsg = false;
	                boolean bPlaying = mUtils.obtainPlayingStatus();
	                // While playing, the elapsed time advances and the tick repeats every second
	                // as long as the lyric view is accessible.
	                if (bPlaying){
	                    if (mPlayerBar.isSeekBarAccessable()) {
	                        mPlayerBar.updateCurrentTime(mUtils.getPlayingPosition());
	                    }
	                    if (mContentPager.isLyricAccessable()){
	                        sendEmptyMessageDelayed(MSG_UPDATE_PLAY_STATUS, 1000);
	                        bSendMsg = true;
	                    }
	                }
	                // Online cache bar: below 98 the bar takes getCachePercent, a negative value
	                // counting as fully cached (100), and polling continues. At 98 or 99 it snaps
	                // to 100 and stops polling. Progress 40 with a percent of 55 sets the bar to
	                // 55 and checks again one second later.
	                if (mUtils.obtainIsOnline()) {
	                    int cacheProgresss = mPlayerBar.getSeekBarCacheProgress();
	                    if(cacheProgresss < 98){
	                        long cachePercent = mUtils.getCachePercent();
	                        if (cachePercent < 0){
	                            mPlayerBar.updateSeekBarCache(100);
	                        }else{
	                            mPlayerBar.updateSeekBarCache(cachePercent);
	                        }
	                        if(!bSendMsg){
	                             sendEmptyMessageDelayed(MSG_UPDATE_PLAY_STATUS, 1000);
	                        }
	                    }else if (cacheProgresss < 100){
	                        mPlayerBar.updateSeekBarCache(100);
	                    }
	                }
	                break;

	            case MSG_UPDATE_PLAYING_LIST_STATUS:
	                if(hasMessages(MSG_UPDATE_PLAYING_LIST_STATUS)){
	                    removeMessages(MSG_UPDATE_PLAYING_LIST_STATUS);
	                }
	                if(isPlayingListShown()){
	                    updatePlayingListViewStatus(mUtils.getCurrentPlayingListIndex(), mUtils.isPlaying());
	                }
	                break;

	            case MSG_UPDATE_LYRIC_VIEW:
	                if(hasMessages(MSG_UPDATE_LYRIC_VIEW)){
	                    removeMessages(MSG_UPDATE_LYRIC_VIEW);
	                }
	                // Lyrics are redrawn only while the lyric view is accessible, that is between
	                // onResume and onPause.
	                if(mContentPager.isLyricAccessable()){
	                    mContentPager.updateLyricUI(mUtils.obtainCurrentMusic(), true);
	                }
	                break;
	            case MSG_UPDATE_PLAYINGLIST_ENABLE:
	                if(hasMessages(MSG_UPDATE_PLAYINGLIST_ENABLE)){
	                    removeMessages(MSG_UPDATE_PLAYINGLIST_ENABLE);
	                }
	                // Enables or disables the player bar's playlist control according to whether
	                // the list view is usable.
	                mPlayerBar.updatePlaylistViewEnable(mUtils.isPlayingListViewValid());
	                break;

	            case MSG_ONLINE_RETRY:
	                if(hasMessages(MSG_ONLINE_RETRY)){
	                    removeMessages(MSG_ONLINE_RETRY);
	                }
	                // msg.obj must be a Long holding the playing list id; any other object fails
	                // the cast and null fails unboxing. The current track is reset before the list
	                // is reloaded.
	                mUtils.resetMusic();
	                // msg.obj carries the id of the playing list to reload
	                long id = (Long) msg.obj;
	                mUtils.updatePlayingList(id);
	                break;
	            
	            case MSG_CONVERT_ACTIVITY_TO_TRANSLUCENT:
	                // The conversion queued by onStart is skipped if the activity is already
	                // finishing.
	                if (mActivity != null && !mActivity.isFinishing()) {
	                    SwipeBackUtils.convertActivityToTranslucent(mActivity);
	                }
	                break;
	            default:
	                break;
	            }
	        }
	    };

	    /**
	     * bLoved is the state before the click: a loved track is removed from favourites, any
	     * other is added, then a scan broadcast is sent and the button shows the new state. A
	     * missing track, an invalid list or an http song is refused with a toast before any
	     * database change.
	     */
	    private PlaybackSlidePagerAdapter.LoveOnClickCallback mLoveListener = new PlaybackSlidePagerAdapter.LoveOnClickCallback(){
	        public void onLoveClick(boolean bLoved) {
	    		Music music = mUtils.obtainCurrentMusic();
	            if(music == null|| !mUtils.isPlayingListValid()){
	                PlaybackUtils.showTextToast(mActivity, mActivity.getResources().getString(R.string.invalid_love_delete));
	                return;
	            }
	            if(PlaybackUtils.isHttpSong(mUtils.obtainCurrentMusic())){
	                PlaybackUtils.showTextToast(mActivity, mActivity.getString(R.string.can_not_favorite_http));
	                return;
	            }
	            if(bLoved){
	                DatabaseUtils.removeFromLove(mActivity, music);
	            }else{
	                DatabaseUtils.addtoLove(mActivity, music);
	            }
	            mActivity.sendBroadcast(new Intent("com.dalrira.music.scan"));
	            mContentPager.setLoveSelected(!bLoved);
	    	
	        }
	    };

	    private BroadcastReceiver mPlayStatusListener = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            QkLog.d(TAG, "play status broadcast receive action:" + action);
	            // A track change reloads the list and online state and flags the change so the
	            // init passes the stop gate; an open list also gets a status refresh.
	            if (action.equals("com.android.music.metachanged")) {
	                if (null == mUtils){
	                    mUtils = PlaybackUtils.getInstance(mActivity, mHandler);
	                }
	                mUtils.getPlayingList();
	                mUtils.isOnline();
	                isPlayingChanged = true;
	                mHandler.sendEmptyMessage(MSG_INIT_PALYER);
	                if (isPlayingListShown()){
	                    mHandler.sendEmptyMessage(MSG_UPDATE_PLAYING_LIST_STATUS);
	                }
	            } else if (action.equals("com.android.music.playstatechanged")) {
	                if (null == mUtils){
	                    mUtils = PlaybackUtils.getInstance(mActivity, mHandler);
	                }
	                // A play-state change always triggers a position update. If playing and
	                // initialized, the status tick is restarted at 10 ms, replacing any pending
	                // tick so two loops never run.
	                mHandler.sendEmptyMessage(MSG_UPDATE_CURRENT_POSITION);
	                if (mUtils.isPlaying() && mUtils.isInitialized()){
	                    mHandler.removeMessages(MSG_UPDATE_PLAY_STATUS);
	                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAY_STATUS, 10);
	                }

	            } else if (action.equals("com.android.music.queuechanged")){
	                if (null == mUtils){
	                    mUtils = PlaybackUtils.getInstance(mActivity, mHandler);
	                }
	                // A queue change reloads the list and then refreshes whether the playlist
	                // control is enabled.
	                mUtils.getPlayingList();
	                mHandler.sendEmptyMessage(MSG_UPDATE_PLAYINGLIST_ENABLE);
	            }
	        }
	    };
	    
}
