/*
 * Logs every request and response that passes through an OkHttp chain to the Android debug log,
 * pretty-printing bodies that Gson can parse and printing the rest as raw text. intercept logs the
 * request, times chain.proceed in wall-clock milliseconds, then passes the response to logResponse
 * and returns what that gives back. Reading the response body consumes it, so logResponse rebuilds
 * the body from the bytes it read. Exceptions raised while logging are caught and written with
 * Log.e instead of being thrown.
 */
package biz.renvania.directuslib.directus.debug;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okio.Buffer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Debug interceptor that prints request/response body details.
 * Useful for capturing exact API request bodies.
 */
public class HttpDebugInterceptor implements Interceptor {

    private static final String TAG = "HttpDebugInterceptor";
    /**
     * One pretty-printing Gson instance is shared by both log methods; a body is parsed into
     * generic maps, lists and primitives and then serialized again with indentation.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Log request body
        logRequest(request);

        long t1 = System.currentTimeMillis();
        // The measured duration spans everything downstream of this interceptor, including the
        // network round trip.
        Response response = chain.proceed(request);
        long t2 = System.currentTimeMillis();

        // Log response body; the returned response carries a re-created body
        response = logResponse(response, t2 - t1);

        return response;
    }

    private String bodyToString(final Request request) {
        try {
            // The request body is written into an in-memory okio Buffer and read back as UTF-8; an
            // IOException yields its message text instead, which is then logged in place of the
            // body.
            final Request copy = request.newBuilder().build();
            if (copy.body() == null) return "";
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "error reading body: " + e.getMessage();
        }
    }

    private void logRequest(Request request) {
        try {
            Log.d(TAG, "----> REQUEST");
            Log.d(TAG, "URL: " + request.url());
            Log.d(TAG, "METHOD: " + request.method());
            Log.d(TAG, "HEADERS:");

            if (request.body() != null) {
                Log.d(TAG, "BODY:");
                String bodyStr = bodyToString(request);
                // Try to format as JSON
                try {
                    Object json = gson.fromJson(bodyStr, Object.class);
                    Log.d(TAG, gson.toJson(json));
                } catch (Exception e) {
                    Log.d(TAG, bodyStr); // Print raw if not JSON
                }
            }
            Log.d(TAG, "<---- REQUEST END");
        } catch (Exception e) {
            Log.e(TAG, "Error logging request", e);
        }
    }

    private Response logResponse(Response response, long tookMs) {
        Response result = response;
        try {
            Log.d(TAG, "----> RESPONSE");
            Log.d(TAG, "URL: " + response.request().url());
            Log.d(TAG, "STATUS: " + response.code() + " " + response.message());
            Log.d(TAG, "DURATION: " + tookMs + "ms");
            Log.d(TAG, "HEADERS:");

            if (response.body() != null) {
                // Read body content
                byte[] bodyBytes = response.body().bytes();
                // Decodes with the charset from the Content-Type header, using UTF-8 when the
                // header is absent or names no charset.
                String bodyStr = new String(bodyBytes, response.body().contentType() != null
                        ? response.body().contentType().charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8);
                Log.d(TAG, "BODY:");
                try {
                    Object json = gson.fromJson(bodyStr, Object.class);
                    Log.d(TAG, gson.toJson(json));
                } catch (Exception e) {
                    Log.d(TAG, bodyStr);
                }

                // Re-create body for subsequent readers, since bytes() consumed the stream
                ResponseBody newBody = ResponseBody.create(response.body().contentType(), bodyBytes);
                // Without this rebuilt body, the caller of intercept would receive a response
                // whose body was already consumed.
                result = response.newBuilder().body(newBody).build();
            }
            Log.d(TAG, "<---- RESPONSE END");
        } catch (Exception e) {
            Log.e(TAG, "Error logging response", e);
        }
        // Still the original response when there is no body or an exception occurred before the
        // rebuild.
        return result;
    }
}
