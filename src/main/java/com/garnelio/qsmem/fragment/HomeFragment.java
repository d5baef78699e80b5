/*
 * Shows a HomeView inflated from the fragment_home layout with the context saved in onAttach, and
 * passes the fragment's resume and pause calls on to it, so the view follows the fragment's
 * visible lifecycle.
 */
package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.home.HomeView;

public class HomeFragment extends Fragment {
    private HomeView mHomeView;
    private Context mContext;
    public static Fragment newInstance() {
        return new HomeFragment();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _View = View.inflate(mContext, R.layout.fragment_home, null);
        // The homeview id in fragment_home has to be a HomeView for this cast to succeed.
        mHomeView = (HomeView)_View.findViewById(R.id.homeview);
        return _View;
    }
    @Override
    public void onResume() {
        super.onResume();
        mHomeView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHomeView.onPause();
    }
}
