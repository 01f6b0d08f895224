package app.socket;

/**
 * A task run by NotifyQueue: what is the message code (-1 on the notify thread), obj the task's
 * message object.
 */
public interface MessageTask {
    /**
     * A message code of -1 means the task is being run on the notify thread.
     */
    void handle(int what, Object obj);
}
