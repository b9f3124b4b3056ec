/*
 * Plays made-up microphone frames into WhistleService through ShadowAudioRecord and checks when it
 * opens Activity3. Here clap, whiteNoise and tone build three sounds the detector must tell apart.
 * The method hear installs a source that replays them and then silence, counting each read in
 * framesRead. The method start saves the wanted clap count before starting the service, and
 * alarmAfter waits until the frames and 20 more silent reads are consumed or an activity starts.
 * The detector runs on its own thread, so the counter is atomic and the tests poll.
 */
package com.rennoto.claptofindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class WhistleServiceTest {
    /**
     * A fixed seed keeps the noise the same from run to run for a given test order, since every
     * test draws from this one Random.
     */
    private static final Random random = new Random(7);
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger framesRead = new AtomicInteger();

    /** A 2048-byte frame of 16-bit little-endian mono samples. */
    private static byte[] frame(short[] samples) {
        byte[] frame = new byte[2048];
        for (int i = 0; i < 1024; i++) {
            // Low byte first, then high. The arithmetic shift keeps the sign, so -2 (0xFFFE)
            // becomes 0xFE, 0xFF.
            frame[2 * i] = (byte) samples[i];
            frame[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return frame;
    }

    /** Noise smoothed by averaging each pair of successive uniform random samples: a clap. */
    private static byte[] clap() {
        short[] samples = new short[1024];
        // nextInt(12001) - 6000 spans -6000 to 6000 inclusive.
        int previous = random.nextInt(12001) - 6000;
        for (int i = 0; i < 1024; i++) {
            int next = random.nextInt(12001) - 6000;
            // Averaging neighbours damps fast swings: 6000 then -6000 averages to 0, so the energy
            // leans to low frequencies, unlike white noise.
            samples[i] = (short) ((previous + next) / 2);
            previous = next;
        }
        return frame(samples);
    }

    private static byte[] whiteNoise() {
        short[] samples = new short[1024];
        for (int i = 0; i < 1024; i++) {
            samples[i] = (short) (random.nextInt(12001) - 6000);
        }
        return frame(samples);
    }

    private static byte[] tone() {
        short[] samples = new short[1024];
        for (int i = 0; i < 1024; i++) {
            // 3000 cycles every 44100 samples, about 14.7 samples per cycle, at amplitude 6000.
            samples[i] = (short) (6000 * Math.sin(2 * Math.PI * 3000 * i / 44100.0));
        }
        return frame(samples);
    }

    /** Feeds the microphone these frames in turn, then silence. */
    private void hear(final byte[]... frames) {
        framesRead.set(0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                int index = framesRead.getAndIncrement();
                // Past the given frames, each read gets zeros of the requested size.
                byte[] frame = index < frames.length ? frames[index] : new byte[size];
                System.arraycopy(frame, 0, audioData, offset, size);
                if (index >= frames.length) {
                    try {
                        // Sleeping 1 ms on each silent read keeps the reading loop from spinning
                        // flat out, and makes 20 extra reads take at least 20 ms.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return size;
            }
        });
    }

    private ServiceController<WhistleService> start(int claps) {
        // commit() writes at once, so the clap count is in place before the service is created.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("claps", claps).commit();
        Intent intent = new Intent(app, WhistleService.class).putExtra("action", "start");
        return Robolectric.buildService(WhistleService.class, intent).create().startCommand(0, 1);
    }

    private void stop(ServiceController<WhistleService> controller) {
        controller.withIntent(new Intent(app, WhistleService.class).putExtra("action", "stop")).startCommand(0, 2);
    }

    /** The activity that the service opened once all the frames were heard, if any. */
    private Intent alarmAfter(int frames) throws InterruptedException {
        // Twenty silent reads past the last frame give the detector time to decide. If no activity
        // has started by then, the result is null.
        Host.waitUntil(() -> framesRead.get() > frames + 20 || shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void clapOpensTheAlarmOnceAndStopsTheService() throws Exception {
        hear(clap(), clap(), clap(), clap());
        ServiceController<WhistleService> controller = start(1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Waiting for clap", shadowOf(notification).getContentTitle());
        // Tapping the notification reopens FirstView with isback set.
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FirstView.class.getName(), reopen.getComponent().getClassName());
        assertTrue(reopen.getBooleanExtra("isback", false));

        Intent alarm = alarmAfter(4);
        assertEquals(Activity3.class.getName(), alarm.getComponent().getClassName());
        // Four claps with one needed still open the alarm only once.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The detector thread opens the alarm before it stops the service.
        Host.waitUntil(() -> shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void silenceWhiteNoiseAndAToneAreNoClap() throws Exception {
        short[] quiet = new short[1024];
        Arrays.fill(quiet, (short) 240);
        hear(new byte[2048], frame(quiet));
        // A Recorder made straight from a service instance reads one frame per call. The all-zero
        // frame gives null, and a constant small level gives bytes.
        WhistleService.Recorder recorder = Robolectric.buildService(WhistleService.class).create().get().new Recorder();
        assertNull(recorder.getFrameBytes());
        assertNotNull(recorder.getFrameBytes());

        hear(whiteNoise(), tone(), whiteNoise(), tone());
        start(1);
        assertNull(alarmAfter(4));
    }

    @Test
    public void clapsMustFallWithinTheLastThreeFrames() throws Exception {
        byte[] silence = new byte[2048];
        // Claps at frames 0, 3 and 6 are three apart, so no window of three frames holds two of
        // them. Claps at 0 and 2 in the next feed do fall in one window.
        hear(clap(), silence, silence, clap(), silence, silence, clap());
        ServiceController<WhistleService> controller = start(2);
        assertNull(alarmAfter(7));
        stop(controller);

        hear(clap(), silence, clap());
        start(2);
        assertEquals(Activity3.class.getName(), alarmAfter(3).getComponent().getClassName());
    }

    @Test
    public void stopActionEndsDetection() throws Exception {
        hear();
        ServiceController<WhistleService> controller = start(1);
        stop(controller);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        hear(clap(), clap(), clap());
        // The pause gives any still-running detector time to react before the main looper is
        // drained and no started activity is expected.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
