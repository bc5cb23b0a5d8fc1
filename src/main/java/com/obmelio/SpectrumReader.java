/*
 * Wraps a native spectrum reader handle created with an output type: kOutputTypeLinear (0) or
 * kOutputTypeDecibel (1). The MusicPlayer constructor always uses the linear type. getSpectrum
 * passes this handle together with the attached player's handle, or 0 when no player is set, so a
 * player can be attached later with setMusicPlayer. dispose() frees the handle at most once, and
 * finalize() calls it in case it was never called.
 */
package com.obmelio;

public class SpectrumReader {
// データ取得メソッド的なもの

    public static int kOutputTypeLinear = 0;
    public static int kOutputTypeDecibel = 1;

    private MusicPlayer mPlayer = null;
    protected long mNativeContext = 0;

    /*
     * コンストラクタ
     */
    public SpectrumReader(int outputType)
    {
        // Only this constructor lets the caller choose the output type; no player is attached, so
        // getSpectrum sends 0 as the player handle until setMusicPlayer is called.
        mNativeContext = jniNew(outputType);
    }
    
    public SpectrumReader(MusicPlayer player)
    {
        mNativeContext = jniNew(kOutputTypeLinear);
        mPlayer = player;
    }
    
    /**
     * 
     * オブジェクトを破棄します。
     *
     * @return なし
     */
    public void dispose()
    {
        // After the first call the handle is 0, so repeated calls and the finalize() call skip
        // jniDispose.
        if( mNativeContext != 0 )
        {
            jniDispose(mNativeContext);
            mNativeContext = 0;
        }
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            dispose();
        }
        finally
        {
            super.finalize();
        }
    }

    public void setMusicPlayer(MusicPlayer player)
    {
        mPlayer = player;
    }   

    public int getNumData()
    {
        return jniGetNumData(mNativeContext);
    }

    /**
     * Forwards count and the caller's buffer to JNI without checking them, and returns the native
     * call's boolean unchanged.
     */
    public boolean getSpectrum(int count, float[] spectrum)
    {
        long nativeContext = 0;
        
        if(mPlayer != null)
        {
            nativeContext = mPlayer.mNativeContext;
        }

        return jniGetSpectrum(mNativeContext, nativeContext, count, spectrum);
    }

    private native long jniNew(int outputType);
    private native void jniDispose(long nativeContext);
    private native int jniGetNumData(long nativeContext);
    private native boolean jniGetSpectrum(long nativeContext, long playerContext, int count, float[] buf);
}
