/*
 * Builds, in code and without XML, a scrolling form for entering a serial number: a gray full-size
 * ScrollView holding a white card with a titled header, a single-line text field underlined by a
 * gray rule, a gray hint line and a fixed-size confirm button. The constructors build nothing; a
 * subclass must call init, which stores the context, opens the SharedPreferences file named by
 * SetResolution.UserData and then creates the view tree. The card builders share the befGetLayout
 * field and append to it in call order. They leave snEdit, okButton and mPrefs set, so the
 * subclass can read the input and attach behavior.
 */
package com.garnelio.qsmem.object.preferent.list.serialNumber;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class LayoutHolder extends RelativeLayout {

    /**
     * mContext and mPrefs stay null until init runs, and every builder method reads mContext, so
     * init must be called before any of them.
     */
    Context mContext;
    SharedPreferences mPrefs;
    LinearLayout befGetLayout;

    /**
     * snEdit and okButton are created by setBefGetEdit and setBefGetButton and are
     * package-visible, so a subclass can read the entered text and attach the click handler after
     * init.
     */
    EditText snEdit;
    Button okButton;

    /**
     * Neither constructor builds the layout; init(context) has to be called afterwards, otherwise
     * the view stays empty and snEdit and okButton are null.
     */
    public LayoutHolder(Context context) {
        super(context);
    }

    public LayoutHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the context, opens the private preferences file that the subclass later reads member
     * values from, and then builds the whole view tree in one pass.
     */
    protected void init(Context context) {
        mContext = context;
        mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        setScrollView();
    }

    private void setScrollView() {
        ScrollView scrollView = new ScrollView(mContext);
        addView(scrollView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // With fill-viewport set, the inner layout is stretched to at least the scroll view's
        // height, so the gray background covers the screen even when the card is shorter.
        scrollView.setFillViewport(true);

        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        scrollView.addView(relativeLayout);
        // Side and bottom padding are converted from 15 dp, while the top padding of 70 is passed
        // as raw pixels without conversion.
        relativeLayout.setPadding(
            Utils.convertDpToPixel(15, mContext),
            70,
            Utils.convertDpToPixel(15, mContext),
            Utils.convertDpToPixel(15, mContext)
        );
        relativeLayout.setBackgroundColor(Color.parseColor("#F3F3F3"));

        relativeLayout.addView(setBefGetView());
    }

    private LinearLayout setBefGetView() {
        // befGetLayout is assigned before the four builders run because each of them appends its
        // views to it; since it is vertical, call order is the top-to-bottom order on screen.
        befGetLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams befGetLayoutParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        befGetLayout.setLayoutParams(befGetLayoutParams);
        befGetLayout.setOrientation(LinearLayout.VERTICAL);
        befGetLayout.setBackgroundResource(R.drawable.bg_frame_white3);
        // The 70 dp top padding pushes the title down inside the card, on top of the outer
        // layout's 70 pixel top padding.
        befGetLayout.setPadding(
            Utils.convertDpToPixel( 13, mContext),
            Utils.convertDpToPixel( 70, mContext),
            Utils.convertDpToPixel(13, mContext),
            Utils.convertDpToPixel(15, mContext)
        );
        befGetLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        setBefGetTitle();
        setBefGetEdit();
        setBefGetHint();
        setBefGetButton();

        return befGetLayout;
    }

    private void setBefGetTitle() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        befGetLayout.addView(linearLayout, linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // A 19 x 19 dp view showing the oval image, with a 10 dp right margin, acts as the marker
        // before the title text.
        View view = new View(mContext);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(Utils.convertDpToPixel(19, mContext), Utils.convertDpToPixel(19, mContext));
        viewParams.setMargins(0, 0, Utils.convertDpToPixel(10, mContext), 0);
        linearLayout.addView(view, viewParams);
        view.setBackgroundResource(R.mipmap.oval);

        TextView titleText = new TextView(mContext);
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(titleText, linearLayoutParams);
        titleText.setText(R.string.preferent_list_list_text);
        titleText.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    /**
     * The text field and its underline sit in their own vertical wrapper, so the 20 dp top margin
     * spaces both of them from the title together.
     */
    private void setBefGetEdit() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(
            0,
            Utils.convertDpToPixel(20, mContext),
            0,
            0
        );
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        befGetLayout.addView(linearLayout, linearLayoutParams);

        snEdit = new EditText(mContext);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        snEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        snEdit.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        snEdit.setHintTextColor(ContextCompat.getColor(mContext, R.color.gray));
        // The field's own background is transparent, so the 1 dp gray line added below it is the
        // only visible edge of the input.
        snEdit.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        snEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
        snEdit.setSingleLine(true);
        snEdit.setHint(R.string.preferent_list_list_snEdit_hint);
        linearLayout.addView(snEdit, editParams);

        linearLayout.addView(getLineView());
    }

    /**
     * Returns a detached 1 dp full-width gray view; the caller adds it directly after the field to
     * draw the underline.
     */
    private View getLineView() {
        View lineView = new View(mContext);
        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            Utils.convertDpToPixel(1, mContext)
        );
        lineView.setLayoutParams(lineViewParams);
        lineView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));

        return lineView;
    }

    private void setBefGetHint() {
        TextView hintText = new TextView(mContext);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        befGetLayout.addView(hintText, hintParams);
        // The 10 dp side padding indents the hint relative to the field, and the 23 dp top padding
        // separates it from the underline.
        hintText.setPadding(Utils.convertDpToPixel(10, mContext), Utils.convertDpToPixel(23, mContext), Utils.convertDpToPixel(10, mContext), 0);
        hintText.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hintText.setText(R.string.preferent_list_list_text_hint);
    }

    private void setBefGetButton() {
        okButton = new Button(mContext);
        // The button has a fixed 130 x 40 dp size; because befGetLayout centers its children
        // horizontally, it sits centered below the hint with a 40 dp gap.
        LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(130, mContext),
                Utils.convertDpToPixel(40, mContext)
        );
        okButtonParams.setMargins(
            0,
            Utils.convertDpToPixel(40, mContext),
            0,
            0
        );
        befGetLayout.addView(okButton, okButtonParams);
        okButton.setBackgroundResource(R.drawable.bg_button_green);
        okButton.setText(R.string.preferent_list_list_ok_button);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        okButton.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        // Default button padding is cleared so the 18 sp label is centered in the full 40 dp
        // height instead of a reduced content area.
        okButton.setPadding(0, 0, 0, 0);
        okButton.setGravity(Gravity.CENTER);
    }

}
