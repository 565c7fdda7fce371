package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the SDK's settings file, migame.cfg: key=value lines. "server" is the backend's address
 * (for example http://127.0.0.1:8080), "channel" the app's channel.
 */
public class ConfigFileLoader {
    /**
     * One set of settings for the whole process.
     */
    private static final Properties config = new Properties();

    /**
     * Replaces the settings with the file's; a missing file leaves none.
     */
    public static synchronized void load(Context context, File file) throws IOException {
        // Cleared first, so keys from an earlier file never outlive a reload.
        config.clear();
        // A missing file leaves get() returning null, and requests then return null.
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            config.load(in);
        }
    }

    public static String get(String key) {
        return config.getProperty(key);
    }

    public static String getServerUrl() {
        return get("server");
    }
}
