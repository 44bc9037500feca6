/*
 * Encrypts and decrypts short strings with Blowfish under the fixed key constant, and writes the
 * ciphertext as lowercase hex text. main encrypts a login name and a password taken from the
 * command line and prints each result with its length. It then decrypts both again to show the
 * round trip. Both helpers return an empty string for null input. On a cipher error, encryption
 * returns null while decryption returns an empty string.
 */
package jp.co.obsarex.vdr.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文字列を暗号化します.
 *
 */
public class CryptoUtil {

    public CryptoUtil() {
        super();
    }

    public static void main(String[] args) {
        // Two arguments are needed, the login name and then the password. With fewer, the program
        // prints a message and exits with status 1.
        if (args.length < 2) {
            System.out.println("Argument is Illegal.");
            System.exit(1);
        }

        CryptoUtil util = new CryptoUtil();

        String cryptedLoginName = util.cryptoString(args[0]);
        String cryptedPassword = util.cryptoString(args[1]);

        System.out.println("cryptedLoginName============>" + cryptedLoginName);
        System.out.println("cryptedLoginName.length()===>" + cryptedLoginName.length());
        System.out.println("cryptedPassword=============>" + cryptedPassword);
        System.out.println("cryptedPassword.length()====>" + cryptedPassword.length());

        String loginName = util.decryptoAccount(cryptedLoginName);
        String password = util.decryptoAccount(cryptedPassword);

        System.out.println("loginName======>" + loginName);
        System.out.println("password=======>" + password);

    }

    /** 暗号化文字列 */
    public static final String CRYPTO_SECRET_KEY = "PLACEHOLDER_KEY";

    private String cryptoString(String inputString) {
        String outputString = null;

        if (null == inputString) {
            return "";
        }

        // The key bytes come from the constant using the platform default charset, and so do the
        // plaintext bytes and the decrypted String. Encryption and decryption must therefore run
        // with the same default encoding.
        Key key = new SecretKeySpec(CRYPTO_SECRET_KEY.getBytes(), "Blowfish");

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] secretBytes = cipher.doFinal(inputString.getBytes());

            // byte[]を16進数文字列に
            StringBuffer md5StrBuff = new StringBuffer(secretBytes.length * 2);
            for (int i = 0; i < secretBytes.length; i++) {
                // Masking with 0xFF turns the signed byte into a value from 0 to 255, and values
                // below 16 get a leading zero. So every byte becomes exactly two hex digits: -1
                // gives ff and 10 gives 0a.
                int _bt = secretBytes[i] & 0xFF;
                if (_bt < 16) {
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(_bt));
            }

            outputString = md5StrBuff.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputString;
    }

    private String decryptoAccount(String cryptoString) {
        String outputString = "";
        if (null == cryptoString) {
            return "";
        }

        Key key = new SecretKeySpec(CRYPTO_SECRET_KEY.getBytes(), "Blowfish");

        try {

            // アルゴリズムはBlowfish
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // 16進数文字列をbyte[]に
            byte resultBytes[] = new byte[cryptoString.length() / 2];
            for (int i = 0; i < resultBytes.length; i++) {
                resultBytes[i] = (byte) Integer.parseInt(cryptoString.substring(i * 2, (i + 1) * 2), 16);
            }

            byte[] bFinal = cipher.doFinal(resultBytes);

            outputString = new String(bFinal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputString;
    }

}
