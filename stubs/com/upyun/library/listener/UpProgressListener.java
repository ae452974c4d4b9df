// Stand-in for the UPYUN form-upload SDK's UpProgressListener (a cloud storage service): told how
// many bytes of the file are sent.
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}
