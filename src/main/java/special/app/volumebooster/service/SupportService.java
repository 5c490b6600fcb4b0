/*
 * Long-running unbound service that keeps the volume-change and phone-state receivers registered
 * while it lives. onCreate registers the two instances held in fields, and onStart registers
 * another fresh pair each time it is called. onDestroy and onTaskRemoved unregister receivers and
 * then send a broadcast with the action "YouWillNeverKillMe".
 */
package special.app.volumebooster.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SupportService extends Service {
    private VolumeBroadcast volumeBroadcast = new VolumeBroadcast();
    private MyCallReceiver myCallReceiver = new MyCallReceiver();

    public SupportService() {}
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; the service is used only as a started service.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to re-create the service after killing it for memory.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("test_suggest","onCreate and register");
        // Listens for the platform's volume-change broadcast action, which the volume receiver
        // counts.
        registerReceiver(volumeBroadcast, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        registerReceiver(myCallReceiver,  new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }


    @Override
    public void onDestroy() {
        // unregisterReceiver throws if a receiver was not registered; the catch lets the method
        // still reach the broadcast below.
        try {
            unregisterReceiver(volumeBroadcast);
            unregisterReceiver(myCallReceiver);
        }catch (Exception e){

            e.printStackTrace();
        }
        // This runs after the unregister attempt whether or not it succeeded.
        sendBroadcast(new Intent("YouWillNeverKillMe"));

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        try {
            unregisterReceiver(new VolumeBroadcast());
            unregisterReceiver(new MyCallReceiver());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Sent whether or not the unregister calls above threw.
        sendBroadcast(new Intent("YouWillNeverKillMe"));

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("test_suggest","onStart and register");
        registerReceiver(new VolumeBroadcast(), new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        registerReceiver(new MyCallReceiver(),  new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

}
