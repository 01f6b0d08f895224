package result;

/**
 * How a download ended: the address asked for and, when it failed, why.
 */
public class JsResult {
    public final String url;
    /**
     * The reason a download failed; the constructor stores both values without checks.
     */
    public final String error;

    public JsResult(String url, String error) {
        this.url = url;
        this.error = error;
    }
}
