/*
 * Progress callback that reports a current amount against a total, both as longs.
 */
package com.app.model;

public interface CustomerProgress {
    void onProgress(long current, long total);
}
