/*
 * Plays a GifDecoder's frames in a loop on a background thread, handing each frame to the
 * overridable onFrameUpdate hook and then sleeping for that frame's delay. start spawns the thread
 * and stop ends the loop after the current sleep.
 */
package com.quadavan.enhancedpush;

import android.graphics.Bitmap;
import android.os.SystemClock;

/**
 * A Thread for animating a given {@link GifDecoder}. Call {@link #start()} or {@link #stop()} to start or
 * stop the animation.
 */
public class AnimationThread implements Runnable {

    private GifDecoder decoder;
    /**
     * Volatile so that a stop() call from another thread is seen by the loop in run.
     */
    private volatile boolean stopped;

    public AnimationThread(GifDecoder decoder) {
        this.decoder = decoder;
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Hook called on the animation thread for each frame; frames is the decoder's current count.
     * It does nothing unless a subclass overrides it.
     */
    protected void onFrameUpdate(int frameNum, Bitmap frameImage, int delay, int frames) {        }

    public void start() {
        stopped = false;
        new Thread(this, getClass().getName()).start();
    }

    @Override
    public void run() {

        int frameNum = 0;

        while (!stopped) {

            Bitmap frameImage = decoder.getFrameBitmap(frameNum);
            int delay = decoder.getDelay(frameNum);
            int frames = decoder.getFrameCount();

            // A count of 0 means the decoder holds no frames, so the loop polls every 250 ms
            // instead of calling the hook.
            if (frames == 0) {
                // decoder has no frames yet
                SystemClock.sleep(250);
            } else {
                onFrameUpdate(frameNum, frameImage, delay, frames);
                frameNum++;
                // Wraps to 0 after the last frame, so with 3 frames the indices go 0, 1, 2, 0 and
                // so on.
                frameNum = frameNum >= decoder.getFrameCount() ? 0 : frameNum;
                SystemClock.sleep(delay);
            }
        }

        stopped = true;
    }
}
