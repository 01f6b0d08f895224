package callback;

/**
 * A web page's callback: the app answers with a URL or action name and its data.
 */
public interface JsCallback {
    void invoke(String url, Object data);
}
