/*
 * Stand-in for the Dongtu sticker SDK (com.dongtu), which cannot be had here. A small working
 * replacement written from this app's callers; not the maker's code.
 */
package com.dongtu.store;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dongtu.sdk.constant.DTGender;
import com.dongtu.sdk.model.DTImage;
import com.dongtu.sdk.visible.DTOutcomeListener;
import com.dongtu.sdk.widget.DTImageView;
import com.dongtu.store.visible.callback.CollectionExistsCallback;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.dongtu.store.widget.DTStoreEditView;
import com.dongtu.store.widget.DTStoreKeyboard;
import com.dongtu.store.widget.DTStoreMessageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The store, in memory: the current user, load/destroy, each user's collections of stickers (by
 * code) and GIFs (by id), the GIFs it has been given to show (the only ones it can find or draw),
 * the keyboard, the edit field, the search popups and the send listener. Collection calls answer
 * at once; before load(), after destroy(), without a user or without a code/id they fail with
 * one of the codes below; loadImageInto before load() shows nothing (logged).
 */
public class DongtuStore {
    private static final String TAG = "DongtuStore";
    private static final int ERROR_NOT_LOADED = 1;
    private static final int ERROR_NO_USER = 2;
    private static final int ERROR_NO_ITEM = 3;
    private static final int ERROR_ALREADY_COLLECTED = 4;
    private static final int ERROR_NOT_COLLECTED = 5;
    private static final String[] MESSAGES = {"", "store not loaded", "no user set",
            "no code or id given", "already in the collection", "not in the collection"};
    private static final int ITEM_DP = 64;

    private static final Map<String, LinkedHashSet<String>> stickerCollections = new HashMap<>();
    private static final Map<String, LinkedHashSet<String>> gifCollections = new HashMap<>();
    private static final Map<String, DTImage> knownGifs = new LinkedHashMap<>();
    private static final Map<DTStoreEditView, SearchPopup> searchPopups = new WeakHashMap<>();

    private static boolean loaded;
    private static String userId;
    private static DTStoreKeyboard keyboard;
    private static DTStoreEditView editText;
    private static DTStoreSendMessageListener sendListener;

    public static void setUserInfo(String id, String name, DTGender gender, String address,
                                   String email, String phone, JSONObject extra) {
        Log.i(TAG, "setUserInfo id=" + id + " name=" + name + " gender=" + gender + " address="
                + address + " email=" + email + " phone=" + phone + " extra=" + extra);
        userId = id;
        refreshKeyboard();
    }

    public static void load() {
        loaded = true;
        refreshKeyboard();
    }

    /** Empties the keyboard and closes the search popups; calls fail until load() again. */
    public static void destroy() {
        loaded = false;
        refreshKeyboard();
        for (SearchPopup popup : new ArrayList<>(searchPopups.values())) {
            popup.dismiss();
        }
    }

    public static void setKeyboard(DTStoreKeyboard k) {
        keyboard = k;
        refreshKeyboard();
    }

    /** The field the keyboard's delete key works on. */
    public static void setEditText(DTStoreEditView e) {
        editText = e;
        refreshKeyboard();
    }

    public static void setSendMessageListener(DTStoreSendMessageListener listener) {
        sendListener = listener;
    }

    /**
     * What is typed in editView is searched (case-blind) in the ids and addresses of the GIFs the
     * store knows; the matches show in a popup above anchor, and a tap on one sends it.
     */
    public static void setupSearchPopupAboveView(View anchor, DTStoreEditView editView) {
        SearchPopup popup = searchPopups.get(editView);
        if (popup == null) {
            popup = new SearchPopup();
            searchPopups.put(editView, popup);
            editView.addTextChangedListener(popup);
        }
        popup.anchor = anchor;
    }

