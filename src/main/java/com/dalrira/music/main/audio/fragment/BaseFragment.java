package com.dalrira.music.main.audio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the equaliser and virtualiser pages: the page builds its view in createView.
 */
public abstract class BaseFragment extends Fragment {
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whatever createView returns, null included, becomes the page's view.
        return createView(inflater, container, savedInstanceState);
    }
}
