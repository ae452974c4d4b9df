/*
 * Tests RongCloudIMModule end to end the way JS calls it. The IM client keeps its state per app
 * key, so `setUp` initializes a key unique to each test, and a token issued for another key is
 * refused. Helpers wrap the calls: `call` captures one callback argument as plain Java
 * collections, `map`/`list` cast it, and `connect`, `send` and `history` build on those. Received
 * messages, typing and recall notices are read back from the events the React context recorded.
 * Each `connect` switches which user the module acts as, so tests act as one user and reconnect as
 * another to see what that user receives.
 */
package com.bellalio.shipin.rongyunapi;

import static org.junit.Assert.*;

import com.bellalio.shipin.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RongCloudIMManager as JS calls it, on the in-memory IM stand-in. Each test has its own app key. */
@RunWith(RobolectricTestRunner.class)
public class RongCloudIMModuleTest {
    /**
     * `nanoTime` gives each test instance a different key, keeping users, messages and tokens of
     * other tests out of view.
     */
    private final String key = "key" + System.nanoTime();
    private MainActivity activity;
    private ReactApplicationContext ctx;
    private RongCloudIMModule im;

    @Before
    public void setUp() {
        // The activity comes first: `initServerConnect` replies only while the context has a
        // current activity, as the null-activity case shows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        ctx = host.getReactContext();
        im = (RongCloudIMModule) host.getNativeModule("RongCloudIMManager");
        im.initSDK(key);
    }

    /** The one argument the callback got (maps and arrays as plain ones), or null if it was not called. */
    private Object call(Consumer<Callback> f) {
        List<Object> got = new ArrayList<>();
        // Only the first argument of each call is kept, and only the first call is returned if
        // there were several.
        f.accept(args -> got.add(args[0]));
        Object o = got.isEmpty() ? null : got.get(0);
        // Bridge maps and JavaOnlyArrays are converted so assertions can use `equals` against
        // `Map.of`/`List.of` and plain lists.
        return o instanceof ReadableMap ? ((ReadableMap) o).toHashMap()
                : o instanceof JavaOnlyArray ? ((JavaOnlyArray) o).toArrayList() : o;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> map(Consumer<Callback> f) {
        return (Map<String, Object>) call(f);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(Consumer<Callback> f) {
        return (List<Map<String, Object>>) call(f);
    }

    /**
     * Issues a token for this test's key and the given user, then connects. The reply map holds
     * success, userId and error.
     */
    private Map<String, Object> connect(String user) {
        return map(cb -> im.initServerConnect(RongIMClient.issueToken(key, user), cb));
    }

    /**
     * The reply's "messageId" is an Integer, so the cast works and the id can be reused for
     * paging, deleting and recalling.
     */
    private int send(String to, String text) {
        return (int) map(cb -> im.sendMessage(text, to, cb)).get("messageId");
    }

    private List<Map<String, Object>> history(String target) {
        // Conversation type 1 with oldest id "-1" starts from the newest message and returns up to
        // 20, newest first.
        return list(cb -> im.getHistoryMessages(1, target, "-1", 20, cb));
    }

    /**
     * Receive, typing and recall notices all arrive under the one event name
     * "messageReceiveListener", told apart by "eventType". They are returned in the order they
     * were sent.
     */
    private List<Map<String, Object>> events() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ReactContext.SentEvent e : ctx.getSentEvents()) {
            if (e.name.equals("messageReceiveListener")) out.add(((ReadableMap) e.data).toHashMap());
        }
        return out;
    }

