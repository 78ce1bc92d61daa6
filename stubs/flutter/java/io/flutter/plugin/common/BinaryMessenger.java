// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (Flutter is not
// served): it carries method calls between the native handlers and the Dart side unencoded.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Native side: the handler that answers Dart's calls on a channel (null removes it). */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native side: a call to the Dart side's handler of a channel. */
    void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback);
}
