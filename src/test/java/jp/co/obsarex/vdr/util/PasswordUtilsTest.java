/*
 * Checks PasswordUtils.isAvailable on one accepted mix of letters, symbols and digits and three
 * rejected inputs: a space, non-ASCII characters and the empty string.
 */
package jp.co.obsarex.vdr.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** New passwords (serviceman, DCA, audio) must be printable ASCII only. */
public class PasswordUtilsTest {

    @Test
    public void newPasswordAcceptsPrintableAsciiOnly() {
        assertTrue(PasswordUtils.isAvailable("Abc!~123"));
        assertFalse(PasswordUtils.isAvailable("two words"));
        assertFalse(PasswordUtils.isAvailable("パス"));
        // An empty password is refused as well, not only ones with bad characters.
        assertFalse(PasswordUtils.isAvailable(""));
    }
}
