// Stand-in for the RongCloud IM SDK's message content base class (a stand-in, see RongIMClient).
package io.rong.imlib.model;

/** A message's content; each kind carries its object name (the type tag a message shows). */
public abstract class MessageContent {
    private final String objectName;

    protected MessageContent(String objectName) {
        this.objectName = objectName;
    }

    public String objectName() {
        return objectName;
    }
}
