/*
 * Empty package-private interface that carries Retrofit's EverythingIsNonNull annotation and
 * declares no members.
 */
package app.converter.gson;

import retrofit2.internal.EverythingIsNonNull;

@EverythingIsNonNull
interface ConverterMarker {
}
