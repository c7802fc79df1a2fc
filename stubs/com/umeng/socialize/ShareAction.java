// Stand-in for UMeng's ShareAction: share() prints the share and reports success on the main thread; ShareAction.last() is the last one shared.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private static ShareAction last;

    public SHARE_MEDIA platform;
    public String targetUrl, title, text;
    public UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public static ShareAction last() {
        return last;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    /**
     * onError and onCancel are never called here, whereas UMeng's share hands the content to the
     * chosen platform's app and can report a failure or a cancellation.
     */
    public void share() {
        System.out.println("share " + platform + " title=" + title + " text=" + text + " url=" + targetUrl
                + " image=" + (media == null ? null : media.toUrl()));
        last = this;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(platform);
                }
            });
        }
    }
}
