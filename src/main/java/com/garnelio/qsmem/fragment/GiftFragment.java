package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.object.folder.gift.GiftView;

/**
 * 贈品券 tab of ActivityFolder (and QWallet): hosts a GiftView, which loads its own tickets.
 */
public class GiftFragment extends Fragment {
    private Context mContext;
    private GiftView mGiftView;

    public static Fragment newInstance() {
        return new GiftFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code; its constructor lays out the children and sends its own
        // requests.
        mGiftView = new GiftView(mContext);
        mGiftView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return mGiftView;
    }
}
