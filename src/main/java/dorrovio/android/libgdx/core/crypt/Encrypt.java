/*
 * setKey and setIv must both be called before encryptMessage, since md5 reads both texts and
 * cannot hash a null one. Each call builds a new Cipher, so messages encrypted one after another
 * share no cipher state.
 */
package dorrovio.android.libgdx.core.crypt;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts messages for the game server with AES/CBC/PKCS5Padding. The key bytes are the MD5 of
 * the key text and the IV bytes the MD5 of the IV text; the server, given the same two texts,
 * decrypts the Base64 result.
 */
public class Encrypt {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String mKey;
    private String mIv;

    public void setKey(String key) {
        mKey = key;
    }

    public void setIv(String iv) {
        mIv = iv;
    }

    /** The IV text as set, to send along with the encrypted messages. */
    public String getCurrentIv() {
        return mIv;
    }

    /** The message encrypted with the current key and IV, in Base64 on one line. */
    public String encryptMessage(String message) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // MD5 always gives 16 bytes, so the key is a 128-bit AES key and the IV has the 16
            // bytes that CBC needs, whatever the lengths of the texts.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(mKey), "AES"), new IvParameterSpec(md5(mIv)));
            // NO_WRAP leaves out line breaks, so the result fits in a single request field.
            return Base64.encodeToString(cipher.doFinal(message.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so callers need no checked-exception handling, but a missing
            // algorithm stops the caller.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] md5(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
    }
}
