// Stand-in for androidx.ads.identifier.AdvertisingIdInfo.
package androidx.ads.identifier;

/**
 * Only the id is kept here; the library class also reports the provider package and the
 * limit-ad-tracking flag.
 */
public final class AdvertisingIdInfo {
    private final String id;

    AdvertisingIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
