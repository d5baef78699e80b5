/*
 * Hosts a ScreenView tagged with the SCAN_OFFER type and forwards onResume, onPause and onDestroy
 * to it, so the view's own work follows the fragment's lifecycle.
 */
package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.code.screen.ScreenView;

public class ScreenFragment extends Fragment {
    /**
     * The type string given to ScreenView.setType in onCreateView.
     */
    public static final String SCAN_OFFER = "掃描優惠";

    private Context mContext;
    private ScreenView mScreenView;

    public static Fragment newInstance() {
        return new ScreenFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_screen, null);
        mScreenView = (ScreenView) view.findViewById(R.id.screenview);
        // The type is set straight after inflation, before any lifecycle call reaches the view.
        mScreenView.setType(SCAN_OFFER);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mScreenView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScreenView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mScreenView is set only in onCreateView, so it is null here if no view was ever created.
        mScreenView.onDestroy();
    }

}
