/*
 * Receives a result code and media list from asynchronous library queries.
 */
package com.obmelio;

public interface IHDLibraryCallback {
    void callback(int code, MediaItemList mediaItemList);
}
