/*
 * Checks BeanCopier for bean-to-bean, bean-to-map and map-to-bean copies driven by CopyOptions.
 * Person and Member share field names but differ in types, so each copy must convert values, such
 * as a string to an int or an int to a boolean. The tests cover skipping nulls, transient fields,
 * name conversion and mapping, case-insensitive matching, include lists, a generic target resolved
 * through a supplied Type, and a value that cannot be converted either throwing or being skipped.
 */
package app.beancopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.apache.commons.lang3.reflect.TypeLiteral;
import org.junit.Test;

import java.lang.reflect.Type;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import bean.CopyException;

public class BeanCopierTest {
    public static class Person {
        public String nick_name;
        public int age;
        public boolean vip;
        /**
         * Defaults let the tests see whether a copy overwrote the field.
         */
        public String city = "Hangzhou";
        public transient String session = "s1";
    }

    public static class Member {
        public String nick_name;
        public String age;
        public int vip;
        public String city;
        public String session;
    }

    public static class Box<T> {
        public T value;
    }

    @Test
    public void copiesBeansAndMapsTurningValuesIntoTheTargetTypes() {
        Member member = new Member();
        member.nick_name = "ann";
        member.age = "27";
        member.vip = 1;
        member.session = "s2";
        // member.city is null, so setSkipNull keeps the default; session is transient in Person,
        // so "s2" is not written.
        Person person = BeanCopier.forTarget(member, new Person(), CopyOptions.create().setSkipNull(true)).copy();
        assertEquals("ann", person.nick_name);
        assertEquals(27, person.age);
        assertEquals(true, person.vip);
        assertEquals("skipNull keeps the target's value", "Hangzhou", person.city);
        assertEquals("transient fields are not written", "s1", person.session);

        Map<String, Object> map = new LinkedHashMap<>();
        BeanCopier.forTarget(person, map, CopyOptions.create().setNameConverter(String::toUpperCase)).copy();
        assertEquals("ann", map.get("NICK_NAME"));
        assertEquals(27, map.get("AGE"));
        // Four entries, nick_name, age, vip and city: the transient session is left out of the map
        // as well.
        assertEquals(4, map.size());

        Map<String, Object> source = new HashMap<>();
        source.put("value", 42);
        // The TypeLiteral keeps Box<String> at runtime, so the copier knows value is a String and
        // turns 42 into "42".
        Type boxOfText = new TypeLiteral<Box<String>>() { }.getType();
        Box<String> box = BeanCopier.of(source, new Box<String>(), boxOfText, CopyOptions.create()).copy();
        assertEquals("42", box.value);
    }

    @Test
    public void namesAreMappedAndOnlyIncludedFieldsAreCopied() {
        Map<String, Object> source = new HashMap<>();
        source.put("nickname", "bob");
        source.put("AGE", "31");
        source.put("city", "Ningbo");
        CopyOptions options = CopyOptions.create();
        // nickname is renamed to nick_name, ignoreCase lets AGE match age, and only the two
        // included fields are copied, so city keeps its default.
        options.fieldNameMap = Collections.singletonMap("nickname", "nick_name");
        options.ignoreCase = true;
        options.includeFields = new String[]{"nick_name", "age"};
        Person person = BeanCopier.forTarget(source, new Person(), options).copy();
        assertEquals("bob", person.nick_name);
        assertEquals(31, person.age);
        assertEquals("Hangzhou", person.city);
    }

    @Test
    public void aValueThatCannotBeTurnedFailsUnlessErrorsAreIgnored() {
        Map<String, Object> source = Collections.singletonMap("age", "old");
        // "old" cannot become an int, so a plain copy throws CopyException; with ignoreException
        // the field keeps 0 and no other field is set.
        try {
            BeanCopier.forTarget(source, new Person(), CopyOptions.create()).copy();
            fail();
        } catch (CopyException expected) {
        }
        Person person = BeanCopier.forTarget(source, new Person(), CopyOptions.create().setIgnoreException(true)).copy();
        assertEquals(0, person.age);
        assertNull(person.nick_name);
    }
}
