/*
 * Creates the views for the point-event screen and records them in InitActionView.ClassVariable so
 * the logic class can reach them. setView adds a full-size EmptyView and a full-size ListView to
 * the ActionView. setAdapterView inflates one row, fills the adapter's ViewHolder and sizes the
 * row parts from the stored RateX scale.
 */
package com.garnelio.qsmem.object.record.point.action;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;

public class LayoutActionView {


    //設定layout
    void setView(InitActionView.ClassVariable mVariable){
        // The empty view is added first and the list second, so in the RelativeLayout the list is
        // drawn on top of it. The empty view starts hidden until the query result decides which
        // one is shown.
        mVariable.mEmptyView = new EmptyView(mVariable.mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mVariable.mActionView.addView(mVariable.mEmptyView,layoutParams);
        mVariable.mEmptyView.setText(mVariable.mContext.getString(R.string.action_empty));
        mVariable.mEmptyView.setVisibility(View.GONE);

        mVariable.mListView = new ListView(mVariable.mContext);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 20dp of padding at the top and bottom, together with the transparent 20dp divider below,
        // puts even gaps around and between the rows.
        mVariable.mListView.setPadding(0, Utils.convertDpToPixel(20, mVariable.mContext),0,Utils.convertDpToPixel(20, mVariable.mContext));
        mVariable.mActionView.addView(mVariable.mListView,layoutParams);
        mVariable.mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mVariable.mContext, android.R.color.transparent)));
        mVariable.mListView.setDividerHeight(Utils.convertDpToPixel(20, mVariable.mContext));

    }


    //ListView的itemView
    View setAdapterView(InitActionView.ClassVariable mVariable,InitActionView.AdapterListView.ViewHolder holder){

        // The row is inflated with no parent, so the caller's ListView attaches it later.
        View view = View.inflate(mVariable.mContext, R.layout.adapter_action_item, null);

        LinearLayout mLayoutAction = (LinearLayout) view.findViewById(R.id.adapter_action_layout);
        LinearLayout mLayoutTitle = (LinearLayout) view.findViewById(R.id.adapter_action_title_layout);
        holder.typeLayout = (RelativeLayout) view.findViewById(R.id.adapter_action_type_layout);
        holder.type = (AutoResizeTextView) view.findViewById(R.id.adapter_action_type);
        holder.time = (AutoResizeTextView) view.findViewById(R.id.adapter_action_time);
        holder.image = (SimpleDraweeView) view.findViewById(R.id.adapter_action_image);

        // Sizes are RateX times a fixed number of units; with a RateX of 2.5 the title row is 65
        // px high and the image is 650 px square. If RateX was never stored, the default is 0 and
        // these sizes become 0.
        mLayoutTitle.getLayoutParams().height = (int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L) * 26);
        holder.typeLayout.getLayoutParams().width = (int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L) * 81);
        holder.image.getLayoutParams().width = (int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L) * 260);
        holder.image.getLayoutParams().height = (int) (mVariable.mPrefs.getFloat(SetResolution.RateX, 0L) * 260);

        return view;
    }
}
