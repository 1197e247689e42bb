// Stands in for media3's WebvttParserUtil.validateWebvttHeaderLine as the WebVTT parser merged into
// AppHelper calls it, on the stand-in byte array ParsableBytes: the real check runs over the same bytes.
package webvtt;

import androidx.media3.common.ParserException;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.webvtt.WebvttParserUtil;

public final class ParserUtil {
    private ParserUtil() {
    }

    public static void validateWebvttHeaderLine(ParsableBytes input) throws ParserException {
        ParsableByteArray data = input.view();
        WebvttParserUtil.validateWebvttHeaderLine(data);
        input.position = data.getPosition();
    }
}
