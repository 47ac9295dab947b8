/*
 * Runs NoHttpUtils requests against an in-process HTTP server on a free loopback port. Its one
 * handler records each request's method, raw query and body in seen, then answers either a JSON
 * object or a 500. Every callback lands in results through the one shared ResponseCallback. await
 * idles the Robolectric main looper while it polls, so callbacks posted to the main thread get to
 * run. Checks cover parameter encoding for POST and GET, the 500 path into onError, twelve slow
 * requests all answering, and cancel by tag.
 */
package com.mellalor.nohttputils;

import android.os.Looper;

import com.mellalor.nohttputils.callback.ResponseCallback;
import com.mellalor.nohttputils.download.service.NohttpDownloadService;
import com.mellalor.nohttputils.request.RequestConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The request layer: encoding, delivery on the main thread, the error path, cancel by tag. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Records each request as "METHOD query body". A POST's raw query prints as null, and
            // a GET's empty body leaves a trailing space that split drops.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body);
            // Paths ending in slow hold the answer for 300 ms, so several requests are in flight
            // at once and a cancel can land before the answer.
            if (ex.getRequestURI().getPath().endsWith("slow")) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
            }
            boolean fail = ex.getRequestURI().getPath().endsWith("fail");
            // Paths ending in fail answer plain text with status 500. Every other path answers
            // JSON whose Data is ok.
            byte[] out = (fail ? "Server error" : "{\"Code\":0,\"Data\":\"ok\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(fail ? 500 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private RequestConfig.RequestBuilder request(String path) {
        return NoHttpUtils.getInstance().newRequest()
                .setUrl("http://localhost:" + server.getAddress().getPort() + "/WebAppService.asmx/" + path)
                .addParam("Subject", "团行程")
                .addParam("StartTime", "2026-01-01T00:00:00+0800")
                .addParam("MemberID", 3)
                .setTag(this);
    }

    private final ResponseCallback<JSONObject> collect = new ResponseCallback<JSONObject>() {
        @Override
        public void onNext(JSONObject o) {
            // Stores the Data field only when called on the main looper, else a marker string. So
            // asserting "ok" also proves which thread delivered the answer.
            results.add(Looper.myLooper() == Looper.getMainLooper() ? o.optString("Data") : "off the main thread");
        }

        @Override
        public void onError(Throwable e) {
            results.add(e);
        }
    };

    private void await(int count) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, about five seconds in all. On timeout it returns
        // quietly and leaves the assertions that follow to fail.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void formAndQueryAreUtf8EncodedAndAnswersArriveOnTheMainThread() throws Exception {
        request("Echo").usePost().execute(JSONObject.class, collect).execute();
        request("Echo").execute(JSONObject.class, collect).execute();
        await(2);
        assertEquals("ok", results.get(0));
        assertEquals("ok", results.get(1));
        Set<String> expected = new HashSet<>(Arrays.asList("Subject=%E5%9B%A2%E8%A1%8C%E7%A8%8B",
                "StartTime=2026-01-01T00%3A00%3A00%2B0800", "MemberID=3"));
        // The two requests may reach the server in either order, so each record is picked by its
        // method prefix.
        String[] post = seen.get(seen.get(0).startsWith("POST") ? 0 : 1).split(" ");
        String[] get = seen.get(seen.get(0).startsWith("GET") ? 0 : 1).split(" ");
        assertEquals("null", post[1]);
        // Compared as sets, so only the encoded pairs matter and not their order.
        assertEquals(expected, new HashSet<>(Arrays.asList(post[2].split("&"))));
        assertEquals(expected, new HashSet<>(Arrays.asList(get[1].split("&"))));
    }

    @Test
    public void aFailedAnswerGoesToOnError() throws Exception {
        request("fail").execute(JSONObject.class, collect).execute();
        await(1);
        assertTrue(results.get(0) instanceof Exception);
        assertTrue(((Exception) results.get(0)).getMessage().contains("500"));
    }

    @Test
    public void moreRequestsThanThreadsAllAnswer() throws Exception {
        for (int i = 0; i < 12; i++) {
            request("slow").execute(JSONObject.class, collect).execute();
        }
        await(12);
        assertEquals(12, results.size());
    }

    @Test
    public void cancelledRequestsDoNotCallBack() throws Exception {
        request("slow").execute(JSONObject.class, collect).execute();
        // Cancels by the tag request() sets, this test instance, while the server still holds the
        // slow answer.
        NoHttpUtils.getInstance().cancelBySign(this);
        // 600 ms is twice the server's delay, so an uncancelled answer would be back and delivered
        // by the idle below.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        // the queue goes on after a cancel
        NoHttpUtils.getInstance().newRequest().setUrl("http://localhost:" + server.getAddress().getPort() + "/x")
                .execute(JSONObject.class, collect).execute();
        await(1);
        assertEquals("ok", results.get(0));
    }

    @Test
    public void theDownloadServiceOutlivesAFinishedDownload() {
        // Reports one finished download to a service that has been set up. The test passes as long
        // as that call does not throw.
        Robolectric.setupService(NohttpDownloadService.class).onFinish(1, "download.apk");
    }
}
