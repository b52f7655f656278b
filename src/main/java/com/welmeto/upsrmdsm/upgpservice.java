package com.welmeto.upsrmdsm;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * The legacy GPS service that MainActivity starts and stops and that every screen stops when the
 * device is unregistered or must be updated. While it runs, mMyServiceHandler takes the messages
 * MainActivity sends it (what 0: a text in obj) and logs them; it is null while it is stopped.
 */
public class upgpservice extends Service {
    private static final String TAG = "upgpservice";

    public static Handler mMyServiceHandler = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMyServiceHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Log.d(TAG, "Message from activity: " + msg.obj);
                }
            }
        };
        Log.d(TAG, "Service created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mMyServiceHandler = null;
        Log.d(TAG, "Service stopped");
        super.onDestroy();
    }
}
