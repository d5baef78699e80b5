/*
 * Binds a JSONArray of play-record entries to list rows, each showing a title, a play-count line
 * and the animated icon for the entry's game type. getView reads the entry's fields and reuses or
 * inflates a row through its ViewHolder. It then picks a GIF from game_server_domain by type and
 * alternates two background images by position so that neighbouring rows differ.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnelio.qsmem.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AdapterGameRecord extends BaseAdapter{
    /**
     * Held by reference; getCount and getView read the caller's array directly.
     */
    private JSONArray ElementsData;
    private int indentionBase;
    private String pointId;
    private LayoutInflater inflater;

    private Context mContext;


    public AdapterGameRecord(Context context,
                             JSONArray objects,
                             LayoutInflater inflater) {
        ElementsData = objects;
        this.inflater = inflater;
        this.indentionBase = 100;
        mContext = context;
    }

    @Override
    public int getCount() {
        return ElementsData.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry object, or an empty String when the element is missing or not an
        // object.
        try {
            return ElementsData.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Defaults stay empty when a key is missing. getString stops at the first missing key, so
        // later fields also keep their defaults, and an empty type falls through to the default
        // icon.
        String id = "";
        String type = "";
        String status = "";
        String title = "";
        String times = "";

        try {
            id = ElementsData.getJSONObject(position).getString("id");
            type = ElementsData.getJSONObject(position).getString("type");
            status = ElementsData.getJSONObject(position).getString("status");
            title = ElementsData.getJSONObject(position).getString("title");
            times = ElementsData.getJSONObject(position).getString("times");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Child views are found only for a freshly inflated row; a recycled row reuses the holder
        // kept in its tag, so everything set below must be set on every call.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_game_record, null);

            holder.llView = (RelativeLayout) convertView.findViewById(R.id.ll_view);
            holder.imgBase = (ImageView) convertView.findViewById(R.id.img_base);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtTimes = (TextView) convertView.findViewById(R.id.txt_times);
            holder.llParent = (LinearLayout) convertView.findViewById(R.id.lyt_parent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.id = id;
        holder.txtTitle.setText(title);
        // times is appended as raw text after the fixed label, with no number formatting.
        holder.txtTimes.setText("遊戲次數: " + times);


        // type starts as an empty string, so the switch always has a value; "1", "2" and "3" get
        // their own GIF, and anything else reuses the first one.
        switch (type) {
            case "1" :
                Glide.with(mContext)
                        .load(mContext.getString(R.string.game_server_domain)+"/assets/img/game/gif/game1icon@2x.gif")
                        .asGif()
                        .into(holder.imgBase);
                break;
            case "2" :
                Glide.with(mContext)
                        .load(mContext.getString(R.string.game_server_domain)+"/assets/img/game/gif/game2icon@2x.gif")
                        .asGif()
                        .into(holder.imgBase);
                break;
            case "3" :
                Glide.with(mContext)
                        .load(mContext.getString(R.string.game_server_domain)+"/assets/img/game/gif/game3icon@2x.gif")
                        .asGif()
                        .into(holder.imgBase);
                break;
            default :
                Glide.with(mContext)
                        .load(mContext.getString(R.string.game_server_domain)+"/assets/img/game/gif/game1icon@2x.gif")
                        .asGif()
                        .into(holder.imgBase);
        }

        //奇數色
        if(position%2!=1){//0 2 4 6 8 ...
            // Setting a background in both branches means a recycled row never keeps the one from
            // its previous position; for example, position 4 gets bg1 and position 5 gets bg2.
            holder.llParent.setBackgroundResource(R.mipmap.game_record_bg1);
        }else{//1 3 5 7 ...
            holder.llParent.setBackgroundResource(R.mipmap.game_record_bg2);
        }

        return convertView;
    }

    /**
     * Child views cached per row at inflation, plus the bound entry's id.
     */
    static class ViewHolder{
        RelativeLayout llView;
        ImageView imgBase;
        TextView txtTitle;
        TextView txtTimes;
        LinearLayout llParent;
        String id;
    }
}
