// Stand-in for the Umeng share SDK (com.umeng.socialize.media), written for this project: an
// image to share, by url, with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;
    private UMImage mThumb;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
