// Stand-in for Android-PickerView 2.x's OptionsPickerView: a bottom dialog with one wheel, or two
// wheels where the second lists the options of the first one's pick; 確定 reports the indexes.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * The library's OptionsPickerView also has setters such as setTitle, setLabels, setCyclic and
 * setSelectOptions, which this stub lacks.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final NumberPicker first;
    private final NumberPicker second;
    private ArrayList<T> options1 = new ArrayList<>();
    private ArrayList<ArrayList<T>> options2;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button ok = new Button(context);
        ok.setText("確定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        first = new NumberPicker(context);
        second = new NumberPicker(context);
        first.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        second.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(first, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(second, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(wheels);

        first.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (linkage) {
                fillSecond(newVal);
            }
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                // options3 is always 0 here because the stub has no third wheel, while the
                // library's OptionsPickerView can show three linked wheels.
                listener.onOptionsSelect(first.getValue(), options2 == null ? 0 : second.getValue(), 0);
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        fill(first, options1);
        second.setVisibility(android.view.View.GONE);
    }

    private static <E> void fill(NumberPicker picker, ArrayList<E> items) {
        String[] names = new String[Math.max(1, items == null ? 0 : items.size())];
        names[0] = "";
        for (int i = 0; items != null && i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        // the shown values must never be shorter than the range while it changes
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    private void fillSecond(int firstIndex) {
        int i = linkage ? firstIndex : 0;
        fill(second, i < options2.size() ? options2.get(i) : null);
    }

    /** One wheel of options. */
    public void setPicker(ArrayList<T> options1) {
        setPicker(options1, null, false);
    }

    /**
     * Two wheels. With linkage, options2.get(i) lists what the second wheel offers while the
     * first is on i; without it the second wheel always offers options2.get(0).
     */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
        this.options1 = options1 == null ? new ArrayList<T>() : options1;
        this.options2 = options2;
        this.linkage = linkage;
        fill(first, this.options1);
        if (options2 == null || options2.isEmpty()) {
            this.options2 = null;
            second.setVisibility(android.view.View.GONE);
        } else {
            second.setVisibility(android.view.View.VISIBLE);
            fillSecond(0);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
