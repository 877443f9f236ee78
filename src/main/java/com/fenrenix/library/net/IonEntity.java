package com.fenrenix.library.net;

import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * One request for IonLoading: the address, the JSON body, the progress dialog to show while it
 * runs, and extra headers (the cookie).
 */
public class IonEntity
{
    private String requestUrl;
    private JsonObject jsonObject;
    private boolean showProgress;
    private String progressMessage;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private HashMap<String, String> cookie = new HashMap<String, String>();

    /**
     * @param requestUrl             address the body is posted to
     * @param jsonObject             body, sent as JSON
     * @param showProgress           show a progress dialog while the request runs
     * @param progressMessage        text of that dialog
     * @param cancelable             the dialog can be closed with back
     * @param canceledOnTouchOutside the dialog closes on a touch outside it
     */
    public IonEntity(String requestUrl, JsonObject jsonObject, boolean showProgress, String progressMessage,
                     boolean cancelable, boolean canceledOnTouchOutside)
    {
        this.requestUrl = requestUrl;
        this.jsonObject = jsonObject;
        this.showProgress = showProgress;
        this.progressMessage = progressMessage;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public String getRequestUrl()
    {
        return requestUrl;
    }

    public JsonObject getJsonObject()
    {
        return jsonObject;
    }

    public boolean isShowProgress()
    {
        return showProgress;
    }

    public String getProgressMessage()
    {
        return progressMessage;
    }

    public boolean isCancelable()
    {
        return cancelable;
    }

    public boolean isCanceledOnTouchOutside()
    {
        return canceledOnTouchOutside;
    }

    /** Headers sent with the request, name to value (e.g. "Cookie"). */
    public HashMap<String, String> getCookie()
    {
        return cookie;
    }

    public void setCookie(HashMap<String, String> cookie)
    {
        this.cookie = cookie == null ? new HashMap<String, String>() : cookie;
    }
}
