// Stand-in for the UPYUN form-upload SDK's UploadEngine (a cloud storage server that can't be had
// here): a small working replacement. formUpload stores the file under its save-key in a local
// folder on this machine, <upyun.dir>/<bucket>/<save-key>, where the system property upyun.dir
// (default: <java.io.tmpdir>/upyun) is the setting, and answers on the main thread with the JSON the
// app reads: url (the stored path), time, imageType and imageHeight (for a picture), or, on failure,
// code and message.
package com.upyun.library.common;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class UploadEngine {
    private static UploadEngine sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UploadEngine getInstance() {
        if (sInstance == null) {
            sInstance = new UploadEngine();
        }
        return sInstance;
    }

    /** The folder uploads are stored in. */
    private static File getStorageDir() {
        return new File(System.getProperty("upyun.dir",
                new File(System.getProperty("java.io.tmpdir"), "upyun").getPath()));
    }

    public void formUpload(File file, Map<String, Object> params, String operator, String password,
                           UpCompleteListener completeListener, UpProgressListener progressListener) {
        boolean success = false;
        String result;
        try {
            Object bucket = params.get("bucket");
            Object saveKey = params.get("save-key");
            if (bucket == null || saveKey == null || operator == null || operator.isEmpty()
                    || password == null || password.isEmpty()) {
                result = error(401, "bucket, save-key, operator and password are needed");
            } else if (file == null || !file.isFile()) {
                result = error(400, "no file " + file);
            } else {
                File bucketDir = new File(getStorageDir(), bucket.toString()).getCanonicalFile();
                String key = saveKey.toString().startsWith("/") ? saveKey.toString() : "/" + saveKey;
                File target = new File(bucketDir, key).getCanonicalFile();
                if (!target.getPath().startsWith(bucketDir.getPath() + File.separator)) {
                    result = error(403, "save-key outside the bucket: " + key);
                } else {
                    target.getParentFile().mkdirs();
                    Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    if (progressListener != null) {
                        progressListener.onRequestProgress(target.length(), file.length());
                    }
                    JSONObject answer = new JSONObject();
                    answer.put("url", key);
                    answer.put("time", System.currentTimeMillis() / 1000);
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(target.getPath(), bounds);
                    if (bounds.outMimeType != null) {
                        answer.put("imageType", bounds.outMimeType.replace("image/", "").toUpperCase());
                        answer.put("imageHeight", String.valueOf(bounds.outHeight));
                    }
                    result = answer.toString();
                    success = true;
                }
            }
        } catch (IOException | JSONException e) {
            result = error(500, String.valueOf(e.getMessage()));
        }
        final boolean isSuccess = success;
        final String answer = result;
        mMainHandler.post(() -> completeListener.onComplete(isSuccess, answer));
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
