/*
 * Fills a BeforeRegisterView and routes its two buttons. A ClassVariable holder carries the
 * context, the host view and the widgets. LayoutBeforeRegisterView creates the widgets and stores
 * them into that holder, and the listeners then read the buttons from it. Each button starts one
 * activity from the stored context, and init also sends two analytics calls.
 */
package com.garnelio.qsmem.object.register.before;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.activity.ActivityCheckID;
import com.garnelio.qsmem.activity.ActivityRegister;
import com.garnelio.qsmem.object.title.TitleView;

public class InitBeforeRegisterView {
    private ClassVariable variable;
    private LayoutBeforeRegisterView layout;

    /**
     * Holder shared with the layout builder; its fields are package-private so
     * LayoutBeforeRegisterView can fill them.
     */
    class ClassVariable {
        Context mContext;
        BeforeRegisterView mBeforeRegisterView;
        TitleView mTitleView;

        LinearLayout contentLayout;
        Button oldButton, newButton;
    }

    void init(Context context, BeforeRegisterView registerView) {
        this.variable = new ClassVariable();
        this.variable.mContext = context;
        this.variable.mBeforeRegisterView = registerView;
        this.layout = new LayoutBeforeRegisterView();
        this.layout.setView(variable);
        // Must follow setView: the buttons are created there, so wiring them earlier would
        // dereference null.
        initListener();
        AppApplication.sandView("\u9996\u9801_Q\u5361\u958b\u901a");
        AppApplication.logEvent("\u9996\u9801", "Q\u5361\u958b\u901a", "\u9996\u9801_Q\u5361\u958b\u901a");
    }

    private void initListener() {
        variable.oldButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//---既有會員
                Intent intent = new Intent(variable.mContext, ActivityCheckID.class);
                variable.mContext.startActivity(intent);
            }
        });

        variable.newButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//---新會員
                Intent intent = new Intent(variable.mContext, ActivityRegister.class);
                variable.mContext.startActivity(intent);
            }
        });
    }

}
