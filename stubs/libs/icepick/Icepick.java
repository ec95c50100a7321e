// Stand-in for the Icepick library: only the members this project calls.
package icepick;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the <Class>$$Icepick injector of an object, found by name.
 */
public class Icepick {
    /**
     * Injector by class, null for a class with none, so each class is looked up once.
     */
    private static final Map<Class<?>, Injector.Object<Object>> INJECTORS = new HashMap<>();

    public static void restoreInstanceState(Object target, Bundle state) {
        Injector.Object<Object> injector = injector(target.getClass());
        if (injector != null)
            injector.restore(target, state);
    }

    public static void saveInstanceState(Object target, Bundle state) {
        Injector.Object<Object> injector = injector(target.getClass());
        if (injector != null)
            injector.save(target, state);
    }

    /**
     * A class without an injector of its own uses the one of its nearest superclass, whose
     * injector already chains further up.
     */
    @SuppressWarnings("unchecked")
    private static Injector.Object<Object> injector(Class<?> cls) {
        if (cls == null)
            return null;
        if (INJECTORS.containsKey(cls))
            return INJECTORS.get(cls);
        Injector.Object<Object> injector;
        try {
            injector = (Injector.Object<Object>) Class.forName(cls.getName() + "$$Icepick", true,
                    cls.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            injector = injector(cls.getSuperclass());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        INJECTORS.put(cls, injector);
        return injector;
    }
}
