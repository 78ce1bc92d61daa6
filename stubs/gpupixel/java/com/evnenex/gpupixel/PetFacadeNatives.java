// Stand-in for the GPUPixel native renderer's pet facade, the native side of com.evnenex.pet.PetBeautySDK
// (not served): Robolectric, the host, runs these methods in place of PetBeautySDK's `external` ones
// (registered in robolectric.properties). Each handle keeps the effects, filter, species mode and mirror it
// is given; frames and still photos get a plain effect from them (effects lift towards white, a filter warms),
// the last one is kept for snapshots and, while started, shown on the attached GPUPixelView. Nothing is detected, so the
// debug snapshot is empty; the cutout without a mask keeps what differs from the colour of the photo's edge.
package com.evnenex.gpupixel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Shadows the native methods by handle: one counter issues both facade and still-edit-session
 * handles, each facade's settings live in a Facade looked up by handle, and calls on an unknown
 * handle do nothing or return false or 0. Frames are copied row by row at the given stride into
 * packed RGBA (red and blue swapped for format 1), lifted by 0.05 per unit of summed absolute
 * effect intensity up to 0.3, then published: kept as the facade's last frame under its lock for
 * the snapshot calls, and shown on the preview only while started. Sizes come back packed as width
 * in the high 32 bits and height in the low 32, so 640x480 gives 640·2^32 + 480. A session renders
 * a fresh copy of its stored photo each time, so effects never accumulate, and destroying a facade
 * drops its sessions.
 */
@Implements(className = "com.evnenex.pet.PetBeautySDK", isInAndroidSdk = false)
public class PetFacadeNatives {

    private static final int FORMAT_BGRA = 1;
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Facade> facades = new ConcurrentHashMap<>();
    private static final Map<Long, Session> sessions = new ConcurrentHashMap<>();

    private static final class Facade {
        final Map<Integer, Float> effects = new ConcurrentHashMap<>();
        volatile boolean effectsEnabled = true;
        volatile boolean stillHumanBeauty;
        volatile boolean mirror;
        volatile boolean started;
        volatile String filterName = "";
        volatile float filterIntensity;
        volatile int speciesMode;
        volatile GPUPixelView preview;
        byte[] last;
        int lastWidth;
        int lastHeight;
    }

    private static final class Session {
        final long owner;
        final byte[] rgba;
        final int width;
        final int height;

        Session(long owner, byte[] rgba, int width, int height) {
            this.owner = owner;
            this.rgba = rgba;
            this.width = width;
            this.height = height;
        }
    }

    @Implementation
    protected static long nativeCreate() {
        long handle = nextHandle.getAndIncrement();
        facades.put(handle, new Facade());
        return handle;
    }

    @Implementation
    protected static void nativeDestroy(long handle) {
        facades.remove(handle);
        sessions.values().removeIf(session -> session.owner == handle);
    }

    @Implementation
    protected static boolean nativeInit(long handle, String assetsDir) {
        return facades.containsKey(handle);
    }

    @Implementation
    protected static void nativeAttachPreviewView(long handle, GPUPixelView view) {
        Facade facade = facades.get(handle);
        if (facade != null) facade.preview = view;
    }

    @Implementation
    protected static void nativeStart(long handle) {
        Facade facade = facades.get(handle);
        if (facade != null) facade.started = true;
    }

    @Implementation
    protected static void nativeStop(long handle) {
        Facade facade = facades.get(handle);
        if (facade != null) facade.started = false;
    }

    @Implementation
    protected static void nativeSetEffect(long handle, int effectId, float intensity) {
        Facade facade = facades.get(handle);
        if (facade != null) facade.effects.put(effectId, intensity);
    }

    @Implementation
    protected static void nativeSetEffectsEnabled(long handle, boolean enabled) {
        Facade facade = facades.get(handle);
        if (facade != null) facade.effectsEnabled = enabled;
    }

    @Implementation
    protected static void nativeSetStillHumanBeautyEnabled(long handle, boolean enabled) {
        Facade facade = facades.get(handle);
        if (facade != null) facade.stillHumanBeauty = enabled;
    }

