package com.telnonix.network;

/**
 * Result of an OkHttpUtils request, called on the main thread. onResponse gets the body of a
 * successful (2xx) reply; onFailure gets the body of any other reply, or the error text when no
 * reply came.
 */
public interface BaseListener {
	public void onFailure(String msg);

	public void onResponse(String jsonStr);
}
