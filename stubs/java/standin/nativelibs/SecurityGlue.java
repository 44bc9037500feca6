// Stand-in glue of the native library libSecurityJNI: its C stand-in (stubs/native) calls back here,
// and the JDK's java.security / javax.crypto do the work. The AES key is the stand-in's own (SHA-256
// of the "standin.security.key" setting): it decodes nothing of the maker's.
package standin.nativelibs;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityGlue {

    public static final String KEY_PROPERTY = "standin.security.key";

    private SecurityGlue() {
    }

    public static byte[] sha256(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        byte[] key = Arrays.copyOf(sha256(System.getProperty(KEY_PROPERTY, "vdr-standin")), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c;
    }

    public static byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(plain);
    }

    public static byte[] decrypt(byte[] secret) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE).doFinal(secret);
    }

    public static byte[] aesEncrypt(String text) throws GeneralSecurityException {
        return encrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String aesDecrypt(byte[] secret) throws GeneralSecurityException {
        return new String(decrypt(secret), StandardCharsets.UTF_8);
    }

    /** The response to a login challenge: HMAC-SHA256 of the challenge, keyed by the password's SHA-256. */
    public static byte[] responseCode(byte[] challenge, String password) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(sha256(password), "HmacSHA256"));
        return mac.doFinal(challenge);
    }
}
