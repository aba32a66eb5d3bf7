/*
 * Drives DanaleCloudVideoPlayActivity under Robolectric against recordings written to the app's
 * files. Each test stores family f1 with role 0 and its Danale uid and token, writes a recording
 * with putRecording, signs in through the app's DanaleApi and opens the page with a push message.
 * It then polls with TestSupport.waitUntil, because playback runs on other threads and posts its
 * results to the main looper. A snapshot holds the raw payload of the shown video frame, which
 * putRecording sets to the frame's time in ms, so snapshotFrameTime tells where playback is.
 */
package com.zenlavex.homemate.device.danale.secondstage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarthome.dayu.R;
import com.zenlavex.homemate.TestSupport;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.danale.FormatPushMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The cloud video page, opened for a push message of camera 1 of the family's Danale account u1.
 */
@RunWith(RobolectricTestRunner.class)
public class DanaleCloudVideoPlayActivityTest {

    /**
     * The push's time in ms. It names the recording file, so the recording starts exactly at the
     * push, and the page title shows it.
     */
    private static final long PUSH_TIME = 1765700000000L;

    private Application app;
    private ActivityController<DanaleCloudVideoPlayActivity> controller;
    private DanaleCloudVideoPlayActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.storeFamily("f1", 0);
        // The Danale account keys carry the family id, so uid_f1 and accessToken_f1 belong to
        // family f1, stored just above.
        app.getSharedPreferences("danale", Context.MODE_PRIVATE).edit()
                .putString("uid_f1", "u1").putString("accessToken_f1", "token1").commit();
    }

    /**
     * Puts a recording of camera 1 into the cloud: a video frame every 100 ms, each holding its
     * time, with an audio frame after each.
     */
    private void putRecording(long start, int millis) throws IOException {
        // The path holds the account uid u1 and the camera number 1; the file name is the start
        // time in ms.
        File dir = new File(app.getFilesDir(), "danale_cloud/u1/1");
        dir.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, start + ".rec")))) {
            // The header is the length in ms. A length of 3000 gives 30 video frames, at 0, 100
            // ... 2900, each followed by an audio frame.
            out.writeInt(millis);
            for (int time = 0; time < millis; time += 100) {
                // A video frame: type 0, the time, a payload length of 4, then the time again as
                // the payload.
                out.writeByte(0);
                out.writeInt(time);
                out.writeInt(4);
                out.writeInt(time);
                // An audio frame: type 1, the time, a payload length of 2, then the time's low 16
                // bits as a short.
                out.writeByte(1);
                out.writeInt(time);
                out.writeInt(2);
                out.writeShort(time);
            }
        }
    }

    private void signIn() throws Exception {
        // An array, so that the anonymous callback can set it.
        final boolean[] done = new boolean[1];
        ((ViHomeProApp) app).getDanaleApi().login("u1", "token1", new com.danale.video.sdk.DanaleApi.LoginResultCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
            }
        });
        // Runs what login posted to the main looper; the assert needs the callback to have run by
        // then.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
    }

    private void open() {
        FormatPushMsg pushMsg = new FormatPushMsg(new FormatPushMsg.PushMsg("msg1", PUSH_TIME));
        // The push message travels as the "pushmsg_key" extra, and setup() takes the activity
        // through create, start, resume and visible.
        controller = Robolectric.buildActivity(DanaleCloudVideoPlayActivity.class, new Intent().putExtra("pushmsg_key", pushMsg));
        activity = controller.setup().get();
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void waitUntil(Callable<Boolean> condition) throws Exception {
        TestSupport.waitUntil(condition);
    }

    private void waitUntilPlaying() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Playing is taken to mean that the load state view is gone.
                return activity.findViewById(R.id.danale_load_state).getVisibility() == View.GONE;
            }
        });
    }

    private void waitUntilText(final int id, final int textId) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(id).getText().toString().equals(activity.getString(textId));
            }
        });
    }

    /**
     * Whether the load state shows its retry.
     */
    private void waitUntilFailed() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retry().getVisibility() == View.VISIBLE;
            }
        });
    }

    private View retry() {
        // Relies on the retry being child 1 of the load state layout; changing the order of that
        // layout breaks these tests.
        return ((android.view.ViewGroup) activity.findViewById(R.id.danale_load_state)).getChildAt(1);
    }

    private File[] media(final String suffix) {
        // listFiles gives null while the media folder does not exist yet, and that becomes an
        // empty array.
        File[] files = new File(app.getFilesDir(), "media").listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    @Test
    public void playsTheRecordingAtThePushTimeWithItsThumbnail() throws Exception {
        // The thumbnail is looked up by access token and message id.
        File thumb = new File(app.getFilesDir(), "danale_thumb/token1/msg1.jpg");
        thumb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // PNG bytes under a .jpg name still decode, because the decoder reads the content, not
            // the name.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        putRecording(PUSH_TIME, 3000);
        signIn();
        open();
        // The title is the push time, formatted in the default time zone and locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(PUSH_TIME), view(R.id.tv_titlebar_text).getText().toString());
        ImageView thumbnail = (ImageView) activity.findViewById(R.id.iv_video_pic);
        assertNotNull(thumbnail.getDrawable());

        waitUntilPlaying();
        // The thumbnail gives way to the video once playing starts.
        assertEquals(View.GONE, thumbnail.getVisibility());
        assertTrue(view(R.id.tv_video_photo).isEnabled());
        assertEquals(activity.getString(R.string.pause), view(R.id.tv_video_play).getText().toString());
    }

    @Test
    public void pausesResumesAndReplaysAfterTheEnd() throws Exception {
        putRecording(PUSH_TIME, 3000);
        signIn();
        open();
        waitUntilPlaying();
        view(R.id.tv_video_play).performClick();
        assertEquals(activity.getString(R.string.play), view(R.id.tv_video_play).getText().toString());
        // Recording is disabled while playback is paused.
        assertFalse(view(R.id.tv_video_record).isEnabled());
        view(R.id.tv_video_play).performClick();
        assertEquals(activity.getString(R.string.pause), view(R.id.tv_video_play).getText().toString());

        // The 3 s clip plays to its end, which turns the button back to play and disables
        // snapshots; a tap then replays the clip from the start.
        waitUntilText(R.id.tv_video_play, R.string.play);
        assertTrue(view(R.id.tv_video_play).isEnabled());
        assertFalse(view(R.id.tv_video_photo).isEnabled());
        view(R.id.tv_video_play).performClick();
        waitUntilText(R.id.tv_video_play, R.string.pause);
        assertTrue(view(R.id.tv_video_photo).isEnabled());

        // The replay counts its seconds from the start, so a return from the background plays on
        // within the clip.
        controller.pause().stop().restart().start().resume();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                // snapshotFrameTime takes a new snapshot on every poll; a time of 1000 ms or more
                // means playback went on past the clip's first second.
                return snapshotFrameTime() >= 1000;
            }
        });
    }

    @Test
    public void soundIsSwitchedAndSavedForTheNextOpening() throws Exception {
        putRecording(PUSH_TIME, 5000);
        signIn();
        open();
        // Activated means muted here: with no saved choice the page opens muted, and unmuting
        // stores cameraAudio as true.
        assertTrue(view(R.id.tv_video_sound).isActivated());
        waitUntilPlaying();
        view(R.id.tv_video_sound).performClick();
        assertFalse(view(R.id.tv_video_sound).isActivated());
        assertTrue(app.getSharedPreferences("danale", Context.MODE_PRIVATE).getBoolean("cameraAudio", false));
        // Destroyed so that the next open is a new activity, which must read the saved choice.
        controller.pause().stop().destroy();

        final AtomicInteger written = new AtomicInteger();
        // Counts every write to an audio track, to see whether sound reaches the output.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.incrementAndGet());
        open();
        assertFalse(view(R.id.tv_video_sound).isActivated());
        waitUntilPlaying();
        // Unmuted playback writes audio.
        waitUntil(() -> written.get() > 0);
        view(R.id.tv_video_sound).performClick();
        assertTrue(view(R.id.tv_video_sound).isActivated());
        // Lets writes already under way finish before the count is reset. Then half a second,
        // about five audio frames, must pass with no write.
        Thread.sleep(150);
        written.set(0);
        Thread.sleep(500);
        assertEquals(0, written.get());
        assertFalse(app.getSharedPreferences("danale", Context.MODE_PRIVATE).getBoolean("cameraAudio", true));
    }

    @Test
    public void snapshotAndRecordingAreSavedFromThePlayedFrames() throws Exception {
        putRecording(PUSH_TIME, 5000);
        signIn();
        open();
        waitUntilPlaying();
        view(R.id.tv_video_photo).performClick();
        // One snapshot file, whose 4 bytes are one video frame's payload.
        assertEquals(1, media(".jpg").length);
        assertEquals(4, media(".jpg")[0].length());

        view(R.id.tv_video_record).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chronometer).getVisibility());
        assertEquals(activity.getString(R.string.danale_stop), view(R.id.tv_video_record).getText().toString());
        // Records half a second of frames.
        Thread.sleep(500);
        // Pausing stops the recording, which hides the chronometer and restores the record label.
        view(R.id.tv_video_play).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.chronometer).getVisibility());
        assertEquals(activity.getString(R.string.danale_record), view(R.id.tv_video_record).getText().toString());
        try (DataInputStream in = new DataInputStream(new FileInputStream(media(".mp4")[0]))) {
            // The saved file begins with 0, the type byte of a video frame, so it holds frames
            // from the played stream.
            assertEquals(0, in.readByte());
        }
    }

    @Test
    public void landscapeHidesTheBarsAfterThreeSecondsAndBackLeavesIt() throws Exception {
        putRecording(PUSH_TIME, 5000);
        signIn();
        open();
        activity.findViewById(R.id.iv_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Robolectric does not rotate on its own, so the landscape qualifier and the configuration
        // change are applied by hand.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        View topBar = activity.findViewById(R.id.ll_fullScreenIVLS_layout);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title_layout).getVisibility());
        assertEquals(View.VISIBLE, topBar.getVisibility());

        // 3600 ms passes the 3 s delay with room to spare, so the bars must be hidden by now.
        ShadowLooper.idleMainLooper(3600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_cloud_video_operate).getVisibility());
        activity.findViewById(R.id.surfaceView_layout).performClick();
        // A tap shows the bars again, and 600 ms is well short of the next hide.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, topBar.getVisibility());

        // Back in landscape returns the page to portrait instead of closing it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    /**
     * The time of the frame that a snapshot now saves.
     */
    private int snapshotFrameTime() throws IOException {
        for (File file : media(".jpg")) {
            // Old snapshots are deleted first, so media(".jpg")[0] is the one just taken.
            file.delete();
        }
        view(R.id.tv_video_photo).performClick();
        try (DataInputStream in = new DataInputStream(new FileInputStream(media(".jpg")[0]))) {
            // The first int of the payload is the frame's time in ms.
            return in.readInt();
        }
    }

    @Test
    public void afterTheBackgroundPlaybackRestartsAtThePlayedSeconds() throws Exception {
        putRecording(PUSH_TIME, 8000);
        signIn();
        open();
        waitUntilPlaying();
        // About 2.2 s of playback, so frames near 2000 ms have been shown.
        Thread.sleep(2200);
        controller.pause().stop();
        // Taken while stopped, this is the last frame shown before the trip to the background.
        final int lastFrame = snapshotFrameTime();
        controller.restart().start().resume();
        final int[] frame = new int[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                frame[0] = snapshotFrameTime();
                // Waits until a new frame has been shown after the return.
                return frame[0] != lastFrame;
            }
        });
        // At least 2000 ms shows that playback did not restart at 0; at most 1.5 s past the last
        // frame shows that it did not skip ahead.
        assertTrue("frame at " + frame[0], frame[0] >= 2000 && frame[0] <= lastFrame + 1500);
    }

    @Test
    public void aMissingSessionIsRetriedBySigningIn() throws Exception {
        putRecording(PUSH_TIME, 5000);
        // signIn is not called, so there is no session and loading fails.
        open();
        waitUntilFailed();
        // The retry signs in with the stored uid and token.
        retry().performClick();
        waitUntilPlaying();
    }

    @Test
    public void aMissingRecordingFailsAndRetryLoadsAgain() throws Exception {
        signIn();
        open();
        waitUntilFailed();
        // This recording starts a second before the push and lasts 5 s, so it covers the push
        // time.
        putRecording(PUSH_TIME - 1000, 5000);
        retry().performClick();
        waitUntilPlaying();
    }
}
