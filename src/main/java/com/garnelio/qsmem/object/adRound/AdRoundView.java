/*
 * Hosts a rounded-image ad carousel in a LinearLayout; init creates an InitAdRoundView that builds
 * the children and starts auto-scrolling, while onResume and onPause forward to it.
 */
package com.garnelio.qsmem.object.adRound;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.qsmem.domain.ItemAdImage;

import java.util.List;

/**
 * 圖片廣告牆
 */
public class AdRoundView extends LinearLayout {
    private InitAdRoundView handler;

    public AdRoundView(Context context) {
        super(context);
    }

    public AdRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, List<ItemAdImage> adRoundList) {
        handler = new InitAdRoundView();
        handler.init(context, this, adRoundList);
    }

    /**
     * Only valid after init, since handler stays null until then.
     */
    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }
}
