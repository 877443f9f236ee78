package com.fenrenix.library.net;

/**
 * Answers of FileUpLoad, all on the main thread.
 */
public interface FileCallback
{
    /** The server replied with this HTTP status and body. */
    void onSuccess(int status, String result);

    /** The file could not be read or the server not reached. */
    void onError(Exception throwable);

    /** Bytes sent so far of the whole body. */
    void onProgress(long currentBytes, long totalBytes);
}
