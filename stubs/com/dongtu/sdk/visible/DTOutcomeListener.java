/*
 * Stand-in for the Dongtu sticker SDK (com.dongtu), which cannot be had here. A small working
 * replacement written from this app's callers; not the maker's code.
 */
package com.dongtu.sdk.visible;

/** Answer of a store call that changes something (collect, remove). */
public interface DTOutcomeListener {
    void onSuccess();

    void onFailure(int code, String message);
}
