package app.forest.saibabahdwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears connectivity changes (MyApplication registers it) and hands the new state to the screen
 * set as the listener.
 */
public class NetworkListenerHolder extends BroadcastReceiver {

    public static NetworkListener listener;

    public interface NetworkListener {
        void showConnectionSnackbar(boolean isConnected);
    }

    public static boolean isConnected() {
        return MoreAppsFragment.isNetworkAvailable(MyApplication.getInstance().getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.showConnectionSnackbar(isConnected());
        }
    }
}
