/*
 * Replacement of the NoHttp library (not served here), with the members this app calls: string
 * requests run on HttpURLConnection. GET sends the parameters in the query, POST as a UTF-8 form.
 * A request that could not connect is tried again up to its retry count.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public final class NoHttp {

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }

    public static Response<String> startRequestSync(Request<String> request) {
        for (int attempt = 0; ; attempt++) {
            try {
                return perform(request);
            } catch (ConnectException | UnknownHostException e) {
                if (attempt >= request.getRetryCount() || request.isCanceled()) {
                    return new Response<>(-1, null, null, e);
                }
            } catch (IOException e) {
                return new Response<>(-1, null, null, e);
            }
        }
    }

    private static Response<String> perform(Request<String> request) throws IOException {
        String form = encode(request.getParams());
        boolean post = request.getRequestMethod() == RequestMethod.POST;
        String url = request.url();
        if (!post && !form.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        request.setConnection(conn);
        conn.setRequestMethod(request.getRequestMethod().name());
        conn.setConnectTimeout(request.getConnectTimeout());
        conn.setReadTimeout(request.getReadTimeout());
        conn.setUseCaches(request.getUseCaches());
        Logger.d(request.getRequestMethod() + " " + url + (post ? " " + form : ""));
        try {
            if (post) {
                byte[] body = form.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : read(in);
            Logger.d(code + " " + text);
            Headers headers = new Headers();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    headers.put(h.getKey(), h.getValue());
                }
            }
            if (code / 100 != 2) {
                return new Response<>(code, text, headers, new IOException("HTTP " + code + ": " + text));
            }
            return new Response<>(code, text, headers, null);
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
