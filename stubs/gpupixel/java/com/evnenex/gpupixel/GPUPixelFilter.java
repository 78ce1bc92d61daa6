// Stand-in for the GPUPixel native renderer's com.evnenex.gpupixel.GPUPixelFilter (not served): a named filter
// in the chain. It remembers every property set on it and hands frames on; "intensity" of a LUT or camera
// filter, "whiteness" of the beauty filter and "enabled" act as a plain effect (a lift towards white),
// the rest passes pixels through.
package com.evnenex.gpupixel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GPUPixelFilter extends GPUPixelSource implements GPUPixelSink {

    private final String name;
    private final Map<String, Object> properties = new ConcurrentHashMap<>();
    private byte[] skinMask;
    private boolean destroyed;

    protected GPUPixelFilter(String name) {
        this.name = name;
    }

    public static GPUPixelFilter Create(String name) {
        return new GPUPixelFilter(name);
    }

    public void SetProperty(String property, float value) {
        properties.put(property, value);
    }

    public void SetProperty(String property, float[] value) {
        properties.put(property, value.clone());
    }

    public void SetProperty(String property, String value) {
        properties.put(property, value);
    }

    /** What was last set for [property], or null. */
    public Object GetProperty(String property) {
        return properties.get(property);
    }

    public void SetSkinMask(byte[] mask, int width, int height) {
        skinMask = mask == null ? null : mask.clone();
    }

    @Override
    public void onFrame(byte[] rgba, int width, int height) {
        if (destroyed) return;
        float lift = lift();
        if (lift <= 0f) {
            deliver(rgba, width, height);
            return;
        }
        byte[] out = new byte[width * height * 4];
        for (int i = 0; i < out.length; i++) {
            int v = rgba[i] & 0xFF;
            // The alpha byte stays as it is.
            out[i] = (i % 4 == 3) ? (byte) v : (byte) Math.min(255, Math.round(v + (255 - v) * lift));
        }
        deliver(out, width, height);
    }

    private float lift() {
        Object enabled = properties.get("enabled");
        if (enabled instanceof Float && (Float) enabled == 0f) return 0f;
        Object value;
        if ("BeautyFaceFilter".equals(name)) {
            value = properties.get("whiteness");
        } else {
            Object lut = properties.get("lutPath");
            if ("LUTFilter".equals(name) && (!(lut instanceof String) || ((String) lut).isEmpty())) return 0f;
            value = properties.get("intensity");
        }
        if (!(value instanceof Float)) return 0f;
        // Values over 1 come as tenths (0..10); the lift stays small.
        float v = (Float) value;
        if (v > 1f) v /= 10f;
        return Math.max(0f, Math.min(1f, v)) * 0.1f;
    }

    @Override
    public void Destroy() {
        destroyed = true;
        properties.clear();
        skinMask = null;
        super.Destroy();
    }
}
