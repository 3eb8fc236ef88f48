/*
 * Keeps a static handle to the running application and, on creation, registers the connectivity
 * receiver whose listener activities set through setListener.
 */
package app.forest.saibabahdwallpaper;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDex;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Stores a single static listener, so each call replaces the previous one.
     */
    public void setListener(NetworkListenerHolder.NetworkListener listener) {
        NetworkListenerHolder.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        MultiDex.install(this);
        // Registered here: a manifest receiver no longer gets connectivity changes.
        registerReceiver(new NetworkListenerHolder(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
