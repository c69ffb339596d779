package com.soltara.a4kanime.util;

/**
 * Paging values and the addresses the app talks to. The addresses can be pointed elsewhere with
 * system properties.
 */
public final class Constants {
    /**
     * Items per request; the second page is asked for with start=15.
     */
    public static final int PAGE_SIZE = 15;
    public static final int LOAD_OFFSET = 1;
    /**
     * Must end with "/", since paths such as "categories" are appended straight onto it.
     */
    public static String API_URL = System.getProperty("a4kanime.api.url", "http://localhost:8080/");
    // Host and port the connectivity checks open a socket to.
    public static String PROBE_HOST = System.getProperty("a4kanime.probe.host", "8.8.8.8");
    /**
     * Not final: tests point it at a closed port to make the probe fail, then restore it.
     */
    public static int PROBE_PORT = Integer.getInteger("a4kanime.probe.port", 53);

    private Constants() {
    }
}
