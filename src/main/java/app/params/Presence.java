/*
 * Presence rules for a parameter, each tagged with may-be-absent and may-be-present flags.
 */
package app.params;

public enum Presence {
   required(false, true),
   optional(true, true),
   forbidden(true, false);

   private Presence(boolean allowAbsent, boolean allowPresent) {
   }
}
