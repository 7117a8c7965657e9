/*
 * Shows the my-music home page: recent and local song counts, the playlist list, and entries for
 * local music, recent plays, settings and creating a playlist. onCreateView binds the views
 * through initViews and loads the playlists. It then calls onResumeCallback, which refreshes both
 * counts and posts message 10020 so mHandler reloads the playlists into the adapter. Dialog and
 * menu actions are handed Handlers whose messages call onResumeCallback again, so each change
 * redraws the page. mPlaylistInfos is shared by the reload, row clicks and menu callbacks, which
 * all index it by row position.
 */
package com.dalrira.music.mymusic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.sdk.report.QHStatAgent;
import com.dalrira.music.R;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.common.widget.ToastUtil;
import com.dalrira.music.datareport.DataReportConstants;
import com.dalrira.music.main.activity.MainActivity;
import com.dalrira.music.main.baseclass.QHBaseActivity;
import com.dalrira.music.main.baseclass.QHBasePagerFragment;
import com.dalrira.music.main.utils.QHFragmentManager;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.mymusic.activity.NoOnlineModuleSettingActivity;
import com.dalrira.music.mymusic.activity.PlaylistActivityLoader;
import com.dalrira.music.mymusic.activity.RecentActivityLoader;
import com.dalrira.music.mymusic.adapter.PlaylistAdapter;
import com.dalrira.music.mymusic.adapter.PlaylistInfo;
import com.dalrira.music.mymusic.gjson.MyDatabaseUtils;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.utils.QkLog;

import java.util.ArrayList;
import java.util.List;

public class MyMusicFragment extends QHBasePagerFragment implements View.OnClickListener{
	
	private final static String TAG="MyMusicFragment";

	private Activity mContext;
	
	/**
	 * Handled only by the Handler given to the new-playlist dialog, where it toggles the soft
	 * keyboard.
	 */
	public final static int MSG_SHOW_SOFT_INPUT = 10001;
	/**
	 * Handled both by mHandler and by the new-playlist dialog's Handler; each runs
	 * onResumeCallback.
	 */
	public static final int MSG_update_homeview = 1006;

	private ScrollView scrollView1;
	private TextView localmusic_num;
	/**
	 * Last local song count read by onResumeCallback; onClick turns it into the "num" flag, so it
	 * stays 0 until the first refresh.
	 */
	private long localmusic_num1;
	
	private TextView recent_num;
	private long recent_num1;
	private LinearLayout recent;
	
	private View localSettingView;
	private LinearLayout localSetting;
	private LinearLayout localmusic;
	
	private ListView mListView;
	private PlaylistAdapter mPlaylistAdapter;
	
	/**
	 * Posts through mHandler instead of refreshing directly, so the refresh runs on the looper of
	 * the thread that created the fragment.
	 */
	public void updateHomeView(){
		mHandler.sendEmptyMessage(MSG_update_homeview);
	}
	
	/**是否需要在线模块*/
	private boolean isNeedOnlineModule = false;

