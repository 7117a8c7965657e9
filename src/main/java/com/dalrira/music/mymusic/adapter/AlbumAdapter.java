/*
 * Backs a list of albums, where each row shows the title, song count, artist, cover art and an
 * index letter, and the list switches between a tap-to-open mode and a multi-select mode. Outside
 * select mode, a tap opens SongsActivityLoader for that album through QHFragmentManager. A long
 * press enters select mode, puts the row's position into mSelecttedSet and gives the parent
 * activity a delete action for its batch bar. The selection is kept as list positions, so
 * changeList clears it whenever a different list object arrives, and each change in its size is
 * reported through updateTitleBottomBar. A confirmed delete removes entries whose mAlbumTitle
 * matches a selected title, reloads the data and leaves select mode.
 */
package com.dalrira.music.mymusic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import java.util.List;

public class AlbumAdapter extends BaseAdapter implements View.OnLongClickListener,View.OnClickListener{

	private Activity mContext;
	private LayoutInflater inflater;
	private List<AlbumInfo> mAlbumInfoList;
	private boolean isSelectedMode;
    /**
     * Positions of selected rows in the current mAlbumInfoList; getItemView reads it to set each
     * checkbox, and the delete action turns it into titles.
     */
    private HashSet<Integer> mSelecttedSet = new HashSet<Integer>();
	private Handler mHandler;
	/**
	 * Maps an album title key to the position of the row that shows that key's index letter;
	 * getView compares each row's position with the stored one.
	 */
	private HashMap<String, Integer> indexer = new HashMap<String, Integer>();
    /**
     * One default album icon stands in while loading, for an empty URI and on failure; RGB_565
     * uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the bitmap memory for
     * these small covers.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.mmmusic_default_album_icon_small)
			.showImageForEmptyUri(R.drawable.mmmusic_default_album_icon_small)
			.showImageOnFail(R.drawable.mmmusic_default_album_icon_small)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private View.OnClickListener menuOnClickListener;
	private LocalMainActivity mParentFragment;

    public AlbumAdapter(Activity context, LayoutInflater inflater, LocalMainActivity parent,
			View.OnClickListener menuOnClickListener, Handler handler, List<AlbumInfo> mAlbumInfoList, HashMap<String, Integer> indexer) {
		// The activity used for the layout switch, batch bar, count and reload calls comes from
		// LocalMainActivity.getInstance().
		mParentFragment = LocalMainActivity.getInstance();
		mContext = context;
		mHandler = handler;
		this.menuOnClickListener = menuOnClickListener;
		this.inflater = inflater;
		this.mAlbumInfoList = mAlbumInfoList;
		this.indexer = indexer;
	}

	/**
	 * Replacing the map does not redraw; the new positions apply at the next getView pass.
	 */
	public void setIndexer(HashMap<String, Integer> indexer) {
		this.indexer = indexer;
	}
	
	public void changeList(List<AlbumInfo> mAlbumInfoList) {
		// A new list clears the selection set, because its positions refer to the old list.
		if (mAlbumInfoList != this.mAlbumInfoList) {
			mSelecttedSet.clear();
			if (isSelectedMode) {
				mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			}
		}
		// Passing the same list object back keeps the selection; the redraw below runs in both
		// cases.
		this.mAlbumInfoList = mAlbumInfoList;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return mAlbumInfoList.size();
	}

	public Object getItem(int position) {
		return mAlbumInfoList.get(position);
	}

