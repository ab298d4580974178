/*
 * Wraps a Runnable together with the host it targets. QueuedCall is the form the Dispatcher runs,
 * and it reports back to the dispatcher when the work ends.
 */
package priledex;

/**
 * A unit of network work for one host that the {@link Dispatcher} schedules. Calls marked
 * exemptFromHostLimit do not count against the per-host limit.
 */
public final class HttpCall {
    private final String host;
    private final Runnable work;
    public boolean exemptFromHostLimit;

    public HttpCall(String host, Runnable work) {
        this.host = host;
        this.work = work;
    }

    /** The asynchronous form of the call: runs the work, then hands itself back to the dispatcher. */
    public final class QueuedCall implements Runnable {
        private final Dispatcher dispatcher;

        public QueuedCall(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        HttpCall getCall() {
            return HttpCall.this;
        }

        String host() {
            return host;
        }

        @Override
        public void run() {
            try {
                work.run();
            } finally {
                // In finally, so the dispatcher hears of the end even when work throws; the
                // exception still propagates afterwards.
                dispatcher.finishCall(this);
            }
        }
    }
}
