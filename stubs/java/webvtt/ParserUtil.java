// Stands in for media3's WebvttParserUtil.validateWebvttHeaderLine as the WebVTT parser merged into
// AppHelper calls it, on the stand-in byte array q0.m_2: the real check runs over the same bytes.
package s1;

import androidx.media3.common.ParserException;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.webvtt.WebvttParserUtil;

import q0.m_2;

public final class i {
    private i() {
    }

    public static void d(m_2 input) throws ParserException {
        ParsableByteArray data = input.view();
        WebvttParserUtil.validateWebvttHeaderLine(data);
        input.b = data.getPosition();
    }
}
