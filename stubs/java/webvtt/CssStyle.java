// Stands in for media3's WebvttCssStyle as the WebVTT parser merged into AppHelper fills it: the
// style's private fields, written directly. toStyle() gives the real WebvttCssStyle through its
// public setters, for the library's cue parser.
package s1;

import androidx.media3.extractor.text.webvtt.WebvttCssStyle;

import java.util.Collections;
import java.util.Set;

public final class b_2 {
    /** targetId, targetTag, targetClasses, targetVoice, fontFamily. */
    public String a = "";
    public String b = "";
    public Set<String> c = Collections.emptySet();
    public String d = "";
    public String e;
    /** fontColor, hasFontColor, backgroundColor, hasBackgroundColor. */
    public int f;
    public boolean g;
    public int h;
    public boolean i;
    /** underline, bold, italic, fontSizeUnit (-1 when unset), fontSize, rubyPosition, combineUpright. */
    public int j = -1;
    public int k = -1;
    public int l = -1;
    public int m = -1;
    public float n;
    public int o = -1;
    public boolean p;

    public WebvttCssStyle toStyle() {
        WebvttCssStyle style = new WebvttCssStyle();
        style.setTargetId(a);
        style.setTargetTagName(b);
        style.setTargetClasses(c.toArray(new String[0]));
        style.setTargetVoice(d);
        style.setFontFamily(e);
        if (g) style.setFontColor(f);
        if (i) style.setBackgroundColor(h);
        if (j != -1) style.setUnderline(j == 1);
        if (k != -1) style.setBold(k == 1);
        if (l != -1) style.setItalic(l == 1);
        if (m != -1) style.setFontSizeUnit(m).setFontSize(n);
        style.setRubyPosition(o);
        style.setCombineUpright(p);
        return style;
    }
}
