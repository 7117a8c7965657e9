/*
 * Binds a playlist's songs to list rows and runs a multi-select mode over them. getView recycles
 * rows through a ViewHolder tag and colours the playing song, and getItemView wires the click
 * handlers and shows either the checkbox or the menu icon. A normal click records this playlist as
 * the playing one and passes the row position to the Handler. A long click enters select mode,
 * builds delete, share and add actions that read the selected positions, and has
 * PlaylistActivityLoader show the batch bars. The selection set holds list positions, so it only
 * fits the list it was filled against, and changeList empties it when the list object changes.
 */
package com.dalrira.music.mymusic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.android.widget.QkCheckBox;
import com.dalrira.music.R;
import com.dalrira.music.common.QKMusic;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.mymusic.activity.PlaylistActivityLoader;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.LogHelper;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.view.dialog.QKAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlaylistActivityAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {
	
    private static final String    TAG = LogHelper.__FILE__();
	/**
	 * Cached from MusicUtils by changeList; together with currentAudioId it decides which row
	 * getView highlights, and nothing is highlighted until changeList has run.
	 */
	private String playingListID = "";
	private long currentAudioId = 0;
	private Activity mContext;
	private View.OnClickListener menuOnClickListener;
	private List<QKMusic> mMusicsList;
	/**
	 * Holds row positions, not audio IDs; getSelectAudioID turns them into IDs through mMusicsList
	 * only when an action runs.
	 */
	private HashSet<Integer> mSelecttedSet = new HashSet<Integer>();
	private boolean isSelectedMode;
	/**
	 * Set through setPlayListID; compared with the playing list ID for the highlight, stored as
	 * the playing list on a normal click, and passed as the target of deletes.
	 */
	private String mPlaylistID;
	//父节点
	private PlaylistActivityLoader	mParentFragment;

	/**
	 * Gets a message with what 4 and the row position in arg1 on each normal click, and is also
	 * passed to the delete dialog.
	 */
	private Handler mHandler;
	private LayoutInflater inflater = null; 
	public PlaylistActivityAdapter(Activity context, LayoutInflater inflater, PlaylistActivityLoader parentFragment, 
			View.OnClickListener listener, Handler handler, List<QKMusic> musicsList){
		mParentFragment = parentFragment;
		mContext = context;
		mHandler = handler;
		menuOnClickListener = listener;
		this.inflater = inflater;
		mMusicsList = musicsList;
	}
	
	/**
	 * Re-reads the playing list ID and current audio ID so the highlight in getView matches what
	 * is playing now. A new list clears the selection set, because its positions refer to the old
	 * list; a redraw with the same list keeps it.
	 */
	public void changeList(List<QKMusic> musicslist) {
		if(musicslist != mMusicsList){
			mSelecttedSet.clear();
			if(isSelectedMode){
				// After the clear the count shown in the bottom bar is refreshed to zero.
				mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			}
		}
		mMusicsList = musicslist;
		playingListID = MusicUtils.getPlayingListID();
		currentAudioId = MusicUtils.getCurrentAudioId();
		notifyDataSetChanged();
	}
	@Override
	public int getCount(){
		return mMusicsList.size();
	}
	
	@Override
	public Object getItem(int position){
		return mMusicsList.get(position);
	}
	@Override
	public long getItemId(int position){
		// Row IDs are plain positions, so they change whenever the list changes.
		return position;
	}
	private class ViewHolder{
		TextView title;
		TextView num;
		TextView zimu;
		QkCheckBox mCheckBox;
		ImageView menuView;
		View zimu_layout;
		RelativeLayout itemLayout;
	}
	@SuppressLint("NewApi") 
	public View newView(){
		View mView = inflater.inflate(R.layout.mmmusic_local_songs_list_item, null);
		ViewHolder vh = new ViewHolder();
		RelativeLayout itemView = (RelativeLayout) mView.findViewById(R.id.tab_songs_item);
		vh.itemLayout = itemView;
		vh.mCheckBox = (QkCheckBox) mView.findViewById(R.id.actionMode_checkbox);
		vh.zimu_layout = mView.findViewById(R.id.zimu_layout);
		vh.zimu_layout.setVisibility(View.GONE);
		vh.title = (TextView) mView.findViewById(R.id.title);
		vh.num = (TextView) mView.findViewById(R.id.num);
		vh.zimu = (TextView) mView.findViewById(R.id.zimu);
		vh.menuView = (ImageView) mView.findViewById(R.id.display_menu_image);
		mView.findViewById(R.id.line).setVisibility(View.VISIBLE);
		mView.setTag(R.id.tab_songs_item, vh);
		return mView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		View mView = convertView;
		if(mView == null){
			mView = newView();
		}
		QKMusic mQkMusic = (QKMusic) getItem(position);
		ViewHolder itemView = (ViewHolder) mView.getTag(R.id.tab_songs_item);
		itemView.title.setText(mQkMusic.mTitle);
		itemView.num.setText(mQkMusic.mArtist);
		// Reset on every bind, because a recycled row can come back in any state.
		itemView.zimu_layout.setVisibility(View.GONE);
		// Both conditions must match: a song whose ID is current but that is listed in another
		// playlist keeps normal colours. Each branch sets both texts, so a recycled highlighted
		// row is reset.
		if(playingListID.equals(mPlaylistID) && currentAudioId == mQkMusic.getID()){
			itemView.num.setTextColor(mContext.getResources().getColor(R.color.titlebar_batch_text_color));
			itemView.title.setTextColor(mContext.getResources().getColor(R.color.titlebar_batch_text_color));
		}else {
			itemView.num.setTextColor(mContext.getResources().getColor(R.color.mmmusic_base_os_lowlight_text));
			itemView.title.setTextColor(mContext.getResources().getColor(R.color.titlebar_text_color));
		}
		getItemView(itemView, position, false);
		return mView;
	}
	
	/**
	 * Tags the row and the menu icon with the position so the shared click handlers know which
	 * item was touched; the tags are rewritten on every bind because rows are recycled. isExpanded
	 * is not read.
	 */
	public void getItemView(ViewHolder vh, int position, boolean isExpanded){
		vh.itemLayout.setTag(position);
		vh.menuView.setTag(position);
		vh.itemLayout.setOnClickListener(this);
		vh.itemLayout.setOnLongClickListener(this);
    	vh.menuView.setOnClickListener(menuOnClickListener);
    	
		if(isSelectedMode()){
			vh.mCheckBox.setVisibility(View.VISIBLE);
			vh.menuView.setVisibility(View.GONE);
			// The check state comes from the set on every bind, so a recycled row never keeps
			// another row's check.
			if(mSelecttedSet.contains(position)){
				vh.mCheckBox.setChecked(true); 
			}else {
				vh.mCheckBox.setChecked(false); 
			}
		}else {
			vh.menuView.setVisibility(View.VISIBLE);
			vh.mCheckBox.setVisibility(View.GONE);
		}
	}

	public boolean isSelectedMode() {
		return isSelectedMode;
	}

	public void setPlayListID(String playListId) {
		mPlaylistID = playListId;
	}
	public String getPlayListID() {
		return mPlaylistID;
	}
	public void setSelectedMode(boolean isSelectedMode){
		// Redraws only on a real change of mode.
		if (this.isSelectedMode != isSelectedMode) {
			this.isSelectedMode = isSelectedMode;
			notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View view) {
		Log.d(TAG, "Playlist is onClick");
		// The position comes from the tag set in getItemView.
		int groupPosition = (int) view.getTag();
		if(!isSelectedMode){
			// Only a play click marks this playlist as playing; in select mode the click just
			// toggles the row.
			MusicUtils.setPlayingListID(mPlaylistID);
		}
    	onItemClick(view, groupPosition);
	}
	
	@Override
	public boolean onLongClick(View view) {
		int groupPosition = (int) view.getTag();
		if(isSelectedMode){
			onItemClick(view, groupPosition);
		}else {
			QkCheckBox mCheckBox = (QkCheckBox)view.findViewById(R.id.actionMode_checkbox);
			mCheckBox.setChecked(true); 
			mSelecttedSet.add(groupPosition);
			ArrayList<ActionDialog.Action> actionList = new ArrayList<ActionDialog.Action>(3);
			ActionDialog.Action mDeleteAction = ActionDialog.Action.BOTTOM_DELETE;
			mDeleteAction.mCallback = new ActionDialog.ActionCallback() {
				
				@Override
				public void iCMenuItemClick(View v, Object object, int index) {
					// Rows can be unchecked after entering select mode, so each action shows a
					// toast instead of acting on an empty set.
					if(mSelecttedSet.isEmpty() || mSelecttedSet.size()==0){
						PlaybackUtils.showTextToast(mContext, mContext.getString(R.string.selected_empty));
					}else{
						long[] list = getSelectAudioID();
						// Clearing and leaving select mode happen only in the dialog callback, so
						// a cancelled delete keeps the selection.
						LocalUtil.deletePlaylistSongsDialog(mContext, list,mPlaylistID, mHandler, true, 
		                        new QKAlertDialog.Builder.Callback(){
		                        	@Override
		                        	public void onCallback(){
										leaveSelectMode();
										mSelecttedSet.clear();
										notifyDataSetChanged();
		                        	}
		                        });
					}
				}
			};
			
			actionList.add(mDeleteAction);
			ActionDialog.Action mShareAction = ActionDialog.Action.BOTTOM_SHARE;
			mShareAction.mCallback = new ActionDialog.ActionCallback() {
				
				@Override
				public void iCMenuItemClick(View v, Object object, int index) {
					if(mSelecttedSet.isEmpty() || mSelecttedSet.size()==0){
						PlaybackUtils.showTextToast(mContext, mContext.getString(R.string.selected_empty));
					}else{
						long[] list = getSelectAudioID();
						// Unlike delete, share leaves select mode as soon as the IDs are handed
						// off.
						MusicUtils.shareTracks(mContext, list);
                        leaveSelectMode();
                        mSelecttedSet.clear();
					}
				}
			};
			
			actionList.add(mShareAction);
			ActionDialog.Action mAddAction = ActionDialog.Action.BOTTOM_ADD;
			mAddAction.mCallback = new ActionDialog.ActionCallback() {
				
				@Override
				public void iCMenuItemClick(View v, Object object, int index) {
					if(mSelecttedSet.isEmpty() || mSelecttedSet.size()==0){
						PlaybackUtils.showTextToast(mContext, mContext.getString(R.string.selected_empty));
					}else{
						long[] list = getSelectAudioID();
                        // Like share, add leaves select mode at once rather than waiting for the
                        // dialog.
                        LocalUtil.addtoPlaylistDialog(mContext, list, new Handler());
                        leaveSelectMode();
                        mSelecttedSet.clear();
					}
				}
			};
			actionList.add(mAddAction);
			// The batch bars are shown and the count (1) is set before setSelectedMode redraws the
			// list in select mode.
			mParentFragment.doBatchMode(true, true, actionList);
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			
			setSelectedMode(true);
		}	
		return true;
	}
	/**
	 * Maps each selected position to its song's ID in HashSet iteration order, so the array need
	 * not follow list order; for example the set {0, 2} on a three-song list gives the first and
	 * third songs' IDs. Outside select mode it returns null.
	 */
	private long[] getSelectAudioID() {
		int size = mSelecttedSet.size();
		long[] list = new long[size];
		if(isSelectedMode){
			int i=0;
			for(Integer position:mSelecttedSet){
				list[i] = mMusicsList.get(position).ID;
				i++;
			}
		}else{
			list = null;
		}
		return list;
	}
		
	/**
	 * Clears the positions first so the redraw done by setSelectedMode shows no checks; does
	 * nothing when not in select mode.
	 */
	public void leaveSelectMode(){
		if(isSelectedMode){
			mSelecttedSet.clear();
			mParentFragment.doBatchMode(false, true, null);
			setSelectedMode(false);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * In select mode it toggles the position and that row's checkbox directly, without a full
	 * redraw, then updates the count; a null view makes it do nothing. Otherwise it removes any
	 * pending what-4 message before sending a new one, so quick repeated clicks leave only the
	 * latest position queued.
	 */
	public void onItemClick(View view, int position){
		Log.d(TAG, "321 onItemClick");
		if(isSelectedMode){
			if(view != null){
				QkCheckBox mCheckBox = (QkCheckBox)view.findViewById(R.id.actionMode_checkbox);
				if(mSelecttedSet.contains(position)){
					mSelecttedSet.remove(position);
					mCheckBox.setChecked(false);
				}else{
					mSelecttedSet.add(position);
					mCheckBox.setChecked(true);
				}
				mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			}
		}else{
			Message mMsg = new Message();
			mMsg.what = 4;
			mMsg.arg1 = position;
			if(mHandler.hasMessages(mMsg.what)){
				mHandler.removeMessages(mMsg.what);
			}
			mHandler.sendMessage(mMsg);
		}
	}
	
	/**
	 * Works as a toggle: if every position is selected it clears them all, otherwise it adds each
	 * missing one. For example, with 5 songs, 5 selected becomes 0 and 2 selected becomes 5.
	 */
	public void onAllSelect(){
		if(isSelectedMode){
			if(mSelecttedSet.size() == mMusicsList.size()){
				mSelecttedSet.clear();
			}else {
				for(int i=0; i<mMusicsList.size(); i++){
					if(!mSelecttedSet.contains(i)){
						mSelecttedSet.add(i);
					}
				}
			}
			notifyDataSetChanged();
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
		}
	}
}
