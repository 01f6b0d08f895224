package util;

import org.apache.commons.lang3.reflect.TypeUtils;

import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Map;

public class TypeUtil {
    /**
     * The actual type of a field declared as fieldType in owner: a type variable is replaced by the
     * argument owner gives it (a field "T value" of Box&lt;String&gt; is a String); anything else, or
     * a variable owner leaves open, comes back as it is.
     */
    public static Type getTypeArgument(Type owner, Type fieldType) {
        if (owner != null && fieldType instanceof TypeVariable) {
            GenericDeclaration declaration = ((TypeVariable<?>) fieldType).getGenericDeclaration();
            // Only variables declared on a class are looked up; a method's own type variable comes
            // back unchanged.
            if (declaration instanceof Class) {
                Map<TypeVariable<?>, Type> arguments = TypeUtils.getTypeArguments(owner, (Class<?>) declaration);
                // getTypeArguments gives null when owner cannot be assigned to the declaring
                // class; the field type then comes back as it is.
                Type actual = arguments == null ? null : arguments.get(fieldType);
                if (actual != null) {
                    return actual;
                }
            }
        }
        return fieldType;
    }
}
