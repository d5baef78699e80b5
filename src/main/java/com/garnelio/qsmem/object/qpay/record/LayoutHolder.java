/*
 * Builds, in code, a vertical screen for QPay purchase records: a date selector on top, then a
 * full-size overlay area where an empty-state message and a list share the same space, with two
 * buttons pinned to its bottom-right corner. The constructors build nothing, so a subclass must
 * call init before using any view field, since each stays null until then. Most sizes scale by a
 * float read from preferences under SetResolution.RateX, defaulting to 0. Both the list and the
 * empty view start hidden, and setAdapterView inflates one list row for the subclass's adapter.
 */
package com.garnelio.qsmem.object.qpay.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.empty.EmptyView;
import com.garnelio.qsmem.object.record.receipt.date.DateView;

public class LayoutHolder extends LinearLayout {

    ListView mListView;
    EmptyView mEmptyView;
    Button addMore,exchangeGift;
    LinearLayout buttonL;
    Context mContext;
    SharedPreferences mPrefs;
    DateView mDateView;

    /**
     * Leaves every view field null; init must be called afterwards.
     */
    public LayoutHolder(Context context) {
        super(context);
    }

    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * mContext and mPrefs are assigned first because setDayLayout and every size calculation below
     * read them.
     */
    public void init(Context context) {
        mContext = context;
        mPrefs = mContext.getSharedPreferences(SetResolution.UserData,Context.MODE_PRIVATE);

        setOrientation(LinearLayout.VERTICAL);
        // Runs before the RelativeLayout is added, so the date view is the first child of this
        // vertical layout and sits above the list area.
        setDayLayout();

        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(mRelativeLayout,mLayoutParams);

        mEmptyView =new EmptyView(mContext);
        mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Added before the list, so in the RelativeLayout the list draws on top of the empty
        // message at the same full size.
        mRelativeLayout.addView(mEmptyView,mLayoutParams);
        mEmptyView.setText(mContext.getString(R.string.qpay_record_empty));
        mEmptyView.setVisibility(View.GONE);

        mListView = new ListView(mContext);
        mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mRelativeLayout.addView(mListView,mLayoutParams);
        // A transparent divider 10dp high leaves a gap between rows, and the bottom padding adds
        // the same gap after the last row.
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent)));
        mListView.setDividerHeight(Utils.convertDpToPixel(10,mContext));
        mListView.setPadding(0, 0, 0, Utils.convertDpToPixel(10, mContext));
        mListView.setVisibility(View.GONE);

        buttonL = new LinearLayout(mContext);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Each margin is 5 × RateX px, e.g. 10 px at RateX 2.0; if the key is absent the default 0
        // gives no margin.
        mParams.setMargins((int)(mPrefs.getFloat(SetResolution.RateX,0)*5),(int)(mPrefs.getFloat(SetResolution.RateX,0)*5),
                (int)(mPrefs.getFloat(SetResolution.RateX,0)*5),(int)(mPrefs.getFloat(SetResolution.RateX,0)*5));
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeLayout.addView(buttonL,mParams);
        buttonL.setOrientation(VERTICAL);

        exchangeGift = new Button(mContext);
        // The button is a square of 60 × RateX px, e.g. 90 px at RateX 1.5; with the default 0 it
        // has no size.
        mLayoutParams = new LayoutParams((int)(mPrefs.getFloat(SetResolution.RateX,0)*60),(int)(mPrefs.getFloat(SetResolution.RateX,0)*60));
        buttonL.addView(exchangeGift,mLayoutParams);
        exchangeGift.setBackgroundResource(R.mipmap.icon_exchangegift);

        addMore = new Button(mContext);
        mLayoutParams = new LayoutParams((int)(mPrefs.getFloat(SetResolution.RateX,0)*60),(int)(mPrefs.getFloat(SetResolution.RateX,0)*60));
        // Added second to the vertical button column, so it sits below the exchange button.
        buttonL.addView(addMore,mLayoutParams);
        addMore.setBackgroundResource(R.mipmap.btn_addmore_receipt);
    }

    private void setDayLayout(){
        mDateView = new DateView(mContext);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        mParams.setMargins(0,(int) (mPrefs.getFloat(SetResolution.RateX, 0) * 5),0, 0);
        addView(mDateView,mParams);
        mDateView.setPayType("qpay");
    }

    /**
     * Called by the subclass adapter only when no recycled row exists; it binds the row's views
     * into the given holder so later reuse skips findViewById.
     */
    View setAdapterView(QPayRecordView.AdapterListView.ViewHolder holder){
        View view = View.inflate(mContext,R.layout.adapter_point_item,null);
        holder.date = (TextView)view.findViewById(R.id.adapter_point_date);
        holder.number = (TextView)view.findViewById(R.id.adapter_point_number);
        holder.money = (TextView)view.findViewById(R.id.adapter_point_monry);
        holder.store = (TextView)view.findViewById(R.id.adapter_point_store);
        holder.reachmoney =  view.findViewById(R.id.adapter_item_icon_reachmoney);
        holder.returngift =  view.findViewById(R.id.adapter_item_icon_returngift);
        holder.layoutIcon = (LinearLayout) view.findViewById(R.id.adapter_item_icon_layout);
        LinearLayout mLayout = (LinearLayout)view.findViewById(R.id.adapter_point_item_layout);
        // Forces the row height to 75 × RateX px, e.g. 150 px at RateX 2.0, whatever the layout
        // file sets.
        mLayout.getLayoutParams().height = (int)(mPrefs.getFloat(SetResolution.RateX,0)*75);
        return view;
    }
}
