package com.meltavex.mobile.android.shortvideo.utils;

/**
 * The native recorder/decoder entry points (libffmpeg-invoker): frames in, an encoded file out, and frames out of a
 * file as pictures.
 */
public interface INativeRecorder {
    int startRecording(String outputFilePath, int format, int width, int height, int bitRate);

    int stopRecording();

    int recordingAddFrame(byte[] buffer, int offset, int length);

    int decodeFrames(String inputFilePath, String outputFilePath);
}
