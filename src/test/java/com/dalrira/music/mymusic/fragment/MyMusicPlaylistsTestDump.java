package com.dalrira.music.mymusic.fragment;
import android.view.*;
import android.widget.TextView;
class MyMusicPlaylistsTestDump {
    static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) System.out.println("  ".repeat(depth) + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1);
    }
}
