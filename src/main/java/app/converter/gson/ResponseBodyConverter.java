/*
 * Parses a response body into a Java object with one Gson TypeAdapter, reading characters through
 * a JsonReader. The whole body must be a single JSON value, and the body is closed whether parsing
 * succeeds or fails.
 */
package app.converter.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class ResponseBodyConverter<T> implements Converter {
    private final TypeAdapter<T> adapter;
    private final Gson gson;

    @Override
    public final Object convert(Object value) throws IOException {
        return readResponse((ResponseBody) value);
    }

    ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    private T readResponse(ResponseBody value) throws IOException {
        T result;
        JsonReader jsonReader = this.gson.newJsonReader(value.charStream());
        try {
            T parsed = this.adapter.read(jsonReader);
            // Any content left after the first value makes the call fail with an exception rather
            // than being silently dropped.
            if (jsonReader.peek() == JsonToken.END_DOCUMENT) {
                result = parsed;
            } else {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            // Runs on both the success and the failure path, so the response body is released even
            // when the adapter throws.
            value.close();
        }
        return result;
    }
}
