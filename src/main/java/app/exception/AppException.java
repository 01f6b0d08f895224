/*
 * Unchecked exception with no members of its own.
 */
package app.exception;

public class AppException extends RuntimeException {
}
