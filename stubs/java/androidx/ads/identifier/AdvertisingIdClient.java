// Stand-in for androidx.ads.identifier.AdvertisingIdClient: looks for an advertising id provider service, and this device has none.
package androidx.ads.identifier;

import android.content.Context;
import android.content.Intent;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class AdvertisingIdClient {
    private static final String GET_AD_ID_ACTION = "androidx.ads.identifier.provider.GET_AD_ID";

    private AdvertisingIdClient() {
    }

    public static boolean isAdvertisingIdProviderAvailable(Context context) {
        return !context.getPackageManager()
                .queryIntentServices(new Intent(GET_AD_ID_ACTION), 0)
                .isEmpty();
    }

    /**
     * This stand-in binds to no provider, so the future fails.
     */
    public static ListenableFuture<AdvertisingIdInfo> getAdvertisingIdInfo(Context context) {
        return Futures.immediateFailedFuture(
                new IllegalStateException("No advertising id provider answers on this device."));
    }
}
