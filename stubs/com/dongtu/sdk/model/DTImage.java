/*
 * Stand-in for the Dongtu sticker SDK (com.dongtu), which cannot be had here. A small working
 * replacement written from this app's callers; not the maker's code.
 */
package com.dongtu.sdk.model;

/** A GIF picture: where it is (url or file), its id, its text (null when unknown) and its size. */
public class DTImage {
    private final String image;
    private final String id;
    private final String text;
    private final int width;
    private final int height;

    public DTImage(String image, String id, String text, int width, int height) {
        this.image = image;
        this.id = id;
        this.text = text;
        this.width = width;
        this.height = height;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
