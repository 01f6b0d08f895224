/*
 * Checks ParameterRegistry. A named definition is found by its lowercase key whatever the case of
 * the lookup. Resolution merges the given params over the definition's defaults and the
 * registry-wide defaults. lookupValue maps a known key to the definition's name and returns any
 * other input unchanged. ParamKey validity is also checked.
 */
package app.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ParameterRegistryTest {

    @Test
    @SuppressWarnings("unchecked")
    public void namedDefinitionThenRegistryDefaultsFillMissingParams() {
        ParameterRegistry registry = new ParameterRegistry();
        ParamDefinition page = new ParamDefinition();
        page.name = "page";
        page.defaults.put("size", "20");
        // The definition is stored under lowercase "paging"; the lookups below use other cases.
        registry.entries.put("paging", page);
        registry.defaults.defaults.put("lang", "zh");

        Map<String, String> given = new HashMap<>();
        given.put("size", "5");
        // "Paging" still finds the definition. The given size 5 overrides the definition's default
        // 20, and lang comes from the registry-wide defaults.
        Map<String, String> resolved = registry.resolve("Paging", given);
        assertEquals("5", resolved.get("size"));
        assertEquals("zh", resolved.get("lang"));
        // With no given params, the definition's default of "20" fills size.
        assertEquals("20", registry.resolve("paging", new HashMap<String, String>()).get("size"));
        assertEquals("page", registry.lookupValue("PAGING"));
        // An unknown key is returned as given.
        assertEquals("other", registry.lookupValue("other"));
        assertTrue(new ParamKey("user_id").isValid());
        // "user_id" is a valid key and "1st name" is not.
        assertFalse(new ParamKey("1st name").isValid());
    }
}
