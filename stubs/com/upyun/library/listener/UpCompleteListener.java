// Stand-in for the UPYUN form-upload SDK's UpCompleteListener (a cloud storage service): told once
// an upload ends, with the server's JSON answer.
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
