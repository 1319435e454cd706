/*
 * Percent-encodes and decodes strings with the character sets of JavaScript's encodeURI and
 * decodeURI, using UTF-8 for the bytes.
 */
package cn._273.framework.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * 与JavaScript的encodeURI/decodeURI相同的编码规则。
 */
public final class UrlUtils {
    /** encodeURI不编码的字符（字母和数字之外） */
    private static final String URI_UNESCAPED = "-_.!~*'();/?:@&=+$,#";
    /** decodeURI保留其转义的字符 */
    private static final String URI_RESERVED = ";/?:@&=+$,#";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encodeURI(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || URI_UNESCAPED.indexOf(c) >= 0) {
                sb.append(c);
            } else {
                // A high surrogate is taken together with the next char so the pair encodes as one
                // 4-byte UTF-8 sequence instead of two broken ones.
                int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
                for (byte b : s.substring(i, end).getBytes(UTF_8)) {
                    // Masking with 0xF removes the sign extension of negative bytes; byte 0xC3 is
                    // -61, and (-61 >> 4) & 0xF gives C. A space becomes "%20".
                    sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
                            .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }

    /**
     * %XX按UTF-8还原；还原为保留字符的转义原样保留，如"%2F"。
     */
    public static String decodeURI(String s) {
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%') {
                // A "%" not followed by two hex digits makes substring or parseInt throw.
                int b = Integer.parseInt(s.substring(i + 1, i + 3), 16);
                // A reserved ASCII escape such as "%2F" is copied as the three original
                // characters. Any bytes collected before it are flushed first so the output order
                // is preserved.
                if (b < 0x80 && URI_RESERVED.indexOf(b) >= 0) {
                    flush(bytes, sb);
                    sb.append(s, i, i + 3);
                } else {
                    // Multi-byte sequences accumulate here, so "%C3%A9" is decoded as one
                    // character on the next flush.
                    bytes.write(b);
                }
                i += 3;
            } else {
                flush(bytes, sb);
                sb.append(c);
                i++;
            }
        }
        flush(bytes, sb);
        return sb.toString();
    }

    /**
     * Decodes the collected bytes as one UTF-8 string and empties the buffer. Callers flush before
     * appending any literal character.
     */
    private static void flush(ByteArrayOutputStream bytes, StringBuilder sb) {
        if (bytes.size() > 0) {
            sb.append(new String(bytes.toByteArray(), UTF_8));
            bytes.reset();
        }
    }
}
