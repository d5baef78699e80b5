/*
 * Passes each message that PauseHandler delivers while not paused to a weakly held ShowUIListener.
 * Because storeMessage returns true, every message that arrives while paused is queued and
 * replayed on resume.
 */
package com.cysario.libs.ecpayment.tools;

import android.os.Message;

import java.lang.ref.WeakReference;

public class ShowUIHandler extends PauseHandler {
    private WeakReference<ShowUIListener> showUIListenerRef;

    public interface ShowUIListener {
        void showUI(Message msg);
    }

    /**
     * A null argument is ignored and keeps any earlier listener.
     */
    public void setShowUIListener(ShowUIListener showUIListener) {
        if(showUIListener != null) {
            showUIListenerRef = new WeakReference<ShowUIListener>(showUIListener);
        }
    }

    @Override
    protected void processMessage(Message msg) {
        if (showUIListenerRef != null && showUIListenerRef.get() != null) {
            showUIListenerRef.get().showUI(msg);
        }
    }

    @Override
    protected boolean storeMessage(Message msg) {
        return true;
    }
}
