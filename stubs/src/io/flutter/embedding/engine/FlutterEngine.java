// Stand-in for Flutter's FlutterEngine. The Flutter engine is a host program that is not here; this
// engine only holds the DartExecutor whose messenger carries the app's method channels.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private boolean destroyed;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Stops the engine: its channels deliver nothing any more. */
    public void destroy() {
        destroyed = true;
        dartExecutor.close();
    }
}
