// Stands in for media3's private WebvttCueParser.parseCue(id, header, input, styles) as the WebVTT
// parser merged into AppHelper calls it, once the cue's timing line is read. It hands the block
// (identifier, timing line, the rest) to the library's public parseCue and moves the input past it.
package webvtt;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.webvtt.WebvttCssStyle;
import androidx.media3.extractor.text.webvtt.WebvttCueInfo;
import androidx.media3.extractor.text.webvtt.WebvttCueParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public final class CueParser {
    private CueParser() {
    }

    public static WebvttCueInfo parseCue(String id, Matcher header, ParsableBytes input, List<?> styles) {
        // The id and timing line go back in front of the unread bytes, since the library's public
        // parseCue reads them itself.
        byte[] head = ((id == null ? "" : id + "\n") + header.group() + "\n").getBytes(StandardCharsets.UTF_8);
        int rest = input.limit - input.position;
        byte[] block = new byte[head.length + rest];
        System.arraycopy(head, 0, block, 0, head.length);
        System.arraycopy(input.data, input.position, block, head.length, rest);
        List<WebvttCssStyle> cssStyles = new ArrayList<>();
        for (Object style : styles) {
            cssStyles.add(((CssStyle) style).toStyle());
        }
        ParsableByteArray data = new ParsableByteArray(block);
        WebvttCueInfo cue = WebvttCueParser.parseCue(data, cssStyles);
        input.position += Math.max(0, data.getPosition() - head.length);
        return cue;
    }
}
