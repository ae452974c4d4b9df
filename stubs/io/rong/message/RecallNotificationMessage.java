// Stand-in for the RongCloud IM SDK's recall notice (a stand-in, see io.rong.imlib.RongIMClient).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** What a recalled message becomes: who recalled it, when, and what kind of message it was. */
public class RecallNotificationMessage extends MessageContent {
    private final String operatorId;
    private final long recallTime;
    private final String originalObjectName;

    public RecallNotificationMessage(String operatorId, long recallTime, String originalObjectName) {
        super("RC:RcNtf");
        this.operatorId = operatorId;
        this.recallTime = recallTime;
        this.originalObjectName = originalObjectName;
    }

    public String getOperatorId() { return operatorId; }

    public long getRecallTime() { return recallTime; }

    public String getOriginalObjectName() { return originalObjectName; }
}
