/*
 * Wraps two native byte-array routines from the VDRCryptoJNI library in String methods that
 * convert through the platform default charset. At debug level on the native-log logger, they note
 * the start and end of each native call. The library loads at class initialisation, and an
 * UnsatisfiedLinkError there stops the class from initialising.
 */
package jp.co.obsarex.vdr.util;

import org.apache.log4j.Logger;

/**
 * 暗号化ライブラリの呼び出しをするJavaクラス
 */
public class VDREncryption {

    private static final Logger NATIVE_LOGGER = Logger.getLogger("native-log");

    static {
        System.loadLibrary("VDRCryptoJNI");
    }

    public native byte[] encrypto(byte bs[]);

    public native byte[] decrypto(byte bs[]);

    /**
     * 文字列をネイティブライブラリで暗号化する
     */
    public String encrypto(String key) {
        byte encryptoByte[] = null;
        if (NATIVE_LOGGER.isDebugEnabled()) {
            NATIVE_LOGGER.debug("encrypto call start.");
        }
        encryptoByte = encrypto(key.getBytes());
        if (NATIVE_LOGGER.isDebugEnabled()) {
            NATIVE_LOGGER.debug("encrypto call end.");
        }
        // Decoding with the default charset replaces byte sequences that are not valid in that
        // charset.
        return new String(encryptoByte);
    }

    /**
     * 文字列をネイティブライブラリで復号する
     */
    public String decrypto(String key) {
        byte decryptoByte[] = null;
        if (NATIVE_LOGGER.isDebugEnabled()) {
            NATIVE_LOGGER.debug("decrypto call start.");
        }
        decryptoByte = decrypto(key.getBytes());
        if (NATIVE_LOGGER.isDebugEnabled()) {
            NATIVE_LOGGER.debug("decrypto call end.");
        }
        return new String(decryptoByte);
    }

}
