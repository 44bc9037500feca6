package jp.co.obsarex.vdr.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.xml.bind.DatatypeConverter;

import org.junit.Test;

/**
 * Jobs 34 / 38: the serviceman login answers the challenge and password changes send SHA-256 digests,
 * both through libSecurityJNI as CertificationAgent calls it; FTP decrypts what was encrypted.
 */
public class VDRSecurityJNITest {

    @Test
    public void challengeResponseAndPasswordDigest() {
        byte[] challenge = DatatypeConverter.parseHexBinary("0A1B2C3D4E5F");
        byte[] response = VDRSecurityJNI.createResponseCode(challenge, "service");
        assertEquals(32, response.length);
        assertArrayEquals(response, VDRSecurityJNI.createResponseCode(challenge, "service"));
        assertFalse(Arrays.equals(response, VDRSecurityJNI.createResponseCode(challenge, "other")));

        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                DatatypeConverter.printHexBinary(VDRSecurityJNI.convertSHA256Hash("abc")));

        assertEquals("ftpuser", VDRSecurityJNI.decryptoString(VDRSecurityJNI.cryptoString("ftpuser")));
    }
}
