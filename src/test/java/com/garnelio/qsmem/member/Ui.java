package com.garnelio.qsmem.member;

import static com.garnelio.qsmem.AppRun.first;
import static com.garnelio.qsmem.AppRun.idle;
import static com.garnelio.qsmem.AppRun.windows;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The member tests' hands on the code-built screens: their fields, buttons and pop-up windows. */
final class Ui {

    private Ui() {
    }

    /** The shown edit fields under root, in layout order. */
    static List<EditText> edits(View root) {
        List<EditText> out = new ArrayList<>();
        collect(root, EditText.class, out);
        return out;
    }

    /** Types values into the first shown edit fields under root (null leaves a field as it is). */
    static void type(View root, String... values) {
        List<EditText> fields = edits(root);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                fields.get(i).setText(values[i]);
            }
        }
    }

    /** The window on screen that holds the view id (a pop-up), or null. */
    static View window(int id) {
        for (View w : windows()) {
            if (w.findViewById(id) != null && w.findViewById(id).isShown()) {
                return w;
            }
        }
        return null;
    }

    /** The first shown view of this type under root (AppRun.first); fails when there is none. */
    static <T extends View> T find(View root, Class<T> type) {
        T v = first(root, type);
        if (v == null) {
            throw new AssertionError("no " + type.getSimpleName() + " on screen");
        }
        return v;
    }

    /** The shown view under root whose hint reads hint. */
    static TextView byHint(View root, String hint) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView v : views) {
            if (v.getHint() != null && hint.contentEquals(v.getHint())) {
                return v;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    /** The window on screen that holds a view of this type (a dialog or pop-up), or null. */
    static View windowWith(Class<? extends View> type) {
        for (View w : windows()) {
            List<View> found = new ArrayList<>();
            collect(w, View.class, found);
            for (View v : found) {
                if (type.isInstance(v)) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Types the SMS code into the verify pop-up and sends it. */
    static void enterSmsCode(String code) {
        View pop = window(com.garnelio.qsmem.R.id.popup_verify_edittext);
        if (pop == null) {
            throw new AssertionError("no SMS code pop-up");
        }
        ((EditText) pop.findViewById(com.garnelio.qsmem.R.id.popup_verify_edittext)).setText(code);
        pop.findViewById(com.garnelio.qsmem.R.id.pop_button_sand).performClick();
        idle(100);
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (!v.isShown()) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
