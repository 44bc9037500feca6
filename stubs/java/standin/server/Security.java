/*
 * Stand-in part of the server stand-ins (the recorder can't be had): the recorder's side of the
 * program's security stand-in (VDRSecurityJNI, whose native stand-in is libSecurityJNI in
 * stubs/native with its glue standin.nativelibs.SecurityGlue, whose algorithms it uses): the
 * login response is HMAC-SHA256 of the challenge keyed by the SHA-256 of the password; account
 * names travel AES-encrypted (key: SHA-256 of the "standin.security.key" setting) as hex.
 */
package standin.server;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import standin.nativelibs.SecurityGlue;

public final class Security {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Security() {
    }

    /** A new challenge of 16 random bytes. */
    public static byte[] challenge() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return b;
    }

    /** The text AES-encrypted with the stand-in key (the program's own, SecurityGlue), as upper-case hex. */
    public static String encryptHex(String text) throws GeneralSecurityException {
        return hex(SecurityGlue.aesEncrypt(text));
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    public static byte[] unhex(String s) {
        s = s.trim();
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
