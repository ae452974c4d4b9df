// Stand-in for the RongCloud IM SDK's text message content (a stand-in, see io.rong.imlib.RongIMClient).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private final String content;
    private String extra;

    private TextMessage(String content) {
        super("RC:TxtMsg");
        this.content = content;
    }

    public static TextMessage obtain(String content) { return new TextMessage(content); }

    public String getContent() { return content; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }
}
