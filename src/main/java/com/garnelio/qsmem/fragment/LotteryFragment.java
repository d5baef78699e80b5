package com.garnelio.qsmem.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garnelio.qsmem.object.game.GameView;

/**
 * 抽獎券 tab of ActivityFolder: hosts a GameView, which requests the lottery list itself.
 */
public class LotteryFragment extends Fragment {
    private Context mContext;
    private GameView mGameView;

    public static Fragment newInstance() {
        return new LotteryFragment();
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
        mGameView = new GameView(mContext);
        mGameView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return mGameView;
    }
}
