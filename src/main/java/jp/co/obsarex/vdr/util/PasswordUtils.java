/*
 * Checks that a password uses only printable ASCII from U+0021 to U+007E, and encrypts or decrypts
 * text with Blowfish under a key built from a constant string. Encryption takes the text's
 * default-charset bytes and returns the ciphertext as lowercase hex, two digits per byte, and
 * decryption reverses that. On failure both print a stack trace; encryption then returns null and
 * decryption returns an empty string.
 */
package jp.co.obsarex.vdr.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/*
 * パスワードに関するユーティリティです。
 */
public class PasswordUtils {

    /** 使用可能な文字の範囲 */
    public static final String REGEX_STRING = "\\u0021-\\u007e"; // 0x21～0x7E

    /**
     * 文字列が「U+0021～U+007E」のみで構成されるかどうか 使用可能なのは半角英数字と記号
     * スペースや半角カタカナは使用不可
     * 
     */
    public static boolean isAvailable(String text) {
        StringBuffer sb = new StringBuffer();
        sb.append("^[");
        sb.append(REGEX_STRING);
        sb.append("]+$");
        // The + quantifier means an empty string fails, and a null text throws
        // NullPointerException.
        return text.matches(sb.toString());
    }

    /* ----------------------------------------------------
     * 暗号化 
     --------------------------------------------------- */
    public static String cryptoString(String data) {
        if( null == data ) return "";

        SecretKeySpec key = new SecretKeySpec("PLACEHOLDER_KEY".getBytes(), "Blowfish");

        Cipher ci;
        try {
            ci = Cipher.getInstance("Blowfish");
            ci.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = ci.doFinal(data.getBytes());

            // 正常な文字列でない場合があるので、変換を行う
            StringBuffer sb = new StringBuffer(encrypted.length * 2);
            for (int i = 0; i < encrypted.length; i++) {
                // Masking maps a signed byte to 0-255, so -1 becomes 255 ("ff"); values under 16
                // get a leading zero, so 10 is written "0a".
                int c = (encrypted[i] & 0x000000FF);
                if (c < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(c));
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /* ----------------------------------------------------
     * 復号化 
     --------------------------------------------------- */
    public static String decryptoAccount(String str) {
        if( null == str ) return "";
        
        SecretKeySpec key = new SecretKeySpec("PLACEHOLDER_KEY".getBytes(), "Blowfish");
        Cipher ci;
        String decrypto = "";
        try {
            ci = Cipher.getInstance("Blowfish");
            ci.init(Cipher.DECRYPT_MODE, key);

            // Reads two hex digits per byte; an odd final character is ignored, and a non-hex pair
            // throws into the catch below.
            byte[] encrypteds = new byte[str.length() / 2];
            for (int i = 0; i < encrypteds.length; i++) {
                encrypteds[i] = (byte) Integer.parseInt(str.substring(i * 2, (i + 1) * 2), 0x10);
            }
            byte[] decrypted = ci.doFinal(encrypteds);
            decrypto = new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypto;
    }

}
