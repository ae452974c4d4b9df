/*
 * Stand-in for libpag's PAGFile (org.libpag). libpag renders with a native engine that can't load
 * on the JVM, so this is plain: Load reads the asset and keeps its bytes; it gives null for a
 * missing asset or one that doesn't start with the "PAG" signature. Nothing is decoded or drawn.
 */
package org.libpag;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PAGFile {
    /** How long one play-through takes in this stand-in, which reads no timing from the file. */
    static final long DURATION_MS = 1000;

    private final String path;
    private final byte[] data;

    private PAGFile(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public static PAGFile Load(AssetManager manager, String path) {
        try (InputStream in = manager.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            if (data.length < 3 || data[0] != 'P' || data[1] != 'A' || data[2] != 'G') {
                return null;
            }
            return new PAGFile(path, data);
        } catch (IOException e) {
            return null;
        }
    }
}
