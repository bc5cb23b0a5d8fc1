/*
 * Wraps native audio sample data: each getter passes mNativeContext to a JNI call that reads the
 * samples, their count, the sample rate, the spectrum or the PCM flag. dispose frees the native
 * side once and zeroes the handle, and finalize calls it if the caller did not.
 */
package com.obmelio;

public class AudioSamples {
    public long mNativeContext;

    public AudioSamples(long ptr) {
        this.mNativeContext = ptr;
    }

    private native void jniDispose(long nativeContext);

    private native float[] jniGetAudioSamples(long nativeContext, int numSamples);

    private native int jniGetNumActualSamples(long nativeContext);

    private native float jniGetSampleRate(long nativeContext);

    private native void jniGetSpectrum(long nativeContext, float[] spectrum);

    private native boolean jniIsFormatPCM(long nativeContext);
    
    public void dispose() {
        // Zero marks a freed handle, so a repeated dispose call does nothing.
        if(this.mNativeContext != 0) {
            this.jniDispose(this.mNativeContext);
            this.mNativeContext = 0L;
        }
    }

    protected void finalize() throws Throwable {
        try {
            this.dispose();
        }
        finally {
            super.finalize();
        }
    }

    public float[] getAudioSamples(int numSamples) {
        return this.jniGetAudioSamples(this.mNativeContext, numSamples);
    }

    public int getNumActualSamples() {
        return this.jniGetNumActualSamples(this.mNativeContext);
    }

    public float getSampleRate() {
        return this.jniGetSampleRate(this.mNativeContext);
    }

    /**
     * Returns nothing, so results come back only through the caller's array.
     */
    public void getSpectrum(float[] spectrum) {
        this.jniGetSpectrum(this.mNativeContext, spectrum);
    }

    public boolean isFormatPCM() {
        return this.jniIsFormatPCM(this.mNativeContext);
    }
}
