/*
 * Resolves a host name to all of its addresses. SYSTEM delegates to the JVM resolver and reports a
 * failure as UnknownHostException, even though lookup declares no checked exception.
 */
package priledex;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public interface DnsLookup {
    DnsLookup SYSTEM = new DnsLookup() {
        @Override
        public List<InetAddress> lookup(String host) {
            try {
                if (host == null) throw new UnknownHostException("hostname == null");
                try {    
                  return Arrays.asList(InetAddress.getAllByName(host));
                } catch (NullPointerException e) {
                  // A NullPointerException from the platform resolver is turned into
                  // UnknownHostException with the original kept as its cause, so callers see one
                  // failure type.
                  UnknownHostException unknownHostException =
                      new UnknownHostException("Broken system behaviour for dns lookup of " + host);
                  unknownHostException.initCause(e);
                  throw unknownHostException;
                }
            } catch (UnknownHostException e) {
                throw sneakyThrow(e);
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    };

    List<InetAddress> lookup(String host);
}
