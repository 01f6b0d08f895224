package bean;

/**
 * A bean property could not be read or written while copying.
 */
public class CopyException extends RuntimeException {
    /**
     * The cause comes first here, unlike in RuntimeException, where the message comes first.
     */
    public CopyException(Throwable cause, String message) {
        super(message, cause);
    }
}
