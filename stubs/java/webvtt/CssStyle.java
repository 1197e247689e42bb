// Stands in for media3's WebvttCssStyle as the WebVTT parser merged into AppHelper fills it: the
// style's private fields, written directly. toStyle() gives the real WebvttCssStyle through its
// public setters, for the library's cue parser.
package webvtt;

import androidx.media3.extractor.text.webvtt.WebvttCssStyle;

import java.util.Collections;
import java.util.Set;

public final class CssStyle {
    public String targetId = "";
    public String targetTag = "";
    public Set<String> targetClasses = Collections.emptySet();
    public String targetVoice = "";
    public String fontFamily;
    public int fontColor;
    public boolean hasFontColor;
    public int backgroundColor;
    public boolean hasBackgroundColor;
    /** -1 while unset. */
    public int underline = -1;
    public int bold = -1;
    public int italic = -1;
    public int fontSizeUnit = -1;
    public float fontSize;
    public int rubyPosition = -1;
    public boolean combineUpright;

    /**
     * Unset values skip their setter, so the library style keeps its own defaults; a font size
     * goes only with its unit.
     */
    public WebvttCssStyle toStyle() {
        WebvttCssStyle style = new WebvttCssStyle();
        style.setTargetId(targetId);
        style.setTargetTagName(targetTag);
        style.setTargetClasses(targetClasses.toArray(new String[0]));
        style.setTargetVoice(targetVoice);
        style.setFontFamily(fontFamily);
        if (hasFontColor) style.setFontColor(fontColor);
        if (hasBackgroundColor) style.setBackgroundColor(backgroundColor);
        if (underline != -1) style.setUnderline(underline == 1);
        if (bold != -1) style.setBold(bold == 1);
        if (italic != -1) style.setItalic(italic == 1);
        if (fontSizeUnit != -1) style.setFontSizeUnit(fontSizeUnit).setFontSize(fontSize);
        style.setRubyPosition(rubyPosition);
        style.setCombineUpright(combineUpright);
        return style;
    }
}
