/*
 * Before each test, starts a JDK HttpServer on a free loopback port with three paths. /echo
 * records the Cookie header and the request body and answers a JSON success. /gzip answers
 * gzip-encoded text. /status/N answers with status N and no body. The tests send WYBHttpClient's
 * hcGet and hcPost to it and check the HttpResponse result codes, then pass strings to parse to
 * check the Result codes it derives.
 */
package wyb.wykj.com.wuyoubao.http.client;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.http.bean.HttpRequest;
import wyb.wykj.com.wuyoubao.http.bean.HttpResponse;
import wyb.wykj.com.wuyoubao.http.constants.WybHttpConstants;
import wyb.wykj.com.wuyoubao.util.SharePrederencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * WYBHttpClient against a small local server: what a request carries, how answers and failures
 * come back, and how parse reads the backend's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WYBHttpClientTest {

    /**
     * cookie and body are filled by /echo on the server's thread and read by the test after hcPost
     * returns.
     */
    private HttpServer server;
    private String base;
    private String cookie;
    private String body;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                cookie = exchange.getRequestHeaders().getFirst("Cookie");
                body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                answer(exchange, 200, "{\"success\":true,\"info\":\"ok\"}".getBytes("UTF-8"), false);
            }
        });
        server.createContext("/gzip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(zipped);
                gzip.write("line1\r\nline2".getBytes("UTF-8"));
                gzip.close();
                answer(exchange, 200, zipped.toByteArray(), true);
            }
        });
        server.createContext("/status/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The status is read from the path after "/status/", so /status/504 answers 504.
                answer(exchange, Integer.parseInt(path.substring("/status/".length())), new byte[0], false);
            }
        });
        server.start();
        // base uses the port the server actually bound.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once, so each test gets its own fresh server.
        server.stop(0);
    }

    @Test
    public void postSendsFormFieldsAndTheSessionTokenAndReturnsTheBody() {
        // SharePrederencesUtils needs a context before it can store the login. The expected cookie
        // shows that getCookies builds _WYB_TOKEN from the token stored here.
        SharePrederencesUtils.init(RuntimeEnvironment.getApplication());
        LoginInfoBean user = new LoginInfoBean();
        user.setUserId("7");
        user.setToken("tok7");
        SharePrederencesUtils.writeLoginInfo2file(user);
        Map<String, String> params = new HashMap<String, String>();
        // A space must arrive form-encoded as '+', and a null value as an empty field.
        params.put("name", "a b");
        params.put("empty", null);

        HttpResponse response = WYBHttpClient.hcPost(new HttpRequest("t", base + "/echo", params, WybHttpConstants.getCookies()));

        assertTrue(response.isSuccess());
        assertEquals("_WYB_TOKEN=tok7", cookie);
        assertTrue(body, body.contains("name=a+b") && body.contains("empty="));
        Result<JSONObject> result = WYBHttpClient.parse(response.getData());
        assertTrue(result.isSuccess());
        assertEquals("ok", result.getValue().getString("info"));
    }

    @Test
    public void gzipAnswersAreUnzippedAndFailuresGiveTheirCodes() {
        // The client unzips the body; the expected value shows CRLF turned into \n and a \n added
        // after the last line.
        assertEquals("line1\nline2\n", WYBHttpClient.hcGet(new HttpRequest("g", base + "/gzip", null)).getData());

        HttpResponse serverError = WYBHttpClient.hcGet(new HttpRequest("s", base + "/status/500", null));
        assertFalse(serverError.isSuccess());
        // A 500 status gives result code -1 with the status number as the message.
        assertEquals(-1, serverError.getResultCode());
        assertEquals("500", serverError.getMsg());
        // A 504 gives -6, a blank URL gives -3, and a null parameter name below gives -4.
        assertEquals(-6, WYBHttpClient.hcGet(new HttpRequest("s", base + "/status/504", null)).getResultCode());
        assertEquals(-3, WYBHttpClient.hcGet(new HttpRequest("s", " ", null)).getResultCode());
        Map<String, String> nullKey = new HashMap<String, String>();
        nullKey.put(null, "v");
        assertEquals(-4, WYBHttpClient.hcPost(new HttpRequest("s", base + "/echo", nullKey, null)).getResultCode());
    }

    @Test
    public void parseMapsTheServersCodes() {
        // Server code 30 maps to 4, while code 8 passes through along with its msg. Null input
        // gives 403, and text that is not JSON gives 4.
        assertEquals(4, WYBHttpClient.parse("{\"success\":false,\"code\":30,\"msg\":\"x\"}").getRc());
        Result<JSONObject> refused = WYBHttpClient.parse("{\"success\":false,\"code\":8,\"msg\":\"bad code\"}");
        assertEquals(8, refused.getRc());
        assertEquals("bad code", refused.getMsg());
        assertEquals(403, WYBHttpClient.parse(null).getRc());
        assertEquals(4, WYBHttpClient.parse("not json").getRc());
    }

    /**
     * The gzip header must be set before sendResponseHeaders, since headers are fixed once sent. A
     * length of -1 tells the server there is no body, which the empty /status/ answers need.
     */
    private static void answer(HttpExchange exchange, int status, byte[] bytes, boolean gzip) throws IOException {
        if (gzip) {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads the whole request body in chunks of 1024 bytes until read stops returning bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
