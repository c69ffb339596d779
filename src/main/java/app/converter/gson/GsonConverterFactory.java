/*
 * Builds Retrofit converters that turn HTTP bodies into Java objects and back through one shared
 * Gson instance. When Retrofit asks for a converter, the factory looks up the Gson TypeAdapter for
 * the declared type. It then hands that adapter and the Gson to a RequestBodyConverter or a
 * ResponseBodyConverter. The annotations Retrofit passes in are not consulted.
 */
package app.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    /**
     * Uses a Gson with default settings, and because the constructor is private this is the only
     * public way to obtain a factory.
     */
    public static GsonConverterFactory create() {
        return createWithGson(new Gson());
    }

    private static GsonConverterFactory createWithGson(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
        return new ResponseBodyConverter(this.gson, adapter);
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter(this.gson, adapter);
    }
}
