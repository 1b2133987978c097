/*
 * Captures microphone sound on a background thread into an in-memory buffer and, on stop, turns it
 * into a WAV file. init opens the AudioRecord. startRecording starts it along with a reader thread
 * that copies each block it reads into the shared pcm stream under that stream's lock.
 * stopRecording clears the volatile flag, waits for the reader, frees the device and drains the
 * buffer. Calls must run in the order init, startRecording, stopRecording; stopRecording releases
 * the AudioRecord, so another take needs init again. genDummyWav goes through the same writeWav
 * header code to make fixed-content files.
 */
package com.meltavex.mobile.android.shortvideo.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone as 16-bit mono PCM into memory while recording and writes it out as one WAV file when
 * recording stops.
 */
public class BufferedAudioRecorder {
    /**
     * Samples per second for capture and for every header written; bytesFor and the byte rate
     * derive from it at 2 bytes per mono sample.
     */
    public static final int SAMPLE_RATE = 44100;
    private static final String TAG = "BufferedAudioRecorder";

    private final String path;
    private AudioRecord audioRecord;
    private int bufferSize;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private volatile boolean recording;
    private Thread reader;

    public BufferedAudioRecorder(String path) {
        this.path = path;
    }

    /** Prepares the microphone; false when it can't be opened. */
    public boolean init() {
        try {
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize answers a negative error code when the format is not supported, and
            // 4096 bytes is used then; the AudioRecord constructor below decides whether that size
            // works.
            if (bufferSize <= 0) bufferSize = 4096;
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A constructed AudioRecord can still be unusable, for example when the microphone is
            // busy or not permitted, so it is released at once rather than kept.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) return true;
            audioRecord.release();
            audioRecord = null;
            return false;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "audio init failed", e);
            audioRecord = null;
            return false;
        }
    }

    public void startRecording() {
        // Without a successful init there is nothing to start, and a second call while recording
        // would start a second reader on the same device.
        if (audioRecord == null || recording) return;
        try {
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "audio start failed", e);
            return;
        }
        // The flag is set only after startRecording succeeded, so a failed start leaves the
        // recorder idle with no thread for stopRecording to wait for.
        recording = true;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer is reused because each read's bytes are copied into pcm. A read of 0
                // loops again, and a negative result is an error code that ends the thread while
                // the flag is still set.
                byte[] buf = new byte[bufferSize];
                while (recording) {
                    int n = audioRecord.read(buf, 0, buf.length);
                    if (n > 0) {
                        // This lock pairs with the one in stopRecording, so a drain never sees a
                        // half-written block.
                        synchronized (pcm) {
                            pcm.write(buf, 0, n);
                        }
                    } else if (n < 0) {
                        break;
                    }
                }
            }
        }, TAG);
        reader.start();
    }

    /**
     * Stops the microphone. With discard the recorded sound is dropped and false is answered; otherwise the sound
     * (cut or padded with silence to durationMs when that is above 0) is written to the path. False when nothing
     * was recorded or the file can't be written.
     */
    public boolean stopRecording(boolean discard, long durationMs) {
        recording = false;
        if (reader != null) {
            try {
                // Waits at most half a second for the reader to see the cleared flag and leave its
                // loop; an interrupt is passed on by setting the thread's flag again.
                reader.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            reader = null;
        }
        if (audioRecord != null) {
            try {
                // stop can throw when the device never started; the release below runs either way.
                audioRecord.stop();
            } catch (RuntimeException ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
        byte[] data;
        synchronized (pcm) {
            // Copying and clearing under the lock hands over the whole take and leaves the buffer
            // empty for a later recording.
            data = pcm.toByteArray();
            pcm.reset();
        }
        if (discard || data.length == 0) {
            return false;
        }
        if (durationMs > 0) {
            // Example: 500 ms gives 22050 samples, which is 44100 bytes. A 30000-byte take is
            // padded with 14100 zero bytes of silence, and a 50000-byte take loses its last 5900
            // bytes.
            int want = bytesFor(durationMs);
            if (want != data.length) {
                byte[] fitted = new byte[want];
                System.arraycopy(data, 0, fitted, 0, Math.min(want, data.length));
                data = fitted;
            }
        }
        return writeWav(path, data);
    }

    /** Writes a WAV of durationMs filled with the 16-bit sample value (0 = silence). */
    public static boolean genDummyWav(long durationMs, int sample, String path) {
        byte[] data = new byte[bytesFor(durationMs)];
        if (sample != 0) {
            // Samples are little-endian 16-bit, so 0x1234 is written as 0x34 then 0x12, and -1
            // gives 0xff, 0xff. A zero-filled array already is silence, hence the skip.
            for (int i = 0; i + 1 < data.length; i += 2) {
                data[i] = (byte) (sample & 0xff);
                data[i + 1] = (byte) ((sample >> 8) & 0xff);
            }
        }
        return writeWav(path, data);
    }

    static int bytesFor(long durationMs) {
        // Multiplying before dividing keeps fractions of a sample. 1000 ms gives 44100 samples, or
        // 88200 bytes; 1 ms gives 44 samples (44.1 rounded down); negative durations give 0.
        long samples = Math.max(0, durationMs) * SAMPLE_RATE / 1000;
        return (int) (samples * 2);
    }

    static boolean writeWav(String path, byte[] pcmData) {
        File f = new File(path);
        // Missing parent folders are made here; if that fails, the FileOutputStream below throws
        // and false is answered.
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            int byteRate = SAMPLE_RATE * 2;
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            // The RIFF size counts everything after this field: 4 bytes of WAVE, 24 of fmt chunk
            // and 8 of data header make 36, so 88200 data bytes give 88236.
            writeInt(out, 36 + pcmData.length);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);
            writeShort(out, 1);            // PCM
            writeShort(out, 1);            // mono
            writeInt(out, SAMPLE_RATE);
            writeInt(out, byteRate);
            writeShort(out, 2);            // block align
            writeShort(out, 16);           // bits per sample
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, pcmData.length);
            out.write(pcmData);
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "wav write failed: " + path, e);
            return false;
        }
    }

    /**
     * Every header number is written lowest byte first, so 16 becomes 0x10 0x00 0x00 0x00.
     */
    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
