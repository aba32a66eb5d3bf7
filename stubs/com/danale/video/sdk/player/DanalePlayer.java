/*
 * Stand-in for the Danale SDK's player (the SDK is not served). The renderer is not rebuilt: it
 * draws nothing. It takes the frames that a playback hands it, reports the first video frame,
 * passes audio on to the audio callback, keeps the latest video frame for a snapshot and, while
 * recording, writes the frames it gets in the playback's frame format with times from the
 * recording's start. The state callbacks come on the main thread.
 */
package com.danale.video.sdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.danale.video.sdk.device.entity.Connection;
import com.danale.video.sdk.platform.constant.DeviceType;
import com.danale.video.view.opengl.DanaleGlSurfaceView;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DanalePlayer implements Connection.LiveVideoReceiver, Connection.LiveAudioReceiver {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPlayerStateChangeListener listener;
    private Connection.LiveAudioReceiver audioCallback;
    private boolean started;
    private boolean firstFrameShown;
    private byte[] lastFrame;
    private DataOutputStream recordStream;
    private long recordStart;

    public DanalePlayer(Context context, SurfaceView surfaceView, DanaleGlSurfaceView glSurfaceView) {
    }

    public void setOnPlayerStateChangeListener(OnPlayerStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Buffering and speed limits tune the real decoder; this player keeps the playback's pace.
     */
    public void useBuffer(boolean useBuffer) {
    }

    public void limitSpeed(boolean limitSpeed) {
    }

    public void setAudioDataCallback(Connection.LiveAudioReceiver audioCallback) {
        this.audioCallback = audioCallback;
    }

    public synchronized void preStart(boolean withAudio, DeviceType deviceType) {
        started = true;
        firstFrameShown = false;
    }

    public synchronized void stop(boolean clearScreen) {
        started = false;
        stopRecord();
    }

    @Override
    public synchronized void onReceiveVideo(byte[] videoData) {
        if (!started) {
            return;
        }
        lastFrame = videoData;
        record(0, videoData);
        if (!firstFrameShown) {
            firstFrameShown = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVideoPlaying(0);
                    }
                }
            });
        }
    }

    @Override
    public void onReceiveAudio(byte[] audioData) {
        synchronized (this) {
            if (!started) {
                return;
            }
            record(1, audioData);
        }
        if (audioCallback != null) {
            audioCallback.onReceiveAudio(audioData);
        }
    }

    /**
     * Writes the latest video frame to the path; false when there is none or it cannot be written.
     */
    public synchronized boolean capture(String path) {
        if (lastFrame == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(lastFrame);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void startRecord(String path) throws IOException {
        stopRecord();
        recordStream = new DataOutputStream(new FileOutputStream(path));
        recordStart = SystemClock.elapsedRealtime();
    }

    public synchronized void stopRecord() {
        if (recordStream != null) {
            try {
                recordStream.close();
            } catch (IOException ignored) {
            }
            recordStream = null;
        }
    }

    private void record(int kind, byte[] data) {
        if (recordStream == null) {
            return;
        }
        try {
            recordStream.writeByte(kind);
            recordStream.writeInt((int) (SystemClock.elapsedRealtime() - recordStart));
            recordStream.writeInt(data.length);
            recordStream.write(data);
        } catch (IOException e) {
            stopRecord();
        }
    }

    public interface OnPlayerStateChangeListener {
        void onVideoPlaying(int width);

        void onVideoSizeChange(int width, int height, int rotation);

        void onVideoTimout();
    }
}
