// Stand-in glue of the native libraries libSecurityJNI and VDRCryptoJNI: their C stand-ins
// (stubs/native) call back here, and the JDK's java.security / javax.crypto do the work. The AES key
// is the stand-in's own (SHA-256 of the "standin.security.key" setting): it decodes nothing of the
// maker's.
package standin.nativelibs;

import java.io.ByteArrayOutputStream;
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

    /** VDRCryptoJNI: the cipher text travels as hex text, as its caller turns it into a String. */
    public static byte[] encryptToHex(byte[] plain) throws GeneralSecurityException {
        StringBuilder sb = new StringBuilder();
        for (byte b : encrypt(plain)) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] decryptFromHex(byte[] hex) throws GeneralSecurityException {
        String text = new String(hex, StandardCharsets.US_ASCII).trim();
        ByteArrayOutputStream secret = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < text.length(); i += 2) {
            secret.write(Integer.parseInt(text.substring(i, i + 2), 16));
        }
        return decrypt(secret.toByteArray());
    }
}
