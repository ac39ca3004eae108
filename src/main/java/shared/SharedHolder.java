/*
 * Holds one e_2 instance, created when SharedHolder is first loaded and shared by every caller.
 */
package shared;

import e4.e_2;

public final class SharedHolder {

    public static final e_2 instance = new e_2();
}
