/*
 * Stand-in for the RongCloud IM client SDK's RongIMClient: a stand-in, not the SDK. The IM server
 * can't be had here, so this is a small working replacement that keeps the "server" in memory, in
 * this process: per app key and user, a store of conversations (type + target id) with their
 * messages, drafts and top flags. Only the members this app calls are here.
 *
 * Tokens: the app's own server would get a user's token from the IM server. Here
 * RongIMClient.issueToken(appKey, userId) issues one (tests and development call it). It connects
 * that user after init(context, appKey) with the same app key; any other token fails with
 * ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT.
 *
 * Sending: a message the connected user sends gets a server uid and goes into the sender's store
 * (outgoing) and into the target user's store (incoming, unread, same uid and sent time). Incoming
 * copies for the connected user (a message to oneself) reach the receive listener at once; other
 * users get theirs through it when they connect (with the number still left). Typing status reaches
 * the typing listener when the target is the connected user. A recall turns every copy into a
 * RecallNotificationMessage and tells the recall listener about the connected user's incoming copy;
 * for another user it is queued like an incoming message, and on connect it reaches their recall
 * listener (not the receive listener) with their stored copy and the notice. A message recalled
 * before they received it comes only as that recall.
 * Sending, recalling and expansion updates while not connected fail with
 * ErrorCode.RC_NET_CHANNEL_INVALID (a failed message stays stored as FAILED). Local reads and writes
 * use the store of the last connected user (until logout), else fail with RC_CLIENT_NOT_INIT.
 *
 * Images: sendImageMessage copies the local file into the upload folder, the system property
 * "rong.upload.dir" (a folder on this machine), by default <app files dir>/rong-uploads, and sets
 * the message's remote uri to the copy.
 *
 * Callbacks and listeners are called at once, on the caller's thread.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, String[]> TOKENS = new HashMap<>();          // token -> {appKey, userId}
    private static final Map<String, Map<String, Box>> SERVER = new HashMap<>();  // appKey -> userId -> store
    private static Context context;
    private static String appKey;
    private static String userId; // the connected, or last connected, user
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private static int lastId;
    private static long lastTime;
    private static OnReceiveMessageListener receiveListener;
    private static TypingStatusListener typingListener;
    private static OnRecallMessageListener recallListener;

    /** One user's store: conversations by type and target id, and incoming messages and recalls not yet delivered. */
    private static class Box {
        final Map<String, Conv> convs = new LinkedHashMap<>();
        final List<Message> pending = new ArrayList<>();

        Conv conv(Conversation.ConversationType type, String targetId) {
            return convs.computeIfAbsent(type.getValue() + "/" + targetId, k -> new Conv(type, targetId));
        }
    }

    private static class Conv {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>(); // oldest first
        String draft = "";
        boolean top;
        boolean listed; // in the conversation list: a new message puts it there, removeConversation takes it out

        Conv(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        int unread() {
            int n = 0;
            for (Message m : messages) {
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) n++;
            }
            return n;
        }
    }

    /** The IM server's part: a token for one user of one app key. */
    public static synchronized String issueToken(String appKey, String userId) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, new String[]{appKey, userId});
        return token;
    }

    public static void init(Context context, String appKey) {
        if (!appKey.equals(RongIMClient.appKey)) {
            userId = null;
            status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
        }
        RongIMClient.context = context;
        RongIMClient.appKey = appKey;
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingListener = listener;
    }

    public static void setOnRecallMessageListener(OnRecallMessageListener listener) {
        recallListener = listener;
    }

    public static void connect(String token, ConnectCallback callback) {
        String[] owner = TOKENS.get(token);
        if (owner == null || !owner[0].equals(appKey)) {
            status = ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
            callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            return;
        }
        userId = owner[1];
        status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        callback.onSuccess(userId);
        List<Message> waiting = new ArrayList<>(box(userId).pending);
        box(userId).pending.clear();
        for (int i = 0; i < waiting.size(); i++) {
            Message m = waiting.get(i);
            if (m.getContent() instanceof RecallNotificationMessage) {
                if (recallListener != null) recallListener.onMessageRecalled(m, (RecallNotificationMessage) m.getContent());
            } else if (receiveListener != null) receiveListener.onReceived(m, waiting.size() - 1 - i);
        }
    }

    public void disconnect() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public void logout() {
        status = ConnectionStatusListener.ConnectionStatus.SIGN_OUT;
        userId = null;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        Box b = box(callback);
        if (b == null) return;
        List<Conversation> list = new ArrayList<>();
        for (Conv c : b.convs.values()) {
            if (c.listed && !c.messages.isEmpty() && Arrays.asList(types).contains(c.type)) {
                list.add(new Conversation(c.type, c.targetId, c.unread(), c.top, c.draft, c.messages.get(c.messages.size() - 1)));
            }
        }
        // Top conversations first, then the latest message first.
        Collections.sort(list, (x, y) -> x.isTop() != y.isTop() ? (x.isTop() ? -1 : 1) : Long.compare(y.getSentTime(), x.getSentTime()));
        callback.onSuccess(list);
    }

    /** Up to count messages older than oldestMessageId (newest first); oldestMessageId <= 0 starts at the latest. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        Box b = box(callback);
        if (b == null) return;
        List<Message> all = b.conv(type, targetId).messages;
        List<Message> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            if (oldestMessageId <= 0 || all.get(i).getMessageId() < oldestMessageId) out.add(all.get(i));
        }
        callback.onSuccess(out);
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Box b = box(callback);
        if (b == null) return;
        List<Message> found = find(b, null, messageId);
        if (found.isEmpty()) callback.onError(ErrorCode.PARAMETER_ERROR);
        else callback.onSuccess(found.get(0));
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        if (storeOutgoing(message)) callback.onAttached(message);
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            callback.onError(message, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        deliver(message);
        callback.onSuccess(message);
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData, SendImageMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        if (storeOutgoing(message)) callback.onAttached(message);
        ErrorCode error = status != ConnectionStatusListener.ConnectionStatus.CONNECTED
                ? ErrorCode.RC_NET_CHANNEL_INVALID : upload((ImageMessage) content);
        if (error != null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            callback.onError(message, error);
            return;
        }
        callback.onProgress(message, 100);
        deliver(message);
        callback.onSuccess(message);
    }

    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED && targetId.equals(userId) && typingListener != null) {
            typingListener.onTypingStatusChanged(type, userId, Collections.singletonList(new TypingStatus(userId, typingContentType, now())));
        }
    }

    /** Merges the keys into the expansion of every copy of the message with this server uid. */
    public void updateMessageExpansion(Map<String, String> expansion, String messageUId, OperationCallback callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        List<Message> mine = find(box(userId), messageUId, 0);
        if (mine.isEmpty() || !mine.get(0).isCanIncludeExpansion()) {
            callback.onError(mine.isEmpty() ? ErrorCode.PARAMETER_ERROR : ErrorCode.RC_MESSAGE_CANT_EXPAND);
            return;
        }
        for (Box b : SERVER.get(appKey).values()) {
            for (Message m : find(b, messageUId, 0)) {
                if (m.getExpansion() == null) m.setExpansion(new HashMap<String, String>());
                m.getExpansion().putAll(expansion);
            }
        }
        callback.onSuccess();
    }

    /** Only a sent message of the connected user can be recalled. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        if (message.getUId() == null || !userId.equals(message.getSenderUserId())) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        RecallNotificationMessage notice = new RecallNotificationMessage(userId, now(), message.getObjectName());
        Box mine = box(userId);
        for (Box b : SERVER.get(appKey).values()) {
            for (Message m : find(b, message.getUId(), 0)) {
                m.setContent(notice);
                if (m.getMessageDirection() != Message.MessageDirection.RECEIVE) continue;
                if (b != mine) {
                    b.pending.remove(m);
                    b.pending.add(m);
                } else if (recallListener != null) {
                    recallListener.onMessageRecalled(m, notice);
                }
            }
        }
        callback.onSuccess(notice);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        Box b = box(callback);
        if (b == null) return;
        boolean deleted = false;
        for (Conv c : b.convs.values()) {
            for (int id : messageIds) deleted |= c.messages.removeIf(m -> m.getMessageId() == id);
        }
        callback.onSuccess(deleted);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Box b = box(callback);
        if (b == null) return;
        List<Message> all = b.conv(type, targetId).messages;
        boolean deleted = !all.isEmpty();
        all.clear();
        callback.onSuccess(deleted);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId, Message.ReceivedStatus receivedStatus, MessageContent content, ResultCallback<Message> callback) {
        Box b = box(callback);
        if (b == null) return;
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(senderUserId);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSentStatus(Message.SentStatus.SENT);
        m.setReceivedStatus(receivedStatus);
        add(b, m);
        callback.onSuccess(m);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, ResultCallback<Message> callback) {
        Box b = box(callback);
        if (b == null) return;
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(userId);
        m.setSentStatus(sentStatus);
        add(b, m);
        callback.onSuccess(m);
    }

    /** Takes the conversation out of the list; its messages stay. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Box b = box(callback);
        if (b == null) return;
        Conv c = b.conv(type, targetId);
        boolean listed = c.listed;
        c.listed = false;
        callback.onSuccess(listed);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        Box b = box(callback);
        if (b == null) return;
        int total = 0;
        for (Conv c : b.convs.values()) {
            if (c.listed) total += c.unread();
        }
        callback.onSuccess(total);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Box b = box(callback);
        if (b == null) return;
        for (Message m : b.conv(type, targetId).messages) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                m.setReceivedStatus(new Message.ReceivedStatus(m.getReceivedStatus().getFlag() | 1));
            }
        }
        callback.onSuccess(true);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        Box b = box(callback);
        if (b == null) return;
        b.conv(type, targetId).top = isTop;
        callback.onSuccess(true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        Box b = box(callback);
        if (b == null) return;
        callback.onSuccess(b.conv(type, targetId).draft);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        Box b = box(callback);
        if (b == null) return;
        b.conv(type, targetId).draft = content;
        callback.onSuccess(true);
    }

    /*================ the in-memory server ================*/

    private static Box box(String user) {
        return SERVER.computeIfAbsent(appKey, k -> new HashMap<>()).computeIfAbsent(user, k -> new Box());
    }

    /** The current user's store; without one the callback gets RC_CLIENT_NOT_INIT and this gives null. */
    private static Box box(ResultCallback<?> callback) {
        if (userId == null) callback.onError(ErrorCode.RC_CLIENT_NOT_INIT);
        return userId == null ? null : box(userId);
    }

    private static long now() {
        return lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
    }

    /** Gives the message a local id (and a sent time if it has none) and puts its conversation in the list. */
    private static void add(Box b, Message m) {
        m.setMessageId(++lastId);
        if (m.getSentTime() == 0) m.setSentTime(now());
        Conv c = b.conv(m.getConversationType(), m.getTargetId());
        c.messages.add(m);
        c.listed = true;
    }

    /** Messages of one store with this server uid, or with this local id when uid is null. */
    private static List<Message> find(Box b, String uid, int messageId) {
        List<Message> out = new ArrayList<>();
        for (Conv c : b.convs.values()) {
            for (Message m : c.messages) {
                if (uid != null ? uid.equals(m.getUId()) : m.getMessageId() == messageId) out.add(m);
            }
        }
        return out;
    }

    private static boolean storeOutgoing(Message m) {
        if (userId == null) return false;
        m.setSenderUserId(userId);
        add(box(userId), m);
        return true;
    }

    /** The server's part of a send: a uid, SENT, and an incoming copy in the target's store. */
    private static void deliver(Message m) {
        m.setUId(UUID.randomUUID().toString());
        m.setSentStatus(Message.SentStatus.SENT);
        MessageContent content = m.getContent();
        if (content instanceof ImageMessage) { // the receiver has the remote copy only
            ImageMessage image = ImageMessage.obtain(null, null, false);
            image.setRemoteUri(((ImageMessage) content).getRemoteUri());
            image.setExtra(((ImageMessage) content).getExtra());
            content = image;
        }
        Message in = Message.obtain(userId, m.getConversationType(), content);
        in.setUId(m.getUId());
        in.setSenderUserId(userId);
        in.setSentTime(m.getSentTime());
        in.setMessageDirection(Message.MessageDirection.RECEIVE);
        in.setSentStatus(Message.SentStatus.SENT);
        in.setCanIncludeExpansion(m.isCanIncludeExpansion());
        in.setExpansion(m.getExpansion());
        add(box(m.getTargetId()), in);
        if (!m.getTargetId().equals(userId)) box(m.getTargetId()).pending.add(in);
        else if (receiveListener != null) receiveListener.onReceived(in, 0);
    }

    /** Copies the image's local file into the upload folder; null when done, else the error. */
    private static ErrorCode upload(ImageMessage image) {
        try {
            File source = new File(image.getLocalUri().getPath());
            File dir = new File(System.getProperty("rong.upload.dir", new File(context.getFilesDir(), "rong-uploads").getPath()));
            File copy = new File(dir, UUID.randomUUID() + "-" + source.getName());
            dir.mkdirs();
            Files.copy(source.toPath(), copy.toPath());
            image.setRemoteUri(Uri.fromFile(copy));
            return null;
        } catch (Exception e) {
            return ErrorCode.PARAMETER_ERROR;
        }
    }

    /*================ listeners, callbacks, codes ================*/

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> statuses);
    }

    public interface OnRecallMessageListener {
        boolean onMessageRecalled(Message message, RecallNotificationMessage notice);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(30001), RC_CLIENT_NOT_INIT(33001), PARAMETER_ERROR(33003), RC_MESSAGE_CANT_EXPAND(34008);

        private final int value;

        ErrorCode(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT // 31004
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS(0);

        private final int value;

        DatabaseOpenStatus(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { UNCONNECTED, CONNECTED, DISCONNECTED, TOKEN_INCORRECT, SIGN_OUT }
    }
}
