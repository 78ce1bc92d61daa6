// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine (Flutter is not
// served). Creating it starts "the Dart app": the Dart side's stand-in (io.flutter.app.DartApp),
// which registers its answers on the executor's channels.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.app.DartApp;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        DartApp.main(context, dartExecutor);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
