/*
 * Wraps a parameter name and records, once at construction, whether ParamValidator accepts it;
 * toString yields the bare name.
 */
package app.params;

public class ParamKey extends ParamBase {
   public final String name;
   public final boolean valid;

   public ParamKey(String name) {
      this.name = name;
      this.valid = ParamValidator.isValidName(name);
   }

   public String getName() {
      return this.name;
   }

   public boolean isValid() {
      return this.valid;
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