    /** Shows the GIF in view at width x height px, and remembers it as a GIF the store knows. */
    public static void loadImageInto(final DTImageView view, final String image, String id,
                                     final int width, final int height) {
        if (!loaded) {
            Log.w(TAG, "loadImageInto " + id + ": " + MESSAGES[ERROR_NOT_LOADED]);
            return;
        }
        if (id != null) {
            knownGifs.put(id, new DTImage(image, id, null, width, height));
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                showImage(view, image, width, height);
            }
        });
    }

    public static void collectionHasSticker(String code, CollectionExistsCallback callback) {
        has(stickerCollections, code, callback);
    }

    public static void collectSticker(String code, DTOutcomeListener listener) {
        change(stickerCollections, code, true, listener);
    }

    public static void removeCollectedSticker(String code, DTOutcomeListener listener) {
        change(stickerCollections, code, false, listener);
    }

    public static void collectionHasGif(String id, CollectionExistsCallback callback) {
        has(gifCollections, id, callback);
    }

    public static void collectGif(String id, DTOutcomeListener listener) {
        change(gifCollections, id, true, listener);
    }

    public static void removeCollectedGif(String id, DTOutcomeListener listener) {
        change(gifCollections, id, false, listener);
    }

    private static int check(String item) {
        if (!loaded) return ERROR_NOT_LOADED;
        if (TextUtils.isEmpty(userId)) return ERROR_NO_USER;
        return TextUtils.isEmpty(item) ? ERROR_NO_ITEM : 0;
    }

    private static LinkedHashSet<String> of(Map<String, LinkedHashSet<String>> all) {
        LinkedHashSet<String> set = all.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            all.put(userId, set);
        }
        return set;
    }

    private static void has(Map<String, LinkedHashSet<String>> all, String item, CollectionExistsCallback callback) {
        int error = check(item);
        if (error != 0) {
            callback.onFailure(error, MESSAGES[error]);
        } else {
            callback.onSuccess(of(all).contains(item));
        }
    }

    private static void change(Map<String, LinkedHashSet<String>> all, String item, boolean add, DTOutcomeListener listener) {
        int error = check(item);
        if (error == 0 && !(add ? of(all).add(item) : of(all).remove(item))) {
            error = add ? ERROR_ALREADY_COLLECTED : ERROR_NOT_COLLECTED;
        }
        if (error != 0) {
            listener.onFailure(error, MESSAGES[error]);
            return;
        }
        refreshKeyboard();
        listener.onSuccess();
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static void showImage(DTImageView view, String image, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
        if (TextUtils.isEmpty(image)) {
            view.setImageDrawable(null);
            return;
        }
        Uri uri = image.startsWith("/") ? Uri.fromFile(new File(image)) : Uri.parse(image);
        RequestCreator request = Picasso.with(view.getContext()).load(uri);
        if (width > 0 && height > 0) {
            request.resize(width, height).centerInside();
        }
        request.into(view);
    }

    private static void send(DTStoreSticker sticker, DTImage image) {
        if (!loaded || sendListener == null) {
            Log.w(TAG, "send: " + (loaded ? "no send listener" : MESSAGES[ERROR_NOT_LOADED]));
        } else if (sticker != null) {
            sendListener.onSendSticker(sticker);
        } else {
            sendListener.onSendDTImage(image);
        }
    }

    /** Fills the keyboard with the user's stickers, then GIFs, then a delete key for the edit field. */
    private static void refreshKeyboard() {
        final DTStoreKeyboard k = keyboard;
        if (k == null) return;
        onMain(new Runnable() {
            @Override
            public void run() {
                k.removeAllViews();
                if (!loaded || TextUtils.isEmpty(userId)) return;
                int size = Math.round(ITEM_DP * k.getResources().getDisplayMetrics().density);
                for (final String code : of(stickerCollections)) {
                    DTStoreMessageView item = new DTStoreMessageView(k.getContext());
                    item.setStickerSize(size);
                    item.showSticker(code);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            send(new DTStoreSticker(code, null), null);
                        }
                    });
                    k.addView(item);
                }
                for (String id : of(gifCollections)) {
                    final DTImage gif = knownGifs.containsKey(id) ? knownGifs.get(id) : new DTImage(null, id, null, 0, 0);
                    k.addView(gifItem(k, gif, size));
                }
                if (editText != null) {
                    final DTStoreEditView field = editText;
                    TextView delete = new TextView(k.getContext());
                    delete.setText("⌫");
                    delete.setGravity(Gravity.CENTER);
                    delete.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int end = field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd();
                            if (end > 0) field.getText().delete(end - 1, end);
                        }
                    });
                    k.addView(delete);
                }
            }
        });
    }

    private static DTImageView gifItem(View parent, final DTImage gif, int size) {
        DTImageView item = new DTImageView(parent.getContext());
        item.setContentDescription(gif.getId());
        item.setBackgroundColor(Color.LTGRAY);
        showImage(item, gif.getImage(), size, size);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(null, gif);
            }
        });
        return item;
    }

    private static class SearchPopup implements TextWatcher {
        View anchor;
        PopupWindow window;

        void dismiss() {
            if (window != null) window.dismiss();
            window = null;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            dismiss();
            String query = s.toString().trim().toLowerCase(Locale.ROOT);
            if (!loaded || query.isEmpty() || !anchor.isAttachedToWindow()) return;
            List<DTImage> found = new ArrayList<>();
            for (DTImage gif : knownGifs.values()) {
                if (gif.getId().toLowerCase(Locale.ROOT).contains(query)
                        || (gif.getImage() != null && gif.getImage().toLowerCase(Locale.ROOT).contains(query))) {
                    found.add(gif);
                }
            }
            if (found.isEmpty()) return;
            LinearLayout row = new LinearLayout(anchor.getContext());
            int size = Math.round(ITEM_DP * anchor.getResources().getDisplayMetrics().density);
            for (final DTImage gif : found) {
                View item = gifItem(anchor, gif, size);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        send(null, gif);
                    }
                });
                row.addView(item);
            }
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] at = new int[2];
            anchor.getLocationInWindow(at);
            final PopupWindow shown = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window = shown;
            shown.showAtLocation(anchor, Gravity.TOP | Gravity.START, at[0], at[1] - row.getMeasuredHeight());
        }
    }
}
