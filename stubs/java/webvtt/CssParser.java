// Stands in for media3's WebvttCssParser (package-private in media3 1.8.0) as the WebVTT parser merged
// into AppHelper reaches it: its two private fields (the style input and the token builder), its
// selector patterns and three tokenizer steps. Two steps run the library's own code through
// androidx.media3.extractor.text.webvtt.WebvttInternals; parseIdentifier is private there.
package webvtt;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.webvtt.WebvttInternals;

import java.util.regex.Pattern;

public final class CssParser {
    /** The voice selector, e.g. [voice="Bob"], and a font size with its unit. */
    public static final Pattern VOICE_NAME_PATTERN = Pattern.compile("\\[voice=\"([^\"]*)\"\\]");
    public static final Pattern FONT_SIZE_PATTERN = Pattern.compile("^((?:[0-9]*\\.)?[0-9]+)(px|em|%)$");

    public final ParsableBytes styleInput = new ParsableBytes();
    public final StringBuilder stringBuilder = new StringBuilder();

    /** Letters, digits and # - . _ from the current position. */
    public static String parseIdentifier(ParsableBytes input, StringBuilder stringBuilder) {
        stringBuilder.setLength(0);
        int position = input.position;
        while (position < input.limit) {
            char ch = (char) input.data[position];
            if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')
                    || ch == '#' || ch == '-' || ch == '.' || ch == '_') {
                stringBuilder.append(ch);
                position++;
            } else {
                break;
            }
        }
        input.position = position;
        return stringBuilder.toString();
    }

    /** Null at the end of the input. */
    public static String parseNextToken(ParsableBytes input, StringBuilder stringBuilder) {
        ParsableByteArray data = input.view();
        String token = WebvttInternals.parseNextToken(data, stringBuilder);
        input.position = data.getPosition();
        return token;
    }

    public static void skipWhitespaceAndComments(ParsableBytes input) {
        ParsableByteArray data = input.view();
        WebvttInternals.skipWhitespaceAndComments(data);
        input.position = data.getPosition();
    }
}
