/*
 * Stand-in for the Dongtu sticker SDK (com.dongtu), which cannot be had here. A small working
 * replacement written from this app's callers; not the maker's code.
 */
package com.dongtu.store.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a sticker of a chat message by its code, or a text. The stand-in has no sticker art: a
 * sticker is a plain square of the sticker size (setStickerSize, in px) carrying its code; a text
 * is shown as it is, at its own size.
 */
public class DTStoreMessageView extends TextView {
    private int stickerSize;

    public DTStoreMessageView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setStickerSize(int px) {
        stickerSize = px;
    }

    public void showSticker(String code) {
        setText(code);
        setBackgroundColor(Color.LTGRAY);
        setSize(stickerSize > 0 ? stickerSize : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showText(String text) {
        setText(text);
        setBackground(null);
        setSize(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setSize(int size) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            setLayoutParams(new ViewGroup.LayoutParams(size, size));
        } else {
            lp.width = size;
            lp.height = size;
            setLayoutParams(lp);
        }
    }
}
