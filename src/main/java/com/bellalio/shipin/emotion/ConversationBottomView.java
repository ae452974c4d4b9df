/*
 * Native Android view manager for a React Native chat input bar: it inflates a layout with a text
 * field, an emoji keyboard and buttons for voice, image, call, gift and location, and turns user
 * actions into direct events sent to JS. createViewInstance builds the view and wires every
 * listener. The tap handlers and @ReactMethod calls then share static widget references and static
 * flags that record whether the emoji keyboard and gift panel are open, and each show or hide step
 * updates the flag, the icon colour and the JS event together. The text field is registered with
 * DongtuStore, whose sticker and GIF sends are forwarded to JS, and sticker and GIF collection
 * queries are answered through JS callbacks. Text drafts are saved and restored through
 * RongIMClient for private conversations.
 */
package com.bellalio.shipin.emotion;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dongtu.sdk.model.DTImage;
import com.dongtu.sdk.visible.DTOutcomeListener;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.visible.callback.CollectionExistsCallback;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.dongtu.store.widget.DTStoreEditView;
import com.dongtu.store.widget.DTStoreKeyboard;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.bellalio.shipin.R;
import com.bellalio.shipin.util.DeviceUtils;
import com.bellalio.shipin.util.LogUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Map;

/**
 * Implements OnClickListener itself so that the voice, image, call, gift and location buttons
 * share the single onClick switch below.
 */
public class ConversationBottomView extends SimpleViewManager<LinearLayout> implements View.OnClickListener {

    /**
     * Application context used both to send events to JS through getJSModule and to reach the
     * current activity for the soft keyboard and the UI thread.
     */
    private ReactApplicationContext mContext;
    private static LinearLayout mLinearLayout;
    private static ImageView ivEmoji;
    private static ImageView ivGift;
    private static ImageView ivSend;
    private static ImageView ivLocation;
    private static ImageView ivImage;
    private static ImageView ivVoice;
    private static ImageView ivCall;
    private static DTStoreKeyboard dtStoreKeyboard;
    private static DTStoreEditView dtStoreEditView;
    private static String TAG = "ConversationBottomView";
    /**
     * Last field height reported to JS; it starts at the field's minimum height and is the
     * baseline for the next height change.
     */
    private static int editHeight;
    /**
     * Line count at the last height report; starting at 1 means a single-line field sends no
     * height event until the text wraps.
     */
    private static int lineNum = 1;

    /**
     * Open or closed state of the gift panel and the emoji keyboard; the show and hide methods
     * change each flag together with its button icon, and the toggles read the flag to decide
     * which way to switch.
     */
    public static  boolean isShowGiftPanel;
    public static  boolean isEmojiKeyboardShow; //表情键盘展示的标志，默认是隐藏的
    public static boolean isInputKeyboardShow; //输入键盘展示的标志，默认是隐藏的
    public static boolean isShowVoiceModal;
    public static boolean isShowImageModal;
    public static boolean isShowCallModal;

    public ConversationBottomView(ReactApplicationContext reactContext) {
        mContext = reactContext;
    }

