/*
 * Builds the login screen entirely in code and stores the widgets it creates (title, content
 * layout, account and password fields, login, forget and register controls) in the shared
 * InitLoginView.ClassVariable holder, where other code can reach them. setView styles
 * cv.mLoginView and then calls the builders in a fixed order. The title and a scroll view go
 * straight into mLoginView. Every other builder appends to the scroll view's inner vertical
 * layout, cv.contentLayout, so the call order in setView is the top-to-bottom order on screen. All
 * sizes and margins are given in dp and converted with Utils.convertDpToPixel against cv.mContext.
 */
package com.garnelio.qsmem.object.login;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.title.TitleView;

public class LayoutLoginView {
    /**
     * Needs cv.mContext and cv.mLoginView set before the call. setScrollView must come before
     * every later builder because it creates cv.contentLayout, which they all add to; moving a
     * builder ahead of it would make that builder use a null contentLayout.
     */
    void setView(InitLoginView.ClassVariable cv) {
        cv.mLoginView.setOrientation(LinearLayout.VERTICAL);
        cv.mLoginView.setFocusableInTouchMode(true);
        cv.mLoginView.setFocusable(true);
        cv.mLoginView.setBackgroundColor(Color.WHITE);

        setTitleView(cv);
        setScrollView(cv);
        setLogoView(cv);
        setAccountEdit(cv);
        setPwdEdit(cv);
        setLoginButton(cv);
        setTextView2(cv);
        setButtonLayout(cv);
    }

    /**
     * Adds two stacked notice texts between the login/forget controls and the register row. The
     * first is red with a 50dp top margin that separates it from the forget link. The second has
     * no top margin, so it sits directly under the first. Both are inset 10dp on the left and
     * right.
     */
    private void setTextView2(InitLoginView.ClassVariable cv) {
        TextView textView = new TextView(cv.mContext);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textLayoutParams.setMargins(
                Utils.convertDpToPixel(10, cv.mContext),
                Utils.convertDpToPixel(50, cv.mContext),
                Utils.convertDpToPixel(10, cv.mContext),
                0
        );
        cv.contentLayout.addView(textView, textLayoutParams);
        textView.setText(R.string.login_text1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // sp
        textView.setTextColor(Color.RED);
        // Gravity.LEFT, unlike START, is not mirrored in right-to-left layouts; only this first
        // text sets gravity, so the second keeps the TextView default.
        textView.setGravity(Gravity.LEFT);

        textView = new TextView(cv.mContext);
        textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textLayoutParams.setMargins(
                Utils.convertDpToPixel(10, cv.mContext),
                0,
                Utils.convertDpToPixel(10, cv.mContext),
                0
        );
        cv.contentLayout.addView(textView, textLayoutParams);
        textView.setText(R.string.login_text2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // sp
        // The leading FF byte of this ARGB literal makes the colour fully opaque.
        textView.setTextColor(0xFF5D959C);
    }

    /**
     * Bottom register row: a horizontal layout with a fixed 40dp height and a content-wrapping
     * width, so contentLayout's CENTER_HORIZONTAL gravity centres it. The register button fills
     * that height through MATCH_PARENT.
     */
    private void setButtonLayout(InitLoginView.ClassVariable cv) {
        LinearLayout buttonLayout = new LinearLayout(cv.mContext);
        LinearLayout.LayoutParams buttonLayoutLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Utils.convertDpToPixel(40, cv.mContext)
        );
        buttonLayoutLayoutParams.setMargins(0, Utils.convertDpToPixel(40, cv.mContext), 0, 0);

        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        cv.contentLayout.addView(buttonLayout, buttonLayoutLayoutParams);

        // Register button
        cv.registerButton = new Button(cv.mContext);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        buttonLayoutParams.weight = 1.0f;
        buttonLayoutParams.setMargins(0, 0, 0, 0);
        buttonLayout.addView(cv.registerButton, buttonLayoutParams);

        cv.registerButton.setBackgroundResource(R.drawable.bg_button_green);
        cv.registerButton.setText(R.string.login_button_register);
        cv.registerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // sp
        cv.registerButton.setTextColor(ContextCompat.getColor(cv.mContext, R.color.black));
        // Only horizontal padding is set; the vertical padding is zero so the 18sp label fits
        // inside the fixed 40dp height.
        cv.registerButton.setPadding(
                Utils.convertDpToPixel(15, cv.mContext),
                0,
                Utils.convertDpToPixel(15, cv.mContext),
                0
        );
    }

    /**
     * Adds the login button, stored as cv.sandButton, and directly below it the forget link. Both
     * are 40dp tall, as wide as their content, and centred by contentLayout's gravity. The 40dp
     * top margin separates the login button from the password block. The forget link gets no
     * margin, so it sits right under the button.
     */
    private void setLoginButton(InitLoginView.ClassVariable cv) {
        cv.sandButton = new Button(cv.mContext);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Utils.convertDpToPixel(40, cv.mContext)
        );
        buttonLayoutParams.setMargins(0, Utils.convertDpToPixel(40, cv.mContext), 0, 0);
        cv.contentLayout.addView(cv.sandButton, buttonLayoutParams);

        cv.sandButton.setBackgroundResource(R.drawable.bg_button_green);
        cv.sandButton.setText(R.string.login_button);
        cv.sandButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // sp
        cv.sandButton.setTextColor(ContextCompat.getColor(cv.mContext, R.color.black));
        cv.sandButton.setPadding(
                Utils.convertDpToPixel(15, cv.mContext),
                0,
                Utils.convertDpToPixel(15, cv.mContext),
                0
        );

        // The forget control is a plain TextView, not a Button, so it has no button background or
        // minimum size. The transparent background and zero padding keep it looking like link
        // text.
        cv.forgetButton = new TextView(cv.mContext);
        buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Utils.convertDpToPixel(40, cv.mContext)
        );
        cv.contentLayout.addView(cv.forgetButton, buttonLayoutParams);

