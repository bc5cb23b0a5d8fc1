/*
 * Holds work passed to HDLibrary.postAsync, which receives an AsyncOperation argument.
 */
package com.obmelio;

public interface IHDLibraryRunnable {
    public abstract void run(AsyncOperation op);
}
