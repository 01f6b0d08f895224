package listener;

/**
 * Listens to the router while a flow waits for the user: onIntercept sees each event first (an
 * opened link, for instance) and may consume it; onEvent is told when the waited-for step ends.
 */
public interface ActivityListener {
    /**
     * Return true to consume the event so it goes no further.
     */
    boolean onIntercept(Object event);

    void onEvent(Object event);
}
