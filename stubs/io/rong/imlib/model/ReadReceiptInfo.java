// Stand-in for the RongCloud IM SDK's read-receipt info (a stand-in, see io.rong.imlib.RongIMClient).
package io.rong.imlib.model;

/** The stand-in has no read receipts: Message.getReadReceiptInfo() is null, and this is never made. */
public class ReadReceiptInfo {
    public boolean isReadReceiptMessage() { return false; }

    public boolean hasRespond() { return false; }
}
