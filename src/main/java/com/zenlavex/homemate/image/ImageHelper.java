/*
 * One shared instance decodes a local image file and sets it on an image view.
 */
package com.zenlavex.homemate.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Shows images in image views; the images here are local files (file:// uris).
 */
public class ImageHelper {

    private static final ImageHelper INSTANCE = new ImageHelper();

    public static ImageHelper getInstance() {
        return INSTANCE;
    }

    public void display(String uri, ImageView imageView) {
        Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
        // A file that is missing or cannot be decoded gives null, and the view keeps its current
        // image.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
