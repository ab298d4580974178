/*
 * Checks the request dispatcher's two limits: at most five running calls per host and at most 64
 * in all. Each queued call blocks on a semaphore until the test releases a permit. The test can
 * then count how many are running and how many have started as calls finish. Calls marked exempt
 * from the host limit do not count toward a host's five.
 */
package priledex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

public class DispatcherTest {
    /**
     * A new dispatcher and new counters for every test method, since JUnit builds a fresh instance
     * per test.
     */
    private final Dispatcher dispatcher = new Dispatcher();
    /**
     * Starts with no permits, so every call that waits on it blocks until the test releases some.
     */
    private final Semaphore permits = new Semaphore(0);
    private final AtomicInteger started = new AtomicInteger();

    /** Enqueues a call that runs until it gets a permit. */
    private void enqueue(String host, boolean exempt, Semaphore gate) {
        HttpCall call = new HttpCall(host, () -> {
            started.incrementAndGet();
            gate.acquireUninterruptibly();
        });
        // The flag is set before the call is queued, because the dispatcher reads it when deciding
        // whether the call may start.
        call.exemptFromHostLimit = exempt;
        dispatcher.enqueue(call.new QueuedCall(dispatcher));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms for up to 5 seconds and fails the test with an AssertionError if the
        // condition never holds.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met in time");
            Thread.sleep(5);
        }
    }

    @Test
    public void fivePerHostWithExemptCallsUncountedAndOtherHostsNotHeld() throws Exception {
        Semaphore hostA = new Semaphore(0);
        enqueue("a", true, permits);
        for (int i = 0; i < 5; i++) enqueue("a", false, hostA);
        // The exempt call plus the five ordinary calls to "a" all run, 6 in total; a sixth
        // ordinary call to "a" would be a sixth counted call, so it is held and the total stays 6.
        assertEquals(6, dispatcher.runningCallsCount());
        enqueue("a", false, hostA);
        assertEquals(6, dispatcher.runningCallsCount());
        enqueue("b", false, permits);
        // Host "b" has its own limit, so its call runs at once while "a" still has one held.
        assertEquals(7, dispatcher.runningCallsCount());
        waitUntil(() -> started.get() == 7);

        permits.release(2); // the exempt call and b end; the held call still waits for a's five
        waitUntil(() -> dispatcher.runningCallsCount() == 5);
        assertEquals(7, started.get());
        // One of a's five ends, which frees a place for the held call: started goes from 7 to 8
        // while running stays at 5.
        hostA.release(1);
        waitUntil(() -> started.get() == 8);
        assertEquals(5, dispatcher.runningCallsCount());
        hostA.release(100);
        waitUntil(() -> dispatcher.runningCallsCount() == 0);
        assertEquals(8, started.get());
    }

    @Test
    public void atMost64AtOnceAndHeldCallsStartAsOthersFinish() throws Exception {
        for (int i = 0; i < 70; i++) enqueue("host" + i, false, permits);
        // Seventy calls to seventy different hosts never reach a host limit, so only the global
        // cap of 64 holds the last six back.
        assertEquals(64, dispatcher.runningCallsCount());
        waitUntil(() -> started.get() == 64);

        permits.release(1);
        waitUntil(() -> started.get() == 65);
        // Each finished call lets exactly one held call start, so the running count stays at the
        // cap of 64.
        assertEquals(64, dispatcher.runningCallsCount());
        permits.release(100);
        waitUntil(() -> dispatcher.runningCallsCount() == 0);
        assertEquals(70, started.get());
    }
}
