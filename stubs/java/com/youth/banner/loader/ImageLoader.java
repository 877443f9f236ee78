// Stand-in for com.youth.banner.loader.ImageLoader of Banner 1.4 (not served here): the app's way
// of putting one banner entry into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
