/*
 * Stand-in for an SVGA animation player library's parsed movie (not served). Plain: fromAssets
 * reads an SVGA 1.x file (a zip archive whose movie.spec is JSON with movie.fps and
 * movie.frames) and keeps how long one play-through lasts; it gives null for a missing asset or
 * one it can't read. Nothing is decoded for drawing.
 */
package com.svga.player;

import android.content.res.AssetManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAMovie {
    final long durationMs;

    private SVGAMovie(long durationMs) {
        this.durationMs = durationMs;
    }

    public static SVGAMovie fromAssets(AssetManager assets, String name) {
        try (ZipInputStream zip = new ZipInputStream(assets.open(name))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("movie.spec")) {
                    JSONObject movie = new JSONObject(readAll(zip)).getJSONObject("movie");
                    int fps = movie.getInt("fps");
                    int frames = movie.getInt("frames");
                    if (fps <= 0 || frames <= 0) {
                        return null;
                    }
                    return new SVGAMovie(frames * 1000L / fps);
                }
            }
        } catch (Exception e) {
            // a missing asset, not a zip archive, or a spec without fps and frames
        }
        return null;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
