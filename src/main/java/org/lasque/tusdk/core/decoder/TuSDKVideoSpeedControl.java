package org.lasque.tusdk.core.decoder;

import org.lasque.tusdk.core.utils.TLog;

/**
 * 根据FPS进行对齐
 *
 * A rough-and-ready mechanism for controlling playback speed.
 * <p>
 * The idea is to pass an instance into the video playback code, then call
 * preRender() just before a frame is issued to the renderer.  This sleeps for
 * the amount of time necessary to equalize the output rate with the previous timestamp.
 */
public class TuSDKVideoSpeedControl implements TuSDKVideoDataDecoder.VideoSpeedControlInterface {

    private long previousFrameTime;

    private long startTimeUs;

    /**
     * 当前帧渲染间隔时长
     */
    private long frameIntervalUs;

    /**
     * Sleeps for the appropriate period of time between frames, based on the presentation time
     * and the previous frame's nominal presentation time.
     * <p>
     * Input time values started at 0.
     * @param presentationTimeUs
     */
    @Override
    public void preRender(long presentationTimeUs) {
        // Zero marks "no baseline yet"; reset() brings the next frame back here.
        if (startTimeUs != 0) {
            long deltaUs = 0;

            if (frameIntervalUs != 0) {
                // 帧率控制
                deltaUs = frameIntervalUs;
            } else {
                // Sleep until we reach the appropriate delta time since the start.
                deltaUs = presentationTimeUs - previousFrameTime;
            }

            // If for some reason things have gone weird and time has gone backwards
            // don't let it sleep too long.  If the value is negative, skip sleeping
            // entirely.
            if (deltaUs < 0) {
                TLog.w("Weird, video times went backward");
                deltaUs = 0;
            } else if (deltaUs == 0) {
                // This suggests a possible bug in movie generation.
                TLog.w("Warning: current frame and previous frame had same timestamp");
            } else if (deltaUs > 10000000) {
                // 视频帧率异常
                TLog.w("Inter-frame pause was " + (deltaUs / 1000000) + "sec, capping at 5 sec");
                // Gaps above 10 s wait 5 s; for example an 11 s gap logs 11 sec and waits 5 s.
                deltaUs = 5000000;
            }

            long desiredUs = startTimeUs + deltaUs;
            long nowUs = (System.nanoTime() / 1000);

            // Stops within 100 µs of the target instead of sleeping away tiny remainders.
            while (nowUs < (desiredUs - 100)) {
                long sleepTimeUs = desiredUs - nowUs;
                // sleep at most half a second per step
                if (sleepTimeUs > 500000)
                    sleepTimeUs = 500000;

                try {
                    // Splits microseconds into milliseconds plus nanoseconds; 12345 µs sleeps 12
                    // ms and 345000 ns.
                    Thread.sleep(sleepTimeUs / 1000, (int) (sleepTimeUs % 1000) * 1000);
                } catch (InterruptedException ie) {}

                nowUs = (System.nanoTime() / 1000);
            }

            // The baseline moves by the nominal delta, not the measured wake time, so oversleeping
            // one frame shortens the next wait.
            startTimeUs += deltaUs;
            previousFrameTime += deltaUs;
        } else {
            // First frame, establish baseline.
            long nowUs = (System.nanoTime() / 1000);
            startTimeUs = nowUs;
            previousFrameTime = presentationTimeUs;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        startTimeUs = 0;
        previousFrameTime = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFrameRate(int fps) {
        // <= 0  nouser
        if (fps > 0 && fps < 50) {
            // 设置间隔时长
            this.frameIntervalUs = 1000000 / fps;
        } else {
            frameIntervalUs = 0;
        }
    }
}
