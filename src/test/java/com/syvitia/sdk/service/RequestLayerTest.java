/*
 * Checks the SDK request layer against Backend endpoints registered in the test. call() posts a
 * fixed form to a UMS path through IGGSDKServiceCall and returns [exception, body]. The first test
 * checks four things: parameters survive encoding, a query string in the path reaches the server,
 * and a leading slash makes no difference. It also checks that the legacy client's GET with an
 * ETag first reports an updated body, then no update once the ETag matches. The second test checks
 * the codes for an unknown path and for a stopped Backend.
 */
package com.syvitia.sdk.service;

import static com.syvitia.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.request.cgi.IGGServiceRequest;
import com.syvitia.sdk.service.request.cgi.builder.IGGServiceRequestUMSBuilder;
import com.syvitia.sdk.service.request.general.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.general.ILegacyServiceClient;
import com.syvitia.sdk.service.request.prefixe.IGGSDKServiceCall;
import com.syvitia.sdk.utils.common.IGGURLHelper;
import com.syvitia.sdk.utils.factory.Factory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    private Object[] call(String path) throws Exception {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("m_game_id", "1051029902");
        // Holds an ampersand and a space. Both must be encoded on the way out for the echo to
        // return "a&b c" unchanged.
        parameters.put("b_key", "a&b c");
        new IGGSDKServiceCall().call(new IGGServiceRequestUMSBuilder(path).parameters(parameters)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    public void onFinished(IGGException exception, String responseBody) {
                        result.set(new Object[] {exception, responseBody});
                    }
                }).build());
        return until(result::get);
    }

    @Test
    public void umsAndGetRequestsReachBackend() throws Exception {
        Backend.start();
        Backend.on("ums", "/public/echo", new Backend.Endpoint() {
            public Backend.Reply handle(Backend.Request request) throws Exception {
                // The reply echoes every received parameter plus short_code. short_code comes only
                // from the query string in the path passed to call().
                return Backend.json(new JSONObject(request.params).put("short_code", request.param("short_code")));
            }
        });
        Object[] withSlash = call("/public/echo?short_code=1");
        Object[] withoutSlash = call("public/echo?short_code=1");
        assertTrue(((IGGException) withSlash[0]).isNone());
        JSONObject echoed = new JSONObject((String) withSlash[1]);
        assertEquals("a&b c", echoed.getString("b_key"));
        assertEquals("1", echoed.getString("short_code"));
        // The paths "/public/echo" and "public/echo" must produce identical bodies.
        assertEquals(withSlash[1], withoutSlash[1]);

        Backend.on("social", "/etag", new Backend.Endpoint() {
            public Backend.Reply handle(Backend.Request request) {
                // The header is looked up by its lowercase name. A matching "v1" gets 304 with an
                // empty body, and anything else gets 200, a body built from n, and ETag v1.
                if ("v1".equals(request.headers.get("if-none-match"))) {
                    return new Backend.Reply(304, "");
                }
                return new Backend.Reply(200, "{\"n\":" + request.param("n") + "}").header("ETag", "v1");
            }
        });
        final AtomicReference<Object[]> got = new AtomicReference<>();
        ILegacyServiceClient client = Factory.serviceFactory().createService();
        HashMap<String, String> params = new HashMap<>();
        params.put("n", "7");
        ILegacyServiceClient.GetRequestWithETagListener listener = new ILegacyServiceClient.GetRequestWithETagListener() {
            public void onFinished(IGGException exception, boolean isSourceUpdate, String retETag, String retBody) {
                got.set(new Object[] {exception, isSourceUpdate, retETag, retBody});
            }
        };
        // An empty ETag is sent, so the endpoint answers 200. The listener gets isSourceUpdate
        // true, ETag "v1" and body {"n":7}.
        client.getRequest(IGGURLHelper.getSocialCircleAPI() + "/etag", params, "", new IGGDefaultRequestHeaders(), listener);
        Object[] first = until(got::get);
        assertEquals(true, first[1]);
        assertEquals("v1", first[2]);
        assertEquals("{\"n\":7}", first[3]);
        got.set(null);
        // Sending "v1" back makes the endpoint answer 304, so isSourceUpdate must be false.
        client.getRequest(IGGURLHelper.getSocialCircleAPI() + "/etag", params, "v1", new IGGDefaultRequestHeaders(), listener);
        assertFalse((Boolean) until(got::get)[1]);
    }

    @Test
    public void transportFailuresArriveAsCodes() throws Exception {
        Backend.start();
        // No endpoint is registered for this path, and the resulting exception code is "5000".
        assertEquals("5000", ((IGGException) call("/public/missing")[0]).getCode());
        Backend.stop();
        try {
            IGGException e = (IGGException) call("/public/echo")[0];
            assertEquals("4000", e.getCode());
            // With the server unreachable, the code is "4000" with base error code "32".
            assertEquals("32", e.getBaseErrorCode());
        } finally {
            Backend.start();
        }
    }
}
