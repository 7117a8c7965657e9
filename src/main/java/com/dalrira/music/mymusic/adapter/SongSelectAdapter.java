/*
 * Backs a song list whose rows show the title and artist, plus a section letter on the row that
 * the indexer maps to that title key. A long press enters selection mode: rows then show
 * checkboxes, and selected list positions go into one shared set. The add action turns those
 * positions into long IDs and passes them to LocalUtil with the current playlist ID. Outside
 * selection mode, a click posts a handler message carrying the row position after 600 ms. The
 * parent activity's batch bar is shown, and its count is refreshed after each change to the
 * selection.
 */
package com.dalrira.music.mymusic.adapter;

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
import com.dalrira.music.common.view.RoundedImageView;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.mymusic.activity.SongsSelectLoaderActivity;
import com.dalrira.music.mymusic.utils.LocalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SongSelectAdapter extends BaseAdapter implements
		View.OnLongClickListener, View.OnClickListener {

	private Activity mContext;
	private LayoutInflater inflater;// 用于加载布局
	private Handler mHandler;
	/**
	 * Holds positions in mMusicsList, not song IDs, so each entry is valid only against the list
	 * it was taken from.
	 */
	private HashSet<Integer> mSelecttedSet = new HashSet<Integer>();
	private boolean isSelectedMode;
	private List<SongInfo> mMusicsList;
	private SongsSelectLoaderActivity mParentFragment;
	private View.OnClickListener menuOnClickListener;
	private String playlistID = "";
	/**
	 * Maps a title key to the one row position that shows that key's section letter.
	 */
	private HashMap<String, Integer> indexer = new HashMap<String, Integer>();
	/**
	 * Time of the last plain click in milliseconds; 0 means there has been no click yet.
	 */
	private long mTime;

	public SongSelectAdapter(Activity context, LayoutInflater inflater,SongsSelectLoaderActivity mParentFragment,
			View.OnClickListener menuOnClickListener, final Handler handler, List<SongInfo> mMusicsList,
			HashMap<String, Integer> indexer) {
		super();

		this.mParentFragment = mParentFragment;
		this.mContext = context;
		this.mHandler = handler;
		this.menuOnClickListener = menuOnClickListener;
		this.inflater = inflater;
		this.mMusicsList = mMusicsList;
		this.indexer = indexer;
	}

	public void setIndexer(HashMap<String, Integer> indexer) {
		this.indexer = indexer;
	}

	public void changeList(List<SongInfo> songList) {
		mMusicsList = songList;
		notifyDataSetChanged();
	}

	/**
	 * Read by both add-action callbacks when the selected songs are written to a playlist.
	 */
	public void setPlaylistID(String id) {
		playlistID = id;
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
		// The row position doubles as the ID.
		return position;
	}

	public View newView() {
		View mView = inflater.inflate(R.layout.mmmusic_local_album_item, null);
		ViewHolder vh = new ViewHolder();
		RelativeLayout itemView = (RelativeLayout) mView.findViewById(R.id.tab_songs_item);
		vh.itemLayout = itemView;
		vh.mCheckBox = (QkCheckBox) mView.findViewById(R.id.actionMode_checkbox);
		vh.title = (TextView) mView.findViewById(R.id.title);
		vh.num = (TextView) mView.findViewById(R.id.num);
		vh.path = (TextView) mView.findViewById(R.id.path);
		vh.zimu = (TextView) mView.findViewById(R.id.zimu);
		vh.icon = (RoundedImageView) mView.findViewById(R.id.file_icon);
		vh.menuView = (ImageView) mView.findViewById(R.id.display_menu_image);

		// The holder is stored under a keyed tag, and getView must read it back with the same key.
		mView.setTag(R.id.tab_songs_item, vh);
		return mView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = newView();
		}
		SongInfo songInfo = (SongInfo) getItem(position);
		ViewHolder itemView = (ViewHolder) convertView.getTag(R.id.tab_songs_item);
		itemView.title.setText(songInfo.getmTitle());
		itemView.num.setText(songInfo.getmArtist());
		// Path and icon are hidden on every row, recycled or new.
		itemView.path.setVisibility(View.GONE);
		itemView.icon.setVisibility(View.GONE);
		getItemView(itemView, position, false);
		// Zimu visibility is only changed when the title key is present in the indexer.
		if (indexer.get(songInfo.getmTitleKey()) != null) {
			int pos = indexer.get(songInfo.getmTitleKey());
			if (pos == position) {
				itemView.zimu.setVisibility(View.VISIBLE);
				// For example, the key "Bcd" shows "B", while a key starting with "~" shows "*".
				String text = songInfo.getmTitleKey().substring(0, 1);
				if (text.equals("~")) {
					text = "*";
				}
				itemView.zimu.setText(text);
			} else {
				itemView.zimu.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Stores the position as a tag on the row and on the menu icon, so the click handlers can read
	 * it back; isExpanded is not read.
	 */
	public void getItemView(ViewHolder vh, int position, boolean isExpanded) {
		vh.itemLayout.setTag(position);
		vh.menuView.setTag(position);
		vh.itemLayout.setOnClickListener(this);
		vh.itemLayout.setOnLongClickListener(this);
		vh.menuView.setOnClickListener(menuOnClickListener);
		if (isSelectedMode()) {
			vh.mCheckBox.setVisibility(View.VISIBLE);
			vh.menuView.setVisibility(View.GONE);
			// A recycled row must be set to both checked and unchecked, or it would keep a
			// previous row's state.
			if (mSelecttedSet.contains(position)) {
				vh.mCheckBox.setChecked(true);
			} else {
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

	public boolean isSelectedEmpty() {
		// Both checks are equivalent; the method is true when no position is selected.
		return (mSelecttedSet.isEmpty() || mSelecttedSet.size() == 0);
	}

	public void setSelectedMode(boolean b) {
		// Redraws only when the mode actually changes.
		if (isSelectedMode != b) {
			isSelectedMode = b;
			notifyDataSetChanged();
		}
	}

	/**
	 * Sets up the bottom add action, shows the batch bar with the current count, and then turns
	 * selection mode on. The callback adds the selected IDs and clears the set, or shows a toast
	 * if nothing is selected.
	 */
	public void enterSelectMode(boolean anim) {
		ArrayList<ActionDialog.Action> actionList = new ArrayList<ActionDialog.Action>(3);
        ActionDialog.Action mAddAction = ActionDialog.Action.BOTTOM_ADD;
        mAddAction.mCallback = new ActionDialog.ActionCallback() {
            @Override
            public void iCMenuItemClick(View v, Object object, int showPosition) {
                if (!mSelecttedSet.isEmpty() &&  mSelecttedSet.size()!= 0) {
                	long[] seletiveList = getSelectAudioID();
                	LocalUtil.addLocalListSongToPlaylist(mContext,seletiveList,playlistID);
                    leaveSelectMode();
                    mSelecttedSet.clear();
                } else {
                    PlaybackUtils.showTextToast(mContext,mContext.getString(R.string.selected_empty));
                }
            }
        };
        actionList.add(mAddAction);
        mParentFragment.doBatchMode(true, anim, actionList);
		mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
		setSelectedMode(true);
	}

	@Override
	public void onClick(View view) {
		// The Integer tag comes from getItemView.
		int groupPosition = (Integer) view.getTag();
		onItemClick(view, groupPosition);

	}

	@Override
	public boolean onLongClick(View view) {
		int groupPosition = (Integer) view.getTag();
		// In selection mode a long press toggles the row just as a click does.
		if (isSelectedMode) {
			onItemClick(view, groupPosition);
		} else {
			// The view is the row layout, so its own checkbox is found inside it.
			QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
            mCheckBox.setChecked(true);
            mSelecttedSet.add(groupPosition);
            
            ArrayList<ActionDialog.Action> actionList = new ArrayList<ActionDialog.Action>(3);
            ActionDialog.Action mAddAction = ActionDialog.Action.ADD;
            mAddAction.mCallback = new ActionDialog.ActionCallback() {
                @Override
                public void iCMenuItemClick(View v, Object object, int showPosition) {
                    if (!mSelecttedSet.isEmpty() &&  mSelecttedSet.size()!= 0) {
                    	long[] seletiveList = getSelectAudioID();
                    	LocalUtil.addLocalListSongToPlaylist(mContext,seletiveList,playlistID);
                        leaveSelectMode();
                        mSelecttedSet.clear();
                    } else {
                        PlaybackUtils.showTextToast(mContext,mContext.getString(R.string.selected_empty));
                    }
                }
            };
            actionList.add(mAddAction);
            mParentFragment.doBatchMode(true, true, actionList);
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			setSelectedMode(true);
		}
		return true;
	}

	/**
	 * Selected positions become IDs by parsing each song's mMid. The order follows HashSet
	 * iteration, not list order: for example, {2, 0} with mMid values "15" and "7" yields both IDs
	 * in an unspecified order. The method returns null outside selection mode.
	 */
	private long[] getSelectAudioID() {
		long[] list = new long[mSelecttedSet.size()];
		if (isSelectedMode) {
			int index = 0;
			for (Integer i : mSelecttedSet) {
				list[index++] = Long.parseLong(mMusicsList.get(i).getmMid());
			}
		} else {
			list = null;
		}
		return list;
	}

	public void leaveSelectMode() {
	}

	public void onItemClick(View view, int position) {
		if (isSelectedMode) {
			QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
			if(mSelecttedSet.contains(position)){
				// The int is boxed to Integer, so the matching element is removed.
				mSelecttedSet.remove(position);
				mCheckBox.setChecked(false);
			}else{
				mSelecttedSet.add(position);
				mCheckBox.setChecked(true);
			}
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
		} else {
			// In normal mode the click goes to the handler as what=4 with the position in arg1,
			// 600 ms later.
			Message mMsg = new Message();
			mMsg.what = 4;
			mMsg.arg1 = position;
			// If a click came less than 600 ms ago, its pending message is dropped first, so only
			// the latest is delivered. For example, clicks at t=0 and t=400 give a single delivery
			// at t=1000.
			if((mTime != 0) && ((System.currentTimeMillis() - mTime) < 600)){
				if(mHandler.hasMessages(mMsg.what)){
					mHandler.removeMessages(mMsg.what);
				}
				mHandler.sendMessageDelayed(mMsg, 600);
			}else{
				mHandler.sendMessageDelayed(mMsg, 600);
			}
			// Updated on every plain click, so a fast run of clicks keeps pushing delivery back.
			mTime = System.currentTimeMillis();
		}
	}

	/**
	 * Toggles the whole list: with 5 songs and 2 selected it adds the other 3, and with all 5
	 * selected it clears them. It does nothing outside selection mode.
	 */
	public void onAllSelect() {
		if (isSelectedMode) {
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
	 * Caches a row's child views so getView skips the findViewById calls on recycled rows.
	 */
	private class ViewHolder {
		TextView title;
		TextView num;
		TextView path;
		TextView zimu;
		RoundedImageView icon;
		RelativeLayout itemLayout;
		ImageView menuView;
		QkCheckBox mCheckBox;
	}

}
