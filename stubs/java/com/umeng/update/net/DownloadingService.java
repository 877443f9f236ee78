// Stand-in for the Umeng update SDK's download service (com.umeng.update.net.DownloadingService):
// there is never an update to download, so a start has nothing to do and the service stops.
package com.umeng.update.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
