/*
 * Runs as a foreground service that listens to the microphone for claps. A start action, or a
 * start with no extras, builds a fresh Recorder, starts recording and runs a ClapDetectionThread
 * with the stored clap count as its pass score. A stop action ends detection and the service. The
 * first clap callback stops detection, opens Activity3 in a new task and stops the service, and
 * runnedAlarm blocks any later callback from opening it again. Recorder owns the AudioRecord and
 * the single frame buffer that the detection thread reads.
 */
package com.rennoto.claptofindphone;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class WhistleService extends Service implements ClapDetectionThread.OnClapListener {
    private ClapDetectionThread detectorThread;
    private Recorder recorder;
    private boolean runnedAlarm = false;
    SharedPreferences prefs;

    class Recorder {
        private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        private int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
        /**
         * 2048 bytes hold 1024 16-bit samples, about 23 ms of audio at 44100 Hz.
         */
        private int frameByteSize = 2048;
        private int[] mSampleRates = new int[]{8000, 11025, 22050, 44100};
        private int sampleRate = 44100;
        private AudioRecord audioRecord = null;
        private byte[] buffer;

        public Recorder() {
            try {
                // Tries 44100 Hz mono 16-bit from the microphone at the minimum buffer size; if
                // construction throws, it falls back to scanning other formats.
                this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, this.channelConfiguration, this.audioEncoding, AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfiguration, this.audioEncoding));
            } catch (Exception e) {
                this.audioRecord = findAudioRecord();
            }
            this.buffer = new byte[this.frameByteSize];
        }

        /**
         * Scans rates from lowest to highest, 16-bit before 8-bit and mono before stereo. It
         * returns the first recorder that initializes, releases each one that does not, and
         * returns null when none works.
         */
        public AudioRecord findAudioRecord() {
            for (int rate : this.mSampleRates) {
                for (short audioFormat : new short[]{AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT}) {
                    for (short channelConfig : new short[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO}) {
                        int buffsize;
                        try {
                            buffsize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
                            // ERROR_BAD_VALUE means this combination is unsupported.
                            if (buffsize != AudioRecord.ERROR_BAD_VALUE) {
                                AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channelConfig, audioFormat, buffsize);
                                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                    return recorder;
                                }
                                recorder.release();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return null;
        }

        public AudioRecord getAudioRecord() {
            if (this.audioRecord == null) {
                this.audioRecord = findAudioRecord();
            }
            return this.audioRecord;
        }

        public byte[] getFrameBytes() {
            // The same array is returned on every call, so a frame must be used before the next
            // read; ClapDetectionThread finishes each frame before reading again.
            this.audioRecord.read(this.buffer, 0, this.frameByteSize);
            float sumLevel = 0.0f;
            for (int i = 0; i < this.frameByteSize; i += 2) {
                // Rebuilds each little-endian 16-bit sample: the high byte is shifted left, the
                // low byte is masked to 0-255 so its sign does not spread, and the short cast
                // restores the sign.
                sumLevel += Math.abs((short) ((this.buffer[i + 1] << 8) | (this.buffer[i] & 0xFF)));
            }
            // The sum covers 1024 samples but is divided by 4096, so a frame counts as quiet when
            // its mean absolute sample is under 120; e.g. all samples at 100 give 102400 / 4096 =
            // 25, under 30, so null is returned.
            if ((sumLevel / this.frameByteSize) / 2.0f < 30.0f) {
                return null;
            }
            return this.buffer;
        }

        public boolean isRecording() {
            return this.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        }

        public void startRecording() {
            try {
                this.audioRecord.startRecording();
            } catch (Exception e) {
            }
        }

        /**
         * Stop and release are tried separately so release still runs if stop throws; a released
         * recorder cannot record again, so each start builds a new Recorder.
         */
        public void stopRecording() {
            try {
                this.audioRecord.stop();
            } catch (Exception e) {
            }
            try {
                this.audioRecord.release();
            } catch (Exception e2) {
            }
        }
    }

    private void runAlarm() {
        Log.v("AAA", "proc3 " + prefs.getBoolean("running", false));
        Intent a3 = new Intent(getApplicationContext(), Activity3.class);
        // NEW_TASK is needed to start an activity from a service context.
        a3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.v("AAA", "proc3 startActivity");
        startActivity(a3);
        stopSelf();
    }

    private void startClapDetection() {
        this.runnedAlarm = false;
        try {
            // Ending any earlier detection first keeps a repeated start from leaving two threads
            // and recorders running.
            stopClapDetection();
        } catch (Exception e2) {
        }
        try {
            this.recorder = new Recorder();
            this.recorder.startRecording();
            // The stored "claps" value, default 1, is how many clap frames must fall within the
            // detector's window.
            this.detectorThread = new ClapDetectionThread(this.recorder, this.prefs.getInt("claps", 1));
            this.detectorThread.setOnClapListener(this);
            this.detectorThread.start();
        } catch (Exception e) {
        }
    }

    private void stopClapDetection() {
        if (this.detectorThread != null) {
            this.detectorThread.stopDetection();
            // Detaching the listener keeps a frame still being processed from reaching onClap
            // after the stop.
            this.detectorThread.setOnClapListener(null);
            this.detectorThread = null;
        }
        if (this.recorder != null) {
            this.recorder.stopRecording();
            this.recorder = null;
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        this.prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        Intent notificationIntent = new Intent(this, FirstView.class);
        notificationIntent.putExtra("isback", true);
        // The notification reopens FirstView with isback set.
        startForeground(1337, new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle("Waiting for clap").setContentText("Click here to stop").setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)).build());
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        this.prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // A null intent, as on a system restart of the service, or one without extras, starts
        // detection like the start action.
        if (intent == null || intent.getExtras() == null) {
            startClapDetection();
        } else if (intent.getExtras().containsKey("action")) {
            if (intent.getStringExtra("action").equals("start")) {
                startClapDetection();
            }
            if (intent.getStringExtra("action").equals("stop")) {
                stopClapDetection();
                stopSelf();
            }
        }
        // The base Service result decides whether the system restarts the service after killing
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    public void onClap() {
        Log.v("AAA", "proc3 " + this.runnedAlarm);
        if (!this.runnedAlarm) {
            stopClapDetection();
            this.runnedAlarm = true;
            runAlarm();
        }
    }
}
