// Stand-in for the UMeng share SDK (not served): shares through an Android ACTION_SEND intent.
// share() aims the intent at the chosen platform's app when it is installed, otherwise offers a
// chooser; open() always offers a chooser. A text/link goes as text/plain, an image as image/*
// through a file under cacheDir/share served by the app's FileProvider.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ShareAction {
    private final Activity activity;
    private String text;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** Takes a UMImage, UMVideo or UMWeb. */
    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    /** The chooser lists every app that takes the share, so the list is not applied. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        send(platform);
    }

    public void open() {
        send(null);
    }

    /**
     * onStart, then onResult once the intent is started, or onError when nothing takes it (the
     * message carries the SDK's code 2008, "app not installed") or the image cannot be written.
     */
    private void send(SHARE_MEDIA to) {
        if (listener != null) {
            // open() passes a null platform, so onStart, onResult and onError all get null here,
            // where the UMeng share board reports the platform the user picked.
            listener.onStart(to);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            File image = media instanceof UMImage
                    ? ((UMImage) media).writeTo(new File(activity.getCacheDir(), "share")) : null;
            if (image != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", image));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            Set<String> parts = new LinkedHashSet<>();
            if (media != null) {
                Collections.addAll(parts, media.textParts());
            }
            parts.add(text);
            parts.remove(null);
            parts.remove("");
            if (!parts.isEmpty()) {
                intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", parts));
            }
            String app = to == null ? null : appOf(to);
            if (app != null && isInstalled(app)) {
                intent.setPackage(app);
            } else {
                intent = Intent.createChooser(intent, null);
            }
            activity.startActivity(intent);
            if (listener != null) {
                // Called as soon as the intent starts, even if the user then backs out of the
                // other app; onCancel is never called in this stub, unlike UMeng, which reports a
                // cancelled share through it.
                listener.onResult(to);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(to, new IllegalStateException("2008: no app takes the share", e));
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(to, e);
            }
        }
    }

    private static String appOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINA:
                return "com.sina.weibo";
            default:
                return null;
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
