/*
 * Callback pair used by HttpRequestHelper, which calls exactly one of the two methods per request.
 */
package dorrovio.android.libgdx.core.net.listeners.http;

/**
 * Hears the end of an HTTP request, on the main thread: the body of the answer, or an error with
 * the status code (-1 when no answer came).
 */
public interface ListenerHttpStringResult {

    void onSuccess(String result);

    void onError(String message, int statusCode);
}
