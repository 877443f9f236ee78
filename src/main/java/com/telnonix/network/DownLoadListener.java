package com.telnonix.network;

public interface DownLoadListener extends BaseListener {
	/**
	 * totalSize is an int, while progress and decimal are longs.
	 */
	public void onProgress(int totalSize, long progress, long decimal);
}
