// Stand-in for AppsFlyer's attribution SDK: with no attribution service here, every install is organic.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.conversionListener = conversionListener;
        return this;
    }

    /**
     * Counts the launch on this device and reports the install's conversion data (organic, first
     * launch or not, install time) to the listener on the main looper.
     */
    public void start(Context context) {
        AppsFlyerConversionListener listener = conversionListener;
        SharedPreferences launches = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        long installTime = launches.getLong("install_time", System.currentTimeMillis());
        int launchCount = launches.getInt("launch_count", 0) + 1;
        launches.edit().putLong("install_time", installTime).putInt("launch_count", launchCount).apply();

        Map<String, Object> conversionData = new HashMap<>();
        conversionData.put("af_status", "Organic");
        conversionData.put("is_first_launch", launchCount == 1);
        conversionData.put("install_time", installTime);
        new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(conversionData));
    }
}