    @Implementation
    protected static void nativeSetMirror(long handle, boolean mirror) {
        Facade facade = facades.get(handle);
        if (facade != null) facade.mirror = mirror;
    }

    @Implementation
    protected static void nativeSetFilter(long handle, String name, float intensity) {
        Facade facade = facades.get(handle);
        if (facade == null) return;
        facade.filterName = name;
        facade.filterIntensity = intensity;
    }

    @Implementation
    protected static void nativeClearFilter(long handle) {
        Facade facade = facades.get(handle);
        if (facade == null) return;
        facade.filterName = "";
        facade.filterIntensity = 0f;
    }

    @Implementation
    protected static void nativeSetSpeciesMode(long handle, int mode) {
        Facade facade = facades.get(handle);
        if (facade != null) facade.speciesMode = mode;
    }

    @Implementation
    protected static void nativeResetTrackingState(long handle) {
        // Nothing is tracked.
    }

    @Implementation
    protected static void nativeProcessFrame(long handle, byte[] data, int width, int height, int format) {
        nativeProcessFrameWithStride(handle, data, width, height, format, width * 4);
    }

    @Implementation
    protected static void nativeProcessFrameWithStride(long handle, byte[] data, int width, int height,
                                                       int format, int stride) {
        Facade facade = facades.get(handle);
        if (facade == null || width <= 0 || height <= 0) return;
        byte[] rgba = toRgba(data, width, height, format, stride);
        applyLook(facade, rgba);
        publish(facade, rgba, width, height);
    }

    @Implementation
    protected static boolean nativeGetSnapshotSize(long handle, int[] outSize) {
        Facade facade = facades.get(handle);
        if (facade == null) return false;
        synchronized (facade) {
            if (facade.last == null) return false;
            outSize[0] = facade.lastWidth;
            outSize[1] = facade.lastHeight;
            return true;
        }
    }

    @Implementation
    protected static long nativeSnapshot(long handle, byte[] out) {
        Facade facade = facades.get(handle);
        if (facade == null) return 0L;
        synchronized (facade) {
            if (facade.last == null || out.length < facade.last.length) return 0L;
            System.arraycopy(facade.last, 0, out, 0, facade.last.length);
            return pack(facade.lastWidth, facade.lastHeight);
        }
    }

    @Implementation
    protected static boolean nativeGetDebugSnapshot(long handle, int[] ints, float[] floats) {
        Facade facade = facades.get(handle);
        if (facade == null) return false;
        ints[1] = facade.speciesMode;
        return false;
    }

    @Implementation
    protected static long nativeProcessStillFrame(long handle, byte[] data, int width, int height, int format,
                                                  int stride, byte[] out) {
        Facade facade = facades.get(handle);
        if (facade == null || width <= 0 || height <= 0) return 0L;
        byte[] rgba = toRgba(data, width, height, format, stride);
        applyLook(facade, rgba);
        System.arraycopy(rgba, 0, out, 0, rgba.length);
        return pack(width, height);
    }

