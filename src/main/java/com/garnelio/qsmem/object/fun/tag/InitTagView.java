/*
 * Drives a five-tab strip inside a TagView. init gathers the context, the owning TagView and the
 * preferences into one ClassVariable, and LayoutTagView then builds the strip from it. A single
 * click listener held in ClassVariable receives every tab click. It asks the selectListener
 * whether to accept the clicked index before it switches the strip's background image. setTagType
 * sets that same background directly, without asking the listener.
 */
package com.garnelio.qsmem.object.fun.tag;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import com.project.util.resolution.SetResolution;
import com.garnelio.qsmem.R;

public class InitTagView {
    private LayoutTagView layout;
    private ClassVariable variable;

    /**
     * Must run before setTagType, which dereferences variable; TagView's constructors guarantee
     * this order.
     */
    void init(Context context, TagView tagView) {
        variable=new ClassVariable();
        variable.mContext=context;
        variable.mTagView=tagView;
        variable.mPrefs=variable.mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
        layout=new LayoutTagView();
        layout.setView(variable);
    }
    /**
     * Until this is called, selectListener is null and tab clicks do nothing.
     */
    void setOnItemSelectListener(OnItemSelectListener selectListener) {
        this.selectListener=selectListener;
    }
    /**
     * Indexes 0 to 4 map to the five tab images; any other index leaves the background unchanged.
     */
    void setTagType(int index) {
        switch (index) {
            case 0:
                variable.layoutTag.setBackgroundResource(R.mipmap.tab_food_on);
                break;
            case 1:
                variable.layoutTag.setBackgroundResource(R.mipmap.tab_fashion_on);
                break;
            case 2:
                variable.layoutTag.setBackgroundResource(R.mipmap.tab_fun_on);
                break;
            case 3:
                variable.layoutTag.setBackgroundResource(R.mipmap.tab_out_on);
                break;
            case 4:
                variable.layoutTag.setBackgroundResource(R.mipmap.tab_event_on);
                break;
        }
    }
    /**
     * It is an inner, non-static class, so its listener can read the enclosing selectListener and
     * variable fields at click time, including a listener set after construction.
     */
    class ClassVariable {
        LinearLayout layoutTag;
        Context mContext;
        SharedPreferences mPrefs;
        TagView mTagView;
        View.OnClickListener listener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the boxed Integer index that LayoutTagView stored on each button.
                int index=(int)v.getTag();
                if(selectListener==null) {
                    return;
                }
                // The tab background only switches when the listener accepts the selection
                if(selectListener.onSelect(index)) {
                    switch (index) {
                        case 0:
                            variable.layoutTag.setBackgroundResource(R.mipmap.tab_food_on);
                            break;
                        case 1:
                            variable.layoutTag.setBackgroundResource(R.mipmap.tab_fashion_on);
                            break;
                        case 2:
                            variable.layoutTag.setBackgroundResource(R.mipmap.tab_fun_on);
                            break;
                        case 3:
                            variable.layoutTag.setBackgroundResource(R.mipmap.tab_out_on);
                            break;
                        case 4:
                            variable.layoutTag.setBackgroundResource(R.mipmap.tab_event_on);
                            break;
                    }
                }
            }
        };
    }
    private OnItemSelectListener selectListener;
    public interface OnItemSelectListener {
        boolean onSelect(int index);
    }
}
