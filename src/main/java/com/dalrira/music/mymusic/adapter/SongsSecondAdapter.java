/*
 * Binds a list of songs to list rows, showing title and artist. It colours the row whose id
 * matches the current audio id when the playing list id equals this adapter's playlist id, and
 * shows a section letter on the row the indexer assigns to each title key. Tapping a row outside
 * selection mode records this playlist as the playing list and posts a message with the position
 * to the handler. A long press enters batch mode: it builds delete, share and add actions for the
 * parent loader and tracks checked rows as positions in a set, which getView reads to restore
 * checkboxes on recycled rows.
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
import com.dalrira.music.common.view.RoundedImageView;
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.mymusic.activity.SongsActivityLoader;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.utils.MusicUtils;
import com.dalrira.music.view.dialog.QKAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SongsSecondAdapter extends BaseAdapter implements View.OnLongClickListener,View.OnClickListener{
	private LayoutInflater inflater;
	private List<SongInfo> mMusicsList;
	private SongsActivityLoader mParentFragment;
	private Activity mContext;
	private Handler mHandler;
	private View.OnClickListener menuOnClickListener;
	private boolean isSelectedMode;
	private String mPlaylistID;
	/**
	 * Snapshot of the playing list id, refreshed only by changeList.
	 */
	private String playingListID = "";
    private long currentAudioId = 0;
	/**
	 * Positions into mMusicsList of the checked rows, not song ids; they are turned into audio ids
	 * only when an action runs.
	 */
	private HashSet<Integer> mSelecttedSet = new HashSet<Integer>();
	/**
	 * Maps a title key to the one position that shows that key's section letter.
	 */
	private HashMap<String, Integer> indexer = new HashMap<String, Integer>();
	
	public SongsSecondAdapter(Activity context,
			LayoutInflater inflater,SongsActivityLoader parent,
			View.OnClickListener menuOnClickListener,Handler handler,List<SongInfo> list,
			HashMap<String, Integer> indexer){
		this.mParentFragment = parent;
		this.mContext = context;
		this.mHandler = handler;
		this.menuOnClickListener = menuOnClickListener;
		this.inflater = inflater;
		this.mMusicsList = list;
		this.indexer = indexer;
	}
	
	public void setPlayListID(String id){
		this.mPlaylistID = id;
	}
	
	public String getPlayListID(){
		return mPlaylistID;
	}
	
	public void setIndexer(HashMap<String, Integer> indexer) {
		this.indexer = indexer;
	}
	
	/**
	 * The playing list id and current audio id are read only here, so the highlighted row changes
	 * only when a new list is passed in.
	 */
	public void changeList(List<SongInfo> list){
		this.mMusicsList = list;
		playingListID = MusicUtils.getPlayingListID();
        currentAudioId = MusicUtils.getCurrentAudioId();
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
	
	/**
	 * The holder is stored under the tab_songs_item id as its tag key, and getView reads it back
	 * with the same key.
	 */
	@SuppressLint("NewApi")
	public View newView() {
		View mView = null;
		ViewHolder vh = new ViewHolder();
		mView = inflater.inflate(R.layout.mmmusic_local_album_item, null);
		
		vh.itemLayout = (RelativeLayout) mView.findViewById(R.id.tab_songs_item);
		vh.mCheckBox = (QkCheckBox) mView.findViewById(R.id.actionMode_checkbox);
		vh.title = (TextView) mView.findViewById(R.id.title);
		vh.num = (TextView) mView.findViewById(R.id.num);
		vh.path = (TextView) mView.findViewById(R.id.path);
		vh.zimu = (TextView) mView.findViewById(R.id.zimu);
		vh.icon = (RoundedImageView) mView.findViewById(R.id.file_icon);
		vh.menuView = (ImageView) mView.findViewById(R.id.display_menu_image);

		mView.setTag(R.id.tab_songs_item, vh);
		
		return mView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = newView();
		}
		
		SongInfo songInfo = (SongInfo) getItem(position);
		
		ViewHolder itemView = (ViewHolder) convertView.getTag(R.id.tab_songs_item);
		itemView.title.setText(songInfo.mTitle);
		itemView.num.setText(songInfo.mArtist);
		itemView.path.setVisibility(View.GONE);
		itemView.icon.setVisibility(View.GONE);
		
	
		// A recycled view may have belonged to another position, so the tags, listeners and
		// checkbox state are rebound on every call.
		getItemView(itemView, position, false);
		
		// If either id is null, the text colours are left as the recycled view had them.
		if (playingListID!=null && mPlaylistID!=null) {
			// The audio id is compared as a decimal string, so id 42 matches a song whose mMid is
			// "42".
			if (((currentAudioId + "").equals(songInfo.getmMid())) && playingListID.equals(mPlaylistID)) {// 同一首歌
				itemView.num.setTextColor(mContext.getResources().getColor(R.color.titlebar_batch_text_color));
				itemView.title.setTextColor(mContext.getResources().getColor(R.color.titlebar_batch_text_color));
			} else {
				itemView.num.setTextColor(mContext.getResources().getColor(R.color.mmmusic_base_os_lowlight_text));
				itemView.title.setTextColor(mContext.getResources().getColor(R.color.titlebar_text_color));
			}
		}
		
		// If the key has no entry, the letter's visibility is not touched.
		if (indexer.get(songInfo.mTitleKey) != null) {
			int pos = indexer.get(songInfo.mTitleKey);
			if (pos == position) {
				itemView.zimu.setVisibility(View.VISIBLE);
				// Takes the first character of the title key, so the key must be non-empty; a "~"
				// key is shown as "*".
				String text = songInfo.mTitleKey.substring(0, 1);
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
	
	private class ViewHolder {
		RelativeLayout itemLayout; // 每个item
		QkCheckBox mCheckBox; // 多选按钮
		TextView title; // 歌名
		TextView num;
		RoundedImageView icon; // 图标
		ImageView menuView; // 菜单
        TextView zimu;
	    TextView path;
	}
	
	/**
	 * Both the row and the menu icon are tagged with the position, so the click handlers can
	 * recover which song was hit.
	 */
	public void getItemView(ViewHolder views, int position, boolean zhuanji) {
		views.itemLayout.setTag(position);
		views.menuView.setTag(position);
		views.itemLayout.setOnClickListener(this);
		views.itemLayout.setOnLongClickListener(this);
		views.menuView.setOnClickListener(menuOnClickListener);
		
		if (isSelectedMode()) {
			views.mCheckBox.setVisibility(View.VISIBLE);
			views.menuView.setVisibility(View.GONE);
			if (mSelecttedSet.contains(position)) {
				views.mCheckBox.setChecked(true);
			} else {
				views.mCheckBox.setChecked(false);
			}
		} else {
			views.menuView.setVisibility(View.VISIBLE);
			views.mCheckBox.setVisibility(View.GONE);
		}
	}
	
	
	/*
	 * 处理选择模式相关
	 */
	
	public boolean isSelectedMode() {
		return isSelectedMode;
	}

	/**
	 * Redraws only on a real change, so every row switches between checkbox and menu icon
	 * together.
	 */
	public void setSelectedMode(boolean selectedMode) {
		if (isSelectedMode != selectedMode) {
			isSelectedMode = selectedMode;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		 // The position comes from the tag set in getItemView. The playing list is recorded before
		 // the message is posted, so the handler sees this playlist.
		 int groupPosition = (Integer) v.getTag();
	        if (!isSelectedMode) {
	        	MusicUtils.setPlayingListID(mPlaylistID);
	        }
	        onItemClick(v, groupPosition);
	}
	
	
	@Override
	public boolean onLongClick(View view) {
        // 进入选择模式
		int groupPosition = (Integer) view.getTag();
		if (isSelectedMode) {
			onItemClick(view, groupPosition);
		} else {
			// The pressed view is the row layout, so the checkbox is looked up inside it and
			// checked at once, before the full redraw below.
			mParentFragment.switchLayout(mMusicsList.size());
			QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
			mCheckBox.setChecked(true);
			mSelecttedSet.add(groupPosition);
			ArrayList<ActionDialog.Action> actionList = new ArrayList<ActionDialog.Action>(3);
			// delete
			ActionDialog.Action mDeleteAction = ActionDialog.Action.BOTTOM_DELETE;
			mDeleteAction.mCallback = new ActionDialog.ActionCallback() {
				public void iCMenuItemClick(View view, Object obj, int position) {
					// With nothing checked, only a toast is shown and selection mode stays on.
					if (mSelecttedSet.isEmpty() || mSelecttedSet.size() == 0) {
						PlaybackUtils.showTextToast(mContext,
								mContext.getString(R.string.selected_empty));
						return;
					} else {
						 // Ids are gathered before leaveSelectMode, because that call clears the
						 // set. The dialog callback clears the set again and redraws after
						 // deleting.
						 long []list = getSelectAudioID();
						LocalUtil.deleteSongsDialog(mContext, list, new Handler(), true, new QKAlertDialog.Builder.Callback() {
							
							@Override
							public void onCallback() {
								mSelecttedSet.clear();
								notifyDataSetChanged();
							}
						});
						leaveSelectMode();
					}
				}
			};
			actionList.add(mDeleteAction);
			// share
			ActionDialog.Action mShareAction = ActionDialog.Action.BOTTOM_SHARE;
			mShareAction.mCallback = new ActionDialog.ActionCallback() {
				public void iCMenuItemClick(View view, Object obj, int position) {
					if (mSelecttedSet.isEmpty() || mSelecttedSet.size() == 0) {
						PlaybackUtils.showTextToast(mContext,
								mContext.getString(R.string.selected_empty));
						return;
					} else {
						 long [] list = getSelectAudioID();
						// The share call gets ids already collected, so leaving selection mode
						// right after it does not change what is shared.
						MusicUtils.shareTracks(mContext, list);
						leaveSelectMode();
						mSelecttedSet.clear();
					}
				}
			};
			actionList.add(mShareAction);
			// add
			ActionDialog.Action mAddAction = ActionDialog.Action.BOTTOM_ADD;
			mAddAction.mCallback = new ActionDialog.ActionCallback() {
				public void iCMenuItemClick(View view, Object obj, int position) {
					if (mSelecttedSet.isEmpty() || mSelecttedSet.size() == 0) {
						PlaybackUtils.showTextToast(mContext,
								mContext.getString(R.string.selected_empty));
						return;
					} else {
						 long [] list = getSelectAudioID();
						LocalUtil.addtoPlaylistDialog(mContext,list,
								new Handler());
						leaveSelectMode();
						mSelecttedSet.clear();
					}
				}
			};
			actionList.add(mAddAction);
			// Order: the parent shows the batch bars with the three actions, the count shows 1 for
			// the pressed row, and then all rows redraw with checkboxes.
			mParentFragment.doBatchMode(true, true, actionList);
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			setSelectedMode(true);
		}
		return true;
	}

	/**
	 * Walks the set in HashSet order, not list order, parsing each song's mMid as a long. For
	 * example, positions {0, 2} with mMid "10" and "30" give those two ids. A non-numeric mMid
	 * throws NumberFormatException. Outside selection mode the result is null.
	 */
	private long[] getSelectAudioID() {
		 long [] list = null;
         int size = mSelecttedSet.size();
         list = new long[size];
         if(isSelectedMode) {
        	 int k = 0;
            Iterator<Integer> iterator = mSelecttedSet.iterator();
            while (iterator.hasNext()) {
                Integer value = iterator.next();
                String s = mMusicsList.get(value).mMid;
                list[k++] = Long.parseLong(s);
            }
         } else {
            list = null;
         }
		return list;
	}

	
	/**
	  * 离开选择模式，取消选择
	  */
	public void leaveSelectMode() {
		if (isSelectedMode) {
			mSelecttedSet.clear();
			// The set is cleared first so the redraw from setSelectedMode shows no checked rows;
			// the parent hides its batch bars before that.
			mParentFragment.doBatchMode(false, true, null);
			setSelectedMode(false);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 每个item点击时调用的方法
	 * 
	 * @param view
	 * @param position
	 */
	public void onItemClick(View view, int position) {

		if (isSelectedMode) {
			if (view != null) {
				QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
				if (mSelecttedSet.contains(position)) {
					// The int is boxed to an Integer, so this removes the element rather than
					// using an index.
					mSelecttedSet.remove(position);
					mCheckBox.setChecked(false);
				} else {
					mSelecttedSet.add(position);
					mCheckBox.setChecked(true);
				}
				// With a null view nothing changes, not even the count.
				mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			}
			return;
		} else {
			// A pending message of the same kind is removed first, so only the latest tapped
			// position reaches the handler.
			Message mMsg = new Message();
			mMsg.what = 4;
			mMsg.arg1 = position;
			if (mHandler.hasMessages(mMsg.what)) {
				mHandler.removeMessages(mMsg.what);
		    }
			mHandler.sendMessage(mMsg);
		}
	}
	
	
	/**
     * select or calcel all change listener
     * 
     */
    public void onAllSelect() {
        if (isSelectedMode) {
            // If every row is checked, this clears them all; otherwise it adds the missing
            // positions. For example, 5 songs with 3 checked end with all 5 checked.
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
}
