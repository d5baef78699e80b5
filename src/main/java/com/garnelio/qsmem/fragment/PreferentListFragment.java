package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.object.preferent.list.list.ListView;

/**
 * 優惠領取 list tab of PreferentListView: hosts the unclaimed-gift ListView. The list is requested
 * in the view's onResume, so it is passed on from here each time the fragment resumes.
 */
public class PreferentListFragment extends Fragment {
    private Context mContext;
    private ListView mListView;

    public static Fragment newInstance() {
        return new PreferentListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(mContext);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return mListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list, so a gift claimed in ActivityPreferentDetial drops out on return.
        mListView.onResume();
    }
}
