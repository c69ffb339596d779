/*
 * Single binding id constant _all, equal to zero, which the mapper's BrLookup names.
 */
package com.soltara.a4kanime;

public final class BR {
    public static final int _all = 0;
}
