/*
 * Stand-in for the Danale SDK's receivers of a camera's video and audio data (the SDK is not
 * served).
 */
package com.danale.video.sdk.device.entity;

public class Connection {

    public interface LiveVideoReceiver {
        void onReceiveVideo(byte[] videoData);
    }

    public interface LiveAudioReceiver {
        void onReceiveAudio(byte[] audioData);
    }
}
