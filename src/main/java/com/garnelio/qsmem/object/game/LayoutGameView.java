/*
 * Inflates the game layout into the host GameView, stores its list, empty placeholder and
 * announcement button in the shared ClassVariable, and sizes that button as a square pinned to the
 * bottom-right corner with a 10 dp bottom margin.
 */
package com.garnelio.qsmem.object.game;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutGameView {

    void setView(InitGameView.ClassVariable variable) {
        View view = View.inflate(variable.mContext, R.layout.view_game_layout, null);
        variable.mRecycleView = (RecyclerView) view.findViewById(R.id.recycle_card);
        variable.mGameView.addView(view);
        variable.announceBtn = (Button) view.findViewById(R.id.btn_announcement);
        variable.mEmptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty);

        float screenWidth = (float)variable.mPrefs.getInt("screen_width", 0);
        // Side length is screenWidth*71/317, e.g. 360 gives about 80.6; with no stored
        // screen_width it is 0.
        float b_height = (screenWidth*71)/317;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.convertDpToPixel(b_height, variable.mContext),
                Utils.convertDpToPixel(b_height, variable.mContext));
        params.setMargins(0, 0, 0, Utils.convertDpToPixel(10, variable.mContext));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        variable.announceBtn.setLayoutParams(params);
    }
}
