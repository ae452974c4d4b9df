// Stand-in for the RongCloud IM SDK's send callbacks (a stand-in, see RongIMClient).
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    /** onAttached once the message is stored, then onSuccess or onError once. */
    interface ISendMediaMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onCanceled(Message message);

        void onProgress(Message message, int progress);
    }
}
