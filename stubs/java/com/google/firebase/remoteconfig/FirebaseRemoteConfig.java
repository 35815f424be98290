// Stand-in for Firebase Remote Config: fetches its values from the data file firebase/remote_config.properties.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String BACKEND = "/firebase/remote_config.properties";
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties fetched;
    private long fetchedAtMillis;
    private final Properties activated = new Properties();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Fetches again only when the last fetch is older than the minimum fetch interval; the task's
     * result tells whether activation changed the values.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (fetched == null
                || now - fetchedAtMillis >= settings.getMinimumFetchIntervalInSeconds() * 1000L) {
            Properties values = new Properties();
            // Values come from a file on the class path, not from the Remote Config backend; a
            // read failure fails the task, as a failed Firebase fetch does.
            try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(BACKEND)) {
                values.load(in);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            fetched = values;
            fetchedAtMillis = now;
        }
        boolean changed = !activated.equals(fetched);
        activated.clear();
        activated.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(activated.getProperty(key, ""));
    }
}
