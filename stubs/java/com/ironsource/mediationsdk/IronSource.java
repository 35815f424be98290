// Stand-in for IronSource's mediation SDK: ads with no network behind them, capped per placement as ironsource/placements.properties says.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Ads are available once their unit is initialised (an interstitial after loadInterstitial).
 * Showing one calls its listener on the main looper: opened, (started, ended, rewarded for a
 * rewarded video), closed. A placement is capped once it was shown its capPerHour times in the
 * last hour; the shows are kept in the app's shared preferences.
 */
public class IronSource {

    /**
     * Only two units here; the SDK's enum also lists OFFERWALL and BANNER.
     */
    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    private static final String PLACEMENTS = "/ironsource/placements.properties";
    private static final long CAP_PERIOD_MILLIS = 60 * 60 * 1000L;
    private static final int ERROR_NOT_INITIALISED = 1;
    private static final int ERROR_NO_AD = 2;
    private static final int ERROR_CAPPED = 3;

    private static Application application;
    private static Properties placements;
    private static final Set<AD_UNIT> initialisedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static boolean interstitialReady;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;

    private IronSource() {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * The SDK's state belongs to one application instance; a new one starts from nothing.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (activity.getApplication() != application) {
            application = activity.getApplication();
            placements = loadPlacements();
            initialisedUnits.clear();
            interstitialReady = false;
        }
        boolean rewardedVideoBecomesAvailable = !initialisedUnits.contains(AD_UNIT.REWARDED_VIDEO)
                && Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO);
        initialisedUnits.addAll(Arrays.asList(adUnits));
        RewardedVideoListener listener = rewardedVideoListener;
        if (rewardedVideoBecomesAvailable && listener != null) {
            post(() -> listener.onRewardedVideoAvailabilityChanged(true));
        }
    }

    /**
     * No ad network is asked: once interstitials are initialised, the ad is ready on the next
     * main-looper turn, whereas the SDK depends on a network filling it.
     */
    public static void loadInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (!initialisedUnits.contains(AD_UNIT.INTERSTITIAL)) {
            post(() -> listener.onInterstitialAdLoadFailed(
                    new IronSourceError(ERROR_NOT_INITIALISED, "Interstitials were not initialised")));
            return;
        }
        post(() -> {
            interstitialReady = true;
            listener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isInterstitialPlacementCapped(String placementName) {
        return isCapped(placementName);
    }

    public static void showInterstitial(String placementName) {
        InterstitialListener listener = interstitialListener;
        IronSourceError error = showError(interstitialReady, placementName);
        if (error != null) {
            post(() -> listener.onInterstitialAdShowFailed(error));
            return;
        }
        interstitialReady = false;
        recordShow(placementName);
        post(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        // Availability here only means the unit was initialised; the SDK reports it from whether
        // its ad networks have a video loaded.
        return initialisedUnits.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return isCapped(placementName);
    }

    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener listener = rewardedVideoListener;
        IronSourceError error = showError(isRewardedVideoAvailable(), placementName);
        if (error != null) {
            post(() -> listener.onRewardedVideoAdShowFailed(error));
            return;
        }
        recordShow(placementName);
        // The reward name and amount come from the placements file, whereas the SDK takes them
        // from the placement's dashboard settings.
        Placement placement = new Placement(placementName,
                setting(placementName, "rewardName"),
                Integer.parseInt(setting(placementName, "rewardAmount")));
        post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(placement);
            listener.onRewardedVideoAdClosed();
        });
    }

    private static IronSourceError showError(boolean adAvailable, String placementName) {
        if (!adAvailable) {
            return new IronSourceError(ERROR_NO_AD, "No ads to show");
        }
        if (isCapped(placementName)) {
            return new IronSourceError(ERROR_CAPPED, "Placement " + placementName + " is capped");
        }
        return null;
    }

    /**
     * Capping here counts the shows of the last hour stored on the device against capPerHour from
     * the placements file; IronSource takes caps from its dashboard settings.
     */
    private static boolean isCapped(String placementName) {
        return recentShows(placementName).size() >= Integer.parseInt(setting(placementName, "capPerHour"));
    }

    private static void recordShow(String placementName) {
        List<String> shows = recentShows(placementName);
        shows.add(String.valueOf(System.currentTimeMillis()));
        showsPreferences().edit().putString(placementName, String.join(",", shows)).apply();
    }

    private static List<String> recentShows(String placementName) {
        List<String> shows = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String shownAt : showsPreferences().getString(placementName, "").split(",")) {
            if (!shownAt.isEmpty() && now - Long.parseLong(shownAt) < CAP_PERIOD_MILLIS) {
                shows.add(shownAt);
            }
        }
        return shows;
    }

    private static SharedPreferences showsPreferences() {
        return application.getSharedPreferences("ironsource_placement_shows", Application.MODE_PRIVATE);
    }

    private static String setting(String placementName, String name) {
        return placements.getProperty(placementName + "." + name, placements.getProperty("default." + name));
    }

    private static Properties loadPlacements() {
        Properties properties = new Properties();
        try (InputStream in = IronSource.class.getResourceAsStream(PLACEMENTS)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
