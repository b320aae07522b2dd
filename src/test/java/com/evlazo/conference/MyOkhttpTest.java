/*
 * Exercises MyOkhttp.post against a local MockWebServer. One test checks that a post carries the
 * token kept in ShareUtils and an Android deviceType header, that it returns the reply body
 * unchanged, and that it leaves out the lat and lng fields when lat is zero. The other checks that
 * a 500 reply yields null.
 */
package com.evlazo.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** MyOkhttp.post: the headers it sends, the zero position it drops, a failed status. */
@RunWith(RobolectricTestRunner.class)
public class MyOkhttpTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Binding to the loopback address with port 0 lets the system pick a free port, so each
        // test gets its own server, which tearDown shuts down.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void sendsTheStoredTokenAndDropsAZeroPosition() throws Exception {
        // The token is stored before the call so that post can read it into the token header.
        ShareUtils.setToken("t-1");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{}}"));
        String reply = MyOkhttp.post(server.url("/x").toString(),
                new FormBody.Builder().add("lat", "0").add("lng", "121.4").add("page", "1").build());
        assertEquals("{\"code\":0,\"msg\":\"\",\"data\":{}}", reply);
        RecordedRequest request = server.takeRequest();
        assertEquals("t-1", request.getHeader("token"));
        assertEquals("Android", request.getHeader("deviceType"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("page=1"));
        // Both coordinates are absent even though lng is 121.4, so a zero lat drops the whole pair
        // while page=1 still goes through.
        assertFalse(body.contains("lat="));
        assertFalse(body.contains("lng="));
    }

    @Test
    public void aFailedStatusGivesNull() {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"code\":0}"));
        // The body is valid JSON, so the null comes from the 500 status alone.
        assertNull(MyOkhttp.post(server.url("/x").toString()));
    }
}
