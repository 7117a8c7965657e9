/*
 * Backs a list of file entries, where each row shows a title, a song count, a path and an index
 * letter, with the same tap and long-press selection flow as the album list. Outside select mode,
 * a tap opens SongsActivityLoader with style "file" and the entry's title. A long press enters
 * select mode, records positions in mSelecttedSet and gives the parent activity a delete action. A
 * confirmed delete matches selected titles against mFilePathTitle, then reloads and leaves select
 * mode, and getSelectedSet exposes the same set to callers.
 */
package com.dalrira.music.mymusic.adapter;

import android.annotation.SuppressLint;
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
import com.dalrira.music.common.view.dialog.ActionDialog;
import com.dalrira.music.database.Constants;
import com.dalrira.music.discovery.utils.PlaybackUtils;
import com.dalrira.music.main.baseclass.QHBaseActivity;
import com.dalrira.music.main.utils.QHFragmentManager;
import com.dalrira.music.mymusic.activity.LocalMainActivity;
import com.dalrira.music.mymusic.activity.SongsActivityLoader;
import com.dalrira.music.mymusic.utils.LocalUtil;
import com.dalrira.music.view.dialog.QKAlertDialog;
import com.dalrira.music.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FileAdapter extends BaseAdapter implements View.OnLongClickListener,View.OnClickListener{

	private static final String TAG = LogHelper.__FILE__();
	private Activity mContext;
	private LayoutInflater inflater;
	private List<FileInfo> mFileInfoList;
	private boolean isSelectedMode;
    /**
     * Row positions in mFileInfoList; they are cleared whenever a different list object is passed
     * to changeList.
     */
    private HashSet<Integer> mSelecttedSet = new HashSet<Integer>();
	private Handler mHandler;
	/**
	 * Maps a key to the one position whose row shows that key's index letter.
	 */
	private HashMap<String, Integer> indexer = new HashMap<String, Integer>();
	private View.OnClickListener menuOnClickListener;
	private LocalMainActivity mParentFragment;

    public FileAdapter(Activity context, LayoutInflater inflater, LocalMainActivity parent,
			View.OnClickListener menuOnClickListener, Handler handler, List<FileInfo> mFileInfoList, HashMap<String, Integer> indexer) {
		// The parent comes from LocalMainActivity.getInstance(); onLongClick checks it for null
		// before entering select mode.
		mParentFragment = LocalMainActivity.getInstance();
		mContext = context;
		mHandler = handler;
		this.menuOnClickListener = menuOnClickListener;
		this.inflater = inflater;
		this.mFileInfoList = mFileInfoList;
		this.indexer = indexer;
	}
    
    /**
     * Returns the set itself, so a caller's changes show in the next redraw and in the delete
     * query.
     */
    public HashSet<Integer> getSelectedSet(){
    	return mSelecttedSet;
    }

	public void setIndexer(HashMap<String, Integer> indexer) {
		this.indexer = indexer;
	}
	
	public void changeList(List<FileInfo> mFileInfoList) {
		// A new list clears the selection set, because its positions refer to the old list.
		if (mFileInfoList != this.mFileInfoList) {
			mSelecttedSet.clear();
			if (isSelectedMode) {
				mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			}
		}
		// Handing back the same list object keeps the selection; the redraw happens in both cases.
		this.mFileInfoList = mFileInfoList;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return mFileInfoList.size();
	}

	public Object getItem(int position) {
		return mFileInfoList.get(position);
	}

	/**
	 * Ids are positions and change meaning when the list is replaced.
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
		ImageView menuView;
	}

	/**
	 * Inflates mmmusic_local_files_item without a parent and keeps its views in a ViewHolder under
	 * the tab_songs_item keyed tag.
	 */
	@SuppressLint("NewApi")
	public View newView() {
		View mView = inflater.inflate(R.layout.mmmusic_local_files_item, null);
		ViewHolder vh = new ViewHolder();
		RelativeLayout itemView = (RelativeLayout) mView.findViewById(R.id.tab_songs_item);
		vh.itemLayout = itemView;
		vh.mCheckBox = (QkCheckBox) mView.findViewById(R.id.actionMode_checkbox);
		vh.title = (TextView) mView.findViewById(R.id.title);
		vh.num = (TextView) mView.findViewById(R.id.num);
		vh.path = (TextView) mView.findViewById(R.id.path);
		vh.zimu = (TextView) mView.findViewById(R.id.zimu);
		vh.menuView = (ImageView) mView.findViewById(R.id.display_menu_image);
		mView.setTag(R.id.tab_songs_item, vh);
		return mView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		if (mView == null) {
			mView = newView();
		}
		FileInfo mFileInfo = (FileInfo) getItem(position);
		ViewHolder itemView = (ViewHolder) mView.getTag(R.id.tab_songs_item);
		itemView.title.setText(mFileInfo.getTitle());
		// getNum must parse as an int or parseInt throws; for "7" the count both chooses the
		// Nsongs plural form and fills it in.
		itemView.num.setText(mContext.getResources().getQuantityString(
				R.plurals.Nsongs,
				Integer.parseInt(mFileInfo.getNum()),
				Integer.valueOf(mFileInfo.getNum())));
		itemView.path.setText(mFileInfo.getPath());
		
        getItemView(itemView,position,false);
		// Show the index letter only on the first item of its section
		if (indexer.get(mFileInfo.getKey())!=null) {
			// Example: if a key maps to 0, only row 0 shows its first character, and a leading "~"
			// is drawn as "*".
			int pos = indexer.get(mFileInfo.getKey());
			if (pos==position) {
				itemView.zimu.setVisibility(View.VISIBLE);
				itemView.zimu.setText(mFileInfo.getKey().replace("~", "*").substring(0, 1));
			} else {
				itemView.zimu.setVisibility(View.GONE);
			}
		}
		return mView;
	}
	/**
	 * Puts the position in the plain tag of the row and the menu icon, where the click handlers
	 * read it.
	 */
	public void getItemView(ViewHolder vh, int position, boolean isExpanded) {
		vh.itemLayout.setTag(Integer.valueOf(position));
		vh.menuView.setTag(Integer.valueOf(position));

		vh.itemLayout.setOnClickListener(this);
		vh.itemLayout.setOnLongClickListener(this);
		vh.menuView.setOnClickListener(menuOnClickListener);
		
		// The checkbox replaces the menu icon in select mode and reflects whether the position is
		// in mSelecttedSet.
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
	/**
	 * Redraws only when the mode really flips.
	 */
	public void setSelectedMode(boolean isSelectedMode) {
		if (this.isSelectedMode != isSelectedMode) {
			this.isSelectedMode = isSelectedMode;
			notifyDataSetChanged();
		}
	}

	public void onClick(View view) {
		int groupPosition = (Integer) view.getTag();
		onItemClick(view, groupPosition);
	}

	public boolean onLongClick(View view) {
		int groupPosition = (Integer) view.getTag();
		// A long press while selecting toggles the row like a tap.
		if (isSelectedMode) {
			onItemClick(view, groupPosition);
		} else {
			// With no parent activity the long press is consumed and nothing changes.
			if (mParentFragment==null) {
				return true;
			}
			mParentFragment.switchLayout(getCount());
			
			// The pressed row is checked directly, since the redraw from setSelectedMode comes
			// last.
			QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
			mCheckBox.setCheckedImmediately(true);
			mSelecttedSet.add(groupPosition);
			ArrayList<ActionDialog.Action> actionList = new ArrayList<ActionDialog.Action>(3);
	
			final ActionDialog.Action mDeleteAction;
					mDeleteAction = ActionDialog.Action.BOTTOM_DELETE;

					// Each entry into select mode assigns a new callback to the object held by
					// ActionDialog.Action.BOTTOM_DELETE.
					mDeleteAction.mCallback = new ActionDialog.ActionCallback() {
						public void iCMenuItemClick(View view,  Object object,
								int showPosition) {
							if (mSelecttedSet.isEmpty() || mSelecttedSet.size() == 0) {
								PlaybackUtils.showTextToast(mContext, mContext.getString(R.string.selected_empty));
								return;
							}
							// With "a" and "b" selected this builds "mFilePathTitle = ?  or
							// mFilePathTitle = ? " and passes the two titles as its arguments.
							String[] list = getSelectAudioID();
							StringBuilder sqls = new StringBuilder();
							for (int i =0;i<list.length;i++) {
								if (i==0) {
									sqls.append("mFilePathTitle = ? ");
								} else {
									sqls.append(" or mFilePathTitle = ? ");
								}
							}
							LocalUtil.deleteSongsDialog(mContext,
									Constants.CONTENT_MUSIC_URI,sqls.toString(), list, true,
									new QKAlertDialog.Builder.Callback() {
								@Override
								public void onCallback() {
									// The data is reloaded first; leaveSelectMode then clears the
									// set and hides the batch bar.
									mParentFragment.onReloadData();
									leaveSelectMode();
									mSelecttedSet.clear();
									notifyDataSetChanged();
								}
							});
						}
					};
			actionList.add(mDeleteAction);
			mParentFragment.doBatchMode(true, true,actionList);
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
			setSelectedMode(true);
		}
		// True consumes the long press, so no click follows it.
		return true;
	}
    /**
     * Returns null for an empty selection, or else one title per selected position in HashSet
     * order; the slots stay null unless select mode is on.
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
            	list[i++] = mFileInfoList.get(position).getTitle();
            }
        }
        return list;
    }
    /**
     * Does nothing when not selecting; otherwise it clears the set before the batch bar is hidden
     * and the rows redraw.
     */
    public void leaveSelectMode() {
		if (isSelectedMode){
			mSelecttedSet.clear();
			mParentFragment.doBatchMode(false, true, null);
			setSelectedMode(false);
			notifyDataSetChanged();
		}
	}
    public void onItemClick(View view, int position) {
		if (isSelectedMode) {
			QkCheckBox mCheckBox = (QkCheckBox) view.findViewById(R.id.actionMode_checkbox);
			if (mSelecttedSet.contains(position)) {
				// The int is boxed, so the Integer value is removed from the set.
				mSelecttedSet.remove(position);
				mCheckBox.setCheckedImmediately(false);
			} else {
				mSelecttedSet.add(position);
				mCheckBox.setCheckedImmediately(true);
			}
			mParentFragment.updateTitleBottomBar(mSelecttedSet.size());
		} else {
			// Outside select mode the position is read again from the view's tag; onClick passes
			// the same value as the parameter.
			int groupPosition = (Integer) view.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("style", "file");
			bundle.putString("title", mFileInfoList.get(groupPosition).getTitle());
			// mContext must be a QHBaseActivity or this cast throws.
			QHFragmentManager.getInstance((QHBaseActivity)mContext)
					.startFragment(SongsActivityLoader.class,bundle);
		}
	}

	/**
	 * With 4 entries all selected, the set is cleared; with 1 selected, positions 0 to 3 are
	 * added. It has no effect outside select mode.
	 */
	public void onAllSelect() {
		if (isSelectedMode) {
			if (mSelecttedSet.size() == mFileInfoList.size()) {
				mSelecttedSet.clear();
			} else {
				for (int i = 0; i < mFileInfoList.size(); i++) {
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
