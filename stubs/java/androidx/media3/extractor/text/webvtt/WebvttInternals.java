// Stands in for no class of its own: media3 1.8.0 keeps WebvttSubtitle and the CSS tokenizer steps of
// WebvttCssParser package-private. This class sits in their package so that the WebVTT parser merged
// into AppHelper (and its stand-ins in webvtt/) reach them and run the library's own code.
package androidx.media3.extractor.text.webvtt;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.Subtitle;

import java.util.List;

public final class WebvttInternals {
    private WebvttInternals() {
    }

    public static Subtitle newSubtitle(List<WebvttCueInfo> cueInfos) {
        return new WebvttSubtitle(cueInfos);
    }

    public static void skipWhitespaceAndComments(ParsableByteArray input) {
        WebvttCssParser.skipWhitespaceAndComments(input);
    }

    public static String parseNextToken(ParsableByteArray input, StringBuilder stringBuilder) {
        return WebvttCssParser.parseNextToken(input, stringBuilder);
    }
}
