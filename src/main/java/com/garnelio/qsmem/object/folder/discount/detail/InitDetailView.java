/*
 * Holds the shared state for the detail view and builds it. init fills a ClassVariable with the
 * context, owner view, labels and preferences, then LayoutDetailView builds the widgets from it.
 * setContentItem puts a record's content into the text view that the layout created.
 */
package com.garnelio.qsmem.object.folder.discount.detail;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemTicketRecord;

public class InitDetailView {

    private ClassVariable variable;
    private LayoutDetailView layout;

    class ClassVariable {

        Context mContext;
        DetailView mDetailView;
        SharedPreferences mPrefs;

        String[] items;
        TextView text;

        LinearLayout content;

    }

    void init(Context context, DetailView detailView) {
        variable = new ClassVariable();
        variable.mContext = context;
        variable.mDetailView = detailView;

        variable.items = variable.mContext.getResources().getStringArray(R.array.discount_detail_item);
        variable.mPrefs = variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        // Items and preferences must be set first, because the layout reads both.
        layout = new LayoutDetailView();
        layout.setView(variable);
    }

    void setContentItem(ItemTicketRecord itemTR) {
        variable.text.setText(itemTR.content);
    }

}
