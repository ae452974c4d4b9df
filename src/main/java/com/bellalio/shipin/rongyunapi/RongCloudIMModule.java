/*
 * Exposes a private-chat IM client to React Native JS: each @ReactMethod forwards to the
 * RongIMClient SDK singleton and answers the JS callback with a WritableMap, an array or a plain
 * value. initSDK gives the SDK the app key and registers listeners that push received messages,
 * typing changes and recalls to JS under the single event name messageReceiveListener, told apart
 * by an eventType field. initServerConnect connects with a user token, and the other methods act
 * on that connected SDK instance. messageDataFormat is the shared converter from an SDK Message to
 * a JS map, used by both the receive listener and getHistoryMessages. A read-state protocol runs
 * through message expansion: sendMessageUpgrade marks a JSON message carrying a particular
 * signature as unread in three expansion keys, updateMessageExpansion later writes read markers,
 * and messageDataFormat exposes those keys as expansionMap.
 */
package com.bellalio.shipin.rongyunapi;

import android.app.Activity;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.bellalio.shipin.util.LogUtils;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class RongCloudIMModule extends ReactContextBaseJavaModule {

    /**
     * Same context as the one given to the superclass; kept to reach the application context for
     * SDK init and the current activity for initServerConnect.
     */
    public ReactApplicationContext reactApplicationContext;

    /**
     * 初始化
     * @param reactContext
     */
    public RongCloudIMModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.RongCloudIMManager, so changing this string
        // breaks every JS caller.
        return "RongCloudIMManager";
    }

    @ReactMethod
    public void initSDK(String key) {
        // The SDK is initialized with the application context rather than an activity, so it does
        // not depend on any screen staying alive.
        RongIMClient.init(reactApplicationContext.getApplicationContext(),key);
        RongIMClient rongIMClient = RongIMClient.getInstance();

        //设置消息接收监听器
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(final Message message, int left) {
                // Every received message goes through messageDataFormat, which tags it with
                // eventType messageReceive; the SDK's left count is passed through unchanged as
                // countLeft.
                sendEvent(getReactApplicationContext(), "messageReceiveListener", messageDataFormat(message,left));
                return true;
            }
        });
        //输入状态监听
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> collection) {
                WritableMap statusType = Arguments.createMap();
                statusType.putString("targetId", targetId);
                // Only the first typing status in the collection is reported; with an empty
                // collection the event carries just targetId and eventType. The message field
                // holds the content type the sender passed, such as the chatTypeTyping string from
                // sendTypingStatus.
                if (collection.size() > 0) {
                    TypingStatus typingStatus = collection.iterator().next();
                    statusType.putString("userId",typingStatus.getUserId());
                    statusType.putString("message",typingStatus.getTypingContentType());
                }
                statusType.putString("eventType", "messageOnTyping");
                sendEvent(getReactApplicationContext(), "messageReceiveListener", statusType);
            }
        });
        /**
         * 设置消息撤回的监听器。
         * <p>
         * 通过此方法，您可以接收到对方撤回消息的通知，接收此通知后，您需要在该消息的位置上添加一条撤回通知，
         * 并在您的数据源中将原先的消息替换为撤回消息的通知。
         **/
        rongIMClient.setOnRecallMessageListener(new RongIMClient.OnRecallMessageListener() {
            @Override
            public boolean onMessageRecalled(Message message, RecallNotificationMessage recallNotificationMessage) {
                // A recall event carries only the local messageId, so JS has to find its own copy
                // of that message to replace it with a recall notice.
                WritableMap recallInfo = Arguments.createMap();
                recallInfo.putString("eventType", "messageRecall");
                recallInfo.putInt("messageId", message.getMessageId());
                sendEvent(getReactApplicationContext(), "messageReceiveListener", recallInfo);
                return false;
            }
        });

    }

    /**
     * 初始化服务器连接
     * @param token
     * @param callback
     */
    @ReactMethod
    public void initServerConnect(final String token, final Callback callback) {
        LogUtils.d("RongCloudIM","initServerConnect");
        final WritableMap params = Arguments.createMap();
        // With no current activity nothing is connected and the callback is never invoked.
        Activity activity = reactApplicationContext.getCurrentActivity();
        if (activity != null) {
            // The connect call is made on the UI thread; JS is answered from onSuccess or onError,
            // never from onDatabaseOpened, which only logs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //建立与融云服务器的连接
                    RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onSuccess(String userid) {
                            LogUtils.d("ReactNativeJS","onSuccess");
                            WritableMap params = Arguments.createMap();
                            params.putBoolean("success", true);
                            params.putString("userId", userid);
                            params.putString("error", "");
                            callback.invoke(params);
                        }

                        @Override
                        public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                            WritableMap params = Arguments.createMap();
                            params.putBoolean("success", false);
                            // On failure userId is the string 0 and error holds String.valueOf of
                            // the error code; on success error is an empty string.
                            params.putString("userId", "0");
                            params.putString("error", String.valueOf(errorCode));
                            callback.invoke(params);
                        }

                        @Override
                        public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {
                            LogUtils.d("ReactNativeJS","onDatabaseOpened");
                        }
                    });
                }
            });
        }
    }

    /**
     * 断开融云连接
     */
    @ReactMethod
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * 退出登录时，结束与融云服务器的连接  并且断开推送
     */
    @ReactMethod
    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * 会话列表
     * @param callback
     */
    @ReactMethod
    public void getConversationList(final Callback callback) {
        // Only PRIVATE and SYSTEM conversations are requested, the same two types
        // conversationTypeFormat can produce.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                WritableArray array = Arguments.createArray();
                // A null list is answered with an empty array, so the success path always hands JS
                // an array.
                if (conversations == null) {
                    callback.invoke(array);
                }else {
                    for (Conversation conversation : conversations) {
                        WritableMap params = Arguments.createMap();
                        params.putInt("conversationType", conversation.getConversationType().getValue());
                        params.putString("targetId", conversation.getTargetId());
                        params.putString("conversationTitle", conversation.getConversationTitle());
                        params.putInt("unreadMessageCount", conversation.getUnreadMessageCount());
                        params.putBoolean("isTop", conversation.isTop());
                        params.putInt("sentStatus", conversation.getSentStatus().getValue());
                        params.putInt("receivedStatus", conversation.getReceivedStatus().getFlag());
                        // WritableMap has no long setter, so the timestamp is passed as a decimal
                        // string that JS must parse.
                        params.putString("sentTime", String.valueOf(conversation.getSentTime()));
                        params.putString("draft", conversation.getDraft());
                        params.putString("objectName", conversation.getObjectName());
                        params.putString("senderUserId", conversation.getSenderUserId());
                        // 只处理文本类型的最新消息内容
                        if (conversation.getLatestMessage() instanceof TextMessage) {
                            TextMessage textMessage = (TextMessage) conversation.getLatestMessage();
                            params.putString("content", textMessage.getContent());
                            params.putString("extra", textMessage.getExtra());
                        }
                        array.pushMap(params);
                    }
                    callback.invoke(array);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // On failure the callback gets a plain string instead of an array, so JS has to
                // check the argument type to tell the two cases apart.
                callback.invoke("Error && ErrorCode " + e);
            }
        },Conversation.ConversationType.PRIVATE,Conversation.ConversationType.SYSTEM);
    }

    /**
     * 获取历史聊天消息
     * @param conversationType
     * @param targetId
     * @param oldestMessageId
     * @param count
     * @param callback
     */
    @ReactMethod
    public void getHistoryMessages(int conversationType, String targetId, String oldestMessageId, int count, final Callback callback){
        // oldestMessageId arrives as a string and is parsed with Integer.valueOf, so a non-numeric
        // value throws NumberFormatException before the SDK is called; count is the most messages
        // requested.
        RongIMClient.getInstance().getHistoryMessages(conversationTypeFormat(conversationType), targetId, Integer.valueOf(oldestMessageId).intValue(),count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                WritableArray array = Arguments.createArray();
                for (Message item : messages) {
                    // History items use the same converter as live messages, with countLeft fixed
                    // at 0 and eventType still messageReceive, so both share one shape in JS.
                    array.pushMap(messageDataFormat(item,0));
                }
                callback.invoke(array);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // As in getConversationList, a failure reaches JS as a string rather than an
                // array.
                callback.invoke("Error && ErrorCode " + e);
            }
        });
    }

    /**
     * 发送文本消息
     * @param content
     * @param targetId
     * @param callback
     */
    @ReactMethod
    public void sendMessage(String content, String targetId, Callback callback) {
        TextMessage textMessage = TextMessage.obtain(content);
        final WritableMap params = Arguments.createMap();
        // Always sends to a PRIVATE conversation, with a fixed Chinese push text saying a message
        // arrived and null push data.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, textMessage, "收到一条消息", null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }
            @Override
            public void onSuccess(Message message) {
                // params is created once outside the callback and is filled and handed to JS by
                // whichever of onSuccess or onError the SDK calls; errorCode 0 marks success.
                params.putInt("messageId", message.getMessageId());
                params.putInt("errorCode", 0);
                callback.invoke(params);
            }
            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {
                params.putInt("messageId", message.getMessageId());
                // On failure errorCode holds the SDK's numeric error value instead of 0.
                params.putInt("errorCode", e.getValue());
                callback.invoke(params);
            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onProgress(Message message, int i) {

            }
        });
    }

    /**
     * type 1 阅后即焚 对方阅读更新到扩展字段
     * @param uuid
     */
    @ReactMethod
    public void updateMessageExpansion( String uuid ,final String gender, final Callback callback){
        LogUtils.d("ReactNativeJS","gender="+gender);
        // key_signature is always set to the read marker; gender 1 sets key_male and any other
        // value, null included, sets key_female. Example: gender 2 writes key_signature and
        // key_female, both as the read marker.
        HashMap<String,String> map = new HashMap<>();
        map.put("key_signature", "MESSAGE_IMAGE_SNAP_READ");

        if("1".equals(gender)){
            map.put("key_male", "MESSAGE_IMAGE_SNAP_READ"); //阅读标识 普通照片（阅读）
        }else{
            map.put("key_female", "MESSAGE_IMAGE_SNAP_READ"); //阅读标识 普通照片（阅读）
        }


        // uuid goes to the SDK as the UId of the message to update; sendMessageUpgrade and
        // messageDataFormat hand that value to JS as messageUId.
        RongIMClient.getInstance().updateMessageExpansion(map, uuid, new RongIMClient.OperationCallback(){
            @Override
            public void onSuccess()
            {
                LogUtils.d("ReactNativeJS","updateMessageExpansion,Success");
                // The success reply mirrors the keys just written, renamed to keySignature and
                // keyMale or keyFemale, so JS can update its copy without fetching the message
                // again.
                WritableMap params = Arguments.createMap();
                params.putString("keySignature","MESSAGE_IMAGE_SNAP_READ");
                if("1".equals(gender)){
                    params.putString("keyMale","MESSAGE_IMAGE_SNAP_READ");
                }else{
                    params.putString("keyFemale","MESSAGE_IMAGE_SNAP_READ");
                }

                params.putInt("errorCode",0);
                callback.invoke(params);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode)
            {
                LogUtils.d("ReactNativeJS","updateMessageExpansion,failed="+errorCode.getValue());
                WritableMap params = Arguments.createMap();
                // On failure the reply reports the unread marker under the same keys, along with
                // the SDK error value.
                params.putString("keySignature","MESSAGE_IMAGE_SNAP_UNREAD");
                if("1".equals(gender)){
                    params.putString("keyMale","MESSAGE_IMAGE_SNAP_UNREAD");
                }else{
                    params.putString("keyFemale","MESSAGE_IMAGE_SNAP_UNREAD");
                }

                params.putInt("errorCode",errorCode.getValue());
                callback.invoke(params);
            }
        });
    }

    @ReactMethod
    public void sendMessageUpgrade(String targetId, String content, String pushContent, String extra, String pushData, final Callback callback) {
        TextMessage textMessage = TextMessage.obtain(content);
        textMessage.setExtra(extra);
        // The Message is built up front because expansion is set on the Message, not on the
        // TextMessage, and must be in place before sending.
        final Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,textMessage);
        LogUtils.d("ReactNativeJS","msg"+content);
        // content must not be null: these log lines already call startsWith and endsWith on it.
        LogUtils.d("ReactNativeJS","b="+content.startsWith("{"));
        LogUtils.d("ReactNativeJS","b1="+content.endsWith("}"));

        // Only text shaped like a JSON object is parsed. Example: hello skips parsing;
        // {"signature":"#MESSAGE_IMAGE_SNAP_MARK_SL#"} enables expansion; {bad} throws
        // JSONException, caught below, and the message goes out without expansion.
        if(content.startsWith("{") && content.endsWith("}")){

            try {
                JSONObject object = new JSONObject(content);
                boolean hasSignature = object.has("signature");
                LogUtils.d("ReactNativeJS","signature="+hasSignature);

                if(hasSignature){
                    String signature = object.getString("signature");
                    LogUtils.d("ReactNativeJS","signature=="+signature);
                    // Any other signature value, or no signature key, leaves expansion unset by
                    // this method.
                    if(signature.equals("#MESSAGE_IMAGE_SNAP_MARK_SL#")){
                        LogUtils.d("ReactNativeJS","signature11111=");

                        // All three keys start at the unread marker; updateMessageExpansion later
                        // overwrites key_signature and one gender key with the read marker.
                        message.setCanIncludeExpansion(true);//是否可以包含扩展
                        HashMap<String,String> map = new HashMap<>();
                        map.put("key_signature", "MESSAGE_IMAGE_SNAP_UNREAD"); //阅后即焚 未阅
                        map.put("key_male", "MESSAGE_IMAGE_SNAP_UNREAD");
                        map.put("key_female", "MESSAGE_IMAGE_SNAP_UNREAD");

                        message.setExpansion(map);

                    }else{
                        LogUtils.d("ReactNativeJS","signature=0000000000");
                    }

                }

            } catch (JSONException e) {
                // A malformed JSON object is only logged; the message is still sent as plain text.
                e.printStackTrace();
                LogUtils.d("ReactNativeJS","e="+e.getMessage());
            }

        }

        // Shared reply map, filled by whichever of onSuccess or onError the SDK calls.
        final WritableMap params = Arguments.createMap();
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }
            @Override
            public void onSuccess(Message message) {
                params.putInt("messageId", message.getMessageId());
                params.putBoolean("isCanIncludeExpansion", message.isCanIncludeExpansion());

                params.putInt("errorCode", 0);
                // messageUId is the value updateMessageExpansion later needs as its uuid argument.
                params.putString("messageUId", message.getUId());
                // The expansion shape matches messageDataFormat's expansionMap, so a sent and a
                // received message look the same to JS; keys missing from the expansion come out
                // as null values.
                if(message.isCanIncludeExpansion()){
                    final Map<String, String> expansionMap = message.getExpansion();

                    LogUtils.d("ReactNativeJS","哈哈="+getMapToString(expansionMap));
                    String signature = expansionMap.get("key_signature");

                    String male = expansionMap.get("key_male");
                    String female = expansionMap.get("key_female");

                    LogUtils.i("ReactNativeJS","xxxx="+signature);

                    WritableMap param = Arguments.createMap();
                    param.putString("keySignature",signature);
                    param.putString("keyMale",male);
                    param.putString("keyFemale",female);
                    params.putMap("expansionMap", param);
                }

                callback.invoke(params);
            }
            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {
                // Failure replies carry the same fields as success, except that errorCode holds
                // the SDK value.
                params.putInt("messageId", message.getMessageId());
                params.putBoolean("isCanIncludeExpansion", message.isCanIncludeExpansion());
                params.putInt("errorCode", e.getValue());
                params.putString("messageUId", message.getUId());

                if(message.isCanIncludeExpansion()){
                    final Map<String, String> expansionMap = message.getExpansion();

                    String signature = expansionMap.get("key_signature");

                    String male = expansionMap.get("key_male");
                    String female = expansionMap.get("key_female");

                    WritableMap param = Arguments.createMap();
                    param.putString("keySignature",signature);
                    param.putString("keyMale",male);
                    param.putString("keyFemale",female);
                    params.putMap("expansionMap", param);


                }
                callback.invoke(params);
            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onProgress(Message message, int i) {

            }
        });

    }
    /**
     * Map转成String
     * @param map
     * @return
     */
    public String getMapToString(Map<String,String> map){
        // Builds a key:value list in ascending key order for logging. Example: {b=x, a=y} gives
        // a:y,b:x. A blank value drops its pair but the comma after it is still written, so {a="
        // ", b=x} gives ,b:x; a null value turns into the text null and is kept as a:null.
        Set<String> keySet = map.keySet();
        //将set集合转换为数组
        String[] keyArray = keySet.toArray(new String[keySet.size()]);
        //给数组排序(升序)
        Arrays.sort(keyArray);
        //因为String拼接效率会很低的，所以转用StringBuilder
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyArray.length; i++) {
            // 值为空则跳过
            if ((String.valueOf(map.get(keyArray[i]))).trim().length() > 0) {
                sb.append(keyArray[i]).append(":").append(String.valueOf(map.get(keyArray[i])).trim());
            }
            if(i != keyArray.length-1){
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 发送输入状态
     * @param targetId
     * @param chatTypeTyping
     * @param callback
     */
    @ReactMethod
    public void sendTypingStatus(String targetId,String chatTypeTyping,final Callback callback){

        // The SDK call's outcome is not observed: success 1 is reported as soon as the request is
        // handed over. chatTypeTyping reaches the peer's typing listener, which initSDK forwards
        // to JS as the message field.
        RongIMClient.getInstance().sendTypingStatus(Conversation.ConversationType.PRIVATE, targetId, chatTypeTyping);
        WritableMap params = Arguments.createMap();

        params.putInt("success", 1);
        callback.invoke(params);
    }

    /**
     * 发送图片消息
     * @param imageUrl
     * @param extra
     * @param targetId
     * @param callback
     */
    @ReactMethod
    public void sendImage(String imageUrl,String extra,String targetId, final Callback callback){
        final WritableMap params = Arguments.createMap();

        // The parsed URI is given to ImageMessage.obtain as the local image, with no thumbnail and
        // false for the full-image flag; messageDataFormat later reports that URI's path as
        // localPath and the uploaded address as imageUrl.
        Uri uri = Uri.parse(imageUrl);
        ImageMessage imageMessage = ImageMessage.obtain(null, uri, false);
        imageMessage.setExtra(extra);
        // Fixed Chinese push text saying an image arrived; the reply has the same messageId and
        // errorCode shape as sendMessage, with 0 on success.
        RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, targetId, imageMessage, "收到一张图片", null, new RongIMClient.SendImageMessageCallback() {

            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {

                params.putInt("messageId", message.getMessageId());
                params.putInt("errorCode", e.getValue());
                callback.invoke(params);
            }

            @Override
            public void onSuccess(Message message) {

                params.putInt("messageId", message.getMessageId());
                params.putInt("errorCode", 0);
                callback.invoke(params);

            }

            @Override
            public void onProgress(Message message, int i) {
            }
        });

    }
    /**
     * 单条消息删除
     * @param messageId
     * @param callback
     */
    @ReactMethod
    public void deleteMessage(final int messageId, final Callback callback){
        // Deletes by local message id. JS receives the string success, or the SDK's numeric error
        // value on failure; if the SDK reports false, the callback is not invoked at all.
        RongIMClient.getInstance().deleteMessages(new int[]{messageId}, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    callback.invoke("success");
                }
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.invoke(errorCode.getValue());
            }
        });
    }

    /**
     * 插入收到的消息
     * @param targetId
     * @param content
     * @param receivedStatus
     */
    @ReactMethod
    public void insertIncommingMessage(String targetId, String content, int receivedStatus) {
        TextMessage textMessage = TextMessage.obtain(content);
        Message.ReceivedStatus status = new Message.ReceivedStatus(receivedStatus);
        // targetId is used as both the conversation target and the sender, so the text is stored
        // as coming from the other party of the private chat. receivedStatus is the raw flag int
        // for Message.ReceivedStatus. There is no callback, and the SDK result is discarded.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, status, textMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });

    }

    /**
     * 插入消息到本地数据库
     * @param targetId
     * @param content
     */
    @ReactMethod
    public void insertOutgoingMessage(String targetId, String content) {
        TextMessage textMessage = TextMessage.obtain(content);
        // Inserted into local storage only, with status SENT; the SDK result is discarded and JS
        // gets no reply.
        RongIMClient.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.SENT, textMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * 消息撤回  回调可添加对UI的操作
     * @param messageId
     * @param pushContent
     * @param callback
     */
    @ReactMethod
    public void recallMessage(String messageId, final String pushContent, final Callback callback) {
        final WritableMap params = Arguments.createMap();

        //撤回一条消息
        RongIMClient.getInstance().getMessage(Integer.valueOf(messageId), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                RongIMClient.getInstance().recallMessage(message, pushContent, new RongIMClient.ResultCallback<RecallNotificationMessage>() {
                    @Override
                    public void onSuccess(RecallNotificationMessage recallNotificationMessage) {
                        params.putBoolean("success", true);
                        callback.invoke(params);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        params.putBoolean("success", false);
                        callback.invoke(params);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                params.putBoolean("success", false);
                callback.invoke(params);
            }
        });

    }

    /**
     * 删除多条消息
     * @param targetId
     * @param callback
     */
    @ReactMethod
    public void deleteMessagesById(String targetId, final Callback callback) {
        final WritableMap params = Arguments.createMap();

        // Removes all messages of the PRIVATE conversation with targetId; the reply gives success
        // as 1 or 0 plus the SDK error value.
        RongIMClient.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                params.putInt("success", 1);
                params.putInt("errorCode", 0);
                callback.invoke(params);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                params.putInt("success", 0);
                params.putInt("errorCode", e.getValue());
                callback.invoke(params);
            }
        });
    }

    /**
     * 删除指定会话
     * @param targetId
     * @param callback
     */
    @ReactMethod
    public void removeConversation(String targetId, final Callback callback) {
        final WritableMap params = Arguments.createMap();

        // Removes the conversation entry. The Boolean result is not inspected, so any onSuccess
        // reports 1, and a failure reports 0 with no error code.
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                params.putInt("success", 1);
                callback.invoke(params);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                params.putInt("success", 0);
                callback.invoke(params);
            }
        });
    }

    /**
     * 会话列表--未读总数  刷新数据注意UI
     * @param callback
     */
    @ReactMethod
    public void getTotalUnreadCount(final Callback callback){
        final WritableMap params = Arguments.createMap();

        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // Errors are reported as 0, so JS cannot tell a failed query from having no unread
                // messages.
                params.putInt("totalUnreadCount", integer);
                callback.invoke(params);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                params.putInt("totalUnreadCount", 0);
                callback.invoke(params);
            }
        });
    }

    /**
     * 清除未读数量
     * @param conversationType
     * @param targetId
     * @param callback
     */
    @ReactMethod
    public void clearMessagesUnreadStatus(final int conversationType, String targetId, final Callback callback){
        final WritableMap params = Arguments.createMap();

        // conversationType uses conversationTypeFormat's numeric codes: 6 clears a SYSTEM
        // conversation and any other number a PRIVATE one.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationTypeFormat(conversationType), targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                params.putBoolean("success", true);
                callback.invoke(params);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                params.putBoolean("success", false);
                callback.invoke(params);
            }
        });
    }

    /**
     * 设置会话置顶
     * @param targetId
     * @param isTop
     * @param callback
     */
    @ReactMethod
    public void setConversationToTop(String targetId,Boolean isTop, final Callback callback){
        final WritableMap params = Arguments.createMap();

        // PRIVATE conversations only; any onSuccess reports true without looking at the SDK's
        // Boolean result.
        RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, targetId,isTop, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                params.putBoolean("success", true);
                callback.invoke(params);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                params.putBoolean("success", false);
                callback.invoke(params);
            }
        });
    }

    /**
     * 获取文字消息草稿
     * @param conversationType
     * @param targetId
     * @param callback
     */
    @ReactMethod
    public void getTextMessageDraft(int conversationType, String targetId, final Callback callback){

        RongIMClient.getInstance().getTextMessageDraft(conversationTypeFormat(conversationType), targetId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Success passes the SDK's draft string as is; errors pass an empty string, which
                // JS sees the same as an empty draft.
                callback.invoke(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                callback.invoke("");
            }
        });

    }

    /**
     * 保存文字消息草稿
     * @param conversationType
     * @param targetId
     * @param draft
     * @param callback
     */
    @ReactMethod
    public void saveTextMessageDraft(int conversationType, String targetId, String draft, final Callback callback){

        RongIMClient.getInstance().saveTextMessageDraft(conversationTypeFormat(conversationType), targetId, draft, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // The SDK's Boolean is forwarded and errors become false, so JS gets one boolean
                // either way.
                callback.invoke(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                callback.invoke(false);
            }
        });

    }

    /**
     * 发送消息
     * @param targetId
     * @param content
     * @param pushContent
     * @param extra
     * @param pushData
     * @param callback
     */
    @ReactMethod
    public void x(String targetId,String content,  String pushContent, String extra, String pushData,final Callback callback) {

        // Takes the same inputs as sendMessageUpgrade, but always allows expansion without setting
        // any entries, does not inspect the content, and replies with only messageId and
        // errorCode.
        TextMessage textMessage = TextMessage.obtain(content);
        textMessage.setExtra(extra);
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,textMessage);

        message.setCanIncludeExpansion(true);

        final WritableMap params = Arguments.createMap();
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }
            @Override
            public void onSuccess(Message message) {
                params.putInt("messageId", message.getMessageId());
                params.putInt("errorCode", 0);

                callback.invoke(params);
            }
            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {
                params.putInt("messageId", message.getMessageId());
                params.putInt("errorCode", e.getValue());

                callback.invoke(params);
            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onProgress(Message message, int i) {

            }
        });


    }


    /**
     * 获取当前连接状态
     */
    @ReactMethod
    public void getConnectStatus(final Callback callback){
        final WritableMap params = Arguments.createMap();
        // Synchronous query with no SDK callback: only CONNECTED maps to true, and every other
        // status reports false.
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIMClient.getInstance().getCurrentConnectionStatus();
        boolean isConnected = false;
        if(status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){
            isConnected = true;
        }
        params.putBoolean("isConnected", isConnected);
        callback.invoke(params);
    }

    /*=================================内部返回方法================================*/
    // 向ReactNative层发送消息
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        // Emits on React Native's device event emitter, where JS subscribes through
        // DeviceEventEmitter; all three listeners in initSDK use one event name and set eventType
        // to tell their events apart.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    //消息格式化
    private WritableMap messageDataFormat(Message message,Integer countLeft){
        // Common fields are set for every message; expansionMap, receipt flags and
        // content-specific fields depend on the message, as the steps below show.
        WritableMap params = Arguments.createMap();
        params.putString("senderUserId", message.getSenderUserId());
        // Status and direction enums are sent as their SDK int values, and sentTime as a string
        // because WritableMap has no long setter.
        params.putInt("sendStatus", message.getSentStatus().getValue());
        params.putInt("receivedStatus", message.getReceivedStatus().getFlag());
        params.putString("sentTime", String.valueOf(message.getSentTime()));
        params.putString("objectName", message.getObjectName());
        params.putString("targetId", message.getTargetId());
        params.putInt("countLeft", countLeft);
        params.putString("eventType", "messageReceive");

        params.putInt("conversationType", message.getConversationType().getValue());
        params.putInt("messageId", message.getMessageId());
        params.putInt("messageDirection", message.getMessageDirection().getValue());
        params.putString("messageUId", message.getUId());
        params.putBoolean("isCanIncludeExpansion", message.isCanIncludeExpansion());

        // Expansion fields are read only when the message allows expansion. Otherwise expansionMap
        // is absent. Keys the message has no expansion for come out as null entries.
        if(message.isCanIncludeExpansion()){
            final Map<String, String> expansionMap = message.getExpansion() != null ? message.getExpansion() : new HashMap<String, String>();

            String signature = expansionMap.get("key_signature");

            String male = expansionMap.get("key_male");
            String female = expansionMap.get("key_female");
            WritableMap param = Arguments.createMap();

            param.putString("keySignature",signature);
            param.putString("keyMale",male);
            param.putString("keyFemale",female);
            params.putMap("expansionMap", param);
        }

        // 获取消息的sdk属性
        readReceiptInfo = message.getReadReceiptInfo();
        // The receipt info is first stored in the readReceiptInfo field, replacing the previous
        // message's value; a message without receipt info reports both flags as false.
        if(this.readReceiptInfo != null){
            boolean isReceiptRequestMessage = this.readReceiptInfo.isReadReceiptMessage();  // 判断消息是否为已读回执消息，即发送方要求阅读方发送已读回执的消息
            boolean hasRespond = this.readReceiptInfo.hasRespond();   // 判断消息是否已经发送给发送方回执
            params.putBoolean("isReceiptRequestMessage", isReceiptRequestMessage);
            params.putBoolean("hasRespond", hasRespond);
        }else{
            boolean isReceiptRequestMessage = false;  // 判断消息是否为已读回执消息，即发送方要求阅读方发送已读回执的消息
            boolean hasRespond = false;   // 判断消息是否已经发送给发送方回执
            params.putBoolean("isReceiptRequestMessage", isReceiptRequestMessage);
            params.putBoolean("hasRespond", hasRespond);
        }

        // Only text, image and recall-notification contents add fields; other content types carry
        // only the common fields.
        if (message.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message.getContent();

            params.putString("content", textMessage.getContent());
            params.putString("extra", textMessage.getExtra());

        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            if (imageMessage.getRemoteUri() != null) params.putString("imageUrl", imageMessage.getRemoteUri().toString());
            // imageUrl is sent only once the image is uploaded, localPath only when it has a local URI.
            if (imageMessage.getLocalUri() != null) {
                params.putString("localPath", imageMessage.getLocalUri().getPath());
            }

            params.putString("extra", imageMessage.getExtra());
        } else if (message.getContent() instanceof RecallNotificationMessage) {
            RecallNotificationMessage recallNotificationMessage = (RecallNotificationMessage) message.getContent();
            params.putString("operatorId", recallNotificationMessage.getOperatorId());
            // The long recall time is sent as a double, which holds whole numbers exactly up to
            // 2^53.
            params.putDouble("recallTime", recallNotificationMessage.getRecallTime());
            params.putString("originalObjectName", recallNotificationMessage.getOriginalObjectName());
            // isAdmin is always false here, whatever the notification holds.
            params.putBoolean("isAdmin", false);
        }

        return params;
    }

    //会话类型
    private Conversation.ConversationType conversationTypeFormat(int conversationType) {
        // Maps the numeric type used by JS: 1 gives PRIVATE, 6 gives SYSTEM, and anything else,
        // such as 3, falls back to PRIVATE, so an unknown code never throws.
        switch (conversationType) {
            case 1:
                return Conversation.ConversationType.PRIVATE;
            case 6:
                return Conversation.ConversationType.SYSTEM;
            default:
                return Conversation.ConversationType.PRIVATE;
        }
    }

    /**
     * Holds the read-receipt info of the latest message passed to messageDataFormat, the only
     * method that writes or reads it.
     */
    private ReadReceiptInfo readReceiptInfo;
}
