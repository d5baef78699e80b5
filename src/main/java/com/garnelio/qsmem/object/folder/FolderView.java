/*
 * RelativeLayout that passes all setup to a new InitFolderView from either constructor and
 * forwards tag-type changes to it; its context must be a FragmentActivity because that setup casts
 * it.
 */
package com.garnelio.qsmem.object.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class FolderView extends RelativeLayout {
    private InitFolderView handler;

    public FolderView(Context context) {
        super(context);
        init(context);
    }

    public FolderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        handler = new InitFolderView();
        handler.init(context, this);
    }

    public void setTagType(int type) {
        handler.setTagType(type);
    }
}
