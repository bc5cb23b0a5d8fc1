/*
 * Keeps an AudioTrack fed with silent PCM on one worker thread, and lets other threads pause,
 * resume and stop it. start() resets the shared volatile flags to "not stopped, paused" and
 * submits the Runnable to a single-thread executor. The Runnable builds the track and writes
 * zero-filled buffers until mThreadStop is set. While mThreadPause is set, it flushes and stops
 * the track and waits on mPauseCondition. play() clears the pause flag and signals the condition,
 * so callers must call play() after start() before any silence streams. stop() sets the stop flag,
 * signals, and then blocks on the Future until the track has been released.
 */
package com.obmelio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DummyPlayer {
    /**
     * The pause and stop flags are written under this lock, and the worker tests them under it
     * before await, so a signal cannot fall between its test and its wait.
     */
    final Lock mPauseLock = new ReentrantLock();
    final Condition mPauseCondition = mPauseLock.newCondition();
    /**
     * One thread, so at most one run of mRunnable executes at a time.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Null when nothing has been submitted, or after stop() has finished waiting for the run.
     */
    private Future mFuture;
    final Runnable mRunnable = new Runnable() {
        // Created and released only on the worker thread, inside run().
        private AudioTrack mDummyAudio;
        private byte[] mZeroData;

        private void closeAudioTrack() {
            if(mDummyAudio != null) {
                Log.d(TAG, "dummy player close");
                mDummyAudio.stop();
                mDummyAudio.release();
                mDummyAudio = null;
            }
        }

        private void createdummyPlayer() {
            Log.d(TAG, "create dummy player");
            // Uses the device's native output rate so the track matches the hardware, although it
            // plays on STREAM_MUSIC.
            int outputSampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_SYSTEM);
            int chconf = AudioFormat.CHANNEL_OUT_STEREO;
            int bufSize = AudioTrack.getMinBufferSize(outputSampleRate, chconf, AudioFormat.ENCODING_PCM_16BIT);
            mDummyAudio = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    outputSampleRate,
                    chconf,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufSize,
                    AudioTrack.MODE_STREAM
            );
            // A single buffer of the minimum size is reused for every write; zero samples in
            // signed 16-bit PCM are silence.
            mZeroData = new byte[bufSize];

            for(int i=0; i < bufSize; ++i) {
                mZeroData[i] = (byte)0;
            }

        }

        @Override
        public void run() {
            Log.d(TAG, "Start run ");

            try {
                createdummyPlayer();
            } catch (IllegalArgumentException e) {
                return;
            }
            try {
                // start() leaves mThreadPause true, so the first loop pass normally goes straight
                // into the pause branch.
                mDummyAudio.play();
                Log.d(TAG, "Start Play");
                // In MODE_STREAM each write blocks until the track accepts the data, which paces
                // this loop at playback speed.
                while(mThreadStop != true) {
                    if(mThreadPause == true) {
                        // Discards the queued silence and halts output, so the track is idle while
                        // the thread waits.
                        mDummyAudio.flush();
                        mDummyAudio.stop();
                        try {
                            mPauseLock.lock();
                            // The condition is re-tested after each wakeup, which covers spurious
                            // wakeups; a stop also ends the wait.
                            while(mThreadPause && !mThreadStop) {
                                Log.d(TAG, "pause wait");
                                mPauseCondition.await();
                                Log.d(TAG, "wait unlock");
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            mPauseLock.unlock();
                        }
                        // Primes the track with one buffer before play(); on a stop wakeup this
                        // still runs once before the loop condition exits.
                        mDummyAudio.write(mZeroData, 0, mZeroData.length);
                        mDummyAudio.play();
                    } else {
                        mDummyAudio.write(mZeroData, 0, mZeroData.length);
                    }
                }
            } finally {
                // Releases the track even if write() or play() throws.
                closeAudioTrack();
            }
        }
    };
    private static final String TAG = "DummyPlayer";
    /**
     * These flags are volatile so that the worker sees changes made by other threads at its next
     * loop check.
     */
    volatile boolean mThreadStop = false;
    volatile boolean mThreadPause = true;//wait

    public DummyPlayer() {
    }

    /**
     * Signals under the lock so that a worker parked in await wakes, sees mThreadStop and leaves.
     * signal() wakes one waiter, and only the single worker ever waits here.
     */
    private void stopimple() {
        Log.d(TAG, "dummy player stop");

        try {
            mPauseLock.lock();
            mThreadStop = true;
        } finally {
            // unpause in order to stop thread.
            mPauseCondition.signal();
            mPauseLock.unlock();
        }
    }

    /**
     * Does not signal. The worker notices the flag at its next loop check, after the current write
     * returns.
     */
    public void pause() {
        Log.d(TAG, "dummy player pause");
        try {
            mPauseLock.lock();
            mThreadPause = true;
        } finally {
            mPauseLock.unlock();
        }
    }

    public void play() {
        Log.d(TAG, "dummy player play");
        try {
            mPauseLock.lock();
            mThreadPause = false;
        } finally {
            mPauseCondition.signal();
            mPauseLock.unlock();
        }
    }

    /**
     * Submits only when no run exists or the previous one has ended, so a second start() while
     * running does nothing. It is synchronized with stop() so the two cannot interleave on
     * mFuture.
     */
    public synchronized void start() {
        if (mFuture == null || mFuture.isDone() || mFuture.isCancelled()) {
            try {
                mPauseLock.lock();
                mThreadStop = false;
                mThreadPause = true;
            }  finally {
                mPauseLock.unlock();
            }
            mFuture = mExecutorService.submit(mRunnable);
        }
    }
    /**
     * Blocks the caller until the worker has left run() and released the track. mFuture is cleared
     * in finally, even when get() fails, so a later start() submits a fresh run.
     */
    public synchronized void stop() {
            if (mFuture != null) {
                try {
                    stopimple();
                    mFuture.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (CancellationException e) {
                    e.printStackTrace();
                } finally {
                    mFuture = null;
                }
            }
    }
}
