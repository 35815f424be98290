// Stand-in for Firebase Cloud Messaging: the push token is a digest of this device's build identity.
package com.google.firebase.messaging;

import android.os.Build;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        try {
            // Unlike Firebase's per-install token from its servers, this token is the hex SHA-256
            // of the build fingerprint, maker and model, so devices of one build share it.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (Build.FINGERPRINT + "|" + Build.MANUFACTURER + "|" + Build.MODEL)
                            .getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                token.append(String.format("%02x", b));
            }
            return Tasks.forResult(token.toString());
        } catch (NoSuchAlgorithmException e) {
            return Tasks.forException(e);
        }
    }
}
