package com.fentalix.mediafilemanage.utils;

/**
 * A queued task that can be told to skip its work when it is no longer wanted.
 */
public interface MyRunnable extends Runnable {
    void setExit(boolean exit);
}
