package com.bellalio.shipin.tool

import com.bellalio.shipin.rtcx.UpResult
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.gson.Gson
import com.upyun.library.common.UploadEngine
import com.upyun.library.listener.UpCompleteListener
import com.upyun.library.listener.UpProgressListener
import com.upyun.library.utils.UpYunUtils
import java.io.File

/**
 * Form-uploads a file to the UPYUN bucket the way the call screen uploads its camera shots
 * (TRTCVideoLayout.setOnShotPreview): same bucket, operator and password.
 */
class RNUPYunFormUploader(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "RNUPYunFormUploader"
    }

    /**
     * Uploads the file at filePath (a path or a file:// uri) under saveKey; the callback gets the
     * uploaded file's url, or "" when the upload fails.
     */
    @ReactMethod
    fun formUpload(filePath: String, saveKey: String, callback: Callback) {
        val params = HashMap<String, Any>()
        params["bucket"] = "your-bucket"
        params["save-key"] = saveKey
        UploadEngine.getInstance().formUpload(File(filePath.removePrefix("file://")), params, "your-operator",
            UpYunUtils.md5("your-password"),
            UpCompleteListener { isSuccess, result ->
                callback.invoke(if (isSuccess) Gson().fromJson(result, UpResult::class.java).url else "")
            },
            UpProgressListener { _, _ -> })
    }
}
