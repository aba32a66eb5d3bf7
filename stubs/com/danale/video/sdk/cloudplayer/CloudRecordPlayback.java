/*
 * Stand-in for the Danale SDK's cloud-recording playback (the SDK is not served). It reads a
 * recording of the stand-in cloud from the play info's offset and hands its frames to the
 * receivers at their pace, then reports the end. A recording is an int duration in millis, then
 * frames: a byte kind (0 video, 1 audio), an int time in millis, an int length and the data. The
 * state callbacks come on the main thread.
 */
package com.danale.video.sdk.cloudplayer;

import android.os.Handler;
import android.os.Looper;

import com.danale.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.danale.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.danale.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.danale.video.sdk.device.entity.Connection;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class CloudRecordPlayback {

    private PlaybackThread playbackThread;

    public void playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType storageType, CloudRecordPlayInfo playInfo,
                                                  Connection.LiveVideoReceiver videoReceiver,
                                                  Connection.LiveAudioReceiver audioReceiver,
                                                  OnCloudRecordPlaybackStateListener listener) {
        stop();
        playbackThread = new PlaybackThread(playInfo, videoReceiver, audioReceiver, listener);
        playbackThread.start();
    }

    public void pause() {
        if (playbackThread != null) {
            playbackThread.setPaused(true);
        }
    }

    public void resume() {
        if (playbackThread != null) {
            playbackThread.setPaused(false);
        }
    }

    public void stop() {
        if (playbackThread != null) {
            playbackThread.stopped = true;
            playbackThread.interrupt();
            playbackThread = null;
        }
    }

    private static class PlaybackThread extends Thread {

        private final CloudRecordPlayInfo playInfo;
        private final Connection.LiveVideoReceiver videoReceiver;
        private final Connection.LiveAudioReceiver audioReceiver;
        private final OnCloudRecordPlaybackStateListener listener;
        private volatile boolean stopped;
        private boolean paused;

        PlaybackThread(CloudRecordPlayInfo playInfo, Connection.LiveVideoReceiver videoReceiver,
                       Connection.LiveAudioReceiver audioReceiver, OnCloudRecordPlaybackStateListener listener) {
            this.playInfo = playInfo;
            this.videoReceiver = videoReceiver;
            this.audioReceiver = audioReceiver;
            this.listener = listener;
        }

        synchronized void setPaused(boolean paused) {
            this.paused = paused;
            notifyAll();
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(playInfo.getRecordFile())))) {
                in.readInt();
                long played = playInfo.getOffsetMillis();
                int kind;
                while ((kind = in.read()) >= 0) {
                    int time = in.readInt();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    if (time < playInfo.getOffsetMillis()) {
                        continue;
                    }
                    Thread.sleep(Math.max(0, time - played));
                    played = time;
                    synchronized (this) {
                        while (paused) {
                            wait();
                        }
                    }
                    if (kind == 0) {
                        videoReceiver.onReceiveVideo(data);
                    } else {
                        audioReceiver.onReceiveAudio(data);
                    }
                }
                report(true);
            } catch (InterruptedException e) {
                // stopped
            } catch (IOException e) {
                report(false);
            }
        }

        private void report(final boolean ended) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (stopped) {
                        return;
                    }
                    if (ended) {
                        listener.onPlaybackEnd();
                    } else {
                        listener.onPlaybackError();
                    }
                }
            });
        }
    }
}
