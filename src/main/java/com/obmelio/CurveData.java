/*
 * Keeps a curve's drawing settings and y data in a native context that the constructor creates:
 * margins, rect height, maximum boost in dB, point count and the y values. Each getter and setter
 * passes mNativeContext to a matching JNI call, so all state lives on the native side. The class
 * has no finalizer, so destroy must be called to release the context, and no other method should
 * be used after that.
 */
package com.obmelio;

public class CurveData {
    /**
     * Protected, so subclasses can pass the same native context to their own calls.
     */
    protected long mNativeContext;

    public CurveData() {
        // tạo 1 ngữ cảnh
        this.mNativeContext = this.jniNewContext();
    }
    
    private native void jniDispose(long nativeContext);

    private native int jniGetMarginLeftPx(long nativeContext);

    private native int jniGetMarginRightPx(long nativeContext);

    private native int jniGetMarginTopPx(long nativeContext);

    private native int jniGetMaxBoostdB(long nativeContext);

    private native int jniGetNumData(long nativeContext);

    private native float jniGetRectHeightPx(long nativeContext);

    private native float[] jniGetYData(long nativeContext);

    private native long jniNewContext();

    private native void jniSetMarginLeftPx(long nativeContext, int px);

    private native void jniSetMarginRightPx(long nativeContext, int px);

    private native void jniSetMarginTopPx(long nativeContext, int px);

    private native void jniSetMaxBoostdB(long nativeContext, int boostdB);

    private native void jniSetNumData(long nativeContext, int num);

    /**
     * Height is set as an int but read back as a float by getRectHeightPx.
     */
    private native void jniSetRectHeightPx(long nativeContext, int height);

    private native void jniSetYData(long nativeContext, float[] yData);
    
    public void destroy() {
        // Releases the native context, but mNativeContext keeps its old value afterwards.
        this.jniDispose(this.mNativeContext);
    }

    public int getMarginLeftPx() {
        return this.jniGetMarginLeftPx(this.mNativeContext);
    }

    public int getMarginRightPx() {
        return this.jniGetMarginRightPx(this.mNativeContext);
    }

    public int getMarginTopPx() {
        return this.jniGetMarginTopPx(this.mNativeContext);
    }

    public int getMaxBoostdB() {
        return this.jniGetMaxBoostdB(this.mNativeContext);
    }

    public int getNumData() {
        return this.jniGetNumData(this.mNativeContext);
    }

    public float getRectHeightPx() {
        return this.jniGetRectHeightPx(this.mNativeContext);
    }

    public float[] getYData() {
        return this.jniGetYData(this.mNativeContext);
    }

    public void setMarginLeftPx(int px) {
        this.jniSetMarginLeftPx(this.mNativeContext, px);
    }

    public void setMarginRightPx(int px) {
        this.jniSetMarginRightPx(this.mNativeContext, px);
    }

    public void setMarginTopPx(int px) {
        this.jniSetMarginTopPx(this.mNativeContext, px);
    }

    public void setMaxBoostdB(int boostdB) {
        this.jniSetMaxBoostdB(this.mNativeContext, boostdB);
    }

    public void setNumData(int num) {
        this.jniSetNumData(this.mNativeContext, num);
    }

    public void setRectHeightPx(int height) {
        this.jniSetRectHeightPx(this.mNativeContext, height);
    }

    public void setYData(float[] yData) {
        this.jniSetYData(this.mNativeContext, yData);
    }
}
