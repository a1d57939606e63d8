/*
 * Encodes a string in the named charset, using UTF-8 when the name is null.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class StringBytes {
    public static byte[] getBytes(String s, String charsetName) throws UnsupportedEncodingException {
        if (charsetName == null) charsetName = "UTF-8";
        return (s).getBytes(charsetName);
    }
}
