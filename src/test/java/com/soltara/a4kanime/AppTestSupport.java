package com.soltara.a4kanime;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soltara.a4kanime.util.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import wallpaperserver.WallpaperServer;

/**
 * Starts the stand-in wallpaper server once on the port the app's settings name, stops it for a
 * while, and runs the main looper until a condition holds.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void startServer() throws IOException {
        // The port comes from API_URL, so the app and the server always agree on it.
        try {
            // Kept in the system properties, which every Robolectric sandbox of this JVM shares.
            System.getProperties().put(HttpServer.class, WallpaperServer.start(URI.create(Constants.API_URL).getPort()));
        } catch (BindException alreadyRunning) {
            // Started by an earlier test class in this JVM.
        }
    }

    /** Stops the server, so requests and the connectivity probe fail, until startServer. */
    public static void stopServer() {
        ((HttpServer) System.getProperties().get(HttpServer.class)).stop(0);
    }

    /** Runs the main looper, moving its clock on, until the condition holds or 20 s pass. */
    public static void await(BooleanSupplier condition) {
        // A wall-clock deadline, independent of the looper's own clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // Moves the paused main looper 100 ms on so delayed posts run; the short sleep lets
            // network threads make progress in between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever the last step posted before the caller goes on to assert.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
