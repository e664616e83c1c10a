// Stand-in for Minecraft's net.minecraft.network.chat.ClickEvent: not the real game class.
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() { return action; }

    public String getValue() { return value; }

    /**
     * Lacks the game's OPEN_FILE and CHANGE_PAGE actions.
     */
    public enum Action { OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND, COPY_TO_CLIPBOARD }
}
