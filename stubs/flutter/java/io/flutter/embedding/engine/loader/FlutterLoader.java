// Stand-in for the Flutter engine's io.flutter.embedding.engine.loader.FlutterLoader (Flutter is not
// served): Flutter's assets are packed under flutter_assets/ in the APK's assets.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
