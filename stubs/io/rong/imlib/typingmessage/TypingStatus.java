// Stand-in for the RongCloud IM SDK's typing status (a stand-in, see io.rong.imlib.RongIMClient).
package io.rong.imlib.typingmessage;

/** Who is typing, what kind of content (an object name), and since when. */
public class TypingStatus {
    private final String userId;
    private final String typingContentType;
    private final long sentTime;

    public TypingStatus(String userId, String typingContentType, long sentTime) {
        this.userId = userId;
        this.typingContentType = typingContentType;
        this.sentTime = sentTime;
    }

    public String getUserId() { return userId; }

    public String getTypingContentType() { return typingContentType; }
}
