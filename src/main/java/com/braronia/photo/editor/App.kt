/*
 * At process start, sets up attribution and in-app purchases: AppsFlyerLib is initialised with a
 * key from string resources and a listener that only logs its callbacks, then started, and
 * Purchases is configured with its own resource key after debug logging is switched on.
 */
package com.braronia.photo.editor

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.revenuecat.purchases.Purchases
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class App : Hilt_App() {

    override fun onCreate() {
        super.onCreate()

        // init registers the key and the listener and has to run before the start call below; the
        // last argument is this Application as context.
        AppsFlyerLib.getInstance().init(
            getString(R.string.appsflyer_key),
            object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(conversionData: Map<String?, Any?>?) {
                    // Each key/value entry of the conversion data becomes one info log line; a
                    // null map logs nothing.
                    conversionData?.map {
                        Log.i(
                            "AppsFlyer",
                            "conversion_attribute:  " + it.key + " = " + it.value
                        )
                    }
                }

                override fun onConversionDataFail(errorMessage: String?) {
                    Log.e(
                        "AppsFlyer",
                        "error onAttributionFailure :  $errorMessage"
                    )
                }

                override fun onAppOpenAttribution(conversionData: Map<String, String>?) {
                    conversionData?.map {
                        Log.d(
                            "AppsFlyer",
                            "onAppOpen_attribute: " + it.key + " = " + it.value
                        )
                    }
                }

                override fun onAttributionFailure(errorMessage: String?) {
                    Log.e(
                        "AppsFlyer",
                        "error onAttributionFailure :  $errorMessage"
                    )
                }
            },
            this
        )

        AppsFlyerLib.getInstance().start(this)

        // Set before configure, so the flag is already in place when the Purchases instance is
        // created.
        Purchases.debugLogsEnabled = true

        Purchases.configure(this, getString(R.string.revenue_cat_key))
    }

}
