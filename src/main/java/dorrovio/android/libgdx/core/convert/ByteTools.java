/*
 * Puts the type in byte 0 and the text's UTF-8 bytes after it: 'M' with "hé" gives four bytes.
 */
package dorrovio.android.libgdx.core.convert;

import java.nio.charset.Charset;

/**
 * Builds the byte messages of multiplayer games: one type byte followed by a text in UTF-8.
 */
public class ByteTools {

    public static byte[] concatenate(char type, String text) {
        byte[] payload = text.getBytes(Charset.forName("UTF-8"));
        byte[] message = new byte[payload.length + 1];
        // The cast keeps only the char's low 8 bits, so only types below 256 come through
        // unchanged.
        message[0] = (byte) type;
        System.arraycopy(payload, 0, message, 1, payload.length);
        return message;
    }
}
