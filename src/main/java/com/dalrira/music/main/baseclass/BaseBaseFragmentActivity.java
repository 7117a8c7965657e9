package com.dalrira.music.main.baseclass;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the sliding pages; AbstractBaseSlidingActivity tracks them in ForceCloseAllActivities.
 */
public class BaseBaseFragmentActivity extends FragmentActivity {
}