    @NonNull
    @Override
    protected LinearLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Anonymous subclass whose requestLayout also posts a measure and layout at the current
        // exact size, so children that change size after the first pass, such as the growing text
        // field, are placed again inside the React Native host.
        mLinearLayout = new LinearLayout(reactContext){
            @Override
            public void requestLayout() {
                super.requestLayout();
                // Posted rather than run inline so that it uses the size after the pending layout;
                // while the view has no size yet (width or height 0) it does nothing.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getWidth() > 0 && getHeight() > 0) {
                            int msw = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                            int msh = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
                            measure(msw, msh);
                            layout(getLeft(), getTop(), getRight(), getBottom());
                        }
                    }
                });
            }
        };

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(params);

        // Inflated with a null parent, so the XML root's layout_width and layout_height are
        // ignored and the root takes LinearLayout's default params when added below.
        RelativeLayout view  = (RelativeLayout) LayoutInflater.from(reactContext.getCurrentActivity()).inflate(R.layout.layout_bottom_view,null);

        ivEmoji = view.findViewById(R.id.iv_emoji);
        ivSend = view.findViewById(R.id.iv_send);
        dtStoreKeyboard = view.findViewById(R.id.dt_keyboard);
        dtStoreEditView = view.findViewById(R.id.dt_editView);
        ivVoice = view.findViewById(R.id.iv_voice);
        ivImage = view.findViewById(R.id.iv_image);
        ivCall = view.findViewById(R.id.iv_call);
        ivGift = view.findViewById(R.id.iv_gift);
        ivLocation = view.findViewById(R.id.iv_location);
        RelativeLayout searchPopupAboveView = view.findViewById(R.id.rl_edit_container);

        // Hands the keyboard, the text field and the popup anchor to DongtuStore, which drives the
        // sticker keyboard and a search popup shown above the edit container.
        DongtuStore.setKeyboard(dtStoreKeyboard);
        DongtuStore.setEditText(dtStoreEditView);
        DongtuStore.setupSearchPopupAboveView(searchPopupAboveView, dtStoreEditView);


        mLinearLayout.addView(view);

        ivVoice.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        ivGift.setOnClickListener(this);
        ivLocation.setOnClickListener(this);

        // Read before the first layout, so the baseline is the field's minimum height rather than
        // its laid-out height.
        editHeight = dtStoreEditView.getMinHeight();

        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(TAG,"ivEmoji");
                // Toggles on the static flag: a second tap closes the keyboard with the "slow"
                // hide type.
                if (isEmojiKeyboardShow){ //关闭
                    hideEmojiKeyboard("slow");
                }else{
                    showEmojiKeyboard();
                }
            }
        });

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogUtils.d(TAG,"ivSend");
                // The trimmed length decides, so whitespace-only text sends nothing and stays in
                // the field; for "  hi " the event carries the content "hi".
                int length = dtStoreEditView.getText().toString().trim().length();
                if (length > 0){
                    WritableMap map = Arguments.createMap();
                    map.putString("content",dtStoreEditView.getText().toString().trim());
                    mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.SEND_MESSAGE_EVENT,map);
                    //设置文本数据为空
                    dtStoreEditView.setText(null);
                    // Clearing the text already runs onTextChanged, which greys the icon; the icon
                    // is also set directly here.
                    ivSend.setImageResource(R.drawable.icon_send_gray);
                }
            }
        });

        dtStoreEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 监听到触摸时,需要隐藏下面弹框
                hideEmojiKeyboard("fast");
                hideGiftPanel();
                // Returning false lets the field still handle the touch itself, so it gains focus
                // and can open the soft keyboard once the panels are closed.
                return false;
            }
        });
        // Sees typed and programmatic changes alike, so setText calls from sends, GIF sends and
        // drafts also pass through onTextChanged.
        dtStoreEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtils.d(TAG,"beforeTextChanged=="+"height---->"+dtStoreEditView.getHeight() );
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 这段代码的目的是,动态改变bottomView的高度
                LogUtils.d(TAG,"onTextChanged="+charSequence.toString() );
                int count = dtStoreEditView.getLineCount();
                LogUtils.d(TAG,"lineHeight="+dtStoreEditView.getLineHeight());

                LogUtils.d(TAG,"lineNum========"+lineNum);

                // The height event fires only when the line count changes, not on every keystroke.
                // If editHeight is 40 and the new height is 60, JS gets direction true and
                // variable 20, and 60 becomes the new baseline. If the height then drops to 40, JS
                // gets direction false and variable 20, and 40 becomes the baseline.
                if(count != lineNum){
                    lineNum = count;
                    LogUtils.d(TAG,"lineNum="+lineNum );
                    // 变化之后的高度: measured at the field's width, as it is not laid out again yet
                    dtStoreEditView.measure(View.MeasureSpec.makeMeasureSpec(dtStoreEditView.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int height = dtStoreEditView.getMeasuredHeight();

                    LogUtils.d(TAG,"height="+height );
                    LogUtils.d(TAG,"editHeight="+editHeight );
                    WritableMap map = Arguments.createMap();
                    map.putBoolean("direction",height>editHeight);
                    map.putInt("variable",Math.abs(height - editHeight));

                    mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.TEXT_CHANGE_EVENT,map);
                    editHeight = height;
                }

                LogUtils.d(TAG,"lineCount="+count );
                // Any non-empty text, even only spaces, colours the send icon and also sends
                // TEXT_CHANGE_EVENT with an empty map, so JS gets this event both with and without
                // the direction and variable keys.
                if (charSequence.toString().length() > 0){
                    ivSend.setImageResource(R.drawable.icon_send_color);
                    WritableMap map = Arguments.createMap();
                    mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.TEXT_CHANGE_EVENT,map);
                }else {
                    ivSend.setImageResource(R.drawable.icon_send_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtils.d(TAG,"afterTextChanged=" + "height"+dtStoreEditView.getHeight() );
            }
        });
        dtStoreEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Sent on every gain and loss of focus, including the loss caused by
                // setEditTextFocus(false) when the field held focus.
                WritableMap map = Arguments.createMap();
                map.putBoolean("focusable",b);


                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.EDIT_TEXT_FOCUS_EVENT,map);
                if (b){
                    LogUtils.d(TAG,"hasFocus=true");
                }else {
                    LogUtils.d(TAG,"hasFocus=false");
                }
            }
        });
        DongtuStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker dtStoreSticker) {
                // 回调发送的信息
                WritableMap map = Arguments.createMap();
                // Sticker picks are forwarded with their code and text only; unlike the GIF path
                // below, the typed text is left in place.
                map.putString("code",dtStoreSticker.code);
                map.putString("text",dtStoreSticker.text);


                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.SEND_STICKER_EVENT,map);
            }

            @Override
            public void onSendDTImage(DTImage dtImage) {
                WritableMap map = Arguments.createMap();
                map.putString("image",dtImage.getImage());
                map.putString("text",dtImage.getText());
                map.putString("id",dtImage.getId());
                map.putInt("width",dtImage.getWidth());
                map.putInt("height",dtImage.getHeight());

                // After a GIF is sent, the field is cleared; that runs the text watcher, which
                // greys the send icon and may report a height change.
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.SEND_GIF_EVENT,map);
                //设置文本数据为空
                dtStoreEditView.setText(null);
            }
        });

        return mLinearLayout;
    }

    /**
     * Focus is dropped and the soft keyboard hidden first, then an open emoji keyboard is closed
     * with its own hide event, so JS gets the emoji hide before the gift show.
     */
    private void showGiftPanel(){
        setEditTextFocus(false);
        hideSoftInput(dtStoreEditView);

        // 使表情键盘消失，会有过度动画
        hideEmojiKeyboard("slow");
        isShowGiftPanel = true;
        ivGift.setImageResource(R.drawable.icon_gift_color);
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.SHOW_GIFT_PANEL_EVENT,Arguments.createMap());
    }

    private void hideGiftPanel(){
        // Does nothing when the panel is already closed, so callers such as the field touch and
        // hideBottomPanel can call it without sending duplicate hide events.
        if (isShowGiftPanel){
            isShowGiftPanel = false;
            ivGift.setImageResource(R.drawable.icon_gift_gray);
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.HIDE_GIFT_PANEL_EVENT,Arguments.createMap());
        }
    }

    /**
     * 展示表情键盘
     */
    private void showEmojiKeyboard(){
        // The soft keyboard and the gift panel are closed first so that the emoji keyboard
        // replaces whichever of them was open; unlike showGiftPanel, focus is left as it is.
        hideSoftInput(dtStoreEditView); // 隐藏软键盘
        hideGiftPanel(); // 隐藏礼物面板
        isEmojiKeyboardShow = true;
        ivEmoji.setImageResource(R.drawable.icon_emoji_color);
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.EMOTION_KEYBOARD_SHOW_EVENT,Arguments.createMap());
    }

    /**
     * 隐藏表情键盘
     */
    private void hideEmojiKeyboard(String hideType){
        // Sends the hide event only while the keyboard is marked open, so repeated calls send it
        // once; hideType is passed to JS unchanged, "fast" from a field touch and "slow"
        // elsewhere.
        if (isEmojiKeyboardShow){ //关闭
            WritableMap map = Arguments.createMap();
            map.putString("hideType",hideType);
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.EMOTION_KEYBOARD_HIDE_EVENT,map);
            isEmojiKeyboardShow = false;
            ivEmoji.setImageResource(R.drawable.icon_emoji_gray);
        }
    }

    private LinearLayout generateEditView(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(llp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;

    }

    private int getWH(float number){
        return DeviceUtils.dip2px(mContext,number);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps each native event name to the JS prop that receives it; every event this class
        // emits through receiveEvent is listed, and a new event must be added here to reach JS.
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put(Consts.EMOTION_KEYBOARD_HIDE_EVENT,MapBuilder.of("registrationName",Consts.ON_EMOTION_KEYBOARD_HIDE));
        builder.put(Consts.EMOTION_KEYBOARD_SHOW_EVENT,MapBuilder.of("registrationName",Consts.ON_EMOTION_KEYBOARD_SHOW));
        builder.put(Consts.SEND_STICKER_EVENT,MapBuilder.of("registrationName",Consts.ON_SEND_STICKER));
        builder.put(Consts.SEND_GIF_EVENT,MapBuilder.of("registrationName",Consts.ON_SEND_GIF));
        builder.put(Consts.SEND_MESSAGE_EVENT,MapBuilder.of("registrationName",Consts.ON_SEND_MESSAGE));
        builder.put(Consts.TEXT_CHANGE_EVENT,MapBuilder.of("registrationName",Consts.ON_CHANGE_TEXT));
        builder.put(Consts.SEND_VOICE_EVENT,MapBuilder.of("registrationName",Consts.ON_SEND_VOICE));
        builder.put(Consts.SHOW_IMAGE_MODAL_EVENT,MapBuilder.of("registrationName",Consts.ON_SHOW_IMAGE_MODAL));
        builder.put(Consts.SHOW_CALL_MODAL_EVENT,MapBuilder.of("registrationName",Consts.ON_SHOW_CALL_MODAL));
        builder.put(Consts.SHOW_GIFT_PANEL_EVENT,MapBuilder.of("registrationName",Consts.ON_SHOW_GIFT_PANEL));
        builder.put(Consts.HIDE_GIFT_PANEL_EVENT,MapBuilder.of("registrationName",Consts.ON_HIDE_GIFT_PANEL));
        builder.put(Consts.SEND_LOCATION_EVENT,MapBuilder.of("registrationName",Consts.ON_SEND_LOCATION));
        builder.put(Consts.EDIT_TEXT_FOCUS_EVENT,MapBuilder.of("registrationName",Consts.ON_EDIT_TEXT_FOCUS));
        builder.put(Consts.INPUT_KEYBOARD_SHOW_EVENT,MapBuilder.of("registrationName",Consts.ON_INPUT_KEYBOARD_SHOW));
        builder.put(Consts.TEXT_INPUT_EVENT,MapBuilder.of("registrationName",Consts.ON_TEXT_INPUT));

        return builder.build();
    }

    private void hideSoftInput(View editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard of the window holding the given view; flag 0 adds neither the
        // implicit-only nor the not-always condition.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void setEditTextFocus(final boolean isFocus) {
        // Both runnables go through runOnUiThread in this order: the first makes the field
        // unfocusable and clears its focus, and the second makes it focusable and touch-focusable
        // again, so focus is lost now but a later tap can still focus the field.
        mContext.getCurrentActivity().runOnUiThread(        new Runnable() {
            @Override
            public void run() {
                if (!isFocus && dtStoreEditView!= null) {
                    dtStoreEditView.setFocusable(false);
                    dtStoreEditView.clearFocus();
                }
            }
        });
        // Runs whatever isFocus is, so with isFocus true this is the only step that has any
        // effect.
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dtStoreEditView!= null) {
                    dtStoreEditView.setFocusable(true);
                    dtStoreEditView.setFocusableInTouchMode(true);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Call and image only forward the tap to JS with an empty map; no local flag or icon
            // changes.
            case R.id.iv_call:
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.SHOW_CALL_MODAL_EVENT,Arguments.createMap());
                break;
            case R.id.iv_voice: // 展示语音modal
                // Notifies JS only while isShowVoiceModal is false; the coloured icon stays until
                // JS calls restoreRecordButton.
                if (!isShowVoiceModal){
                    ivVoice.setImageResource(R.drawable.icon_voice_color);
                    mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.SEND_VOICE_EVENT,Arguments.createMap());
                }

                break;
            case R.id.iv_image:
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.SHOW_IMAGE_MODAL_EVENT,Arguments.createMap());
                break;
            case R.id.iv_gift:
                // Toggles on the static flag; opening goes through showGiftPanel, which also drops
                // focus and closes the other panels.
                if(isShowGiftPanel){
                    hideGiftPanel();
                }else{
                    showGiftPanel();
                }
                break;
            case R.id.iv_location:
                // Hides the soft keyboard but, unlike the gift and emoji buttons, leaves the panel
                // flags and icons unchanged.
                hideSoftInput(dtStoreEditView);
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), Consts.SEND_LOCATION_EVENT,Arguments.createMap());
                break;

        }
    }

    @ReactMethod
    public void clearFocus(){
        // Drops the field's focus from JS without hiding the soft keyboard or the panels;
        // hideBottomPanel does all of these.
        setEditTextFocus(false);
    }

    @ReactProp(name = "userId")
    public void setUserInfo(LinearLayout view,String userId){
        LogUtils.d(TAG,"userId="+userId);
        // Set from the JS userId prop; only the user id is passed to the store, and the other
        // arguments are empty strings or null.
        DongtuStore.setUserInfo(userId, "", null, "", "", "" , null);
    }

    @ReactMethod
    public void restoreRecordButton(){
        // Resets the voice icon that the voice button turned to colour.
        ivVoice.setImageResource(R.drawable.icon_voice_gray);
    }

    @ReactMethod
    public void hideBottomPanel(){

        // Closes everything in turn: focus, soft keyboard, gift panel and emoji keyboard; the
        // panel hides are no-ops when their panel is already closed.
        setEditTextFocus(false);
        if (dtStoreEditView != null){
            hideSoftInput(dtStoreEditView);
        }

        hideGiftPanel();
        // 使表情键盘消失，会有过度动画
        hideEmojiKeyboard("slow");

    }

    @ReactMethod
    public void hasCollectSticker(String stickerId,final Callback callback){
        // Answers through the JS callback with the strings "Yes", "No" or "unKnown", the last on
        // failure with the code and message dropped; each path invokes the callback once, as a
        // React Native callback may only be invoked once.
        DongtuStore.collectionHasSticker(stickerId,  new CollectionExistsCallback() {
            @Override
            public void onSuccess(boolean exists){
                if (exists){
                    callback.invoke("Yes");
                }else {
                    callback.invoke("No");
                }
            }
            @Override
            public void onFailure(int code, String message) {
                callback.invoke("unKnown");
            }
        });
    }
    @ReactMethod
    public void collectSticker(String code,final Callback callback){
        // Reports true on success and false on any failure; the failure code and message are not
        // passed on.
        DongtuStore.collectSticker(code, new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailure(int i, String s) {
                callback.invoke(false);
            }
        });
    }

    @ReactMethod
    public void removeCollectSticker(String code,final Callback callback){
        // Same true or false reporting as collectSticker, for removing a sticker from the
        // collection.
        DongtuStore.removeCollectedSticker(code, new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailure(int i, String s) {
                callback.invoke(false);
            }
        });
    }

    @ReactMethod
    public void hasCollectGif(String id,final Callback callback){

        // Same "Yes", "No" or "unKnown" answers as hasCollectSticker, looked up for a GIF.
        DongtuStore.collectionHasGif(id,  new CollectionExistsCallback() {
            @Override
            public void onSuccess(boolean exists) {
                if (exists){
                    callback.invoke("Yes");
                }else {
                    callback.invoke("No");
                }
            }
            @Override
            public void onFailure(int code, String message) {
                callback.invoke("unKnown");
            }
        });
    }
    @ReactMethod
    public void collectGif(String code,final Callback callback){
        // Same true or false reporting as collectSticker, for adding a GIF to the collection.
        DongtuStore.collectGif(code, new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailure(int i, String s) {
                callback.invoke(false);
            }
        });
    }

    @ReactMethod
    public void removeCollectGif(String id,final Callback callback){
        // Same true or false reporting as collectSticker, for removing a GIF from the collection.
        DongtuStore.removeCollectedGif(id, new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailure(int i, String s) {
                callback.invoke(false);
            }
        });
    }


    @ReactMethod
    public void saveTextMessageDraft(String targetId){
        // The trimmed field text becomes the draft of the private conversation with targetId, so
        // whitespace-only text saves an empty draft; the result is only logged and errors are
        // ignored.
        String content = dtStoreEditView.getText().toString().trim();
        RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, targetId, content, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                LogUtils.d(TAG,"aBoolean="+aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
    @ReactMethod
    public void getTextMessageDraft(String targetId){
        RongIMClient.getInstance().getTextMessageDraft(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d(TAG,"s="+s);
                // An empty or null draft leaves the field unchanged; a non-empty draft replaces
                // the text, which runs the text watcher and so colours the send icon and may send
                // a height event.
                if (!TextUtils.isEmpty(s)) {
                    dtStoreEditView.setText(s);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        // Name under which JS looks up this native component; it must match the name used on the
        // JS side.
        return "ConversationBottomViewManager";
    }
}
