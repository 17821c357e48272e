/*
 * Lets Volley send its requests through an OkHttp client. performRequest turns a Volley request
 * into an OkHttp call, runs it synchronously on the calling thread, and turns the reply into the
 * Apache HttpResponse that Volley's HttpStack returns. setMethod picks the HTTP method and body
 * from Volley's method code. The client given to the constructor serves only as a template; each
 * request runs on a client derived from it that carries that request's timeout.
 */
package com.master.common.https;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Volley的HttpStack，用OkHttp发送请求
 */
public class OkHttpStack implements HttpStack {

    /**
     * 下标为Volley的Request.Method值
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient client) {
        this.mClient = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeout = request.getTimeoutMs();
        // Example: a request with a 2500 ms timeout gets 2500 ms each for connecting, reading and
        // writing. newBuilder keeps the base client's connection pool and dispatcher.
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // The additional headers are applied last, so they override any request header with the
        // same name.
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        setMethod(builder, request);

        Response response = client.newCall(builder.build()).execute();
        BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        ResponseBody body = response.body();
        if (body != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            // The body is passed on as an unread stream, so the response stays open until Volley
            // has read it.
            entity.setContent(body.byteStream());
            entity.setContentLength(body.contentLength());
            entity.setContentEncoding(response.header("Content-Encoding"));
            MediaType type = body.contentType();
            if (type != null) {
                entity.setContentType(type.toString());
            }
            httpResponse.setEntity(entity);
        }
        for (int i = 0; i < response.headers().size(); i++) {
            httpResponse.addHeader(response.headers().name(i), response.headers().value(i));
        }
        return httpResponse;
    }

    private static void setMethod(okhttp3.Request.Builder builder, Request<?> request) throws AuthFailureError {
        int method = request.getMethod();
        // For the legacy method code a POST is sent only when getPostBody returns data; otherwise
        // the builder keeps its default GET.
        if (method == Request.Method.DEPRECATED_GET_OR_POST) {
            byte[] postBody = request.getPostBody();
            if (postBody != null) {
                builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
            }
            return;
        }
        // The array index is the Volley method code; for example, 1 selects POST and 7 selects
        // PATCH.
        String name = METHODS[method];
        RequestBody requestBody = null;
        if (method != Request.Method.GET && method != Request.Method.HEAD) {
            byte[] body = request.getBody();
            // POST, PUT and PATCH get an empty body when none is given, because OkHttp rejects
            // those methods without one; the other methods send a body only if the request has
            // one.
            if (body != null || method == Request.Method.POST || method == Request.Method.PUT || method == Request.Method.PATCH) {
                requestBody = RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
            }
        }
        builder.method(name, requestBody);
    }
}
