/*
 * A LinearLayout that hosts a looping carousel of ItemAdShort ads. init hands the view and list to
 * a new InitAdShortView, which builds and drives the carousel. onResume and onPause forward to
 * that helper, so init must run before either of them.
 */
package com.garnelio.qsmem.object.adShort;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.qsmem.domain.ItemAdShort;

import java.util.List;

public class AdShortView extends LinearLayout {
    private InitAdShortView handler;

    public AdShortView(Context mContext) {
        super(mContext);
    }

    public AdShortView(Context mContext, AttributeSet attrbuts) {
        super(mContext, attrbuts);
    }

    public void init(Context mContext, List<ItemAdShort> priBannerArray) {
        handler = new InitAdShortView();
        handler.init(mContext, this, priBannerArray);
    }

    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }
}
