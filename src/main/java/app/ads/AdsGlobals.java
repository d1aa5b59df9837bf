/*
 * Holds one process-wide set of ad SDK state, built once when the class initializes: settings, a
 * bundle of service objects, an enabled flag, a client config, a random source and a session id.
 * The static accessors all read through INSTANCE rather than separate static fields. The flag
 * starts false, so isEnabled reports false until enable is called.
 */
package app.ads;

import com.google.android.gms.internal.ads.Jk;
import com.google.android.gms.internal.ads.Kk;
import com.google.android.gms.internal.ads.kq;
import com.google.android.gms.internal.ads.ks;
import sdk.ClientConfig;
import sdk.SdkSettings;

import java.util.Random;

public final class AdsGlobals {

    public final SdkSettings settings;
    public final AdServices services;
    /**
     * Mutable switch toggled by enable and disable; it is the only non-final field here.
     */
    public boolean enabled;
    public final String sessionId;
    public final ClientConfig config;
    public final Random random;

    public static SdkSettings getSettings() {
        return INSTANCE.settings;
    }

    public static AdServices getServices() {
        return INSTANCE.services;
    }

    public static void disable() {
        INSTANCE.enabled = false;
    }

    public static void enable() {
        INSTANCE.enabled = true;
    }

    public static boolean isEnabled() {
        return INSTANCE.enabled;
    }

    public AdsGlobals() {
        settings = new SdkSettings();
        services = new AdServices(
                new BannerCreator(),
                new ClockProvider(),
                new TimeSource(),
                new Jk(),
                new ks(),
                new kq(),
                new Kk(),
                new RequestTracker());
        enabled = false;
        config = new ClientConfig(0, 254715000, true);
        random = new Random();
        // The session id is generated once here, and every getSessionId call returns that same
        // value.
        sessionId = SdkSettings.createSessionId();
    }

    public static String getSessionId() {
        return INSTANCE.sessionId;
    }

    public static ClientConfig getConfig() {
        return INSTANCE.config;
    }

    public static Random getRandom() {
        return INSTANCE.random;
    }

    public static final AdsGlobals INSTANCE = new AdsGlobals();

}
