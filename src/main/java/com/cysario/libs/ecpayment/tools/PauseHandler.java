package com.cysario.libs.ecpayment.tools;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * While paused, messages the subclass chooses to store are held and sent again on resume. All
 * other messages are dropped until then.
 */
public abstract class PauseHandler extends Handler {

    private boolean paused;
    final Vector<Message> messageQueue = new Vector<Message>();

    /**
     * handle the message, if paused flag enable then the message will be stored in the message queue
     *
     * @param msg the message come from others
     */
    public void handleMessage(Message msg) {
        if(paused) {
            if (storeMessage(msg)) {
                // The looper recycles the original message after dispatch, so only a copy can be
                // kept for later.
                Message msgCopy = new Message();
                msgCopy.copyFrom(msg);
                messageQueue.add(msgCopy);
            }
        }
        else
            processMessage(msg);
    }

    /**
     * resume message and send all the message from the message queue
     */
    public final void resume() {
        // The flag is cleared first so the re-sent messages reach processMessage instead of being
        // queued again.
        paused = false;
        while (messageQueue.size() > 0) {
            Message msg = messageQueue.elementAt(0);
            messageQueue.removeElementAt(0);
            sendMessage(msg);
        }
    }

    /**
     * process the specify message
     *
     * @param msg  the message being processed
     */
    protected abstract void processMessage(Message msg);
    /**
     * if shall store the message to the queue
     *
     * @param msg  has been checked message
     */
    protected abstract boolean storeMessage(Message msg);


    /**
     * Discards queued messages without delivering them.
     */
    public final void destroy() {
        messageQueue.clear();
        paused = false;
    }

    public final void pause() {
      paused = true;
    }
}
