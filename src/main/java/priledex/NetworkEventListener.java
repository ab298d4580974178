/*
 * Receives callbacks for the stages of an okhttp call: start, DNS lookup, connect and TLS setup,
 * connection acquire and release, request and response headers and bodies, then end or failure.
 * Every method has an empty body, so a subclass overrides only the events it needs, and NOOP is an
 * instance that overrides none. asFactory wraps one listener in a Factory whose create returns
 * that same instance for every Call, so any state the listener keeps is shared by all calls it
 * observes.
 */
package priledex;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public abstract class NetworkEventListener {
    /**
     * A listener that does nothing in response to events.
     */
    public static final NetworkEventListener NOOP = new NetworkEventListener() {
    };

    static Factory asFactory(final NetworkEventListener listener) {
        return new Factory() {
            @Override
            public NetworkEventListener create(Call call) {
                return listener;
            }
        };
    }

    public void callStart(Call call) {
    }

    public void callFailed(Call call, IOException e) {
    }

    public void callEnd(Call call) {
    }

    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
    }

    /**
     * Carries the IOException of the failed attempt along with the same address, proxy and
     * possibly null protocol that connectStart receives.
     */
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
    }

    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    }

    public void connectionAcquired(Call call, Connection connection) {
    }

    public void connectionReleased(Call call, Connection connection) {
    }

    public void dnsStart(Call call, String domainName) {
    }

    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    }

    public void requestHeadersStart(Call call) {
    }

    public void requestHeadersEnd(Call call, Request request) {
    }

    public void requestBodyStart(Call call) {
    }

    public void requestBodyEnd(Call call, long bytesWritten) {
    }


    public void responseHeadersStart(Call call) {
    }

    public void responseHeadersEnd(Call call, Response response) {
    }

    public void responseBodyStart(Call call) {
    }

    public void responseBodyEnd(Call call, long bytesRead) {
    }

    public void secureConnectStart(Call call) {
    }

    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
    }

    /**
     * A factory for event listeners.
     */
    public interface Factory {
        /**
         * Maps a Call to the listener that will receive that call's events.
         */
        NetworkEventListener create(Call call);
    }
}