    /**
     * Collects the targetIds in the order `getConversationList` returns them.
     */
    private List<Object> targets() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list(im::getConversationList)) out.add(c.get("targetId"));
        return out;
    }

    @Test
    public void initSdkReceiveListenerSendsMessagesToTheConnectedUser() {
        connect("me");
        send("me", "note to self");
        Map<String, Object> e = events().get(0);
        assertEquals("messageReceive", e.get("eventType"));
        assertEquals("note to self", e.get("content"));
        assertEquals(2, e.get("messageDirection"));
        // messages to a user who is not connected wait, and come with how many are left behind them
        send("bob", "one");
        send("bob", "two");
        assertEquals(1, events().size());
        connect("bob");
        assertEquals("one", events().get(1).get("content"));
        assertEquals(1, events().get(1).get("countLeft"));
        assertEquals("me", events().get(2).get("senderUserId"));
        assertEquals(0, events().get(2).get("countLeft"));
    }

    @Test
    public void initServerConnectAnswersUserIdOrTheError() {
        // A good token answers success with the user id and error "". A malformed token answers
        // false, userId "0" and RC_CONN_TOKEN_INCORRECT. A token from another app key is also
        // refused. With no current activity the callback never runs, so `call` returns null.
        Map<String, Object> ok = connect("u1");
        assertEquals(true, ok.get("success"));
        assertEquals("u1", ok.get("userId"));
        assertEquals("", ok.get("error"));
        Map<String, Object> bad = map(cb -> im.initServerConnect("not-a-token", cb));
        assertEquals(false, bad.get("success"));
        assertEquals("0", bad.get("userId"));
        assertEquals("RC_CONN_TOKEN_INCORRECT", bad.get("error"));
        String otherAppsToken = RongIMClient.issueToken(key + "x", "u1");
        assertEquals(false, map(cb -> im.initServerConnect(otherAppsToken, cb)).get("success"));
        ctx.setCurrentActivity(null);
        assertNull(call(cb -> im.initServerConnect(RongIMClient.issueToken(key, "u1"), cb)));
    }

    @Test
    public void getConnectStatusFollowsConnectDisconnectAndLogout() {
        assertEquals(false, map(im::getConnectStatus).get("isConnected"));
        connect("me");
        assertEquals(true, map(im::getConnectStatus).get("isConnected"));
        im.disconnect();
        assertEquals(false, map(im::getConnectStatus).get("isConnected"));
        assertEquals(0, list(im::getConversationList).size()); // the local store stays readable
        connect("me");
        im.logout();
        assertEquals(false, map(im::getConnectStatus).get("isConnected"));
        assertEquals("Error && ErrorCode RC_CLIENT_NOT_INIT", call(im::getConversationList));
    }

    @Test
    public void sendMessageAndXStoreTextOrFailWhenNotConnected() {
        connect("me");
        Map<String, Object> r = map(cb -> im.sendMessage("hi", "bob", cb));
        assertEquals(0, r.get("errorCode"));
        assertEquals(0, map(cb -> im.x("bob", "hey", "push", "ex", "data", cb)).get("errorCode"));
        Map<String, Object> last = history("bob").get(0);
        assertEquals("hey", last.get("content"));
        assertEquals("ex", last.get("extra"));
        assertEquals(true, last.get("isCanIncludeExpansion"));
        assertEquals("{keyFemale=null, keyMale=null, keySignature=null}", // x sets no expansion
                new java.util.TreeMap<>((Map<?, ?>) last.get("expansionMap")).toString());
        assertEquals(r.get("messageId"), history("bob").get(1).get("messageId"));
        im.disconnect();
        Map<String, Object> failed = map(cb -> im.sendMessage("lost", "bob", cb));
        assertEquals(30001, failed.get("errorCode"));
        assertEquals(20, history("bob").get(0).get("sendStatus"));
    }

    @Test
    public void getHistoryMessagesPagesNewestFirst() {
        connect("me");
        send("bob", "1");
        send("bob", "2");
        int third = send("bob", "3");
        assertEquals("3", history("bob").get(0).get("content"));
        assertEquals(3, history("bob").size());
        List<Map<String, Object>> page = list(cb -> im.getHistoryMessages(1, "bob", "" + third, 1, cb));
        assertEquals(1, page.size());
        assertEquals("2", page.get(0).get("content"));
        assertThrows(NumberFormatException.class, () -> im.getHistoryMessages(1, "bob", "latest", 5, args -> { }));
    }

    @Test
    public void getConversationListShowsTheLatestTextLatestFirst() {
        connect("me");
        assertEquals(new ArrayList<>(), call(im::getConversationList));
        send("bob", "hi");
        send("cat", "yo");
        assertEquals(List.of("cat", "bob"), targets());
        Map<String, Object> c = list(im::getConversationList).get(0);
        assertEquals(1, c.get("conversationType"));
        assertEquals("yo", c.get("content"));
        assertEquals("RC:TxtMsg", c.get("objectName"));
        assertEquals("me", c.get("senderUserId"));
        assertEquals(30, c.get("sentStatus"));
    }

    @Test
    public void sendMessageUpgradeAndUpdateMessageExpansionMarkTheSnapRead() {
        connect("me");
        Map<String, Object> snap = map(cb -> im.sendMessageUpgrade("bob", "{\"signature\":\"#MESSAGE_IMAGE_SNAP_MARK_SL#\"}", "p", "e", "d", cb));
        assertEquals(true, snap.get("isCanIncludeExpansion"));
        assertEquals(Map.of("keySignature", "MESSAGE_IMAGE_SNAP_UNREAD", "keyMale", "MESSAGE_IMAGE_SNAP_UNREAD",
                "keyFemale", "MESSAGE_IMAGE_SNAP_UNREAD"), snap.get("expansionMap"));
        Map<String, Object> plain = map(cb -> im.sendMessageUpgrade("bob", "{\"signature\":\"other\"}", "p", "e", "d", cb));
        assertEquals(false, plain.get("isCanIncludeExpansion"));
        assertFalse(plain.containsKey("expansionMap"));
        assertEquals(false, map(cb -> im.sendMessageUpgrade("bob", "{not json}", "p", "e", "d", cb)).get("isCanIncludeExpansion"));

        connect("bob"); // the receiver reads it
        // As bob, value "2" marks keyFemale read, and the sender later also sees keySignature
        // read. Updating the plain message is refused with 34008, and the reply still reports
        // keyMale UNREAD.
        Map<String, Object> read = map(cb -> im.updateMessageExpansion((String) snap.get("messageUId"), "2", cb));
        assertEquals(0, read.get("errorCode"));
        assertEquals("MESSAGE_IMAGE_SNAP_READ", read.get("keyFemale"));
        Map<String, Object> refused = map(cb -> im.updateMessageExpansion((String) plain.get("messageUId"), "1", cb));
        assertEquals(34008, refused.get("errorCode"));
        assertEquals("MESSAGE_IMAGE_SNAP_UNREAD", refused.get("keyMale"));
        connect("me"); // the sender sees it read
        // History is newest first, so index 2 of the three messages sent to bob is the snap
        // message.
        assertEquals(Map.of("keySignature", "MESSAGE_IMAGE_SNAP_READ", "keyMale", "MESSAGE_IMAGE_SNAP_UNREAD",
                "keyFemale", "MESSAGE_IMAGE_SNAP_READ"), history("bob").get(2).get("expansionMap"));
    }

    @Test
    public void getMapToStringSortsTrimsAndSkipsBlankValues() {
        Map<String, String> m = new HashMap<>(Map.of("b", "2", "a", " 1 "));
        assertEquals("a:1,b:2", im.getMapToString(m));
        assertEquals(",b:x", im.getMapToString(Map.of("a", " ", "b", "x")));
    }

    @Test
    public void sendTypingStatusReachesTheTypingListenerOfTheTarget() {
        connect("me");
        assertEquals(1, map(cb -> im.sendTypingStatus("bob", "RC:TxtMsg", cb)).get("success"));
        assertEquals(0, events().size()); // bob is not connected here
        im.sendTypingStatus("me", "RC:TxtMsg", args -> { });
        assertEquals(Map.of("eventType", "messageOnTyping", "targetId", "me", "userId", "me", "message", "RC:TxtMsg"), events().get(0));
    }

    @Test
    public void sendImageUploadsACopyOfTheFile() throws Exception {
        connect("me");
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        assertEquals(0, map(cb -> im.sendImage("file://" + photo.getPath(), "ex", "bob", cb)).get("errorCode"));
        Map<String, Object> sent = history("bob").get(0);
        assertEquals("RC:ImgMsg", sent.get("objectName"));
        assertEquals(photo.getPath(), sent.get("localPath"));
        File copy = new File(((String) sent.get("imageUrl")).substring("file://".length()));
        assertEquals(new File(activity.getFilesDir(), "rong-uploads"), copy.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        assertEquals(33003, map(cb -> im.sendImage("file:///no/such.jpg", "ex", "bob", cb)).get("errorCode"));
        Map<String, Object> failed = history("bob").get(0); // stored as FAILED, never uploaded
        assertEquals(20, failed.get("sendStatus"));
        assertEquals("/no/such.jpg", failed.get("localPath"));
        assertNull(failed.get("imageUrl"));
    }

    @Test
    public void deleteMessageAndDeleteMessagesById() {
        connect("me");
        int first = send("bob", "1");
        send("bob", "2");
        assertEquals("success", call(cb -> im.deleteMessage(first, cb)));
        assertEquals(1, history("bob").size());
        assertNull(call(cb -> im.deleteMessage(first, cb))); // already gone: the SDK says false, no answer
        assertEquals(Map.of("success", 1, "errorCode", 0), map(cb -> im.deleteMessagesById("bob", cb)));
        assertEquals(0, history("bob").size());
    }

    @Test
    public void insertIncomingAndOutgoingMessagesGoIntoTheConversation() {
        connect("me");
        im.insertIncommingMessage("bob", "unread", 0);
        im.insertIncommingMessage("bob", "read", 1);
        im.insertOutgoingMessage("bob", "out");
        List<Map<String, Object>> h = history("bob");
        assertEquals("out", h.get(0).get("content"));
        assertEquals(1, h.get(0).get("messageDirection"));
        assertEquals(30, h.get(0).get("sendStatus"));
        assertEquals("bob", h.get(2).get("senderUserId"));
        assertEquals(2, h.get(2).get("messageDirection"));
        assertEquals(1, h.get(1).get("receivedStatus"));
        assertEquals(1, list(im::getConversationList).get(0).get("unreadMessageCount"));
    }

    @Test
    public void recallMessageTurnsTheMessageIntoARecallNotice() {
        connect("me");
        int mine = send("me", "oops");
        // Recall events carry the id of the receiver's copy, taken from the receive event, not the
        // id the sender got back from `send`.
        int incoming = (int) events().get(0).get("messageId");
        assertEquals(true, map(cb -> im.recallMessage("" + mine, "recalled", cb)).get("success"));
        assertEquals(Map.of("eventType", "messageRecall", "messageId", incoming), events().get(1));
        // Index 1 of the self conversation becomes a recall notice that keeps the recalling user
        // and the original object name.
        Map<String, Object> h = history("me").get(1);
        assertEquals("RC:RcNtf", h.get("objectName"));
        assertEquals("me", h.get("operatorId"));
        assertEquals("RC:TxtMsg", h.get("originalObjectName"));
        // Recalling an unknown id or a message sent by someone else answers success false.
        assertEquals(false, map(cb -> im.recallMessage("99999", "recalled", cb)).get("success"));
        im.insertIncommingMessage("bob", "theirs", 0);
        String theirs = "" + history("bob").get(0).get("messageId");
        assertEquals(false, map(cb -> im.recallMessage(theirs, "recalled", cb)).get("success"));

        // the other user is told on connect, through the recall listener with their own copy
        int read = send("mei", "read it");
        connect("mei");
        // mei's own copy of "read it" is the last receive event after mei connects.
        int meisRead = (int) events().get(events().size() - 1).get("messageId");
        connect("me");
        int unread = send("mei", "not yet"); // recalled before mei got it: only the recall comes
        im.recallMessage("" + read, "recalled", cb -> { });
        im.recallMessage("" + unread, "recalled", cb -> { });
        int mark = events().size();
        connect("mei");
        // mei's undelivered copy of "not yet" exists only in mei's store, so its id is read from
        // history right after mei reconnects.
        int meisUnread = (int) history("me").get(0).get("messageId");
        assertEquals(List.of(Map.of("eventType", "messageRecall", "messageId", meisRead),
                Map.of("eventType", "messageRecall", "messageId", meisUnread)), events().subList(mark, events().size()));
    }

    @Test
    public void removeConversationTakesItOutOfTheList() {
        connect("me");
        send("bob", "hi");
        assertEquals(Map.of("success", 1), map(cb -> im.removeConversation("bob", cb)));
        assertEquals(List.of(), targets());
        assertEquals(1, history("bob").size());
        assertEquals(Map.of("success", 1), map(cb -> im.removeConversation("nobody", cb)));
        send("bob", "again");
        assertEquals(List.of("bob"), targets());
    }

    @Test
    public void unreadCountsAddUpAndClear() {
        connect("me");
        im.insertIncommingMessage("bob", "1", 0);
        im.insertIncommingMessage("bob", "2", 0);
        im.insertIncommingMessage("cat", "3", 0);
        assertEquals(3, map(im::getTotalUnreadCount).get("totalUnreadCount"));
        assertEquals(true, map(cb -> im.clearMessagesUnreadStatus(1, "bob", cb)).get("success"));
        assertEquals(1, map(im::getTotalUnreadCount).get("totalUnreadCount"));
        im.clearMessagesUnreadStatus(3, "cat", args -> { }); // unknown types mean PRIVATE
        assertEquals(0, map(im::getTotalUnreadCount).get("totalUnreadCount"));
        im.logout();
        assertEquals(0, map(im::getTotalUnreadCount).get("totalUnreadCount"));
    }

    @Test
    public void setConversationToTopPutsItFirst() {
        connect("me");
        send("bob", "1");
        send("cat", "2");
        assertEquals(Map.of("success", true), map(cb -> im.setConversationToTop("bob", true, cb)));
        assertEquals(List.of("bob", "cat"), targets());
        assertEquals(true, list(im::getConversationList).get(0).get("isTop"));
        im.setConversationToTop("bob", false, args -> { });
        assertEquals(List.of("cat", "bob"), targets());
    }

    @Test
    public void textMessageDraftsAreKeptPerConversation() {
        connect("me");
        assertEquals(true, call(cb -> im.saveTextMessageDraft(1, "bob", "half a thought", cb)));
        assertEquals("half a thought", call(cb -> im.getTextMessageDraft(1, "bob", cb)));
        assertEquals("half a thought", call(cb -> im.getTextMessageDraft(3, "bob", cb)));
        assertEquals("", call(cb -> im.getTextMessageDraft(1, "cat", cb)));
        im.logout();
        assertEquals(false, call(cb -> im.saveTextMessageDraft(1, "bob", "x", cb)));
    }
}