        cv.forgetButton.setBackgroundColor(ContextCompat.getColor(cv.mContext, android.R.color.transparent));
        cv.forgetButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // sp
        cv.forgetButton.setTextColor(ContextCompat.getColor(cv.mContext, R.color.black));
        cv.forgetButton.setPadding(0, 0, 0, 0);

        // The UnderlineSpan covers the whole string, from 0 to its length, which gives the link
        // look; with an empty string resource the span has zero length and nothing is drawn.
        SpannableString content = new SpannableString(cv.mContext.getString(R.string.login_button_forget));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        cv.forgetButton.setText(content);
    }

    /**
     * Password block: a vertical group holding a centred title, a borderless centred EditText and
     * a 1dp grey line. The line acts as the field's underline because the EditText background is
     * transparent. The group's 10dp top margin separates it from the account block above.
     */
    private void setPwdEdit(InitLoginView.ClassVariable cv) {
        LinearLayout pwdLayout = new LinearLayout(cv.mContext);
        LinearLayout.LayoutParams pwdLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        pwdLayoutParams.setMargins(0, Utils.convertDpToPixel(10, cv.mContext), 0, 0);

        pwdLayout.setOrientation(LinearLayout.VERTICAL);
        cv.contentLayout.addView(pwdLayout, pwdLayoutParams);

        // Title
        TextView textView = new TextView(cv.mContext);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // sp
        textView.setTextColor(ContextCompat.getColor(cv.mContext, R.color.black));
        textView.setText(R.string.login_pwd_title);
        textView.setGravity(Gravity.CENTER);
        pwdLayout.addView(textView, textLayoutParams);

        // Edit
        cv.pwdEdit = new EditText(cv.mContext);
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        cv.pwdEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // sp
        cv.pwdEdit.setTextColor(ContextCompat.getColor(cv.mContext, R.color.black));
        cv.pwdEdit.setHintTextColor(ContextCompat.getColor(cv.mContext, R.color.gray));
        cv.pwdEdit.setBackgroundColor(ContextCompat.getColor(cv.mContext, android.R.color.transparent));
        cv.pwdEdit.setGravity(Gravity.CENTER);
        cv.pwdEdit.setSingleLine(true);
        cv.pwdEdit.setHint(R.string.login_pwd_hint);
        // This must come after setSingleLine, because setSingleLine(true) installs its own
        // single-line transformation. Calling it afterwards would replace this mask and show the
        // password as typed. The mask changes only the display; getText still returns the typed
        // characters.
        cv.pwdEdit.setTransformationMethod(new PasswordTransformationMethod());
        pwdLayout.addView(cv.pwdEdit, editLayoutParams);

        // Line
        pwdLayout.addView(getLineView(cv));
    }

    /**
     * Account block, built the same way as the password block but without masking. Its 20dp top
     * margin adds to the logo's 10dp bottom margin, since LinearLayout sums adjacent margins,
     * giving a 30dp gap under the logo.
     */
    private void setAccountEdit(InitLoginView.ClassVariable cv) {
        LinearLayout accountLayout = new LinearLayout(cv.mContext);
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        accountLayoutParams.setMargins(0, Utils.convertDpToPixel(20, cv.mContext), 0, 0);

        accountLayout.setOrientation(LinearLayout.VERTICAL);
        cv.contentLayout.addView(accountLayout, accountLayoutParams);

        // Title
        TextView textView = new TextView(cv.mContext);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // sp
        textView.setTextColor(ContextCompat.getColor(cv.mContext, R.color.black));
        textView.setText(R.string.login_account_title);
        textView.setGravity(Gravity.CENTER);
        accountLayout.addView(textView, textLayoutParams);

        // Edit
        cv.accountEdit = new EditText(cv.mContext);
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        cv.accountEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // sp
        cv.accountEdit.setTextColor(ContextCompat.getColor(cv.mContext, R.color.black));
        cv.accountEdit.setHintTextColor(ContextCompat.getColor(cv.mContext, R.color.gray));
        cv.accountEdit.setBackgroundColor(ContextCompat.getColor(cv.mContext, android.R.color.transparent));
        cv.accountEdit.setGravity(Gravity.CENTER);
        cv.accountEdit.setSingleLine(true);
        cv.accountEdit.setHint(R.string.login_account_hint);
        accountLayout.addView(cv.accountEdit, editLayoutParams);

        // Line
        accountLayout.addView(getLineView(cv));
    }

    /**
     * Returns a new full-width, 1dp-high grey View on every call. A fresh view is needed each time
     * because a View can have only one parent. The layout params are set on the view itself
     * because callers add it with addView(view) without params.
     */
    private View getLineView(InitLoginView.ClassVariable cv) {
        View view = new View(cv.mContext);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.convertDpToPixel(1, cv.mContext)
        );

        view.setLayoutParams(lineLayoutParams);
        view.setBackgroundColor(ContextCompat.getColor(cv.mContext, R.color.gray));
        return view;
    }

    @SuppressWarnings("unused")
    private void setTextView(InitLoginView.ClassVariable cv) {
        TextView textView = new TextView(cv.mContext);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textLayoutParams.setMargins(0, Utils.convertDpToPixel(10, cv.mContext), 0, 0);
        cv.contentLayout.addView(textView, textLayoutParams);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // sp
        textView.setTextColor(ContextCompat.getColor(cv.mContext, R.color.black));
        textView.setText(R.string.login_text);
    }

    /**
     * The scroll view is added to mLoginView after the title, so the title stays fixed while
     * everything below it scrolls. A ScrollView takes a single direct child, so all scrolling
     * content goes into cv.contentLayout. That layout stacks its children vertically, centres them
     * horizontally and pads them 20dp on every side.
     */
    private void setScrollView(InitLoginView.ClassVariable cv) {
        ScrollView scrollView = new ScrollView(cv.mContext);
        LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        cv.mLoginView.addView(scrollView, scrollLayoutParams);

        cv.contentLayout = new LinearLayout(cv.mContext);
        scrollView.addView(cv.contentLayout);
        cv.contentLayout.setOrientation(LinearLayout.VERTICAL);
        cv.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        cv.contentLayout.setPadding(
                Utils.convertDpToPixel(20, cv.mContext),
                Utils.convertDpToPixel(20, cv.mContext),
                Utils.convertDpToPixel(20, cv.mContext),
                Utils.convertDpToPixel(20, cv.mContext)
        );
    }

    /**
     * The logo is the first child of contentLayout, fixed at 126x48dp and centred by
     * contentLayout's gravity. Its 10dp bottom margin is part of the gap above the account block.
     */
    private void setLogoView(InitLoginView.ClassVariable cv) {
        ImageView imageView = new ImageView(cv.mContext);

        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                Utils.convertDpToPixel(126, cv.mContext),
                Utils.convertDpToPixel(48, cv.mContext)
        );
        imageLayoutParams.setMargins(0, 0, 0, Utils.convertDpToPixel(10, cv.mContext));
        imageView.setImageResource(R.mipmap.logo);
        cv.contentLayout.addView(imageView, imageLayoutParams);
    }


    /**
     * The title goes straight into mLoginView, outside the scroll view, and is added first, so it
     * stays pinned at the top.
     */
    private void setTitleView(InitLoginView.ClassVariable cv) {
        cv.mTitleView = new TitleView(cv.mContext);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        cv.mLoginView.addView(cv.mTitleView, titleLayoutParams);
    }
}
