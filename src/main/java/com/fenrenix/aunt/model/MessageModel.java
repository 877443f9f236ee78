package com.fenrenix.aunt.model;

import com.fenrenix.aunt.UrlManager;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that keeps the unread count from the last successful count request.
 */
public class MessageModel {

    private int notReadCount = 0;

    private static final int PAGE_SIZE = 30;

    private static MessageModel messageModel;

    private MessageModel() {
    }

    public static MessageModel getInstance() {
        if (messageModel == null) {
            messageModel = new MessageModel();
        }
        return messageModel;
    }

    public void getMsgCount(OnResultListener listener) {
        // Reset first, so getNotReadCount returns 0 until this request succeeds.
        notReadCount = 0;
        getDataCount(0, listener);
    }

    public void getDataCount(final int page, final OnResultListener listener) {

        String url = UrlManager.getInstance().getMsgCount();

        // page is zero-based here, but the server index is one-based. For example, page 0 builds
        // "?page_size=30&page_index=1".
        String newUrl = url + "?page_size=" + PAGE_SIZE + "&page_index=" + (page + 1);

        OkHttpUtils.getInstance().get(newUrl, new BaseListener() {

            @Override
            public void onFailure(String error) {
                // A failure reports 0 to the listener and leaves notReadCount unchanged.
                listener.onResult(0, error);
            }

            @Override
            public void onResponse(String result) {

                JSONObject objects = null;
                try {
                    objects = new JSONObject(result);

                    // Any status other than "success" means the listener is never called.
                    if (objects.getString("status").equals("success")) {
                        notReadCount = objects.getInt("data");
                        listener.onResult(notReadCount, result);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    L.e(e.toString());
                    // On malformed JSON the listener still gets the current count (0 after
                    // getMsgCount) and the raw body.
                    listener.onResult(notReadCount, result);
                }

            }
        });
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public interface OnResultListener {
        void onResult(int count, String result);
    }
}
