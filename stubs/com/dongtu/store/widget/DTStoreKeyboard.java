/*
 * Stand-in for the Dongtu sticker SDK (com.dongtu), which cannot be had here. A small working
 * replacement written from this app's callers; not the maker's code.
 */
package com.dongtu.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * The sticker keyboard: a grid that DongtuStore fills, once it is given with setKeyboard, with
 * what the current user can send (the stickers and GIFs in the user's collections). A tap on an
 * item sends it through the store's send listener.
 */
public class DTStoreKeyboard extends GridLayout {
    public DTStoreKeyboard(Context context) {
        this(context, null);
    }

    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }
}
