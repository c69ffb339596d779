/*
 * Public final class in the app package with no members.
 */
package com.soltara.a4kanime;

public final class PackageMarker {
}
