/*
 * Keeps a start count and a prompted flag in the private preferences file launch_helper; init adds
 * one per start and check reads both, so calling init before check lets the prompt appear on the
 * start that reaches the threshold.
 */
package app.forest.saibabahdwallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's starts and, once they reach LAUNCHES_UNTIL_PROMPT, asks once to rate the app.
 */
public class LaunchHelper {

    static final int LAUNCHES_UNTIL_PROMPT = 5;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("launch_helper", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        preferences.edit().putInt("launches", preferences.getInt("launches", 0) + 1).apply();
    }

    public static void check(MainActivity activity) {
        SharedPreferences preferences = preferences(activity);
        // With the threshold at 5, starts one to four return here, and once prompted is true every
        // later start does too.
        if (preferences.getInt("launches", 0) < LAUNCHES_UNTIL_PROMPT || preferences.getBoolean("prompted", false)) {
            return;
        }
        preferences.edit().putBoolean("prompted", true).apply();
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage("Enjoying the app? Please rate it.")
                .setPositiveButton("Rate App", activity.new RateAppListener())
                .setNegativeButton("Later", null)
                .show();
    }
}
