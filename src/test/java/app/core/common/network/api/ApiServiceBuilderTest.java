/*
 * Checks ApiServiceBuilder against a MockWebServer. Each test queues one JSON reply and builds the
 * Api interface from the server URL, then posts a form through get. The first test passes the URL
 * without its trailing slash plus DefaultParamsPostProcessor, and expects a parsed body and the
 * form sent unchanged. The second installs a post-processor that rewrites the map and checks the
 * encoded form that reaches the server.
 */
package app.core.common.network.api;

import static org.junit.Assert.assertEquals;

import app.core.ad.ability.impl.request.DefaultParamsPostProcessor;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceBuilderTest {
    /**
     * Its field names match the keys of the queued JSON reply.
     */
    static class Entity {
        int status;
        String data;
    }

    /**
     * A form-encoded POST to api/get, relative to the builder's base URL.
     */
    interface Api {
        @FormUrlEncoded
        @POST("api/get")
        Call<Entity> get(@FieldMap Map<String, String> params);
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
        // One reply is enough, since each test makes exactly one call.
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":\"ads\"}"));
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<>();
        // The space shows how the form body encodes it, as %20.
        params.put("a", "1 2");
        return params;
    }

    private String baseUrlWithoutSlash() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    @Test
    public void parsesTheBodyAndAPostProcessorThatReturnsNullLeavesTheFields() throws Exception {
        ApiServiceBuilder builder = new ApiServiceBuilder(baseUrlWithoutSlash());
        builder.setParamsPostProcessor(DefaultParamsPostProcessor.INSTANCE);
        Entity entity = builder.create(Api.class).get(params()).execute().body();
        assertEquals(1, entity.status);
        assertEquals("ads", entity.data);
        assertEquals("a=1%202", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void thePostProcessorRewritesTheFormFields() throws Exception {
        ApiServiceBuilder builder = new ApiServiceBuilder(server.url("/").toString());
        builder.setParamsPostProcessor(params -> {
            // Copying into a LinkedHashMap keeps "a" first. Putting "a" again doesn't move it, so
            // "sign" follows it.
            Map<String, String> out = new LinkedHashMap<>(params);
            out.put("a", params.get("a") + "!");
            out.put("sign", "x");
            return out;
        });
        assertEquals(1, builder.create(Api.class).get(params()).execute().body().status);
        RecordedRequest request = server.takeRequest();
        // The request path joins the base "/" and "api/get".
        assertEquals("/api/get", request.getPath());
        // The appended "!" is encoded as %21, and the fields keep the map's order.
        assertEquals("a=1%202%21&sign=x", request.getBody().readUtf8());
    }
}
