/*
 * Stand-in for the Danale camera SDK's entry object with its sign-in service and its cloud, which
 * no registry serves. The cloud keeps recordings as files in the app's storage, found by account
 * uid, camera number and time: files/danale_cloud/<uid>/<camera number>/<start millis>.rec, each in
 * the format that CloudRecordPlayback reads. Answers come on the main thread.
 */
package com.danale.video.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.danale.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DanaleApi {

    public static final int ERROR_NOT_SIGNED_IN = 1001;
    public static final int ERROR_NO_RECORD = 1002;

    private final File cloudDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String sessionUid;

    public DanaleApi(Context context) {
        cloudDir = new File(context.getFilesDir(), "danale_cloud");
    }

    /**
     * Accepts an account that has a uid and an access token and keeps its session; refuses a
     * missing one.
     */
    public void login(final String uid, final String accessToken, final LoginResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(accessToken)) {
                    callback.onFailure();
                } else {
                    sessionUid = uid;
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Finds the signed-in account's recording of that camera that covers the time; the play info
     * starts at the time's offset into it.
     */
    public void getCloudRecordPlayInfo(final String uid, final int cameraNumber, final long time,
                                       final CloudRecordInfoCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null || !uid.equals(sessionUid)) {
                    callback.onFailure(ERROR_NOT_SIGNED_IN);
                    return;
                }
                File[] records = new File(cloudDir, uid + "/" + cameraNumber).listFiles();
                for (File record : records == null ? new File[0] : records) {
                    long start = Long.parseLong(record.getName().replace(".rec", ""));
                    if (start <= time && time < start + readDuration(record)) {
                        callback.onSuccess(new CloudRecordPlayInfo(record, time - start));
                        return;
                    }
                }
                callback.onFailure(ERROR_NO_RECORD);
            }
        });
    }

    private static long readDuration(File record) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(record))) {
            return in.readInt();
        } catch (IOException e) {
            return 0;
        }
    }

    public interface LoginResultCallback {
        void onSuccess();

        void onFailure();
    }

    public interface CloudRecordInfoCallback {
        void onSuccess(CloudRecordPlayInfo playInfo);

        void onFailure(int errorCode);
    }
}
