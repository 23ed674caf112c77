package com.adkit.dit;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Stand-in for the ad kit's image loader: shows images from local URIs (nothing is fetched here). */
public class AdImageLoader {
    private static final AdImageLoader instance = new AdImageLoader();

    public static AdImageLoader get(Context context) {
        return instance;
    }

    public void display(ImageView imageView, String url) {
        imageView.setImageURI(Uri.parse(url));
    }
}
