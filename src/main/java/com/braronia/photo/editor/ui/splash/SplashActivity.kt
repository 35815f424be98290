/*
 * Runs the startup chain before leaving the splash screen: it refreshes orders and membership,
 * stores the premium flag and messaging token in Prefs, reads the advertising id when a provider
 * exists, then sends an InitRequest through SplashViewModel. Each step starts the next only from
 * its own callback, so prefs.deviceToken and addId are set before the request is built. A
 * successful init opens MainActivity or StartActivity by prefs.isIntroShown and finishes; a failed
 * one shows an error dialog whose retry resends the request.
 */
package com.braronia.photo.editor.ui.splash

import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.activity.viewModels
import androidx.ads.identifier.AdvertisingIdClient
import androidx.ads.identifier.AdvertisingIdInfo
import com.braronia.photo.editor.BuildConfig
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.remote.InitRequest
import com.braronia.photo.editor.databinding.ActivitySplashBinding
import com.braronia.photo.editor.extensions.showSafe
import com.braronia.photo.editor.ui.error.ErrorDialog
import com.braronia.photo.editor.ui.main.MainActivity
import com.braronia.photo.editor.ui.start.StartActivity
import com.braronia.photo.editor.utils.AppUtils
import com.braronia.photo.editor.utils.PurchaseManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import java.util.concurrent.Executors
import javax.inject.Inject

@AndroidEntryPoint
class SplashActivity : Hilt_SplashActivity() {

    @Inject
    lateinit var prefs: Prefs

    private val viewModel: SplashViewModel by viewModels()
    /**
     * Set only by a successful advertising lookup; otherwise it stays null and is sent as null.
     */
    private var addId: String? = null

    override fun init() {
        binding.vm = viewModel

        PurchaseManager.fetchOrders {
            PurchaseManager.checkUserMembershipStatus(
                { hasValidSubscription ->
                    prefs.isPremium = hasValidSubscription

                    getFirebaseToken { token ->
                        prefs.deviceToken = token

                        determineAdvertisingInfo {
                            sendInitRequest()
                        }
                    }
                },
                {
                    // A membership-check failure shows its message and nothing more, so no token,
                    // advertising id or init request follows.
                    Toast.makeText(this, it.message, Toast.LENGTH_LONG).show()
                }
            )
        }
    }

    /**
     * Each path ends in onResult: the token on success, null when Play services are unavailable,
     * the task fails, or getting the token throws.
     */
    internal fun getFirebaseToken(onResult: (String?) -> Unit) {
        if (isGooglePlayServicesAvailable()) {
            try {
                FirebaseMessaging.getInstance().token
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful)
                            onResult(task.result)
                        else
                            onResult(null)
                    }
            } catch (ex: Exception) {
                ex.printStackTrace()
                onResult(null)
            }
        } else {
            onResult(null)
        }
    }

    private fun isGooglePlayServicesAvailable(): Boolean {
        val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        return status == ConnectionResult.SUCCESS
    }

    internal fun determineAdvertisingInfo(jobDone: () -> Unit) {
        if (!AdvertisingIdClient.isAdvertisingIdProviderAvailable(this)) {
            // Without a provider, jobDone runs at once on the calling thread and no executor is
            // created.
            return jobDone()
        }

        val advertisingInfoFuture = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)

        val executor = Executors.newSingleThreadExecutor()
        val callback = object : FutureCallback<AdvertisingIdInfo> {
            override fun onSuccess(adInfo: AdvertisingIdInfo?) {
                // Shutting the executor down after its single callback lets its thread end; both
                // outcomes call jobDone, so a failed lookup still continues the chain.
                executor.shutdown()
                addId = adInfo?.id
                jobDone()
            }

            override fun onFailure(t: Throwable) {
                executor.shutdown()
                t.printStackTrace()
                jobDone()
            }
        }

        // The callback runs on a newly created single-thread executor, not on the main thread, and
        // shuts it down.
        Futures.addCallback(advertisingInfoFuture, callback, executor)
    }

    /**
     * Runs after the chain and again on each dialog retry; a retry reuses the stored token and
     * addId rather than fetching them again.
     */
    internal fun sendInitRequest() {
        // The device field joins manufacturer and model with a space, for example manufacturer X
        // and model Y give "X Y".
        val data = InitRequest(
            AppUtils.deviceId(this),
            prefs.deviceToken,
            addId,
            Locale.getDefault().language,
            "${Build.MANUFACTURER} ${Build.MODEL}",
            BuildConfig.VERSION_NAME,
            Build.VERSION.SDK_INT.toString()
        )

        // On success the intro flag picks the next screen, true to MainActivity and false to
        // StartActivity, and finish removes the splash from the back stack.
        viewModel.sendInit(data, {
            if (prefs.isIntroShown) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, StartActivity::class.java))
            }
            finish()
        },
            {
                showConnectionErrorDialog()
            })
    }

    private fun showConnectionErrorDialog() {
        // Skips showing a dialog on an activity that is already destroyed.
        if (isDestroyed) return

        ErrorDialog.newInstance(
            getString(R.string.error_title_internet_connection),
            getString(R.string.error_message_internet_connection),
            true
        ).also {
            // Retry repeats only sendInitRequest, not the membership, token or advertising steps.
            it.setConnectionErrorCallback(object : ErrorDialog.ConnectionErrorCallback {
                override fun retry() {
                    sendInitRequest()
                }
            })
        }.showSafe(supportFragmentManager, ErrorDialog::class.java.simpleName)
    }

    override fun getLayoutRes() = R.layout.activity_splash
}
