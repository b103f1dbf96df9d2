package app.game.core.model;

/**
 * One chat line of a lobby; sent is true for this player's own messages.
 */
public final class ChatMessage {
    public final String text;
    public final boolean sent;

    public ChatMessage(String text, boolean sent) {
        this.text = text;
        this.sent = sent;
    }
}
