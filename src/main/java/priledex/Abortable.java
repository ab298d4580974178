/*
 * Exposes the request behind a call and a way to abort it.
 */
package priledex;

import okhttp3.Request;

public interface Abortable {
    Request getRequest();

    void abort();
}
