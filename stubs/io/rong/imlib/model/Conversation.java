// Stand-in for the RongCloud IM SDK's conversation (a stand-in, see io.rong.imlib.RongIMClient).
package io.rong.imlib.model;

/** A snapshot of one conversation in the list: its flags and counts and its latest message. */
public class Conversation {
    private final ConversationType type;
    private final String targetId;
    private final int unread;
    private final boolean top;
    private final String draft;
    private final Message latest;

    public Conversation(ConversationType type, String targetId, int unread, boolean top, String draft, Message latest) {
        this.type = type;
        this.targetId = targetId;
        this.unread = unread;
        this.top = top;
        this.draft = draft;
        this.latest = latest;
    }

    public ConversationType getConversationType() { return type; }
    public String getTargetId() { return targetId; }
    /** The stand-in keeps no titles (nothing sets one), so there is none. */
    public String getConversationTitle() { return null; }
    public int getUnreadMessageCount() { return unread; }
    public boolean isTop() { return top; }
    public String getDraft() { return draft; }
    public MessageContent getLatestMessage() { return latest.getContent(); }
    public Message.SentStatus getSentStatus() { return latest.getSentStatus(); }
    public Message.ReceivedStatus getReceivedStatus() { return latest.getReceivedStatus(); }
    public long getSentTime() { return latest.getSentTime(); }
    public String getObjectName() { return latest.getObjectName(); }
    public String getSenderUserId() { return latest.getSenderUserId(); }

    public enum ConversationType {
        PRIVATE(1), SYSTEM(6);

        private final int value;

        ConversationType(int value) { this.value = value; }

        public int getValue() { return value; }
    }
}
