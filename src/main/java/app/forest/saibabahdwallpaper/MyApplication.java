package app.forest.saibabahdwallpaper;

import abc.cj;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setListener(NetworkListenerHolder.NetworkListener listener) {
        NetworkListenerHolder.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, so getInstance returns null until the application's onCreate has run.
        mInstance = this;
        cj.a(this);
    }
}
