// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMImage), 4.x and 6.x: an image
// named by its URL or path, never loaded here.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
