package com.util;

public interface IConstants {

    String PACKAGE_NAME = "com.MelraTro";

    /** Anything but "REAL" uses the _TEST ad ids, Google's published sample ids. */
    String MODE = "TEST";

    String ADMOB_APP_ID = "";
    String ADMOB_APP_ID_TEST = "ca-app-pub-3940256099942544~3347511713";
    String ADMOB_FULL_KEY = "";
    String ADMOB_FULL_KEY_TEST = "ca-app-pub-3940256099942544/1033173712";
    String ADMOB_MID_KEY = "";
    String ADMOB_MID_KEY_TEST = "ca-app-pub-3940256099942544/6300978111";

    /** The app's server (WAS); here the stand-in in stubs/was on this machine. */
    String WAS_URL = "http://localhost:8765/";
}
