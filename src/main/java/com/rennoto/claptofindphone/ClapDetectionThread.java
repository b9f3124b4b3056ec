/*
 * Detects claps in microphone frames. Each frame from the recorder is either quiet (null), which
 * counts as no clap, or passed to the ClapApi detector. Each result enters a three-frame window.
 * When the number of claps in the window reaches the pass score, the window resets and the
 * listener is called on this detection thread. start runs this object on a new thread stored in
 * _thread, and stopDetection clears _thread so the loop exits at its next check.
 */
package com.rennoto.claptofindphone;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import com.musicg.api.ClapApi;
import com.musicg.wave.WaveHeader;

import java.util.LinkedList;

public class ClapDetectionThread extends Thread {
    private volatile Thread _thread;
    private int numClaps;
    private OnClapListener onClapListener;
    private WhistleService.Recorder recorder;
    private ClapApi clapApi;
    /**
     * Sliding window of the last 3 frame results; numClaps counts the true entries in it.
     */
    private int clapCheckLength = 3;
    private int clapPassScore = 1;
    private LinkedList<Boolean> clapResultList = new LinkedList<>();
    private WaveHeader waveHeader;

    public interface OnClapListener {
        void onClap();
    }

    /**
     * The WaveHeader handed to ClapApi mirrors the recorder's sample rate, channel count and
     * sample width.
     */
    public ClapDetectionThread(WhistleService.Recorder recorder, int clapPassScore) {
        this.clapPassScore = clapPassScore;
        this.recorder = recorder;
        AudioRecord audioRecord = recorder.getAudioRecord();
        int bitsPerSample = 0;
        // Any encoding other than 16-bit or 8-bit PCM leaves 0 bits.
        if (audioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) {
            bitsPerSample = 16;
        } else if(audioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT){
            bitsPerSample = 8;
        }
        int channel = 0;
        // Any configuration other than mono input leaves the channel count at 0.
        if (audioRecord.getChannelConfiguration() == AudioFormat.CHANNEL_IN_MONO) {
            channel = 1;
        }

        this.waveHeader = new WaveHeader();
        this.waveHeader.setChannels(channel);
        this.waveHeader.setBitsPerSample(bitsPerSample);
        this.waveHeader.setSampleRate(audioRecord.getSampleRate());
        this.clapApi = new ClapApi(this.waveHeader);
    }

    /**
     * Resets the window to all false, so a trigger needs clapPassScore fresh claps.
     */
    private void initBuffer() {
        this.numClaps = 0;
        this.clapResultList.clear();
        for (int i = 0; i < this.clapCheckLength; i++) {
            this.clapResultList.add(false);
        }
    }

    public void run() {
        try {
            initBuffer();
            Thread thisThread = Thread.currentThread();
            while (this._thread == thisThread) {
                // An exception thrown while reading escapes to the outer catch and ends the
                // thread.
                byte[] buffer = this.recorder.getFrameBytes();
                if (buffer != null) {
                    try {
                        boolean isClap = this.clapApi.isClap(buffer);
                        // Drops the oldest result from the count before shifting, keeping
                        // numClaps equal to the trues in the window.
                        if (this.clapResultList.getFirst()) {
                            this.numClaps--;
                        }
                        this.clapResultList.removeFirst();
                        this.clapResultList.add(isClap);
                        if (isClap) {
                            this.numClaps++;
                            Log.v("A", "a " + this.numClaps + " : " + this.clapPassScore);
                            // Example with pass score 2: frames clap, none, clap give window
                            // [T,F,T] and a count of 2, so it fires; with clap, none, none, clap
                            // the first clap has left the window by the fourth frame, the count is
                            // 1 and nothing fires.
                            if (this.numClaps >= this.clapPassScore) {
                                // Resetting before the callback keeps the claps just used from
                                // counting toward a second trigger.
                                initBuffer();
                                if (this.onClapListener != null) {
                                    this.onClapListener.onClap();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // A quiet frame shifts in a false, so silence ages earlier claps out of the
                    // window.
                    if (this.clapResultList.getFirst()) {
                        this.numClaps--;
                    }
                    this.clapResultList.removeFirst();
                    this.clapResultList.add(false);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setOnClapListener(OnClapListener onClapListener) {
        this.onClapListener = onClapListener;
    }

    public void start() {
        this._thread = new Thread(this);
        this._thread.start();
    }

    public void stopDetection() {
        this._thread = null;
    }
}
