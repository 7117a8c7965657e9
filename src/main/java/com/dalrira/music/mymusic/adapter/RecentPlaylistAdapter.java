/*
 * Binds a list of recently played songs to list rows and handles taps and long presses on them.
 * Each row shows title and artist, and the row of the playing track is highlighted when this list
 * is the playing list. A tap either plays from that position, by posting a message to the supplied
 * Handler, or, in selection mode, toggles the row's position in mSelecttedSet. A long press enters
 * selection mode and gives the parent RecentActivityLoader delete, share and add-to-playlist
 * actions that work on the audio ids of the selected positions. Every change to the selected count
 * is reported through updateTitleBottomBar.
 */
package com.dalrira.music.mymusic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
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
import com.dalrira.music.common.view.RoundedImageView;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.mymusic.activity.RecentActivityLoader;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.view.dialog.QKAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RecentPlaylistAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {
	/**
	 * The rows shown; replaced by changeList, which also refreshes the playing snapshot.
	 */
	private List<QKMusic> mMusicsList;
	private LayoutInflater inflater;
	private Activity mContext;
	private View.OnClickListener menuOnClickListener;

	private RecentActivityLoader mParentFragment;
	private boolean isSelectedMode;
	private Handler mHandler;
	/**
	 * Positions in mMusicsList, not audio ids, that are checked in selection mode; ids are looked
	 * up only when an action runs.
	 */
	private HashSet<Integer> mSelecttedSet = new HashSet<Integer>();
	private String mPlaylistID = null; // 确定点击的是哪一个list
	/**
	 * Snapshot of the playing list id and track id, taken in changeList; getView compares rows
	 * against these, so the highlight moves only after changeList runs again.
	 */
	private String playingListID = "";
	private long currentAudioId = 0;
	
	public RecentPlaylistAdapter(Activity context,
                                 LayoutInflater inflater, RecentActivityLoader fragment,
                                 View.OnClickListener menuOnClickListener, Handler handler, List<QKMusic> musicsList) {
		mParentFragment = fragment;
		mContext = context;
		mHandler = handler;
		this.menuOnClickListener = menuOnClickListener;
		this.inflater = inflater;
		mMusicsList = musicsList;
	}

	/**
	 * Must be called before rows are drawn, since getView calls equals on this id; onItemClick
	 * also stores it as the playing list id when a row is tapped.
	 */
	public void setPlayListID(String _ID) {
		mPlaylistID = _ID;
	}

	public String getPlayListID() {
		return mPlaylistID;
	}

	/**
	 * Reads the playing list and current track again so the highlight in getView follows playback.
	 * A new list clears the selection set, because its positions refer to the old list.
	 */
	public void changeList(List<QKMusic> list) {
		if (list != mMusicsList) {
			mSelecttedSet.clear();
			if (isSelectedMode) {
				mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			}
		}
		mMusicsList = list;
		this.playingListID = MusicUtils.getPlayingListID();
		this.currentAudioId = MusicUtils.getCurrentAudioId();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMusicsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMusicsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View newView() {
		// The root keeps the ViewHolder under the tab_songs_item key, which leaves the plain tags
		// of itemLayout and menuView free to carry the row position.
		View mView = inflater.inflate(R.layout.mmmusic_local_songs_list_item, null);
		final ViewHolder vh = new ViewHolder();
		vh.itemLayout = (RelativeLayout) mView.findViewById(R.id.tab_songs_item);
		vh.mCheckBox = (QkCheckBox) mView.findViewById(R.id.actionMode_checkbox);

		vh.zimu_layout = mView.findViewById(R.id.zimu_layout);
		vh.title = (TextView) mView.findViewById(R.id.title);
		vh.num = (TextView) mView.findViewById(R.id.num);
		vh.zimu = (TextView) mView.findViewById(R.id.zimu);
		vh.menuView = (ImageView) mView.findViewById(R.id.display_menu_image);
		mView.findViewById(R.id.line).setVisibility(View.VISIBLE);
		mView.setTag(R.id.tab_songs_item, vh);
		return mView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView();
		}
		QKMusic mQkMusic = (QKMusic) getItem(position);
		ViewHolder itemView = (ViewHolder) convertView.getTag(R.id.tab_songs_item);
		itemView.title.setText(mQkMusic.mTitle);
		itemView.num.setText(mQkMusic.mArtist);
		itemView.zimu_layout.setVisibility(View.GONE);
		// A row is highlighted only when this adapter's list is the one playing and the row's song
		// id equals the current audio id; the same song shown in a list that is not playing stays
		// plain.
		if(mPlaylistID.equals(playingListID) && mQkMusic.getID() == currentAudioId ){
			itemView.num.setTextColor(mContext.getResources().getColor(R.color.titlebar_batch_text_color));
			itemView.title.setTextColor(mContext.getResources().getColor(R.color.titlebar_batch_text_color));
		}else{
			// Both colors are set here too, so a recycled row that was highlighted loses its
			// highlight.
			itemView.num.setTextColor(mContext.getResources().getColor(R.color.mmmusic_base_os_lowlight_text));
			itemView.title.setTextColor(mContext.getResources().getColor(R.color.titlebar_text_color));
		}
		boolean isExpanded = false;
		getItemView(itemView, position, isExpanded);
		return convertView;
	}

	public void getItemView(ViewHolder vh, int position, boolean isExpanded) {

		// The position goes on the clickable views as a plain Integer tag, which onClick and
		// onLongClick read back; it is rewritten on each bind because rows are reused.
		vh.itemLayout.setTag(position);
		vh.menuView.setTag(position);

		vh.itemLayout.setOnClickListener(this);
		vh.itemLayout.setOnLongClickListener(this);
		vh.menuView.setOnClickListener(menuOnClickListener);

		// In selection mode the checkbox replaces the menu button, and its state comes from
		// mSelecttedSet, so checks follow positions rather than recycled views.
		if (isSelectedMode()) {
			vh.mCheckBox.setVisibility(View.VISIBLE);
			vh.menuView.setVisibility(View.GONE);
			if (mSelecttedSet.contains(position)) {
				vh.mCheckBox.setChecked(true);
			}else {
				vh.mCheckBox.setChecked(false);
			}
		} else {
			vh.menuView.setVisibility(View.VISIBLE);
			vh.mCheckBox.setVisibility(View.GONE);
		}
	}

	public boolean isSelectedMode() {
		return isSelectedMode;
	}

	public void setSelectedMode(boolean isSelectedMode) {
		// Refreshes only on a real change, so repeated calls with the same value redraw nothing.
		if (this.isSelectedMode != isSelectedMode) {
			this.isSelectedMode = isSelectedMode;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {

		// The view is the row layout, and its tag is the Integer set in getItemView.
		int groupPosition = (Integer) view.getTag();

		onItemClick(view, groupPosition);
	}

	@Override
	public boolean onLongClick(View view) {

		int groupPosition = (Integer) view.getTag();

		// Inside selection mode a long press acts like a tap and toggles the row.
		if (isSelectedMode) {
			onItemClick(view, groupPosition);
		} else {

			// Checks this row at once and records its position, so the batch bar starts with a
			// count of one.
			QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
			mCheckBox.setChecked(true);
			mSelecttedSet.add(groupPosition);
			ArrayList<ActionDialog.Action> actionList = new ArrayList<ActionDialog.Action>(3);

			// The callback is assigned on the shared BOTTOM_DELETE action value, so each long
			// press replaces the callback set by the one before.
			ActionDialog.Action mDeleteAction = ActionDialog.Action.BOTTOM_DELETE;

			mDeleteAction.mCallback = new ActionDialog.ActionCallback() {

				@Override
				public void iCMenuItemClick(View v,
											Object object, int index) {
					if (mSelecttedSet.isEmpty() || mSelecttedSet.size() == 0) {
						PlaybackUtils.showTextToast(mContext,mContext.getString(R.string.selected_empty));
						return;
					}
					// Ids are read before leaveSelectMode below, because leaving empties the set.
					long[] list = getSelectAudioID();

                    // The dialog's callback clears the set and redraws once the deletion is
                    // confirmed.
                    LocalUtil.deleteHistoryDialog(mContext,list,mHandler,true, new QKAlertDialog.Builder.Callback() {
                        @Override
                        public void onCallback() {
                            mSelecttedSet.clear();
                            notifyDataSetChanged();
                        }
                    });
					// Selection mode ends right after the dialog is opened, not after it is
					// confirmed.
					leaveSelectMode();
				}
			};

			actionList.add(mDeleteAction);
			
			ActionDialog.Action mShareAction = ActionDialog.Action.BOTTOM_SHARE;
			
			mShareAction.mCallback = new ActionDialog.ActionCallback() {
				
				@Override
				public void iCMenuItemClick(View v, Object object, int index) {
					if (mSelecttedSet.isEmpty() || mSelecttedSet.size() == 0) {
						PlaybackUtils.showTextToast(mContext,mContext.getString(R.string.selected_empty));
						return;
					}
					long[] list = getSelectAudioID();
					
					MusicUtils.shareTracks(mContext, list);
					
					leaveSelectMode();
					mSelecttedSet.clear();
				}
			};		
			
			actionList.add(mShareAction);
			
			ActionDialog.Action mAddAction = ActionDialog.Action.BOTTOM_ADD;
			
			mAddAction.mCallback = new ActionDialog.ActionCallback() {
				
				@Override
				public void iCMenuItemClick(View v, Object object, int index) {
					if (mSelecttedSet.isEmpty() || mSelecttedSet.size() == 0) {
						PlaybackUtils.showTextToast(mContext,mContext.getString(R.string.selected_empty));
						return;
					}
					
					long[] list = getSelectAudioID();
					LocalUtil.addtoPlaylistDialog(mContext, list,new Handler());
					leaveSelectMode();
					mSelecttedSet.clear();
				}
			};		
			
			actionList.add(mAddAction);
			// The parent shows the batch bar with the three actions and then gets the count;
			// setSelectedMode comes last and redraws all rows so every row shows its checkbox.
			mParentFragment.doBatchMode(true, true, actionList);
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			this.setSelectedMode(true);
		}

		return true;
	}

	/**
	 * Maps selected positions to audio ids in the HashSet's iteration order, which need not match
	 * list order; for positions {2, 0} the ids of rows 2 and 0 come in whatever order the set
	 * yields. Outside selection mode it returns null.
	 */
	private long[] getSelectAudioID () {
		int size = mSelecttedSet.size();
		long[] list = new long[size];

		if (isSelectedMode) {
			int k = 0;
			Iterator<Integer> ite = mSelecttedSet.iterator();
			while (ite.hasNext()) {

				Integer value = ite.next();
				int position = Integer.valueOf(String.valueOf(value));

				list[k++] = mMusicsList.get(position).ID;
			}

		} else  {
			list = null;
		}
		return list;
	}
	public void leaveSelectMode() {

		if (this.isSelectedMode) {

			this.mSelecttedSet.clear();
			// The parent hides the batch bar; null stands for no actions.
			this.mParentFragment.doBatchMode(false, true, null);
			this.setSelectedMode(false);
			this.notifyDataSetChanged();
		}
	}

	public void onItemClick(View view, int position) {
		if (isSelectedMode) {

			QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
			if (mSelecttedSet.contains(position)) {

				mSelecttedSet.remove(position);
				mCheckBox.setChecked(false);
			} else {

				mSelecttedSet.add(position);
				mCheckBox.setChecked(true);
			}

			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			
		} else {
			//播该list
			MusicUtils.setPlayingListID(mPlaylistID);
            // The handler receives what 4 with the tapped position in arg1; a pending message of
            // that kind is dropped first, so rapid taps deliver only the latest one.
            Message mMsg = new Message();
            mMsg.what = 4;
            mMsg.arg1 = position;
            if (mHandler.hasMessages(mMsg.what)) {
                mHandler.removeMessages(mMsg.what);
            }
            mHandler.sendMessage(mMsg);
		}
	}

	public void onAllSelect() {
		if (isSelectedMode) {

			// Select-all works as a toggle: with 5 rows and 5 selected it clears the set; with 3
			// of 5 selected it adds the missing 2.
			if (mSelecttedSet.size() == mMusicsList.size()) {

				mSelecttedSet.clear();
			} else {

				for (int i = 0; i < mMusicsList.size(); i++) {

					if (!mSelecttedSet.contains(i)) {

						mSelecttedSet.add(i);
					}
				}
			}
			notifyDataSetChanged();
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
		}
	}

	/**
	 * Caches the row's child views in the root view's tag so binding does not search the layout
	 * each time.
	 */
	private class ViewHolder {
		RelativeLayout itemLayout;
		QkCheckBox mCheckBox;
		View zimu_layout;
		TextView title;
		TextView num;
		TextView path;
		TextView zimu;
		ImageView menuView;
		RoundedImageView icon;
	}
}
