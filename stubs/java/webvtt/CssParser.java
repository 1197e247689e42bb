// Stands in for media3's WebvttCssParser (package-private in media3 1.8.0) as the WebVTT parser merged
// into AppHelper reaches it: its two private fields (the style input and the token builder), its
// selector patterns and three tokenizer steps. Two steps run the library's own code through
// androidx.media3.extractor.text.webvtt.WebvttInternals; parseIdentifier is private there.
package s1;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.webvtt.WebvttInternals;

import java.util.regex.Pattern;

import q0.m_2;

public final class a_2 {
    /** The voice selector, e.g. [voice="Bob"], and a font size with its unit. */
    public static final Pattern c = Pattern.compile("\\[voice=\"([^\"]*)\"\\]");
    public static final Pattern d = Pattern.compile("^((?:[0-9]*\\.)?[0-9]+)(px|em|%)$");

    /** styleInput and stringBuilder. */
    public final m_2 a = new m_2();
    public final StringBuilder b = new StringBuilder();

    /** parseIdentifier: letters, digits and # - . _ from the current position. */
    public static String a(m_2 input, StringBuilder stringBuilder) {
        stringBuilder.setLength(0);
        int position = input.b;
        while (position < input.c) {
            char ch = (char) input.a[position];
            if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')
                    || ch == '#' || ch == '-' || ch == '.' || ch == '_') {
                stringBuilder.append(ch);
                position++;
            } else {
                break;
            }
        }
        input.b = position;
        return stringBuilder.toString();
    }

    /** parseNextToken: null at the end of the input. */
    public static String b(m_2 input, StringBuilder stringBuilder) {
        ParsableByteArray data = input.view();
        String token = WebvttInternals.parseNextToken(data, stringBuilder);
        input.b = data.getPosition();
        return token;
    }

    /** skipWhitespaceAndComments. */
    public static void c(m_2 input) {
        ParsableByteArray data = input.view();
        WebvttInternals.skipWhitespaceAndComments(data);
        input.b = data.getPosition();
    }
}
