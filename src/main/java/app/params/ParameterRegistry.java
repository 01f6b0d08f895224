/*
 * Holds named parameter definitions looked up case-insensitively, and resolves a parameter map by
 * applying a named definition, then the registry-wide defaults.
 */
package app.params;

import java.util.HashMap;
import java.util.Map;

public class ParameterRegistry {
   /**
    * Keys must be stored in lower case, since every lookup lowercases the name first.
    */
   public Map entries = new HashMap();
   public ParamDefinition defaults = new ParamDefinition();

   public ParamDefinition getEntry(String name) {
      return name != null ? (ParamDefinition)this.entries.get(name.toLowerCase()) : null;
   }

   public Map<String, String> resolve(String name, Map<String, String> params) {
      ParamDefinition def = this.getEntry(name);
      // An unknown or null name skips straight to the defaults step.
      Map<String, String> result = def != null ? def.applyTo(params) : params;
      result = this.defaults.applyTo(result);
      return result;
   }

   public boolean contains(String name) {
      return name != null && this.entries.containsKey(name.toLowerCase());
   }

   /**
    * Only entries are dropped; defaults stay in place.
    */
   public void clear() {
      this.entries.clear();
   }

   // Maps a registered name to its definition's name; unknown names are returned unchanged.
   public String lookupValue(String name) {
      if (this.contains(name)) {
         ParamDefinition def = this.getEntry(name);
         name = def != null ? def.getName() : name;
      }

      return name;
   }
}
