/*
 * Holds a native audio track's playback info. The constructor takes its own reference on the given
 * native context through jniAddRef and wraps the item context in a MediaItem. The getters pass the
 * held reference to JNI calls, except getDisplayedFormat, which returns the type given to the
 * constructor. dispose releases the reference once, and finalize falls back to it.
 */
package com.obmelio;

public class AudioTrackInfo {
    public static  final int DisplayedFormatTypeAac = 778133859;
    public static  final int DisplayedFormatTypeAiff = 778135910;
    public static  final int DisplayedFormatTypeAlac = 1634492771;
    public static  final int DisplayedFormatTypeDsd = 778335076;
    public static  final int DisplayedFormatTypeFlac = 1718378851;
    public static  final int DisplayedFormatTypeMp3 = 778924083;
    public static  final int DisplayedFormatTypeOgg = 779052903;
    /**
     * Zero is the code for an unknown format, and the other DisplayedFormatType values are
     * distinct nonzero ints.
     */
    public static  final int DisplayedFormatTypeUnknown = 0;
    public static  final int DisplayedFormatTypeWav = 779575670;
    public static  final int OutputFormatDSD = 1;
    public static  final int OutputFormatPCM = 0;
    public long mNativeContext;
    private int mDisplayedType;
    private MediaItem mItem;
    
    // la ham khoi tao (constructor)
    public AudioTrackInfo(long context, long itemctx, int displayedtype) {
        this.mDisplayedType = displayedtype;
        // The handle kept is the value that jniAddRef returns, and dispose later releases it.
        this.mNativeContext = this.jniAddRef(context);
        // The item is built once here, and every getItem call returns this same MediaItem.
        this.mItem = new MediaItem(itemctx);
    }
    
    private native long jniAddRef(long nativeContext);
    
    private native void jniDispose(long nativeContext);

    private native int jniGetCurrentTrackNumber(long nativeContext);

    private native int jniGetDisplayedFormat(long nativeContext);

    private native int jniGetModifiedFlags(long nativeContext);

    private native int jniGetOriginalSamplingRate(long nativeContext);

    private native int jniGetOutputFormat(long nativeContext);

    private native int jniGetSamplingRate(long nativeContext);

    private native boolean jniIsRealtimeDSDConvProcessing(long nativeContext);
    
    public void dispose() {
        // A zero handle means it was already released, so a second dispose does nothing.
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

    public int getCurrentTrackNumber() {
        return this.jniGetCurrentTrackNumber(this.mNativeContext);
    }

    public int getDisplayedFormat() {
        // Returns the value given to the constructor, with no native call.
        return this.mDisplayedType;
    }

    protected long getInternalContext() {
        // Gives subclasses and classes in this package the raw native handle, which reads 0 after
        // dispose.
        return this.mNativeContext;
    }

    public MediaItem getItem() {
        return this.mItem;
    }

    public int getModifiedFlags() {
        return this.jniGetModifiedFlags(this.mNativeContext);
    }

    public int getOriginalSamplingRate() {
        return this.jniGetOriginalSamplingRate(this.mNativeContext);
    }

    public int getOutputFormat() {
        return this.jniGetOutputFormat(this.mNativeContext);
    }

    public int getSamplingRate() {
        return this.jniGetSamplingRate(this.mNativeContext);
    }

    public boolean isRealtimeDSDConvProcessing() {
        return this.jniIsRealtimeDSDConvProcessing(this.mNativeContext);
    }

    protected void setTrackNumber(int number) {
    }
}
