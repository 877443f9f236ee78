package com.fenrenix.library.net;

import java.util.List;
import java.util.Map;

/**
 * Answers of IonLoading, all on the main thread. For a reply onHeaders comes first, then
 * onCompleted; when no reply could be had, only netWorkError.
 */
public interface IonLoadingCallback
{
    /** The reply: HTTP status and body text. */
    void onCompleted(Exception e, int statusCode, String result);

    /** The server could not be reached or the reply could not be read. */
    void netWorkError();

    /** The reply's headers, name to values; names are matched ignoring case. */
    void onHeaders(Map<String, List<String>> headers);
}
