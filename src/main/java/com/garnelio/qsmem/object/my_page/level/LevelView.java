/*
 * A custom RelativeLayout for member level progress; both constructors pass the view to a new
 * InitLevelView, which builds and owns its content, and setNT only forwards to it.
 */
package com.garnelio.qsmem.object.my_page.level;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 會員升等進度
 */
public class LevelView extends RelativeLayout {
    private InitLevelView initLevelView;
    public LevelView(Context context) {
        super(context);
        init(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        initLevelView = new InitLevelView();
        initLevelView.init(context,this);
    }

    public void setNT(int value){
        initLevelView.setNT(value);
    }
}
