/*
 * Splits raw byte arrays out of a socket packet's JSON data so they can travel separately, and
 * puts them back on arrival. wrapPacket passes packet.data to encodeBinary, which walks arrays and
 * objects, swaps each byte[] for a {"_placeholder": true, "num": n} object, and appends the bytes
 * to a list. It then stores the count in packet.attachments and returns the rewritten packet with
 * the bytes. reconstructPacket runs decodeBinary over received data, which resolves each
 * placeholder's num against the buffer array in place, then sets attachments to -1.
 */
package priledex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.parser.Packet;

public class BinaryPacketCodec {

    private final static Logger logger = Logger.getLogger(BinaryPacketCodec.class.getName());

    // Replaces every byte array with a numbered placeholder object and collects the arrays in buffers.
    private static Object encodeBinary(Object source, List<byte[]> buffers) {
        if (source == null) {
            return null;
        }

        if (source instanceof byte[]) {
            JSONObject placeholder = new JSONObject();
            try {
                placeholder.put("_placeholder", true);
                // num is read before buffers.add, so the first array gets 0, the second 1, and so
                // on; each placeholder's num is therefore the index of its bytes in buffers, which
                // decodeBinary relies on.
                placeholder.put("num", buffers.size());
            } catch (JSONException e) {
                logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                return null;
            }
            buffers.add((byte[]) source);
            return placeholder;
        } else if (source instanceof JSONArray) {
            // A fresh JSONArray or JSONObject is filled with the encoded children, so encoding
            // leaves the caller's containers unchanged, unlike decodeBinary.
            JSONArray _arr = new JSONArray();
            JSONArray arr = (JSONArray) source;
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                try {
                    _arr.put(i, encodeBinary(arr.get(i), buffers));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
            return _arr;
        } else if (source instanceof JSONObject) {
            JSONObject _sub = new JSONObject();
            JSONObject sub = (JSONObject) source;
            Iterator keys = sub.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                try {
                    _sub.put(key, encodeBinary(sub.get(key), buffers));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }

            return _sub;
        }

        // Strings, numbers, booleans and any other non-container value pass through unchanged.
        return source;
    }

    // Puts the byte arrays back in place of their placeholder objects, modifying the source in place.
    private static Object decodeBinary(Object source, byte[][] buffers) {
        if (source instanceof JSONArray) {
            JSONArray arr = (JSONArray) source;
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                try {
                    arr.put(i, decodeBinary(arr.get(i), buffers));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }

            return arr;
        } else if (source instanceof JSONObject) {
            JSONObject obj = (JSONObject) source;
            // optBoolean yields false when the key is absent, so only objects whose _placeholder
            // is true are replaced; others are walked key by key.
            if (obj.optBoolean("_placeholder")) {
                int num = obj.optInt("num", -1);
                // A missing num becomes -1, and any index outside 0 to buffers.length - 1 gives
                // null instead of an exception; for example, num 2 with two buffers resolves to
                // null.
                return num >= 0 && num < buffers.length ? buffers[num] : null;
            } else {
                Iterator keys = obj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        obj.put(key, decodeBinary(obj.get(key), buffers));
                    } catch (JSONException e) {
                        logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                        return null;
                    }
                }
            }
        }

        return source;
    }

    public static EncodedPacket wrapPacket(Packet packet) {
        List<byte[]> buffers = new ArrayList<byte[]>();
        packet.data = BinaryPacketCodec.encodeBinary(packet.data, buffers);
        // The count is 0 when the data holds no byte arrays.
        packet.attachments = buffers.size();

        EncodedPacket encodedPacket = new EncodedPacket();
        encodedPacket.packet = packet;
        // toArray keeps list order, so attachments[n] is the array named by the placeholder with
        // num n.
        encodedPacket.attachments = buffers.toArray(new byte[buffers.size()][]);

        return encodedPacket;
    }

    public static Packet reconstructPacket(Packet packet, byte[][] buffers) {
        packet.data = decodeBinary(packet.data, buffers);
        packet.attachments = -1;
        return packet;
    }

    /**
     * Pairs the rewritten packet with its extracted arrays, indexed to match the placeholder num
     * values.
     */
    public static class EncodedPacket {
        public Packet packet;
        public byte[][] attachments;
    }
}