	// Defines a Handle object that's attached to the UI thread
	private Handler mHandler = new Handler() {
		/*
		 * handleMessage() defines the operations to perform when
		 * the Handler receives a new Message to process.
		 */
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			case MSG_update_homeview:{
				onResumeCallback();
				break;
			}
			
			// reload the playlist list
			case 10020: {
				mListView.setFocusable(false);
				mPlaylistInfos = new MyDatabaseUtils(mContext).getPlaylistInfos();
		    	
		    	
		    	mPlaylistAdapter.changeList(mPlaylistInfos);
		    	
		    	LocalUtil.setListViewHeight(mListView);
				break;
			}

			default:
				break;
			}

		}
	};
	
	/**
	 * Replaced wholesale on each reload; row clicks and menu callbacks index it by position, so it
	 * must stay the same list the adapter shows.
	 */
	private List<PlaylistInfo> mPlaylistInfos = new ArrayList<PlaylistInfo>();
	
	private long lastTime = 0 ;

	public MyMusicFragment(){
		
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// The saved state is not forwarded to the base class.
		super.onCreate(null);
		// Cached host activity, used later by the handlers, dialogs and database helpers.
		mContext = getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(DataReportConstants.DataReportEnabled){
			QkLog.d(TAG, " onResume="+ this.getClass().getSimpleName());
			QHStatAgent.onPageStart(getActivity(), this.getClass().getSimpleName());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(DataReportConstants.DataReportEnabled){
			QkLog.d(TAG, " onPause="+ this.getClass().getSimpleName());
			QHStatAgent.onPageEnd(getContext(), this.getClass().getSimpleName());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach(){
		
		// Drops pending messages, including a delayed 10020 reload, so nothing touches the views
		// after the fragment leaves its activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetach();
	}
	
	@Override
	public void onResumeCallback() {
		
		super.onResumeCallback();
		// Without an activity, getResources and the database helper could not run, so the refresh
		// is skipped.
		if (getActivity() == null) return;
		
		recent_num1 = new MyDatabaseUtils(getActivity()).getHistoryDatasNum(isNeedOnlineModule);
		// getQuantityString picks the plural form from the count, e.g. 1 gives the singular form
		// and 5 the plural; the long count is cast to int first.
		recent_num.setText(""+ getResources().getQuantityString(R.plurals.Nsongs, (int)recent_num1, (int)recent_num1));
		
		localmusic_num1 = new MyDatabaseUtils(getActivity()).getSongsNum();
		localmusic_num.setText(""+getResources().getQuantityString(R.plurals.Nsongs, (int)localmusic_num1, (int)localmusic_num1));
		
		// Removing a pending reload before reposting coalesces refreshes: two calls within 100 ms
		// lead to only one playlist reload.
		if(mHandler.hasMessages(10020)){
			mHandler.removeMessages(10020);
		}
		
		mHandler.sendEmptyMessageDelayed(10020, 100);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((MainActivity) getActivity()).callBackFragment(this);
		View convertView = inflater.inflate(R.layout.mmmusic_mymusic_home_view, container, false);
		
		initViews(convertView, inflater);

		// Must follow initViews, because the refresh writes into recent_num and localmusic_num.
		onResumeCallback();

		return convertView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    public void initViews(View mMyMusicHomeView, LayoutInflater inflater){
    	mMyMusicHomeView.findViewById(R.id.newplaylist).setOnClickListener(this);
    	mMyMusicHomeView.findViewById(R.id.imageView1).setOnClickListener(this);
    	mMyMusicHomeView.findViewById(R.id.newplaylist_root).setOnClickListener(this);
    	
    	scrollView1 = (ScrollView)mMyMusicHomeView.findViewById(R.id.scrollView1);
    	
    	localmusic_num = (TextView)mMyMusicHomeView.findViewById(R.id.localmusic_num);
    	
    	recent_num = (TextView)mMyMusicHomeView.findViewById(R.id.recent_num);
    	
    	localmusic = (LinearLayout)mMyMusicHomeView.findViewById(R.id.localmusic);
    	localmusic.setOnClickListener(this);
    	
    	localSetting = (LinearLayout)mMyMusicHomeView.findViewById(R.id.setting);
    	localSetting.setOnClickListener(this);
    	
    	recent = (LinearLayout)mMyMusicHomeView.findViewById(R.id.recent);
    	recent.setOnClickListener(this);
    	

    	mListView = (ListView)mMyMusicHomeView.findViewById(R.id.local_playlist);
    	mListView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Bundle bundle=new Bundle();
				bundle.putString("id", mPlaylistInfos.get(position).getId());
				bundle.putString("title", mPlaylistInfos.get(position).getName());
				// getNum is parsed as a long: "3" gives true, "0" gives false, and a non-numeric
				// value throws NumberFormatException.
				bundle.putBoolean("num", (Long.parseLong(mPlaylistInfos.get(position).getNum()) > 0) ? true : false);
				QHFragmentManager.getInstance((QHBaseActivity) getActivity()).startFragment(PlaylistActivityLoader.class, bundle);
			
			}
    		
    	});
    	
    	mListView.setFocusable(false);
    	
    	// Starts the page scrolled to the top.
    	scrollView1.fullScroll(ScrollView.FOCUS_UP);

    	// The first load runs synchronously here; later loads go through message 10020.
    	mPlaylistInfos = new MyDatabaseUtils(mContext).getPlaylistInfos();

    	mPlaylistAdapter = new PlaylistAdapter(getActivity(), R.layout.mmmusic_local_playlist_item, menuClickListener, mPlaylistInfos);
    	mListView.setAdapter(mPlaylistAdapter);
    	
    	LocalUtil.setListViewHeight(mListView);
    }

	@Override
	public void onClick(View v) {
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.newplaylist:
		case R.id.imageView1:
		case R.id.newplaylist_root:
			// The dialog gets its own Handler: MSG_update_homeview refreshes the page after
			// creation and MSG_SHOW_SOFT_INPUT opens the keyboard for typing the name.
			LocalUtil.creatNewPlaylistDialog(mContext, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_update_homeview:{
							onResumeCallback();
							break;
						}
						case MSG_SHOW_SOFT_INPUT: {
							InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
							break;
						}
	
						default:
							break;
					}
					super.handleMessage(msg);
				}
			});
			
			// Unlike the recent and settings events, this one is sent even when DataReportEnabled
			// is false.
			QHStatAgent.onEvent(getActivity(), "newplaylist_click");
			
			break;
			
		case R.id.localmusic:
			
			// The fixed id is what LocalMainActivity receives for the local music entry; "num"
			// tells it whether any songs were counted.
			bundle.putString("id", "9999999");
			bundle.putBoolean("num", (localmusic_num1 > 0) ? true : false);
			QHFragmentManager.getInstance((QHBaseActivity) mContext).startFragment(LocalMainActivity.class, bundle);
			break;
			
		case R.id.recent:
			bundle.putBoolean("num", (recent_num1 > 0) ? true : false);
			QHFragmentManager.getInstance((QHBaseActivity) mContext).startFragment(RecentActivityLoader.class, bundle);
			if(DataReportConstants.DataReportEnabled){
			QHStatAgent.onEvent(getActivity(), "click_enter_recent_play");
			}
			break;
			
		case R.id.setting:
			
			startActivity(new Intent(mContext,NoOnlineModuleSettingActivity.class));
						
			// Must come right after startActivity so the slide animation applies to this
			// transition.
			getActivity().overridePendingTransition(R.anim.mmmusic_slide_in_from_right,R.anim.mmmusic_slide_out_to_right);		
			if(DataReportConstants.DataReportEnabled){
			QHStatAgent.onEvent(getActivity(), "click_enter_set");
			}
			break;

		default:
			break;
		}
	}
    
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked view's tag is cast to an Integer row index into mPlaylistInfos; a
			// missing tag would fail here.
			final int i = (Integer) v.getTag();
			
			// The playlist with id "10000000" gets the reduced menu (play and clear) instead of
			// play, delete and rename.
			if(mPlaylistInfos.get(i).getId().equals("10000000")){
				doMenu1(mContext, v, i);
			}else{
				doMenu(mContext, v, i);
			}

		}
	};
	
	/**
	 * Builds a per-row ActionDialog with play, delete and rename actions; each callback receives
	 * pos and looks the playlist up again in mPlaylistInfos.
	 */
	void doMenu(final Context mContext, View v,
			final int i) {

		ActionDialog action = new ActionDialog(mContext);
		
		action.addAction(ActionDialog.Action.PLAY).setCallback(new ActionDialog.ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int pos) {
				
				// Plays the playlist only when the cursor has at least one row; an empty cursor
				// shows a toast, a null cursor does nothing, and finally always closes a non-null
				// cursor.
				Cursor cursor= new MyDatabaseUtils(getActivity()).getPlaylistdatas(mPlaylistInfos.get(pos).getId(), isNeedOnlineModule);
				try {
					if(cursor != null && cursor.getCount()>=1){
						// The playing list id is set before playback starts.
						MusicUtils.setPlayingListID(mPlaylistInfos.get(pos).getId());
				    	LocalUtil.PlayPlaylist(getActivity(), cursor);
				    }else if(cursor != null){
				    	ToastUtil.toast(MyMusicFragment.this.mContext, getString(R.string.empty_playlist_error), Toast.LENGTH_LONG);
				    }
				} finally {
					if(cursor != null){
						cursor.close();
					}
				}
			}
		});
		
		action.addAction(ActionDialog.Action.DELETE).setCallback(new ActionDialog.ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int pos) {
				
				// The delete dialog's Handler refreshes the page on any message it receives,
				// whatever its what value.
				LocalUtil.deletePlaylistDialog(getActivity(),
		        		mPlaylistInfos.get(pos).getId(), new Handler(){
		    						@Override
		    						public void handleMessage(Message msg) {
		    							onResumeCallback();
		    						}});
			}		
		});
		
		action.addAction(ActionDialog.Action.RENAME).setCallback(new ActionDialog.ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int pos) {
				
				// Only the current name is passed to the rename dialog, not the playlist id; any
				// message back triggers a refresh.
				LocalUtil.renamePlaylistDialog(getActivity(),
						mPlaylistInfos.get(pos).getName(), new Handler(){
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										onResumeCallback();
									}});
			}		
		});
		
		
		// Shows the menu anchored to the clicked view, with i as the row position.
		action.showMenu(v, i);

	}
	
	
	void doMenu1(final Context mContext, View v,
			final int i) {

		ActionDialog action = new ActionDialog(mContext);
		
		action.addAction(ActionDialog.Action.PLAY).setCallback(new ActionDialog.ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int pos) {
				
				Log.v("hh", getString(R.string.mmmusic_more_play)+pos);
				
				// Uses the fixed id directly instead of the row's id, since this menu opens only
				// for that playlist.
				Cursor cursor= new MyDatabaseUtils(getActivity()).getPlaylistdatas("10000000", isNeedOnlineModule);
				try {
					if(cursor != null && cursor.getCount()>=1){
						MusicUtils.setPlayingListID("10000000");
				    	LocalUtil.PlayPlaylist(getActivity(), cursor);
				    }else if(cursor != null){
				    	ToastUtil.toast(MyMusicFragment.this.mContext, getString(R.string.empty_playlist_error), Toast.LENGTH_LONG);
				    }
				} finally {
					if(cursor != null){
						cursor.close();
					}
				}
				
			}
		});
		
		// Clearing removes the playlist's songs through MyDatabaseUtils; the list entry itself
		// stays.
		action.addAction(ActionDialog.Action.CLEAR).setCallback(new ActionDialog.ActionCallback() {
			@Override
			public void iCMenuItemClick(View v, Object object, int pos) {
				
				// The Handler refreshes counts and list once the deletion reports back.
				new MyDatabaseUtils(getActivity()).deletePlaylistDatas("10000000", new Handler(){
    						@Override
    						public void handleMessage(Message msg) {
    							onResumeCallback();
    						}});
			}		
		});
		
		
		action.showMenu(v, i);

	}

}
