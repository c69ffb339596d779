/*
 * Checks the response converter from the imported GsonConverterFactory by asking it for an
 * ImageResponse converter and feeding it bodies built from literal JSON strings.
 */
package app.converter.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.soltara.a4kanime.model.ImageResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.junit.Test;

/**
 * The response converter takes a body holding one JSON value and refuses content after it.
 */
public class GsonConverterFactoryTest {
    /**
     * A Retrofit with only a base URL, needed because the factory's converter method takes one as
     * an argument.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://localhost/").build();

    @Test
    public void bodyMustHoldExactlyOneJsonValue() throws IOException {
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create()
                .responseBodyConverter(ImageResponse.class, new Annotation[0], retrofit);
        ImageResponse clean = (ImageResponse) converter.convert(body("{\"images\":[{\"id\":7}],\"total\":1}"));
        assertEquals(7, clean.images.get(0).id);
        assertEquals(1, clean.total);
        // This body holds a complete object followed by another; conversion must throw, so content
        // after the first value is not silently ignored.
        assertThrows(Exception.class, () -> converter.convert(body("{\"images\":[],\"total\":0} {\"total\":1}")));
    }

    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }
}
