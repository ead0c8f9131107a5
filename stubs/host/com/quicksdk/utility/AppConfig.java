// Stand-in for the host framework's channel configuration: it reads the channel's values from the
// plain properties file quicksdk_config.properties that the app ships on its class path.
package com.quicksdk.utility;

import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
    private static AppConfig instance;
    private final Properties values = new Properties();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
        try (InputStream in = AppConfig.class.getClassLoader().getResourceAsStream("quicksdk_config.properties")) {
            if (in != null) {
                values.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getConfigValue(String key) {
        return values.getProperty(key, "");
    }

    public int getChannelType() {
        return Integer.parseInt(values.getProperty("channel_type", "0"));
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }
}