    @Implementation
    protected static long nativeProcessStillCutout(long handle, byte[] data, int width, int height, int format,
                                                   int stride, byte[] out) {
        if (!facades.containsKey(handle) || width <= 0 || height <= 0) return 0L;
        byte[] rgba = toRgba(data, width, height, format, stride);
        // The background is taken as the mean colour of the edge pixels.
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (y != 0 && y != height - 1 && x != 0 && x != width - 1) continue;
                int i = (y * width + x) * 4;
                r += rgba[i] & 0xFF;
                g += rgba[i + 1] & 0xFF;
                b += rgba[i + 2] & 0xFF;
                n++;
            }
        }
        byte[] alpha = new byte[width * height];
        for (int p = 0; p < alpha.length; p++) {
            int i = p * 4;
            int d = Math.abs((rgba[i] & 0xFF) - (int) (r / n)) + Math.abs((rgba[i + 1] & 0xFF) - (int) (g / n))
                    + Math.abs((rgba[i + 2] & 0xFF) - (int) (b / n));
            alpha[p] = (byte) (d > 48 ? 0xFF : 0);
        }
        return cutWithAlpha(rgba, width, height, alpha, out);
    }

    @Implementation
    protected static long nativeProcessStillCutoutWithAlpha(long handle, byte[] data, int width, int height,
                                                            int format, int stride, byte[] alpha, byte[] out) {
        if (!facades.containsKey(handle) || width <= 0 || height <= 0) return 0L;
        return cutWithAlpha(toRgba(data, width, height, format, stride), width, height, alpha, out);
    }

    @Implementation
    protected static long nativeBeginStillEditSession(long handle, byte[] data, int width, int height,
                                                      int format, int stride) {
        if (!facades.containsKey(handle) || width <= 0 || height <= 0 || data.length < height * stride) return 0L;
        long session = nextHandle.getAndIncrement();
        sessions.put(session, new Session(handle, toRgba(data, width, height, format, stride), width, height));
        return session;
    }

    @Implementation
    protected static boolean nativeRenderStillEditSession(long handle, long sessionHandle) {
        Facade facade = facades.get(handle);
        Session session = sessions.get(sessionHandle);
        if (facade == null || session == null || session.owner != handle) return false;
        byte[] rgba = session.rgba.clone();
        applyLook(facade, rgba);
        publish(facade, rgba, session.width, session.height);
        return true;
    }

    @Implementation
    protected static void nativeDestroyStillEditSession(long sessionHandle) {
        sessions.remove(sessionHandle);
    }

    private static long pack(int width, int height) {
        return ((long) width << 32) | (height & 0xFFFFFFFFL);
    }

    private static byte[] toRgba(byte[] data, int width, int height, int format, int stride) {
        int rowBytes = width * 4;
        byte[] rgba = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(data, y * stride, rgba, y * rowBytes, rowBytes);
        }
        if (format == FORMAT_BGRA) {
            for (int i = 0; i < rgba.length; i += 4) {
                byte blue = rgba[i];
                rgba[i] = rgba[i + 2];
                rgba[i + 2] = blue;
            }
        }
        return rgba;
    }

    private static void applyLook(Facade facade, byte[] rgba) {
        if (!facade.effectsEnabled) return;
        float sum = 0f;
        for (float value : facade.effects.values()) sum += Math.abs(value);
        float lift = Math.min(0.3f, sum * 0.05f);
        float warm = facade.filterName.isEmpty() ? 0f : Math.max(0f, Math.min(1f, facade.filterIntensity)) * 0.1f;
        if (lift <= 0f && warm <= 0f) return;
        for (int i = 0; i < rgba.length; i += 4) {
            for (int c = 0; c < 3; c++) {
                float v = rgba[i + c] & 0xFF;
                v += (255f - v) * lift;
                if (c == 0) v += (255f - v) * warm;
                if (c == 2) v -= v * warm;
                rgba[i + c] = (byte) Math.max(0, Math.min(255, Math.round(v)));
            }
        }
    }

    private static void publish(Facade facade, byte[] rgba, int width, int height) {
        synchronized (facade) {
            facade.last = rgba;
            facade.lastWidth = width;
            facade.lastHeight = height;
        }
        GPUPixelView view = facade.preview;
        if (view != null && facade.started) {
            view.showFrame(rgba, width, height, facade.mirror);
        }
    }

    private static long cutWithAlpha(byte[] rgba, int width, int height, byte[] alpha, byte[] out) {
        if (alpha == null || alpha.length < width * height) return 0L;
        for (int p = 0; p < width * height; p++) {
            int a = alpha[p] & 0xFF;
            int i = p * 4;
            out[i] = rgba[i];
            out[i + 1] = rgba[i + 1];
            out[i + 2] = rgba[i + 2];
            out[i + 3] = (byte) ((rgba[i + 3] & 0xFF) * a / 255);
        }
        return pack(width, height);
    }
}
