package com.telnonix.network;

public interface DownLoadListener extends BaseListener {
	/**
	 * Called with the percent done (0-100), the total bytes and the bytes written so far.
	 */
	public void onProgress(int percent, long totalBytes, long bytesWritten);
}
