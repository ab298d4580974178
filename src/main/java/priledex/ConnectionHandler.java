/*
 * Declares what a connection backend must offer: sending okhttp requests, caching and updating
 * responses, closing, and reporting events to a NetworkEventListener.
 */
package priledex;

import okhttp3.Request;
import okhttp3.Response;

public interface ConnectionHandler {
    void send(Request request);
    void close();
    void setListener(NetworkEventListener listener);
    void update(Response cachedResponse, Response responseUncached);
    Abortable cacheResponse(Response cachedResponse);
    Response getResponse(Request request);
}
