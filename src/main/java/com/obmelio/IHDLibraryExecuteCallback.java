/*
 * Receives a success flag and code from asynchronous library changes.
 */
package com.obmelio;

public interface IHDLibraryExecuteCallback {
    void callback(boolean success, int code);
}
