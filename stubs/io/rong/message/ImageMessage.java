// Stand-in for the RongCloud IM SDK's image message content (a stand-in, see io.rong.imlib.RongIMClient).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/** An image: the local file it was sent from and, once "uploaded", the remote uri it is read from. */
public class ImageMessage extends MessageContent {
    private final Uri localUri;
    private Uri remoteUri;
    private String extra;

    private ImageMessage(Uri localUri) {
        super("RC:ImgMsg");
        this.localUri = localUri;
    }

    /** The thumbnail and full-size flag are not kept: the stand-in "uploads" the file as it is. */
    public static ImageMessage obtain(Uri thumbUri, Uri localUri, boolean isFull) {
        return new ImageMessage(localUri);
    }

    public Uri getLocalUri() { return localUri; }

    public Uri getRemoteUri() { return remoteUri; }

    public void setRemoteUri(Uri remoteUri) { this.remoteUri = remoteUri; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }
}
