// Stand-in for the RongCloud IM SDK's message (a stand-in, see io.rong.imlib.RongIMClient).
package io.rong.imlib.model;

import java.util.HashMap;

/** One message in one user's store. The client fills in ids, times, sender and states as it stores and sends it. */
public class Message {
    /**
     * A plain holder: obtain fixes target and conversation type, and getObjectName reads its tag
     * from whatever content is current, so it follows setContent.
     */
    private final String targetId;
    private final Conversation.ConversationType conversationType;
    private MessageContent content;
    private int messageId;
    private String uId;
    private String senderUserId;
    private long sentTime;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private SentStatus sentStatus = SentStatus.SENDING;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private boolean canIncludeExpansion;
    private HashMap<String, String> expansion;
    private ReadReceiptInfo readReceiptInfo;

    private Message(String targetId, Conversation.ConversationType type, MessageContent content) {
        this.targetId = targetId;
        this.conversationType = type;
        this.content = content;
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        return new Message(targetId, type, content);
    }

    public String getTargetId() { return targetId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public MessageContent getContent() { return content; }
    public void setContent(MessageContent content) { this.content = content; }
    public String getObjectName() { return content.objectName(); }
    public int getMessageId() { return messageId; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
    public String getUId() { return uId; }
    public void setUId(String uId) { this.uId = uId; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public MessageDirection getMessageDirection() { return messageDirection; }
    public void setMessageDirection(MessageDirection direction) { this.messageDirection = direction; }
    public SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }
    public ReceivedStatus getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(ReceivedStatus receivedStatus) { this.receivedStatus = receivedStatus; }
    public boolean isCanIncludeExpansion() { return canIncludeExpansion; }
    public void setCanIncludeExpansion(boolean can) { this.canIncludeExpansion = can; }
    /** The expansion is null until keys are set or updated. */
    public HashMap<String, String> getExpansion() { return expansion; }
    public void setExpansion(HashMap<String, String> expansion) { this.expansion = expansion == null ? null : new HashMap<>(expansion); }
    public ReadReceiptInfo getReadReceiptInfo() { return readReceiptInfo; }

    public enum SentStatus {
        /**
         * This stub has only three send states, while the SDK's SentStatus also has states such as
         * RECEIVED, READ, DESTROYED and CANCELED.
         */
        SENDING(10), FAILED(20), SENT(30);

        private final int value;

        SentStatus(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    /** Bit flags; bit 1 (value 1) means read. */
    public static class ReceivedStatus {
        private final int flag;

        public ReceivedStatus(int flag) { this.flag = flag; }

        public int getFlag() { return flag; }

        /**
         * Only the read bit is decoded here; the SDK's ReceivedStatus also reports other flag
         * bits, such as listened and downloaded.
         */
        public boolean isRead() { return (flag & 1) != 0; }
    }
}
