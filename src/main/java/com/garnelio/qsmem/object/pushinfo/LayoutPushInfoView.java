/*
 * Builds the push list screen inside PushInfoView: a vertical white layout with a TitleView on top
 * and a ListView filling the rest, both stored in the shared ClassVariable. It also inflates a
 * single list row from adapter_push_query and binds that row's child views into a ViewHolder for
 * AdapterListView.
 */
package com.garnelio.qsmem.object.pushinfo;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;

public class LayoutPushInfoView {

    void setView(InitPushInfoView.ClassVariable variable) {
        variable.mPushInfoView.setOrientation(LinearLayout.VERTICAL);
        variable.mPushInfoView.setBackgroundColor(Color.WHITE);
        // The title is added first so it sits on top; the list's MATCH_PARENT height then takes
        // the remaining space.
        setTitleView(variable);
        setListView(variable);
    }

    private void setListView(InitPushInfoView.ClassVariable variable){
        variable.listView = new ListView(variable.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        variable.mPushInfoView.addView(variable.listView,layoutParams);
    }

    private void setTitleView(InitPushInfoView.ClassVariable variable) {
        variable.mTitleView = new TitleView(variable.mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        variable.mPushInfoView.addView(variable.mTitleView,layoutParams);
    }


    /**
     * Returns a new row on each call and fills all six holder fields by id; point and arrow are
     * plain Views because only their visibility is changed.
     */
    View setAdapterView(InitPushInfoView.ClassVariable variable, InitPushInfoView.AdapterListView.ViewHolder holder) {
        View convertView = View.inflate(variable.mContext, R.layout.adapter_push_query, null);

        holder.point = convertView.findViewById(R.id.push_query_point);
        holder.image = (SimpleDraweeView) convertView.findViewById(R.id.push_query_image);
        holder.title = (TextView) convertView.findViewById(R.id.push_query_title);
        holder.context = (TextView) convertView.findViewById(R.id.push_query_text);
        holder.time = (TextView) convertView.findViewById(R.id.push_query_time);
        holder.arrow = convertView.findViewById(R.id.push_query_array);

        return convertView;
    }
}
