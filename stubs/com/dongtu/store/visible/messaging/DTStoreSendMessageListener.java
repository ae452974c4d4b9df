/*
 * Stand-in for the Dongtu sticker SDK (com.dongtu), which cannot be had here. A small working
 * replacement written from this app's callers; not the maker's code.
 */
package com.dongtu.store.visible.messaging;

import com.dongtu.sdk.model.DTImage;

/** Told what the user picked to send: a sticker from the keyboard, a GIF from the keyboard or search popup. */
public interface DTStoreSendMessageListener {
    void onSendSticker(DTStoreSticker sticker);

    void onSendDTImage(DTImage image);
}
