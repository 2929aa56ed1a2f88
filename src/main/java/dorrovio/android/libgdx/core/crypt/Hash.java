/*
 * Encodes text as Base64 of its UTF-8 bytes with no line breaks, so the result stays on a single
 * line and can serve as a key.
 */
package dorrovio.android.libgdx.core.crypt;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Text encodings used to build keys.
 */
public class Hash {

    /** Base64 of the UTF-8 bytes of the text, on one line. */
    public static String base64encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
