// Stand-in for the sauronsoftware Base64 codec (not served by Maven Central); hands on to android.util.Base64.
package it.sauronsoftware.base64;

import java.nio.charset.Charset;

public class Base64 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Base64() {
    }

    /** Decodes Base64 text whose bytes are UTF-8 text. */
    public static String decode(String encoded) {
        return new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT), UTF_8);
    }
}
