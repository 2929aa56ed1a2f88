/*
 * Builds the fields common to every request and performs form-encoded POST requests off the main
 * thread. POSTAndGetResponseToString starts a new thread per call, writes the fields encoded by
 * formEncode, and reads a 2xx body with readAll. It then posts the outcome to a Handler on the
 * main looper, so the listener runs on the main thread. Callers usually build their fields with
 * infosToAddAtRequest first and then add their own.
 */
package dorrovio.android.libgdx.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.user.AccountTools;

/**
 * Sends form POST requests to the game server on a background thread and hands the answer to a
 * listener on the main thread. Every request carries the device id, the package, the version code
 * and the language.
 */
public class HttpRequestHelper {

    /**
     * Used for both the connect timeout and the read timeout, so a request may wait up to 15
     * seconds to connect and then up to 15 seconds on each read.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * A new map with the fields every request carries (id, package, versionCode, language), plus
     * the given extra fields if any.
     */
    public static HashMap<String, String> infosToAddAtRequest(Context ctx, HashMap<String, String> extras) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", AccountTools.getAndroidId(ctx));
        params.put("package", ctx.getPackageName());
        params.put("versionCode", String.valueOf(CheckAppInfos.getInstance(ctx).getVersionCode()));
        params.put("language", Locale.getDefault().getLanguage());
        // Extras are added last, so an extra with a key such as "id" replaces the common value.
        if (extras != null)
            params.putAll(extras);
        return params;
    }

    /**
     * POSTs the fields (x-www-form-urlencoded) to the url, then calls onSuccess with the body of a
     * 2xx answer, or onError with the status code (-1 when no answer came).
     */
    public static void POSTAndGetResponseToString(final HashMap<String, String> params, final String url,
                                                  final ListenerHttpStringResult listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the connection fails before a status line is read, and the
                // listener receives it as the status code.
                int statusCode = -1;
                String message;
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(formEncode(params).getBytes("UTF-8"));
                    out.close();

                    statusCode = connection.getResponseCode();
                    message = connection.getResponseMessage();
                    // A non-2xx answer leaves body null, so the listener gets onError with the
                    // server's status and reason phrase, for example 404 and "Not Found".
                    if (statusCode >= 200 && statusCode < 300)
                        body = readAll(connection.getInputStream());
                    connection.disconnect();
                } catch (IOException e) {
                    // Any I/O failure ends here, including a timeout or a failure while reading a
                    // 2xx body. statusCode keeps whatever was read before, so a read failure after
                    // a 200 reports onError with 200.
                    message = e.toString();
                }

                // Copied into final locals because the anonymous Runnable can only capture final
                // variables.
                final int finalStatusCode = statusCode;
                final String finalMessage = message;
                final String finalBody = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the request is still sent, and its outcome is
                        // dropped.
                        if (listener == null)
                            return;
                        // Success is decided by a non-null body alone, so a 2xx answer with no
                        // content still calls onSuccess.
                        if (finalBody != null)
                            listener.onSuccess(finalBody);
                        else
                            listener.onError(finalMessage, finalStatusCode);
                    }
                });
            }
        }).start();
    }

    /**
     * Joins key=value pairs with '&', URL-encoding each side in UTF-8, in the map's iteration
     * order. A null value is sent as an empty value; for example, a=null and b="x y" give
     * "a=&b=x+y".
     */
    private static String formEncode(HashMap<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            sb.append('=');
            sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and decodes as UTF-8 only once all bytes are
     * in, so a multibyte character split between two chunks stays intact.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }
}
