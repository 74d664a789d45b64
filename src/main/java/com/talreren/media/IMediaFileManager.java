/*
 * Pauses, resumes or cancels upload tasks by integer request id, plus release.
 */
package com.talreren.media;

public interface IMediaFileManager {
    boolean pauseTask(int requestId);
    boolean resumeTask(int requestId);
    boolean cancelTask(int requestId);
    void release();
}
