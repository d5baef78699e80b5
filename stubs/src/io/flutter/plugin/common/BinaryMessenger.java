// Stand-in for Flutter's BinaryMessenger. With no Dart side here, a messenger is a switchboard
// inside the app: it keeps one method-call handler per channel name and delivers each call sent on
// a channel to that channel's handler.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Registers the handler of a channel name; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Delivers a call to the handler of the channel name on the main thread; with no handler the
     * result hears notImplemented().
     */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
