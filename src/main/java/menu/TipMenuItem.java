package menu;

/**
 * One entry of a long-press menu: a key the host acts on, and the text shown.
 */
public class TipMenuItem {
    public String key;
    public String text;

    /**
     * The key is what the host acts on; text is for display only.
     */
    public TipMenuItem(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
