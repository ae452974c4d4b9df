/*
 * Stand-in for the Umeng share SDK's ShareAction (not served). It builds an ACTION_SEND intent
 * from the media and hands it to the platform's app through UMShareAPI, which says how the
 * answer comes back.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private final Intent intent = new Intent(Intent.ACTION_SEND);
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, web.getUrl());
        intent.putExtra("description", web.getDescription());
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, image.getUrl());
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        UMShareAPI.get(activity).share(activity, platform, intent, listener);
    }
}
