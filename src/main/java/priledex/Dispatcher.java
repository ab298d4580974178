package priledex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

/**
 * Limits concurrent async calls to maxRequests in total and maxRequestsPerHost per host. Calls
 * over either limit wait in readyAsyncCalls.
 */
public final class Dispatcher {
    private int maxRequests = 64;
    private int maxRequestsPerHost = 5;
    @Nullable private Runnable idleCallback;

    /** Executes calls. Created lazily. */
    @Nullable private ExecutorService executorService;

    /** Ready async calls in the order they'll be run. */
    private final Deque<HttpCall.QueuedCall> readyAsyncCalls = new ArrayDeque<>();

    /** Running asynchronous calls. */
    private final Deque<HttpCall.QueuedCall> runningAsyncCalls = new ArrayDeque<>();

    /** Running synchronous calls. */
    private final Deque<HttpCall> runningSyncCalls = new ArrayDeque<>();

    synchronized void enqueue(HttpCall.QueuedCall call) {
        // For example, with five calls running to host A, a sixth call to A waits, while a call to
        // host B starts at once.
        if (runningAsyncCalls.size() < maxRequests && runningCallsForHost(call) < maxRequestsPerHost) {
            runningAsyncCalls.add(call);
            getExecutorService().execute(call);
        } else {
            readyAsyncCalls.add(call);
        }
    }

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // No core threads, no upper bound and a hand-off queue: each execute gets an idle
            // thread or a new one, and idle threads end after 60 seconds. Concurrency is bounded
            // by maxRequests, not by the pool.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), HttpUtil.threadFactory("OkHttp Dispatcher", false));
        }
        return executorService;
    }

    /** Removes a finished asynchronous call and promotes waiting ones. */
    void finishCall(HttpCall.QueuedCall call) {
        finished(runningAsyncCalls, call, true);
    }

    private <T> void finished(Deque<T> calls, T call, boolean promoteCalls) {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            // Each call must be finished exactly once. A second finish, or a call that was never
            // running, fails here.
            if (!calls.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
            if (promoteCalls) promoteCalls();
            runningCallsCount = runningCallsCount();
            idleCallback = this.idleCallback;
        }

        // Runs outside the lock so the callback cannot block other dispatcher work while it holds
        // the lock.
        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }

    /** Promotes eligible calls from {@link #readyAsyncCalls} to {@link #runningAsyncCalls}. */
    private void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests) return; // Already running max capacity.
        if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

        for (Iterator<HttpCall.QueuedCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
            HttpCall.QueuedCall call = i.next();

            // A call whose host is at its limit is skipped rather than waited on, so calls to
            // other hosts behind it can still start.
            if (runningCallsForHost(call) < maxRequestsPerHost) {
                i.remove();
                runningAsyncCalls.add(call);
                getExecutorService().execute(call);
            }

            if (runningAsyncCalls.size() >= maxRequests) return; // Reached max capacity.
        }
    }

    /** Returns the number of running calls that share a host with {@code call}. */
    private int runningCallsForHost(HttpCall.QueuedCall call) {
        // Only called while the dispatcher lock is held, from enqueue and promoteCalls.
        int result = 0;
        for (HttpCall.QueuedCall c : runningAsyncCalls) {
            if (c.getCall().exemptFromHostLimit) continue; // Not counted against the per-host limit.
            if (c.host().equals(call.host())) result++;
        }
        return result;
    }

    /** Returns the number of running calls. */
    public synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }
}
