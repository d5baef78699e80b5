/*
 * Builds, in code, a QPay payment result card: 15dp outer padding, a framed content area, and
 * inside it a centred vertical column holding an icon-and-title block, a 1dp green line, and any
 * detail rows that setTextView adds later. A horizontal pair of buttons is laid over the same
 * content area, pinned to its bottom with a 100dp margin. The constructors build nothing; a
 * subclass calls init, which creates every view field, and only then fills the icon and title and
 * calls setTextView. Detail rows come from the qpay_result_item string array, each label matched
 * by substring to one field of ItemQPayResult.
 */
package com.garnelio.qsmem.object.qpay.result;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemQPayResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LayoutHolder extends RelativeLayout {

    RelativeLayout content;
    LinearLayout layout;
    TextView textTitle;
    View icon;
    Button homeBtn,recordBtn;

    Context mContext;
    SharedPreferences mPrefs;

    public LayoutHolder(Context context) {
        super(context);
    }

    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requires a Context that can load the app's resources; every view is created here, so no
     * other method may run before it.
     */
    public void init(Context context) {
        mContext = context;
        mPrefs = mContext.getSharedPreferences(SetResolution.UserData,Context.MODE_PRIVATE);

        setPadding(Utils.convertDpToPixel(15, mContext),Utils.convertDpToPixel(15, mContext),
                Utils.convertDpToPixel(15, mContext),Utils.convertDpToPixel(15, mContext));

        content = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mRelativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(content,mRelativeLayoutParams);
        content.setBackgroundResource(R.drawable.bg_frame_g);
        content.setPadding(Utils.convertDpToPixel(10, mContext),Utils.convertDpToPixel(10, mContext),
                Utils.convertDpToPixel(10, mContext),Utils.convertDpToPixel(10, mContext));

        layout = new LinearLayout(mContext);
        mRelativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The column fills the framed area, and the button row added later to the same
        // RelativeLayout draws over its lower part.
        content.addView(layout,mRelativeLayoutParams);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The order fixes the column: icon and title, then the line, so detail rows appended by
        // setTextView land below the line.
        setTopView();
        setLineView();
        setButtonLayout();
    }

    private void setButtonLayout(){
        LinearLayout mLinearLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The 100dp bottom margin lifts the buttons above the frame's lower edge inside the 10dp
        // content padding.
        mParams.setMargins(0,0,0,Utils.convertDpToPixel(100,mContext));
        content.addView(mLinearLayout,mParams);
        mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        homeBtn = new Button(mContext);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(Utils.convertDpToPixel(120,mContext),Utils.convertDpToPixel(38,mContext));
        // A 5dp right margin here plus a 5dp left margin on the second button gives a 10dp gap
        // between the two 120 × 38dp buttons.
        mLayoutParams.setMargins(0,0,Utils.convertDpToPixel(5,mContext),0);
        mLinearLayout.addView(homeBtn,mLayoutParams);
        homeBtn.setText(R.string.qpay_result_button1);
        homeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        homeBtn.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        homeBtn.setBackgroundResource(R.drawable.bg_button_green);

        recordBtn = new Button(mContext);
        mLayoutParams = new LinearLayout.LayoutParams(Utils.convertDpToPixel(120,mContext),Utils.convertDpToPixel(38,mContext));
        mLayoutParams.setMargins(Utils.convertDpToPixel(5,mContext),0,0,0);
        mLinearLayout.addView(recordBtn,mLayoutParams);
        recordBtn.setText(R.string.qpay_result_button2);
        recordBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        recordBtn.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        recordBtn.setBackgroundResource(R.drawable.bg_button_green);
    }

    /**
     * Each call appends a new block to the column; nothing earlier is removed, so calling it twice
     * shows two blocks.
     */
    void setTextView(boolean isOK, ItemQPayResult mItem){
        String[] stores = mContext.getResources().getStringArray(R.array.qpay_result_item);
        LinearLayout mLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        mParams.setMargins(0, Utils.convertDpToPixel(14,mContext),0,0);
        layout.addView(mLayout,mParams);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setPadding(Utils.convertDpToPixel(10, mContext),0,Utils.convertDpToPixel(10, mContext),0);
        if(isOK) {
            // One candidate row per array label; textItem returns null for labels that end up with
            // no value, and those are skipped.
            for (int i = 0; i < stores.length; i++) {
                View view = textItem(stores[i], mItem);
                if (view != null) mLayout.addView(view);
            }
        } else {
            // On failure no fields are shown, only a centred failure message.
            TextView textView = new TextView(mContext);
            mLayout.addView(textView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            textView.setText(R.string.qpay_result_failed_text);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }
    }

    /**
     * Builds one row: a 100dp label, then a value that fills the rest, chosen by which keyword the
     * label contains; a label matching no keyword leaves the value empty, so the row is dropped.
     */
    private View textItem(String item, ItemQPayResult mItem){
        LinearLayout mLayout = new LinearLayout(mContext);
        mLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        mLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(mContext);
        mLayout.addView(textView,new LinearLayout.LayoutParams(Utils.convertDpToPixel(100,mContext),LayoutParams.WRAP_CONTENT));
        textView.setText(item);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        textView = new TextView(mContext);
        mLayout.addView(textView,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        // Date and time are parsed with separate input and output formats from string resources
        // and joined with a space; if either parse throws, the raw MerchantTradeDate is shown
        // alone.
        if(item.contains("支付時間")){
            try{
                SimpleDateFormat mFormat = new SimpleDateFormat(mContext.getString(R.string.date_format6));
                SimpleDateFormat output = new SimpleDateFormat(mContext.getString(R.string.date_format5));
                Date d = mFormat.parse(mItem.MerchantTradeDate);
                String formattedTime = output.format(d);

                mFormat = new SimpleDateFormat(mContext.getString(R.string.date_format7));
                output =  new SimpleDateFormat(mContext.getString(R.string.date_format8));
                d = mFormat.parse(mItem.MerchantTradeTime);

                String formattedtime2 = output.format(d);
                textView.setText(formattedTime+" "+formattedtime2);
            }catch (Exception e){
                textView.setText(mItem.MerchantTradeDate);
            }
        }

        if(item.contains("消費櫃位")){
            textView.setText(mItem.StoreName);
        }

        // This label sets no value, so its text stays empty and the row is dropped by the check
        // below.
        if(item.contains("發票號碼")){
        }

        if(item.contains("QPay支付")){
            // PayAmount is read as an integer and divided by 100 with integer division, e.g.
            // "12345" shows 123 元; an empty string leaves the value blank, so the row is dropped.
            if(!"".equals(mItem.PayAmount)) textView.setText(Integer.valueOf(mItem.PayAmount)/100+" 元" );
        }


        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        // rows without a value are left out
        if("".equals(textView.getText()))return null;
        return mLayout;
    }

    /**
     * Adds a 1dp full-width green line to separate the header from the details.
     */
    private void setLineView(){
        View view = new View(mContext);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Utils.convertDpToPixel(1,mContext));
        layout.addView(view,mParams);
        view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.green));
    }

    /**
     * A 200dp block that centres a 50dp icon with a 26sp title 15dp below; both are left empty for
     * the subclass to fill.
     */
    private void setTopView(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,Utils.convertDpToPixel(200,mContext));
        layout.addView(linearLayout,mParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        icon = new View(mContext);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(Utils.convertDpToPixel(50,mContext),Utils.convertDpToPixel(50,mContext));
        linearLayout.addView(icon,mLayoutParams);
        textTitle = new TextView(mContext);
        mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(0, Utils.convertDpToPixel(15,mContext),0,0);
        linearLayout.addView(textTitle,mLayoutParams);
        textTitle.setTextColor(Color.BLACK);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,26);
    }
}
