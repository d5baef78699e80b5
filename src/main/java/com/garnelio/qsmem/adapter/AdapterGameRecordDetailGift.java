/*
 * Binds a JSONArray of gift records to a list, one row per array element, with each row showing
 * that element's "detail" string in a single TextView. getCount and getItem read the array
 * directly, so it must stay non-null while the adapter is in use. getView inflates a row layout
 * only when no recycled view is offered; otherwise it reuses the ViewHolder stored in the view's
 * tag.
 */
package com.garnelio.qsmem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnelio.qsmem.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterGameRecordDetailGift extends BaseAdapter {
    
    private JSONArray ElementsData = null;
    private LayoutInflater inflater;
    private int indentionBase;
    private Context mContext;
    
    public AdapterGameRecordDetailGift(Context context, JSONArray items, LayoutInflater inflat) {
        ElementsData = items;
        this.inflater = inflat;
        this.indentionBase = 100;
        this.mContext = context;
    }
    
    @Override
    public int getCount() {
        return ElementsData.length();
    }
    
    @Override
    public Object getItem(int position) {
        try {
            return ElementsData.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the index holds no JSONObject, in which case callers get an empty
        // String rather than a JSONObject.
        return  "";
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        String detail;
        JSONObject giftDetail;
        try {
            giftDetail = ElementsData.getJSONObject(position);
            detail = giftDetail.getString("detail");
        } catch (JSONException e1) {
            e1.printStackTrace();
            // A missing element and a missing "detail" key both leave the row blank instead of
            // throwing.
            detail = "";
        }
    
        
        ViewHolder holder;
        
        // The holder caches the TextView lookup, so a recycled row skips findViewById and only
        // needs its text replaced.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_game_record_detail_gift2, null);
            holder.txtDetail = (TextView) convertView.findViewById(R.id.txt_detail);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        //輸入詳細禮物內容
        holder.txtDetail.setText(detail);
        

        return convertView;
    }
    
    static class ViewHolder {
        TextView txtDetail;

    }
    
}
