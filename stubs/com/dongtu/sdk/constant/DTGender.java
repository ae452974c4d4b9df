/*
 * Stand-in for the Dongtu sticker SDK (com.dongtu), which cannot be had here. A small working
 * replacement written from this app's callers; not the maker's code.
 */
package com.dongtu.sdk.constant;

/** The user's gender given with DongtuStore.setUserInfo. */
public enum DTGender {
    MALE, FEMALE
}
