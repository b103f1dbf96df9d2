package com.rennelix.rockpaperscissorsonline;

/**
 * The back-press hook of LoginActivity and PlayOffline. Its callers stop their sounds and finish
 * the screen themselves, and nothing hands it a screen or a resource, so it has nothing to do.
 */
public final class BackPressHandler {
    private BackPressHandler() {
    }

    // Nothing is left to release once the caller has finished its screen.
    public static void handle() {
    }
}
