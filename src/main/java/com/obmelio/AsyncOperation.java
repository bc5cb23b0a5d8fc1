/*
 * Wraps a native asynchronous operation whose pointer is kept in mNativeContext, and forwards each
 * method to a JNI call with that pointer. Loading the class also loads the native library. dispose
 * releases the native side once and zeroes the pointer, and finalize calls it as a fallback.
 */
package com.obmelio;

public class AsyncOperation {
	public static int Doing;
    public static int Canceled;
    public static int Finished;
    public static int FinishedByCancellation;
    public long mNativeContext;
    
    static {
        AsyncOperation.Doing = 0;
        AsyncOperation.Canceled = 1;
        AsyncOperation.Finished = 2;
        AsyncOperation.FinishedByCancellation = 3;

        System.loadLibrary("ObmelioLibrary");
    }

    public AsyncOperation(long ptr) {
        this.mNativeContext = ptr;
    }

    private native void jniCancel(long nativeContext);

    private native void jniDispose(long nativeContext);

    private native int jniGetState(long nativeContext);

    private native long jniGetValue(long nativeContext);

    private native int jniWait(long nativeContext);
    
    public void cancel() {
        this.jniCancel(this.mNativeContext);
    }

    public void dispose() {
        // A zero pointer marks a handle that is already released, so a second dispose does
        // nothing.
        if(this.mNativeContext != 0) {
            this.jniDispose(this.mNativeContext);
            this.mNativeContext = 0L;
        }
    }

    public void finalize() throws Throwable {
        try {
            this.dispose();
        }
        finally {
            super.finalize();
        }
    }

    public int getState() {
        return this.jniGetState(this.mNativeContext);
    }

    public MediaItemList getValue() {
        long itemlist = this.jniGetValue(mNativeContext);
        // A zero native result means there is no value and gives null; any other result is wrapped
        // in a new MediaItemList.
        return (itemlist == 0) ? null : new MediaItemList(itemlist);
    }

    public int waitForCompletion() {
        return this.jniWait(mNativeContext);
    }
}
