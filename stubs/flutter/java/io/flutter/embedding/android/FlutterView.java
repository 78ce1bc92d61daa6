// Stand-in for the Flutter engine's io.flutter.embedding.android.FlutterView (Flutter is not
// served): the Dart UI is not rendered; the view shows the name of the page on top.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class FlutterView extends TextView {
    public FlutterView(Context context, RenderMode renderMode) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setTextSize(20f);
    }

    public void showRoute(String route) {
        setText(route == null ? "" : "Flutter " + route);
    }
}
