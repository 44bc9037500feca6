/*
 * Exposes four native routines from the libSecurityJNI library, named for SHA-256 hashing, AES
 * encryption and decryption, and response-code creation. The library is loaded once at class
 * initialisation; any Throwable there is logged as fatal and leaves linkedDLL false. Each public
 * wrapper checks that flag first and, when the library is missing, logs a fatal message and
 * returns null, so callers must handle null.
 */
package jp.co.obsarex.vdr.util;

import org.apache.log4j.Logger;

public class VDRSecurityJNI {

    private static final Logger LOGGER = Logger.getLogger(VDRSecurityJNI.class);

    /** JNIの在り処が定義されたdllがLoadされたかどうか */
    private static boolean linkedDLL = false;

    static {
        try {
            System.loadLibrary("libSecurityJNI");
            linkedDLL = true;
        } catch (Throwable ex) {
            LOGGER.fatal(ex, ex);
        }
    }

    /** SHA-256 にてStringからHash文字列ではなく、バイト列に変換する。 */
    public static byte[] convertSHA256Hash(String key) {
        // The debug line comes before the library check, so every call is logged even when null is
        // returned.
        LOGGER.debug("##### Call VDR_GetSHA256Hash #####");
        if( !linkedDLL ){
            LOGGER.fatal("Can't call native method.");
            return null;
        }
        return VDR_GetSHA256Hash(key);
    }

    /**
     * AES で暗号化してバイト列で返す
     */
    public static byte[] cryptoString(String target) {
        LOGGER.debug("##### Call VDR_AES_Encrypt #####");
        if( !linkedDLL ){
            LOGGER.fatal("Can't call native method.");
            return null;
        }
        return VDR_AES_Encrypt(target);
    }

    /**
     * AES で暗号化されたバイト列を復号する
     */
    public static String decryptoString(byte[] target) {
        LOGGER.debug("##### Call VDR_AES_Decrypt #####");
        if( !linkedDLL ){
            LOGGER.fatal("Can't call native method.");
            return null;
        }
        return VDR_AES_Decrypt(target);
    }

    /**
     * レスポンスコード作成
     */
    public static byte[] createResponseCode(byte[] target, String request) {
        LOGGER.debug("##### Call VDR_CreateResponseCode #####");
        if( !linkedDLL ){
            LOGGER.fatal("Can't call native method.");
            return null;
        }
        return VDR_CreateResponseCode(target, request);
    }

    // native methods define
    private static native byte[] VDR_GetSHA256Hash(String key);

    private static native byte[] VDR_AES_Encrypt(String target);

    private static native String VDR_AES_Decrypt(byte[] target);

    // レスポンスコード作成
    private static native byte[] VDR_CreateResponseCode(byte[] target, String request);

}
