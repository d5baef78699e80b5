/*
 * Shows a FunView inflated from the fragment_fun layout and passes resume and pause on to it,
 * using the context saved in onAttach for inflation. initListener runs once each time the view is
 * created.
 */
package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.fun.FunView;

public class FunFragment extends Fragment {
    private FunView mFunView;
    private Context mContext;
    public static Fragment newInstance() {
        return new FunFragment();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _View = View.inflate(mContext, R.layout.fragment_fun, null);
        // The cast requires the fun_view id in fragment_fun to be a FunView, or inflation ends
        // with a ClassCastException.
        mFunView = (FunView)_View.findViewById(R.id.fun_view);
        initListener();
        return _View;
    }
    @Override
    public void onResume() {
        super.onResume();
        mFunView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment pauses the view, pairing with the resume call above.
        mFunView.onPause();
    }
    private void initListener() {

    }
}
