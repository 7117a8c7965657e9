package com.dalrira.music.welcomeHint;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.dalrira.music.main.application.MediaApplication;

/**
 * Opens the licence and policy pages, and turns their names inside a text into links.
 * Types: 1001 ads and privacy, 1002 user experience plan, 1003 privacy policy, 1004 user
 * agreement. viewLicenseOrPolicy takes 0 for the user licence and 1 for the privacy policy.
 */
public class UserLicenseAndPolicy {
	private static final String TAG = "UserLicenseAndPolicy";

	// The pages' addresses are not known; these placeholders stand in for them.
	private static final String URL_ADS_PRIVACY = "https://music.example/ads-privacy";
	private static final String URL_EXPERIENCE_PLAN = "https://music.example/experience-plan";
	private static final String URL_PRIVACY_POLICY = "https://music.example/privacy-policy";
	private static final String URL_USER_AGREEMENT = "https://music.example/user-agreement";

	public UserLicenseAndPolicy() {
	}

	/**
	 * Links the first occurrence of each subTexts[i] in text with spans[i], in the link colour.
	 * A piece that the text does not hold is left out.
	 */
	public SpannableStringBuilder spannableString(String text, String[] subTexts, CommonClickableSpan[] spans) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Pairs run only as far as the shorter of the two arrays.
		for (int i = 0; i < subTexts.length && i < spans.length; i++) {
			// Only the first occurrence is linked; later repeats of the same piece stay plain.
			int start = text.indexOf(subTexts[i]);
			if (start < 0) {
				continue;
			}
			int end = start + subTexts[i].length();
			// EXCLUSIVE_INCLUSIVE: text typed right at the end of a piece joins its link and
			// colour.
			builder.setSpan(spans[i], start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4599F7")), start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return builder;
	}

	public static void viewLicense(int type) {
		String url;
		switch (type) {
		case 1001:
			url = URL_ADS_PRIVACY;
			break;
		case 1002:
			url = URL_EXPERIENCE_PLAN;
			break;
		case 1003:
			url = URL_PRIVACY_POLICY;
			break;
		case 1004:
			url = URL_USER_AGREEMENT;
			break;
		default:
			// An unknown type only logs; nothing opens.
			Log.w(TAG, "unknown license type " + type);
			return;
		}
		// Opened from the application context, which is why open adds FLAG_ACTIVITY_NEW_TASK.
		open(MediaApplication.getApplication(), url);
	}

	public static void viewLicenseOrPolicy(Context context, int type) {
		// Any type other than 0 opens the privacy policy.
		open(context, type == 0 ? URL_USER_AGREEMENT : URL_PRIVACY_POLICY);
	}

	private static void open(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed to start an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no app can open " + url);
		}
	}

	/** A link that opens the page of its type with viewLicense. */
	public static class CommonClickableSpan extends ClickableSpan {
		private final int mType;

		public CommonClickableSpan(int type) {
			mType = type;
		}

		@Override
		public void onClick(View widget) {
			viewLicense(mType);
		}
	}
}
