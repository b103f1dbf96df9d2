package com.rennelix.rockpaperscissorsonline;

/**
 * The leave hook of JoinFriendLobby. The screen releases its sounds, timer and listener itself,
 * and nothing hands this the room, so it has nothing to do; the host closes the room.
 */
public final class LobbyExitHandler {
    private LobbyExitHandler() {
    }

    // Nothing is left to release once the joiner has released its own resources.
    public static void onLobbyExit() {
    }
}
