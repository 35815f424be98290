// Stand-in for the Facebook SDK's ShareDialog: no Facebook app is on this device, so the content it is handed stays here and goes to the log.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;
import com.facebook.share.model.SharePhotoContent;

public final class ShareDialog {
    private static SharePhotoContent lastShownContent;

    private ShareDialog() {
    }

    public static void show(Activity activity, SharePhotoContent content) {
        lastShownContent = content;
        Log.i("ShareDialog", activity.getLocalClassName() + " shares " + content.getPhotos().size() + " photo(s)");
    }

    /**
     * The content that show was handed last, for tests to read.
     */
    public static SharePhotoContent getLastShownContent() {
        return lastShownContent;
    }
}
