/*
 * Stand-in for another video SDK's file helper (that SDK is not served): where the app keeps the
 * thumbnails of push messages.
 */
package com.momentum.video.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The local thumbnail of the push message, files/danale_thumb/<access token>/<message id>.jpg,
     * or null when none is kept.
     */
    public static String getRecordThumbPath(Context context, String accessToken, String msgId) {
        File thumb = new File(context.getFilesDir(), "danale_thumb/" + accessToken + "/" + msgId + ".jpg");
        return thumb.isFile() ? thumb.getPath() : null;
    }
}
