package com.dalrira.music.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog. Its Builder collects a title, a message or a view, two buttons and an
 * optional single-choice list, and create() builds the dialog from them.
 */
public class QKAlertDialog extends AlertDialog {

	protected QKAlertDialog(Context context, int theme) {
		// A theme of 0, as the one-argument Builder passes, leaves the choice to AlertDialog's
		// default theme.
		super(context, theme);
	}

	public static class Builder {

		/** Called by the dialogs that take one once their action is done. */
		public interface Callback {
			void onCallback();
		}

		private final Context mContext;
		private final int mTheme;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private View mView;
		private CharSequence mPositiveText;
		private DialogInterface.OnClickListener mPositiveListener;
		private CharSequence mNegativeText;
		private DialogInterface.OnClickListener mNegativeListener;
		private CharSequence[] mItems;
		private int mCheckedItem;
		private DialogInterface.OnClickListener mItemsListener;

		public Builder(Context context) {
			this(context, 0);
		}

		public Builder(Context context, int theme) {
			mContext = context;
			mTheme = theme;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setTitle(int titleId) {
			return setTitle(mContext.getText(titleId));
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
				DialogInterface.OnClickListener listener) {
			mItems = items;
			mCheckedItem = checkedItem;
			mItemsListener = listener;
			return this;
		}

		public Builder setSingleChoiceItems(int itemsId, int checkedItem,
				DialogInterface.OnClickListener listener) {
			return setSingleChoiceItems(mContext.getResources().getTextArray(itemsId), checkedItem, listener);
		}

		/**
		 * A button with a null listener still shows and dismisses the dialog. A single-choice list
		 * takes the place of the view, and a tap on a row reports its index.
		 */
		public QKAlertDialog create() {
			final QKAlertDialog dialog = new QKAlertDialog(mContext, mTheme);
			if (mTitle != null) {
				dialog.setTitle(mTitle);
			}
			if (mMessage != null) {
				dialog.setMessage(mMessage);
			}
			View view = mView;
			// When items are set, the list replaces any view passed to setView; that view is not
			// shown.
			if (mItems != null) {
				ListView list = new ListView(mContext);
				list.setAdapter(new ArrayAdapter<CharSequence>(mContext,
						android.R.layout.simple_list_item_single_choice, mItems));
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// A negative checkedItem leaves every row unchecked.
				if (mCheckedItem >= 0) {
					list.setItemChecked(mCheckedItem, true);
				}
				// Copied into a final local for the anonymous class; changing the builder later
				// does not affect this dialog.
				final DialogInterface.OnClickListener listener = mItemsListener;
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						if (listener != null) {
							// A row tap does not dismiss the dialog; the listener has to do that
							// if it is wanted.
							listener.onClick(dialog, position);
						}
					}
				});
				view = list;
			}
			// Adding a view that still has a parent throws IllegalStateException.
			if (view != null) {
				// A builder may be created again with the view of a dialog shown before.
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				dialog.setView(view);
			}
			if (mPositiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
			}
			if (mNegativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
			}
			return dialog;
		}
	}
}
