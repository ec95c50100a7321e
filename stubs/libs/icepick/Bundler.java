// Stand-in for the Icepick library: only the members this project calls.
package icepick;

import android.os.Bundle;

/**
 * Puts a value of a type Bundle cannot hold under a key, and reads it back.
 */
public interface Bundler<T> {
    void put(String key, T value, Bundle bundle);

    T get(String key, Bundle bundle);
}
