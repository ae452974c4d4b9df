/*
 * Stand-in for the Dongtu sticker SDK (com.dongtu), which cannot be had here. A small working
 * replacement written from this app's callers; not the maker's code.
 */
package com.dongtu.store.visible.messaging;

/** A sticker the user sends: its code and its text (null when the store knows none). */
public class DTStoreSticker {
    public final String code;
    public final String text;

    public DTStoreSticker(String code, String text) {
        this.code = code;
        this.text = text;
    }
}
