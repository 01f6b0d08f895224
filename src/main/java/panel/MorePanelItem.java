package panel;

/**
 * One shortcut of the chat input's more-panel: the type its click reports and the name shown.
 */
public class MorePanelItem {
    public String type;
    public String name;

    /**
     * The type is what a click reports; the name is only shown.
     */
    public MorePanelItem(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
