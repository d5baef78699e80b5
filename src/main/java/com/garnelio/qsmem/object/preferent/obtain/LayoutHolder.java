/*
 * Builds a scrolling card in code for one coupon serial number. From top to bottom it holds a
 * large single-line serial field, an icon row with two title lines, two buttons side by side, and
 * a labelled area that a subclass fills with title/text rows. The constructors only create the
 * empty RelativeLayout. A subclass must call init, which reads the shared preferences and runs the
 * build chain setScrollView, then setGetView, then its set* helpers in screen order. Those helpers
 * keep the views they create in package-visible fields (snText, snTitle, snTitleText, the two
 * buttons, textLayout), so the subclass can set text and attach listeners afterwards.
 */
package com.garnelio.qsmem.object.preferent.obtain;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.project.object.textview.AutoResizeTextView;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutHolder extends RelativeLayout {

    /**
     * Both are set by init, and every builder method reads them, so no builder may run before
     * init.
     */
    Context mContext;
    SharedPreferences mPrefs;

    /**
     * Vertical column that holds every section of the card; each set* helper appends to it, so
     * call order is display order.
     */
    LinearLayout getLayout;
    /**
     * Empty container under the explanation header; PreferentObtainView clears it and adds
     * getTextView rows to it.
     */
    LinearLayout textLayout;

    AutoResizeTextView snText;

    AutoResizeTextView snTitle;
    AutoResizeTextView snTitleText;

    Button notGetButton;
    Button getButton;

    /**
     * Neither constructor builds children; until a subclass calls init, every view field below
     * stays null.
     */
    public LayoutHolder(Context context) {
        super(context);
    }

    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void init(Context context){

        mContext = context;
        // Preferences file that also holds the RateX scale factor read in setExplainTitle.
        mPrefs = context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        setScrollView();

    }

    private void setScrollView(){

        ScrollView scrollView = new ScrollView(mContext);
        // Unqualified LayoutParams here is RelativeLayout.LayoutParams, which matches this
        // RelativeLayout parent.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        // Stretches the inner layout to at least the scroll view's height when the content is
        // shorter, so the framed background reaches the bottom.
        scrollView.setFillViewport(true);

        // A ScrollView takes a single direct child, so all content goes into this one padded
        // RelativeLayout.
        RelativeLayout l_layout = new RelativeLayout(mContext);
        scrollView.addView(l_layout);

        l_layout.setPadding(
                Utils.convertDpToPixel(15,mContext),
                Utils.convertDpToPixel(15,mContext),
                Utils.convertDpToPixel(15,mContext),
                Utils.convertDpToPixel(15,mContext));

        l_layout.addView(setGetView());

    }



    /**
     * Creates getLayout before calling the helpers, because each helper adds its views to it; gray
     * dividers from getLineView separate the serial field, the title row and the buttons.
     */
    private LinearLayout setGetView(){

        /**
         * Linear Layout
         */
        getLayout = new LinearLayout(mContext);
        // RelativeLayout params, because setScrollView adds this column to the RelativeLayout
        // l_layout.
        LayoutParams getLayout_params =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getLayout.setLayoutParams(getLayout_params);
        getLayout.setOrientation(LinearLayout.VERTICAL);
        getLayout.setBackgroundResource(R.drawable.bg_frame_g);

        setSerialNumber();

        getLayout.addView(getLineView());

        setSerialNumberTitle();

        getLayout.addView(getLineView());

        setSerialNumberButton();

        setExplainTitle();

        return getLayout;

    }

    /**
     * Serial field, 35 dp tall with 30 dp above and 17 dp below it, holding one line of bold 35 sp
     * text at bottom centre over an underline background; the subclass writes the number into
     * snText later.
     */
    private void setSerialNumber(){

        snText = new AutoResizeTextView(mContext);
        LinearLayout.LayoutParams snText_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(35,mContext));
        snText_params.setMargins(
                Utils.convertDpToPixel(15,mContext),
                Utils.convertDpToPixel(30,mContext),
                Utils.convertDpToPixel(15,mContext),
                Utils.convertDpToPixel(17,mContext));
        getLayout.addView(snText,snText_params);
        snText.setTextSize(TypedValue.COMPLEX_UNIT_SP,35f);
        snText.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
        snText.setLines(1);
        snText.setBackgroundResource(R.drawable.bg_under_line);
        snText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

    }

    /**
     * Horizontal row made of a 50 dp square icon with 10 dp above and below it, followed by the
     * two title lines from setSerialNumberTitleText.
     */
    private void setSerialNumberTitle(){

        LinearLayout l_layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams ll_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        getLayout.addView(l_layout, ll_params);
        l_layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams imageView_params =
                new LinearLayout.LayoutParams(
                        Utils.convertDpToPixel(50,mContext),
                        Utils.convertDpToPixel(50,mContext));
        imageView_params.setMargins(
                0, Utils.convertDpToPixel(10,mContext),
                0, Utils.convertDpToPixel(10,mContext));
        l_layout.addView(imageView,imageView_params);
        imageView.setImageResource(R.mipmap.icon_receiptq);

        l_layout.addView(setSerialNumberTitleText());

    }

    private LinearLayout setSerialNumberTitleText(){

        LinearLayout l_layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams ll_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        ll_params.setMargins(
                Utils.convertDpToPixel(15,mContext),
                0,
                Utils.convertDpToPixel(15,mContext),
                0);
        // The params are stored on the view itself because the caller uses addView(view), which
        // keeps params already set on the child.
        l_layout.setLayoutParams(ll_params);
        l_layout.setOrientation(LinearLayout.VERTICAL);
        l_layout.setGravity(Gravity.CENTER_VERTICAL);

        snTitle = new AutoResizeTextView(mContext);
        LinearLayout.LayoutParams title_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(22,mContext));
        l_layout.addView(snTitle, title_params);
        snTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
        snTitle.setLines(1);

        snTitleText = new AutoResizeTextView(mContext);
        LinearLayout.LayoutParams title_text_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDpToPixel(22,mContext));
        l_layout.addView(snTitleText, title_text_params);
        snTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
        snTitleText.setLines(1);

        return l_layout;

    }

    /**
     * Places two 130 by 40 dp buttons in a ConstraintLayout, centres them vertically and spreads
     * them evenly across the width as a horizontal chain.
     */
    private void setSerialNumberButton(){

        ConstraintLayout constraintLayout = new ConstraintLayout(mContext);
        LinearLayout.LayoutParams constraintLayout_params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        constraintLayout_params.setMargins(
                0,
                Utils.convertDpToPixel(26,mContext),
                0,
                0);
        getLayout.addView(constraintLayout, constraintLayout_params);
        // The container gets an id as well, since ConstraintSet refers to views by id.
        constraintLayout.setId(R.id.preferent_list_list_layout);

        notGetButton = new Button(mContext);
        constraintLayout.addView(notGetButton);
        notGetButton.setBackgroundResource(R.drawable.bg_button_green);
        notGetButton.setText(R.string.preferent_list_serial_number_not_get_button);
        notGetButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
        notGetButton.setTextColor(Color.BLACK);
        notGetButton.setPadding(0,0,0,0);
        // Ids must be assigned before the ConstraintSet below, because every constraint is keyed
        // by getId(); a view with no id reports View.NO_ID.
        notGetButton.setId(R.id.preferent_list_list_not_get_button);

        getButton = new Button(mContext);
        constraintLayout.addView(getButton);
        getButton.setBackgroundResource(R.drawable.bg_button_green);
        getButton.setText(R.string.preferent_list_serial_number_get_button);
        getButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
        getButton.setTextColor(Color.BLACK);
        getButton.setPadding(0,0,0,0);
        getButton.setId(R.id.preferent_list_list_get_button);

        /**
         * 開启約束
         */
        ConstraintSet set = new ConstraintSet();

        set.constrainWidth(notGetButton.getId(), Utils.convertDpToPixel(130,mContext));
        set.constrainHeight(notGetButton.getId(), Utils.convertDpToPixel(40,mContext));

        // Tying both top and bottom to the parent centres the button vertically in the
        // wrap-content row.
        set.connect(notGetButton.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(notGetButton.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        // Left to the parent and right to getButton, mirrored for getButton below, links the two
        // buttons into one horizontal chain.
        set.connect(notGetButton.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(notGetButton.getId(), ConstraintSet.RIGHT, getButton.getId(), ConstraintSet.LEFT);

        // CHAIN_SPREAD splits the leftover width into equal gaps before, between and after the
        // buttons. For example, 360 dp of width minus 260 dp of buttons leaves about 33 dp per
        // gap.
        set.setHorizontalChainStyle(notGetButton.getId(), ConstraintSet.CHAIN_SPREAD);

        set.constrainWidth(getButton.getId(), Utils.convertDpToPixel(130,mContext));
        set.constrainHeight(getButton.getId(), Utils.convertDpToPixel(40,mContext));

        set.connect(getButton.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(getButton.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        set.connect(getButton.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(getButton.getId(), ConstraintSet.LEFT, notGetButton.getId(), ConstraintSet.RIGHT);

        set.setHorizontalChainStyle(getButton.getId(), ConstraintSet.CHAIN_SPREAD);

        // Applies the constraints to children already added, so both buttons must be in
        // constraintLayout before this call.
        set.applyTo(constraintLayout);

    }


    /**
     * Header row with a 13 dp dot and a green 18 sp label, followed by the empty textLayout; both
     * take their width from the stored scale factor.
     */
    private void setExplainTitle(){

        LinearLayout l_layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams ll_params =
                new LinearLayout.LayoutParams((int) (270 * mPrefs.getFloat(SetResolution.RateX, 0)),LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_params.setMargins(
                0,
                Utils.convertDpToPixel(20,mContext),
                0,
                Utils.convertDpToPixel(5,mContext));
        getLayout.addView(l_layout,ll_params);
        l_layout.setGravity(Gravity.CENTER_VERTICAL);
        l_layout.setOrientation(LinearLayout.HORIZONTAL);
        l_layout.setPadding(Utils.convertDpToPixel(10,mContext),0,Utils.convertDpToPixel(10,mContext),0);

        View view = new View(mContext);
        LinearLayout.LayoutParams view_params =
                new LinearLayout.LayoutParams(Utils.convertDpToPixel(13,mContext),Utils.convertDpToPixel(13,mContext));
        view_params.setMargins(
                0,
                0,
                Utils.convertDpToPixel(10,mContext),
                0);
        l_layout.addView(view, view_params);
        view.setBackgroundResource(R.mipmap.oval);

        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams textView_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        l_layout.addView(textView,textView_params);
        textView.setText(R.string.ppreferent_list_serial_number_text);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);

        // Kept in a field so the subclass can clear and refill it each time new data arrive.
        textLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams textLayout_params =
                new LinearLayout.LayoutParams((int) (270 * mPrefs.getFloat(SetResolution.RateX, 0)),LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayout_params.setMargins(
                Utils.convertDpToPixel(10,mContext),
                0,
                Utils.convertDpToPixel(10,mContext),
                Utils.convertDpToPixel(20,mContext));
        getLayout.addView(textLayout,textLayout_params);
        textLayout.setOrientation(LinearLayout.VERTICAL);

    }

    /**
     * Builds one row without attaching it, indented 23 dp, with a black title and the text 8 dp to
     * its right, both 18 sp and wrapping their content.
     */
    public View getTextView(String title, String text){

        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams ll_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_params.setMargins(
                Utils.convertDpToPixel(23,mContext),
                0,
                0,
                0);
        // As in setSerialNumberTitleText, the params stay on the view so that the caller's
        // addView(view) keeps them.
        layout.setLayoutParams(ll_params);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        TextView titleTextView = new TextView(mContext);
        LinearLayout.LayoutParams title_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(titleTextView,title_params);
        titleTextView.setText(title);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);

        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams text_params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        text_params.setMargins(
                Utils.convertDpToPixel(8,mContext),
                0,
                0,
                0);
        layout.addView(textView,text_params);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);

        return layout;

    }

    /**
     * Returns a full-width gray divider 1 dp tall, with LinearLayout params to suit its parent
     * getLayout.
     */
    private View getLineView(){
        View view = new View(mContext);
        view.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        Utils.convertDpToPixel(1,mContext)));
        view.setBackgroundColor(ContextCompat.getColor(mContext,R.color.gray));

        return view;
    }



}
