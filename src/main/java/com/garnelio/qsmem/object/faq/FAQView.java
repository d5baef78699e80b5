/*
 * Scroll container for the question form; neither constructor builds anything.
 */
package com.garnelio.qsmem.object.faq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FAQView extends ScrollView {

    private InitFAQView handler;

    public FAQView(Context context) {
        super(context);
    }

    public FAQView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Call this once after construction; isDelete selects the account deletion flow instead of a
     * plain question.
     */
    public void init(Context context, boolean isDelete) {
        handler = new InitFAQView();
        handler.init(context, this, isDelete);
    }
}
