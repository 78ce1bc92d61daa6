// Stand-in for libpag's org.libpag.PAGFile (see PAGComposition): nothing decodes the animation, so a file that
// begins with the PAG signature loads as a composition of 720 x 1280, 3 s long at 30 frames a second; any other
// file, or none, does not load.
package org.libpag;

import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class PAGFile extends PAGComposition {

    private static final byte[] SIGNATURE = {'P', 'A', 'G'};

    private PAGFile() {
        super(720, 1280, 3_000_000L, 30f);
    }

    public static PAGFile Load(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return load(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static PAGFile Load(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            return load(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static PAGFile load(InputStream in) throws IOException {
        byte[] head = new byte[SIGNATURE.length];
        return in.read(head) == head.length && Arrays.equals(head, SIGNATURE) ? new PAGFile() : null;
    }
}
