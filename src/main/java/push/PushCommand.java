package push;

/**
 * A command a push channel delivers to the app (passed to BasePushService.onCommand).
 */
public class PushCommand {
}
