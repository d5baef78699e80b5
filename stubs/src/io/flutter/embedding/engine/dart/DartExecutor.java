// Stand-in for Flutter's DartExecutor. No Dart code runs here; it is the engine's messenger, keeping
// the method-call handlers by channel name and calling them on the main thread.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers each call on the main thread, straight to the Java handler kept for its channel,
 * instead of passing encoded bytes to Dart as the library's messenger does; a missing handler or a
 * closed executor answers notImplemented.
 */
public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private volatile boolean closed;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(final String channel, final MethodCall call, final MethodChannel.Result result) {
        Runnable deliver = () -> {
            MethodChannel.MethodCallHandler handler = closed ? null : handlers.get(channel);
            MethodChannel.Result answer = result != null ? result : new MethodChannel.Result() {
                @Override
                public void success(Object r) {
                }

                @Override
                public void error(String code, String message, Object details) {
                    Log.w("DartExecutor", channel + "#" + call.method + " error " + code + ": " + message);
                }

                @Override
                public void notImplemented() {
                }
            };
            if (handler == null) {
                answer.notImplemented();
                return;
            }
            try {
                handler.onMethodCall(call, answer);
            } catch (RuntimeException e) {
                Log.e("DartExecutor", "handler of " + channel + " failed", e);
                answer.error("error", e.getMessage(), null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }

    /** Drops every handler; later calls hear notImplemented(). */
    public void close() {
        closed = true;
        handlers.clear();
    }
}