	/**
	 * Ids are plain positions, so they do not stay stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		RelativeLayout itemLayout;
		QkCheckBox mCheckBox;
		TextView title;
		TextView num;
		TextView path;
		TextView zimu;
		RoundedImageView icon;
		ImageView menuView;
	}

	/**
	 * Inflates one row without a parent and keeps its child views in a ViewHolder stored under the
	 * tab_songs_item keyed tag, which getView reads back with the same key.
	 */
	@SuppressLint("NewApi")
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
		mView.setTag(R.id.tab_songs_item, vh);
		return mView;
	}



	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		// Rows are recycled: a view is built only when convertView is null, and otherwise the old
		// row is rebound, so each field below must be set again.
		if (mView == null) {
			mView = newView();
		}
		AlbumInfo mAlbumInfo = (AlbumInfo) getItem(position);
		ViewHolder itemView = (ViewHolder) mView.getTag(R.id.tab_songs_item);
		itemView.title.setText(mAlbumInfo.getmAlbumTitle());
		// mSongCount must hold a decimal integer or parseInt throws; the count both picks the
		// Nsongs plural form and fills its format argument, so "1" and "12" can get different
		// wording.
		itemView.num.setText(mContext.getResources().getQuantityString(
				R.plurals.Nsongs,
				Integer.parseInt(mAlbumInfo.getmSongCount()),
				Integer.valueOf(mAlbumInfo.getmSongCount())));
		itemView.path.setText(mAlbumInfo.getmArtist());
		
		String url = mAlbumInfo.getmAlbumArt();
		if(null != url) {
			url = "file://" + url;
			BasicImageManager.getInstance().displayImage(url, itemView.icon,
					options);
		} else {
			itemView.icon.setImageResource(R.drawable.mmmusic_default_album_icon_small);
		}
        getItemView(itemView,position,false);
		// Show the index letter only on the first item of its section
		if (indexer.get(mAlbumInfo.getmAlbumTitleKey())!=null) {
			// Example: if a key maps to 3, row 3 shows the key's first character and later rows
			// with the same key hide it; a key starting with "~" shows "*".
			int pos = indexer.get(mAlbumInfo.getmAlbumTitleKey());
			if (pos==position) {
				itemView.zimu.setVisibility(View.VISIBLE);
				itemView.zimu.setText(mAlbumInfo.getmAlbumTitleKey().replace("~", "*").substring(0, 1));
			} else {
				itemView.zimu.setVisibility(View.GONE);
			}
		}
		return mView;
	}
	/**
	 * Stores the position as the plain tag on both the row layout and the menu icon, where
	 * onClick, onLongClick and the menu listener read it back as an Integer.
	 */
	public void getItemView(ViewHolder vh, int position, boolean isExpanded) {
		vh.itemLayout.setTag(Integer.valueOf(position));
		vh.menuView.setTag(Integer.valueOf(position));

		vh.itemLayout.setOnClickListener(this);
		vh.itemLayout.setOnLongClickListener(this);
		vh.menuView.setOnClickListener(menuOnClickListener);
		
		// In select mode the checkbox replaces the menu icon and mirrors mSelecttedSet; outside it
		// only the menu icon shows.
		if (isSelectedMode()) {
			vh.mCheckBox.setVisibility(View.VISIBLE);
			vh.menuView.setVisibility(View.GONE);
			if (mSelecttedSet.contains(position)) {
				vh.mCheckBox.setCheckedImmediately(true);
			} else {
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
		// Redraws only on a real change, and that redraw makes every row swap between checkbox and
		// menu icon.
		if (this.isSelectedMode != isSelectedMode) {
			this.isSelectedMode = isSelectedMode;
			notifyDataSetChanged();
		}
	}

	public void onClick(View view) {
		// The tag holds the row position set in getItemView; a clicked view without an Integer tag
		// would fail this cast.
		int groupPosition = (Integer) view.getTag();
		onItemClick(view, groupPosition);
	}

	/**
	 * In select mode a long press acts like a tap and toggles the row.
	 */
	public boolean onLongClick(View view) {
		int groupPosition = (Integer) view.getTag();
		if (isSelectedMode) {
			onItemClick(view, groupPosition);
		} else {
			// The long-pressed row is checked directly, because the full redraw from
			// setSelectedMode only comes at the end.
			mParentFragment.switchLayout(getCount());
			
			QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
			mCheckBox.setCheckedImmediately(true);
			mSelecttedSet.add(groupPosition);
			// The delete callback runs later, when the action is chosen, and reads mSelecttedSet
			// as it stands at that moment.
			ArrayList<ActionDialog.Action> actionList = new ArrayList<ActionDialog.Action>(3);
	
			final ActionDialog.Action mDeleteAction;
					mDeleteAction = ActionDialog.Action.BOTTOM_DELETE;
					
					// Each long press that enters select mode assigns a new callback to the object
					// held by ActionDialog.Action.BOTTOM_DELETE.
					mDeleteAction.mCallback = new ActionDialog.ActionCallback() {
						public void iCMenuItemClick(View view,  Object object,
								int showPosition) {
							if (mSelecttedSet.isEmpty() || mSelecttedSet.size() == 0) {
								PlaybackUtils.showTextToast(mContext, mContext.getString(R.string.selected_empty));
								return;
							}
							// Example: with titles A and B selected, the loop builds "mAlbumTitle
							// = ?  or mAlbumTitle = ? ", with one placeholder per title bound in
							// order to list, so titles are passed as arguments and never spliced
							// into the text.
							String[] list = getSelectAudioID();
							StringBuilder sqls = new StringBuilder();
							for (int i =0;i<list.length;i++) {
								if (i==0) {
									sqls.append("mAlbumTitle = ? ");
								} else {
									sqls.append(" or mAlbumTitle = ? ");
								}
							}
							LocalUtil.deleteSongsDialog(mContext,
									Constants.CONTENT_MUSIC_URI,sqls.toString(), list, true,
									new QKAlertDialog.Builder.Callback() {
								@Override
								public void onCallback() {
									// Once the delete is confirmed the data is reloaded, then
									// select mode is left and the selection is cleared.
									mParentFragment.onReloadData();
									// leaveSelectMode already empties the set and hides the batch
									// bar, and the reload call goes before it.
									leaveSelectMode();
									mSelecttedSet.clear();
									notifyDataSetChanged();
								}
							});
						}
					};

			actionList.add(mDeleteAction);
			// The batch bar is set up with the delete action, then the count is reported and
			// setSelectedMode(true) redraws every row with checkboxes.
			mParentFragment.doBatchMode(true, true,actionList);
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			setSelectedMode(true);
		}
		// Returning true consumes the long press, so Android does not also deliver a click to
		// onClick.
		return true;
	}
    /**
     * Returns null when nothing is selected, or else one album title per selected position in
     * HashSet iteration order; outside select mode the array is returned with every slot null.
     */
    private String[] getSelectAudioID(){
    	String[] list = null;
    	int size = mSelecttedSet.size();
    	if(size == 0){
    		return list;
    	} else {
    		list = new String[size];
    	}
        int i = 0;
        if(isSelectedMode) {
            for (int position : mSelecttedSet) {
            	list[i++] = mAlbumInfoList.get(position).getmAlbumTitle();
            }
        }
        return list;
    }
    /**
     * Does nothing when select mode is already off; otherwise it clears the selection, then hides
     * the batch bar and redraws.
     */
    public void leaveSelectMode() {
		if (isSelectedMode){
			mSelecttedSet.clear();
			mParentFragment.doBatchMode(false, true, null);
			setSelectedMode(false);
			notifyDataSetChanged();
		}
	}
    /**
     * In select mode it toggles the position and that row's checkbox without a full redraw, then
     * reports the new count.
     */
    public void onItemClick(View view, int position) {
		if (isSelectedMode) {
			QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
			if (mSelecttedSet.contains(position)) {
				// HashSet has only remove(Object), so the int is boxed and the Integer value is
				// removed, not an index.
				mSelecttedSet.remove(position);
				mCheckBox.setCheckedImmediately(false);
			} else {
				mSelecttedSet.add(position);
				mCheckBox.setCheckedImmediately(true);
			}
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
		} else {

			if (mAlbumInfoList != null) {
				// Opens the album's song list with style "album" and the album title in the
				// Bundle; mContext must be a QHBaseActivity or the cast throws.
				Bundle bundle = new Bundle();
				bundle.putString("style", "album");
				bundle.putString("title", mAlbumInfoList.get(position).getmAlbumTitle());
				QHFragmentManager.getInstance((QHBaseActivity)mContext)
    					.startFragment(SongsActivityLoader.class,bundle);

			}
		}
	}

	/**
	 * Toggles all rows. With 5 albums and 2 selected, positions 0 to 4 end up selected; pressed
	 * again with all 5 selected, the set is emptied. It does nothing outside select mode.
	 */
	public void onAllSelect() {
		if (isSelectedMode) {
			if (mSelecttedSet.size() == mAlbumInfoList.size()) {
				mSelecttedSet.clear();
			} else {
				for (int i = 0; i < mAlbumInfoList.size(); i++) {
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
