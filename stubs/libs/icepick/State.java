// Stand-in for the Icepick library: only the members this project calls.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a field kept in the instance state; the checked-in $$Icepick injectors do the work.
 */
@Target(ElementType.FIELD)
public @interface State {
}
