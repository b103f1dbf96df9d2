package app.game.core;

import app.ids.PlayerOneMessageListener;

/**
 * Writes the joiner's chat message to Player2message on its single read of that node, the way
 * PlayerOneMessageListener does for the host.
 */
public final class PlayerTwoMessageListener extends PlayerOneMessageListener {
    public PlayerTwoMessageListener(String message) {
        super(message);
    }
}
