/*
 * Plain unit tests, with no screen, of small network helpers: the system DNS lookup, three cache
 * strategies, the search for bytes in JSON, the binary packet codec and the listener factory. Each
 * test calls a helper directly, and each assertion pins one case of its rules.
 */
package priledex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.net.UnknownHostException;

import io.socket.parser.Packet;

public class NetworkPiecesTest {

    @Test
    public void systemDnsResolvesLocalhostAndRefusesNull() {
        // localhost needs no outside DNS server, so it resolves on any machine that runs the
        // tests.
        assertFalse(DnsLookup.SYSTEM.lookup("localhost").isEmpty());
        try {
            DnsLookup.SYSTEM.lookup(null);
            // fail() throws an AssertionError, which is an Error and is not caught by the
            // Exception clause below; only an exception thrown by lookup reaches the type check.
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof UnknownHostException);
        }
    }

    @Test
    public void cacheStrategiesStoreAndReadAsDescribed() {
        CacheStrategy none = CacheStrategy.NONE, data = CacheStrategy.DATA, auto = CacheStrategy.AUTOMATIC;
        // NONE writes and reads nothing, whatever the source.
        assertFalse(none.isResourceCacheable(false, DataSource.LOCAL, EncodeStrategy.TRANSFORMED));
        assertFalse(none.isDataCacheable(DataSource.REMOTE));
        assertFalse(none.decodesCachedResource() || none.decodesCachedData());

        // DATA keeps fetched data from remote or local sources but never data that already came
        // from a cache, and it reads back only that data.
        assertFalse(data.isResourceCacheable(false, DataSource.LOCAL, EncodeStrategy.TRANSFORMED));
        assertTrue(data.isDataCacheable(DataSource.REMOTE) && data.isDataCacheable(DataSource.LOCAL));
        assertFalse(data.isDataCacheable(DataSource.DATA_DISK_CACHE) || data.isDataCacheable(DataSource.MEMORY_CACHE));
        assertFalse(data.decodesCachedResource());
        assertTrue(data.decodesCachedData());

        // AUTOMATIC keeps a transformed resource from a local source, or one from the data disk
        // cache when the first argument is true. A remote source, an untransformed resource, or
        // the disk cache with false are not kept. Its data is kept only from a remote source, and
        // it reads both kinds.
        assertTrue(auto.isResourceCacheable(false, DataSource.LOCAL, EncodeStrategy.TRANSFORMED));
        assertTrue(auto.isResourceCacheable(true, DataSource.DATA_DISK_CACHE, EncodeStrategy.TRANSFORMED));
        assertFalse(auto.isResourceCacheable(false, DataSource.DATA_DISK_CACHE, EncodeStrategy.TRANSFORMED));
        assertFalse(auto.isResourceCacheable(false, DataSource.REMOTE, EncodeStrategy.TRANSFORMED));
        assertFalse(auto.isResourceCacheable(false, DataSource.LOCAL, EncodeStrategy.SOURCE));
        assertTrue(auto.isDataCacheable(DataSource.REMOTE));
        assertFalse(auto.isDataCacheable(DataSource.LOCAL));
        assertTrue(auto.decodesCachedResource() && auto.decodesCachedData());
    }

    @Test
    public void hasContentFindsNestedBytesOnly() throws Exception {
        // The byte array sits two levels down, inside an array inside an object, next to a number
        // and a JSON null.
        JSONObject nested = new JSONObject().put("list", new JSONArray().put(1).put(JSONObject.NULL).put(new byte[]{1}));
        assertTrue(JsonUtils.hasContent(nested));
        // Strings, numbers, booleans, null and an empty object never count; only a byte array
        // does.
        assertFalse(JsonUtils.hasContent(new JSONObject("{\"a\":[1,\"x\",null,{}],\"b\":{\"c\":true}}")));
    }

    @Test
    public void packetBytesRoundTripThroughPlaceholders() throws Exception {
        byte[] first = {1, 2}, second = {3};
        JSONArray data = new JSONArray().put("event").put(first).put(new JSONObject().put("k", second).put("n", 5));
        BinaryPacketCodec.EncodedPacket encoded = BinaryPacketCodec.wrapPacket(new Packet<>(5, data));

        JSONArray wrapped = (JSONArray) encoded.packet.data;
        // Byte arrays are numbered in the order the walk meets them: the one at index 1 gets 0 and
        // the one under "k" gets 1, which makes two attachments.
        assertEquals(2, encoded.packet.attachments);
        assertEquals("{\"_placeholder\":true,\"num\":1}", wrapped.getJSONObject(2).getJSONObject("k").toString());
        assertEquals("{\"_placeholder\":true,\"num\":0}", wrapped.getJSONObject(1).toString());
        // After wrapping, no bytes remain in the data, only placeholders.
        assertFalse(JsonUtils.hasContent(wrapped));

        // reconstructPacket puts each array back by its num and sets attachments to -1; the string
        // and the number 5 come back unchanged.
        Packet packet = BinaryPacketCodec.reconstructPacket(encoded.packet, encoded.attachments);
        JSONArray back = (JSONArray) packet.data;
        assertEquals(-1, packet.attachments);
        assertEquals("event", back.get(0));
        assertArrayEquals(first, (byte[]) back.get(1));
        assertArrayEquals(second, (byte[]) back.getJSONObject(2).get("k"));
        assertEquals(5, back.getJSONObject(2).getInt("n"));
    }

    @Test
    public void factoryHandsEveryCallTheSameListener() {
        NetworkEventListener listener = new NetworkEventListener() {
        };
        // The factory ignores its argument, null included, and returns the same listener every
        // time.
        NetworkEventListener.Factory factory = NetworkEventListener.asFactory(listener);
        assertSame(listener, factory.create(null));
        assertSame(listener, factory.create(null));
    }
}
