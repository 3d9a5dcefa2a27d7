/*
 * Creates Retrofit service proxies for a fixed base URL, each over its own new OkHttpClient with a
 * Gson converter. When a processor is set before create, an interceptor reads a form body's fields
 * into an ordered map, passes the map to the processor and rebuilds the body from its answer.
 * Requests without a form body pass through unchanged.
 */
package app.core.common.network.api;

import com.zalrito.feature.network.okhttp.IParamsPostProcessor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services with Gson bodies against the caller's base URL. A params post-processor,
 * when set, rewrites the form fields of every request.
 */
public class ApiServiceBuilder {
    private final String baseUrl;
    private IParamsPostProcessor paramsPostProcessor;

    public ApiServiceBuilder(String baseUrl) {
        // Retrofit rejects a base URL whose path does not end in a slash, so one is appended when
        // it is missing.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public void setParamsPostProcessor(IParamsPostProcessor paramsPostProcessor) {
        this.paramsPostProcessor = paramsPostProcessor;
    }

    public <T> T create(Class<T> service) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // The processor is read once here, so a later setParamsPostProcessor call affects only
        // services created after it.
        final IParamsPostProcessor processor = paramsPostProcessor;
        if (processor != null) {
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(process(chain.request(), processor));
                }
            });
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    private static Request process(Request request, IParamsPostProcessor processor) {
        if (!(request.body() instanceof FormBody)) {
            return request;
        }
        FormBody form = (FormBody) request.body();
        // LinkedHashMap keeps the fields in their form order, but a name that repeats keeps only
        // its last value.
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < form.size(); i++) {
            params.put(form.name(i), form.value(i));
        }
        Map<String, String> processed = processor.process(params);
        // A null answer from the processor sends the original request as it was.
        if (processed == null) {
            return request;
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : processed.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        // Only the body is replaced; the method, URL and headers carry over from the original
        // request.
        return request.newBuilder().method(request.method(), body.build()).build();
    }
}
