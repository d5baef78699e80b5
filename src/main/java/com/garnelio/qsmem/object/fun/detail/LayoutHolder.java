/*
 * Builds a scrollable detail page whose content is created in code rather than declared in XML.
 * The constructors call init, which inflates the adapter_fun_item cell and keeps references to its
 * views. It then appends a button and two titled explanation sections to that cell's inner
 * container. Sizes are scaled by the SetResolution.RateX value stored in shared preferences. The
 * content is left hidden, and fixed labels are reported to AppApplication.
 */
package com.garnelio.qsmem.object.fun.detail;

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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;

public class LayoutHolder extends ScrollView {
    Context mContext;
    /**
     * Read only for SetResolution.RateX, the factor that every scaled size here is multiplied by;
     * if the entry is missing, getFloat returns 0 and each scaled width and height becomes 0.
     */
    SharedPreferences mPrefs;
    LinearLayout contentLayout;
    RelativeLayout typeLayout;
    /**
     * Inner container of the inflated cell that the button and the explanation rows are appended
     * to; it stays null until setTopView assigns it.
     */
    LinearLayout itemLayout;
    LinearLayout explainLayout;
    /**
     * Created in init under the second explanation title; no text is set on it in this class.
     */
    TextView explainText;
    AutoResizeTextView type,time;
    SimpleDraweeView image;
    TextView title,subTitle,price,changePrice,point;
    Button sandButton;

    public LayoutHolder(Context context) {
        super(context);
        init(context);
    }

