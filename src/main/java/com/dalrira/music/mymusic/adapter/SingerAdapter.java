/*
 * Binds artist entries to list rows and lets the user open an artist's songs or batch-delete
 * artists. Each row shows the name, the song count, the artist image and, on some rows, a section
 * letter. A tap opens SongsActivityLoader for the artist, or in selection mode toggles the row's
 * position in mSelecttedSet. A long press enters selection mode and hands the LocalMainActivity
 * instance one delete action, which removes every song whose mArtist matches a selected artist
 * after a confirm dialog. The indexer map, which changeList leaves as it is, gives for each artist
 * key the one position whose row shows the section letter.
 */
package com.dalrira.music.mymusic.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.dalrira.music.database.Constants;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.baseclass.QHBaseActivity;
import com.dalrira.music.main.logic.ImageManager.BasicImageManager;
import com.dalrira.music.main.utils.QHFragmentManager;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.mymusic.activity.SongsActivityLoader;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.view.dialog.QKAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SingerAdapter extends BaseAdapter implements View.OnLongClickListener, View.OnClickListener {
	private List<SingerInfo> mSingerInfoList;
    /**
     * Maps an artist key to the row position that shows the key's letter as a section header;
     * replaced through the constructor or setIndexer.
     */
    private HashMap<String, Integer> indexer = new HashMap<String, Integer>();
	private LayoutInflater inflater;
	private Activity mContext;
	private View.OnClickListener menuOnClickListener;

	/**
	 * Batch-bar, reload and layout calls go to the LocalMainActivity instance fetched when the
	 * adapter is created.
	 */
	private LocalMainActivity mParentFragment = LocalMainActivity.getInstance();
	private boolean isSelectedMode;
	private Handler mHandler;
	/**
	 * Positions in mSingerInfoList that are checked in selection mode; artist names are looked up
	 * only when delete runs.
	 */
	private HashSet<Integer> mSelecttedSet = new HashSet<Integer>();

	public SingerAdapter(Activity context,
			LayoutInflater inflater, LocalMainActivity fragment,
			View.OnClickListener menuOnClickListener, Handler handler, List<SingerInfo> list,HashMap<String, Integer> indexer) {
		mContext = context;
		mHandler = handler;
		this.menuOnClickListener = menuOnClickListener;
		this.inflater = inflater;
		mSingerInfoList = list;
		this.indexer = indexer;
	}

    public void setIndexer(HashMap<String, Integer> indexer) {
        this.indexer = indexer;
    }

	public void changeList(List<SingerInfo> list) {
		// A new list clears the selection set, because its positions refer to the old list.
		if (list != mSingerInfoList) {
			mSelecttedSet.clear();
			if (isSelectedMode) {
				mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			}
		}
		mSingerInfoList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSingerInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSingerInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View newView() {
		// The ViewHolder sits in the root's tag under the tab_songs_item key, while the plain tags
		// of itemLayout and menuView carry the row position.
		View mView = inflater.inflate(R.layout.mmmusic_local_album_item, null);
		final ViewHolder vh = new ViewHolder();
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
		if (convertView == null) {
			convertView = newView();
		}
		SingerInfo singerInfo = (SingerInfo) getItem(position);
		ViewHolder itemView = (ViewHolder) convertView.getTag(R.id.tab_songs_item);
		itemView.title.setText(singerInfo.getmArtist());
		// mSongCount must be a decimal string; it both picks the plural form of Nsongs and fills
		// in the number, so "1" and "12" can read differently.
		itemView.num.setText(mContext.getResources().
			getQuantityString(R.plurals.Nsongs, Integer.parseInt(singerInfo.getmSongCount()),
			Integer.valueOf(singerInfo.getmSongCount())));
		itemView.path.setVisibility(View.GONE);
		
		boolean isExpanded = false;
		getItemView(itemView, position, isExpanded);

		// Only the row at the indexed position shows the letter: the key's first character with
		// any "~" turned into "*", so a key starting with "~" shows "*".
		if (indexer.get(singerInfo.getmArtistKey()) != null) {
            int pos = indexer.get(singerInfo.getmArtistKey());
            if (pos == position) {
	 			itemView.zimu.setVisibility(View.VISIBLE);
				itemView.zimu.setText(singerInfo.getmArtistKey().replace("~", "*").substring(0, 1));
			} else {
				itemView.zimu.setVisibility(View.GONE);
			}
		}

        // Concatenating with an empty string turns a null artist into the text "null" instead of
        // passing null on.
        String artistInfo = BasicImageManager.artistCompress(""+singerInfo.getmArtist(),  "-1", BasicImageManager.Scheme.ARTISTSMALL);
        BasicImageManager.getInstance().displayArtistImage(artistInfo, itemView.icon);
		return convertView;
	}

	public void getItemView(ViewHolder vh, int position, boolean isExpanded) {

		vh.itemLayout.setTag(position);
		vh.menuView.setTag(position);

		vh.itemLayout.setOnClickListener(this);
		vh.itemLayout.setOnLongClickListener(this);
		vh.menuView.setOnClickListener(menuOnClickListener);

		// The box state comes from mSelecttedSet, so a recycled row shows the check of its new
		// position.
		if (isSelectedMode()) {
			vh.mCheckBox.setVisibility(View.VISIBLE);
			vh.menuView.setVisibility(View.GONE);
			if (mSelecttedSet.contains(position)) {
				vh.mCheckBox.setCheckedImmediately(true);
			}else {
				vh.mCheckBox.setCheckedImmediately(false);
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

		int groupPosition = (Integer) view.getTag();

		onItemClick(view, groupPosition);
	}

	@Override
	public boolean onLongClick(View view) {

		int groupPosition = (Integer) view.getTag();

		if (isSelectedMode) {
			onItemClick(view, groupPosition);
		} else {
			// The parent receives the current row count before batch mode begins.
			mParentFragment.switchLayout(getCount()); 
			QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
			mCheckBox.setCheckedImmediately(true);
			mSelecttedSet.add(groupPosition);
			ArrayList<ActionDialog.Action> actionList = new ArrayList<ActionDialog.Action>(3);

			// The callback is set on the shared BOTTOM_DELETE action value, so each long press
			// replaces the one set before.
			ActionDialog.Action mDeleteAction = ActionDialog.Action.BOTTOM_DELETE;

			mDeleteAction.mCallback = new ActionDialog.ActionCallback() {

				@Override
				public void iCMenuItemClick(View v,
						Object object, int index) {
					if (mSelecttedSet.isEmpty() || mSelecttedSet.size() == 0) {
						PlaybackUtils.showTextToast(mContext,mContext.getString(R.string.selected_empty));
						return;
					}
					// One placeholder is built per selected artist, joined with or; three artists
					// give "mArtist = ?  or mArtist = ?  or mArtist = ? ", and their names fill
					// the placeholders in the same order.
					String[] list = getSelectAudioID();
					StringBuilder sqls= new StringBuilder();
					for(int i = 0;i<list.length;i++){
						if(i == 0){
							sqls.append("mArtist = ? ");
						}else{
							sqls.append(" or mArtist = ? ");
						}
					}
					// The where clause and the names go to the delete dialog for
					// CONTENT_MUSIC_URI.
					LocalUtil.deleteSongsDialog(mContext,Constants.CONTENT_MUSIC_URI,sqls.toString(),list,true,
							new QKAlertDialog.Builder.Callback() {
						@Override
						public void onCallback() {
							// The reload and the end of the selection wait for the confirm, so a
							// cancelled dialog keeps the batch mode and its selection.
							mParentFragment.onReloadData();
							leaveSelectMode();
							mSelecttedSet.clear();
							notifyDataSetChanged();
						}
					});
				}
			};

			actionList.add(mDeleteAction);
		
			mParentFragment.doBatchMode(true, true, actionList);
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			this.setSelectedMode(true);
		}
		return true;
	}
	
	/**
	 * Returns the selected artists' names in the HashSet's iteration order, or null when nothing
	 * is selected; outside selection mode the array has the right length but holds only nulls.
	 */
	private String[] getSelectAudioID() {
		String[] list;
		int size = mSelecttedSet.size();
		if(size == 0){
			list = null;
		}else{
			list = new String[size];
			if (isSelectedMode) {
				int k = 0;
				Iterator<Integer> ite = mSelecttedSet.iterator();
				while (ite.hasNext()) {
					Integer value = ite.next();
					int position = Integer.valueOf(String.valueOf(value));
					list[k++] = mSingerInfoList.get(position).getmArtist();
				}
			}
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
				mCheckBox.setCheckedImmediately(false);
			} else {

				mSelecttedSet.add(position);
				mCheckBox.setCheckedImmediately(true);
			}

			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
		} else {
			// Outside selection mode a tap opens the artist's songs, passing style "singer" and
			// the artist name as title; mContext must be a QHBaseActivity for the cast.
			if (mSingerInfoList != null) {
				Bundle bundle = new Bundle();

				bundle.putString("style", "singer");
				bundle.putString("title", mSingerInfoList.get(position).getmArtist());
				QHFragmentManager.getInstance(((QHBaseActivity)mContext)).startFragment(SongsActivityLoader.class, bundle);
			}
		}
	}

	public void onAllSelect() {
		if (isSelectedMode) {

			// Select-all toggles: with 4 rows and 4 selected it clears the set, and with fewer it
			// fills in all 4.
			if (mSelecttedSet.size() == mSingerInfoList.size()) {

				mSelecttedSet.clear();
			} else {

				for (int i = 0; i < mSingerInfoList.size(); i++) {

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
		TextView title;
		TextView num;
		TextView path;
		TextView zimu;
		ImageView menuView;
		RoundedImageView icon;
	}
}
