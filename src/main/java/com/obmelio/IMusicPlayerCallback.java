/*
 * Callback that receives a MusicPlayer instance and an integer code.
 */
package com.obmelio;

public interface IMusicPlayerCallback {
    void callback(MusicPlayer musicPlayer, int code);
}
