/*
 * A LinearLayout that hosts a looping banner carousel of ItemAdImage entries. init hands it to a
 * new InitBannerView that builds and drives it, and onResume and onPause forward there, so init
 * must come first.
 */
package com.garnelio.qsmem.object.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnelio.qsmem.domain.ItemAdImage;

import java.util.List;

public class BannerView extends LinearLayout {
    private InitBannerView handler;

    public BannerView(Context mContext) {
        super(mContext);
    }

    public BannerView(Context mContext, AttributeSet attrbuts) {
        super(mContext, attrbuts);
    }

    public void init(Context mContext, List<ItemAdImage> priBannerArray) {
        handler = new InitBannerView();
        handler.init(mContext, this, priBannerArray);
    }

    public void onResume() {
        handler.onResume();
    }

    public void onPause() {
        handler.onPause();
    }
}
