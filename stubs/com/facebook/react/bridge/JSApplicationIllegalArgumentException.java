/* Stand-in for React Native's bridge (the real one needs a JS engine and JNI). Thrown back to JS for a bad argument. */
package com.facebook.react.bridge;

public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
