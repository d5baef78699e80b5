/*
 * Vertical LinearLayout that hands all banner work to an InitBannerView created in both
 * constructors; the host screen forwards its own onResume and onPause so the banner's auto-scroll
 * timer stops and restarts with it.
 */
package com.garnelio.qsmem.object.fun.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BannerView extends LinearLayout
{
    private InitBannerView handler;

    public BannerView(Context context)
    {
        super(context);

        init(context);
    }

    public BannerView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    private void init(Context context)
    {
        handler = new InitBannerView();
        handler.init(context, this);
    }

    public void onResume()
    {
        handler.onResume();
    }

    public void onPause()
    {
        handler.onPause();
    }
}
