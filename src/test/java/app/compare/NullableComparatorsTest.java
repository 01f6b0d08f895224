/*
 * Checks the Kotlin comparators from Java: compareNullable returns 0 for two nulls and puts null
 * before any value, and naturalOrder sorts strings ascending.
 */
package app.compare;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NullableComparatorsTest {

    @Test
    public void nullsSortFirstAndValuesInTheirNaturalOrder() {
        assertEquals(0, NullableComparatorsKt.compareNullable(null, null));
        assertEquals(-1, NullableComparatorsKt.compareNullable(null, "a"));
        assertEquals(1, NullableComparatorsKt.compareNullable("a", null));
        List<String> list = Arrays.asList("b", "c", "a");
        list.sort(NullableComparatorsKt.<String>naturalOrder());
        assertEquals(Arrays.asList("a", "b", "c"), list);
    }
}
