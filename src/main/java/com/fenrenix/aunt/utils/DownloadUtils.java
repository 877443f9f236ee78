/*
 * Shows an update dialog and downloads a file through AllenVersionChecker, handing it the dialog
 * text and download URL directly with downloadOnly. Both methods build the same UIData and start
 * the mission on the stored context with forced re-download set.
 */
package com.fenrenix.aunt.utils;

import android.content.Context;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

public class DownloadUtils {
    /**
     * Context passed to executeMission; it is held for the life of this object.
     */
    Context context;

    public DownloadUtils(Context context) {
        this.context = context;
    }

    public void useDefault(String title, String message, String downloadUrl) {
        UIData uiData = UIData.create().setTitle(title)
                .setContent(message)
                .setDownloadUrl(downloadUrl);
        AllenVersionChecker
                .getInstance()
                .downloadOnly(uiData)
                .setForceRedownload(true)
                .executeMission(context);
    }

    /**
     * Differs from useDefault only in registering a ForceUpdateListener on the builder before the
     * mission starts.
     */
    public void useForceUpdate(String title, String message, String downloadUrl) {
        UIData uiData = UIData.create()
                .setTitle(title)
                .setContent(message)
                .setDownloadUrl(downloadUrl);

        DownloadBuilder downloadBuilder = AllenVersionChecker
                .getInstance()
                .downloadOnly(uiData).setForceRedownload(true);
        downloadBuilder.setForceUpdateListener(new ForceUpdateListener() {
            @Override
            public void onShouldForceUpdate() {
            }
        });
        downloadBuilder.executeMission(context);
    }

}
