package priledex;

/**
 * Pairs the request being handled with a way to abort the work on it.
 */
public interface Abortable {
    HttpRequest getRequest();

    void abort();
}