    public LayoutHolder(Context context,AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }
    /**
     * The steps must run in this order, because each add call appends to itemLayout, so the order
     * of the calls is the order on screen.
     */
    private void init(Context context) {
        mContext=context;
        mPrefs=mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        contentLayout=new LinearLayout(mContext);
        // The ScrollView holds exactly this one LinearLayout, which in turn holds the whole page.
        addView(contentLayout);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setPadding(0, Utils.convertDpToPixel(20,mContext),0, Utils.convertDpToPixel(20,mContext));
        // setTopView must run before the calls below, since it assigns itemLayout; adding to
        // itemLayout earlier would throw a NullPointerException.
        contentLayout.addView(setTopView());
        setSandButton();

        setExplainTitle(mContext.getString(R.string.fun_detail_explain_title1));
        setExplainText();

        setExplainTitle(mContext.getString(R.string.fun_detail_explain_title2));
        explainText=new TextView(mContext);
        // The width is RateX × 260, truncated to an int; for example, RateX 1.5 gives 390 px. The
        // 23 dp left margin indents the text past the title's round marker.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(((int)(mPrefs.getFloat(SetResolution.RateX, 0)*260)),LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Utils.convertDpToPixel(23,mContext),0,0,0);
        itemLayout.addView(explainText,params);
        explainText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        explainText.setTextColor(Color.BLACK);
        // The whole page starts hidden, and nothing in this class makes it visible again.
        contentLayout.setVisibility(View.GONE);


        // Passes fixed screen and event labels to AppApplication each time a LayoutHolder is
        // constructed.
        AppApplication.sandView("食裝趣遊_兌換詳情頁");
        AppApplication.logEvent("點數兌換", "單則兌換", "食裝趣遊_兌換詳情頁");
    }
    /**
     * Returns a detached horizontal row of two black 14 sp labels, with a width of RateX × 260;
     * the caller must add the row to a parent itself.
     */
    View setTextView(String one,String two) {
        LinearLayout layout=new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(((int)(mPrefs.getFloat(SetResolution.RateX, 0)*260)),LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        TextView textView1=new TextView(mContext);
        layout.addView(textView1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textView1.setTextColor(Color.BLACK);
        textView1.setText(one);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        TextView textView2=new TextView(mContext);
        layout.addView(textView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textView2.setTextColor(Color.BLACK);
        textView2.setText(two);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        return layout;
    }
    /**
     * Adds an empty vertical container, indented like explainText, so that rows can be appended to
     * explainLayout later.
     */
    private void setExplainText() {
        explainLayout =new LinearLayout(mContext);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(((int)(mPrefs.getFloat(SetResolution.RateX, 0)*260)),LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(Utils.convertDpToPixel(23,mContext),0,0,0);
        itemLayout.addView(explainLayout,params);
        explainLayout.setOrientation(LinearLayout.VERTICAL);

    }
    /**
     * Appends a title row to itemLayout, with 10 dp of space above it and 5 dp below.
     */
    private void setExplainTitle(String string) {
        LinearLayout layout=new LinearLayout(mContext);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(((int)(mPrefs.getFloat(SetResolution.RateX, 0)*260)),LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,Utils.convertDpToPixel(10,mContext),0,Utils.convertDpToPixel(5,mContext));
        itemLayout.addView(layout,params);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        View view=new View(mContext);
        // A fixed 13 dp square shows the oval image as a bullet, with a 10 dp gap before the green
        // 18 sp title.
        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(Utils.convertDpToPixel(13,mContext),Utils.convertDpToPixel(13,mContext));
        params1.setMargins(0,0,Utils.convertDpToPixel(10,mContext),0);
        layout.addView(view,params1);
        view.setBackgroundResource(R.mipmap.oval);

        TextView title1=new TextView(mContext);
        layout.addView(title1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        title1.setText(string);
        title1.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        title1.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
    }
    /**
     * The size is RateX × 127 by RateX × 38, and each value is truncated separately; for example,
     * RateX 1.5 gives 190 × 57 px. No text or click listener is set here.
     */
    private void setSandButton() {
        sandButton=new Button(mContext);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(((int)(mPrefs.getFloat(SetResolution.RateX, 0)*127)),((int)(mPrefs.getFloat(SetResolution.RateX, 0)*38)));
        params.setMargins(0, Utils.convertDpToPixel(11,mContext),0,0);
        itemLayout.addView(sandButton,params);
        sandButton.setTextColor(Color.BLACK);
        sandButton.setBackgroundResource(R.drawable.bg_button_green);
    }
    View setTopView() {
        // Inflating with a null root means the attributes of the cell's root layout are not
        // applied; contentLayout then adds the cell with default parameters.
        View cell=inflate(mContext,R.layout.adapter_fun_item,null);
        itemLayout=(LinearLayout)cell.findViewById(R.id.adapter_action_layout);
        LinearLayout layoutTitle=(LinearLayout)cell.findViewById(R.id.adapter_action_title_layout);
        typeLayout=(RelativeLayout)cell.findViewById(R.id.adapter_action_type_layout);
        type=(AutoResizeTextView)cell.findViewById(R.id.adapter_action_type);
        time=(AutoResizeTextView)cell.findViewById(R.id.adapter_action_time);
        image=(SimpleDraweeView)cell.findViewById(R.id.adapter_action_image);
        LinearLayout layoutImage=(LinearLayout)cell.findViewById(R.id.adapter_fun_layout_image);
        title=(TextView)cell.findViewById(R.id.adapter_fun_title);
        subTitle=(TextView)cell.findViewById(R.id.adapter_fun_subtitle);
        price=(TextView)cell.findViewById(R.id.adapter_fun_price);
        point=(TextView)cell.findViewById(R.id.adapter_fun_change_point);
        changePrice=(TextView)cell.findViewById(R.id.adapter_fun_change_offset);
        // The cell's own button is hidden on this page; sandButton is added below it instead.
        cell.findViewById(R.id.adapter_fun_button_now).setVisibility(View.GONE);

        layoutTitle.getLayoutParams().height=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*26);
        typeLayout.getLayoutParams().width=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*81);
        // The image box is a square of RateX × 260, and the image inside it is RateX × 260 wide by
        // RateX × 179 high.
        layoutImage.getLayoutParams().width=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*260);
        layoutImage.getLayoutParams().height=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*260);
        image.getLayoutParams().width=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*260);
        image.getLayoutParams().height=(int)(mPrefs.getFloat(SetResolution.RateX, 0)*179);

        return cell;
    }
}
