/*
 * Receives progress, a finished flag and a code during database initialisation.
 */
package com.obmelio;

public interface IHDLibraryInitializeCallback {
    void callback(int progress, boolean finished, int code);
}
