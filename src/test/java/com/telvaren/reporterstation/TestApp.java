package com.telvaren.reporterstation;

import com.facebook.soloader.SoLoader;

/** The host's part: Fresco's native loader has no library folder under Robolectric, so it runs in test mode. */
public class TestApp extends MyApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
