package com.alsavel.androidtv.util;

import androidx.media3.common.Format;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ColorParser;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.text.TextAnnotation;
import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.offline.FilterableManifest;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.LegacySubtitleUtil;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.text.webvtt.WebvttCueInfo;
import androidx.media3.extractor.text.webvtt.WebvttCssStyle;
import androidx.media3.extractor.text.webvtt.WebvttCueParser;
import androidx.media3.extractor.text.webvtt.WebvttInternals;

import com.google.common.base.Ascii;
import com.google.common.base.Charsets;
import com.google.gson.Gson;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;

import app.home.ui.HomeSectionAdapter;

import com.alsavel.androidtv.model.Collection;
import com.alsavel.androidtv.model.HomeSection;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import settings.PlaybackSettings;

import q0.m_2;

// The two fields hold different objects depending on the constructor used.
public final class AppHelper extends DiffUtil.Callback implements ParsingLoadable.Parser, SubtitleParser {
    public static AppHelper instance;
    /**
     * Each method casts these fields to the types that one particular constructor stores, so
     * calling a method on an instance built by another constructor fails with ClassCastException.
     */
    public final Object primary;
    public final Object secondary;

    // Parses a WebVTT document: header, then STYLE, NOTE and cue blocks.
    @Override
    public final void parse(byte[] data, int offset, int length, SubtitleParser.OutputOptions outputOptions, Consumer<CuesWithTiming> output) {
        ((m_2) this.primary).D(offset + length, data);
        ((m_2) this.primary).F(offset);
        // Styles must all be collected before any cue, because each cue is parsed against the
        // styles seen so far.
        ArrayList styles = new ArrayList();
        try {
            s1.i.d((m_2) this.primary);
        } catch (ParserException e) {
            throw new IllegalArgumentException(e);
        }
        // Skips the header: every line up to and including the first blank line.
        while (!TextUtils.isEmpty(((m_2) this.primary).h(Charsets.UTF_8))) {
        }
        ArrayList cues = new ArrayList();
        while (true) {
            // Each block is classified by its first line, then the position is rewound so the
            // block's handler reads that line again.
            int blockStart = 0;
            int blockType = -1;
            while (blockType == -1) {
                blockStart = ((m_2) this.primary).b;
                String line = ((m_2) this.primary).h(Charsets.UTF_8);
                if (line == null) {
                    // A null line means the input is exhausted, which is the only way out of the
                    // outer loop.
                    blockType = 0;
                } else if ("STYLE".equals(line)) {
                    blockType = 2;
                } else {
                    blockType = line.startsWith("NOTE") ? 1 : 3;
                }
            }
            ((m_2) this.primary).F(blockStart);
            if (blockType == 0) {
                // All cues are emitted together once the input ends; nothing is emitted before
                // then.
                LegacySubtitleUtil.toCuesWithTiming(WebvttInternals.newSubtitle(cues), outputOptions, output);
                return;
            }
            if (blockType == 1) {
                // NOTE blocks are skipped up to the next blank line.
                while (!TextUtils.isEmpty(((m_2) this.primary).h(Charsets.UTF_8))) {
                }
            } else if (blockType == 2) {
                // A STYLE block after the first cue is rejected, so a malformed file fails here
                // instead of styling only some cues.
                if (!cues.isEmpty()) {
                    throw new IllegalArgumentException("A style block was found after the first cue.");
                }
                ((m_2) this.primary).h(Charsets.UTF_8);
                s1.a_2 cssParser = (s1.a_2) this.secondary;
                StringBuilder tokenBuilder = cssParser.b;
                tokenBuilder.setLength(0);
                int styleStart = ((m_2) this.primary).b;
                while (!TextUtils.isEmpty(((m_2) this.primary).h(Charsets.UTF_8))) {
                }
                // cssInput is pointed at the same bytes, from the first rule line to the end of
                // the style block, so rule parsing cannot run into the cues.
                m_2 cssInput = cssParser.a;
                cssInput.D(((m_2) this.primary).b, ((m_2) this.primary).a);
                cssInput.F(styleStart);
                ArrayList parsedStyles = new ArrayList();
                while (true) {
                    s1.a_2.c(cssInput);
                    String selector;
                    // Every rule must start with "::cue". Anything else ends parsing of this
                    // block, but rules already read are kept.
                    if (cssInput.a() >= 5 && "::cue".equals(cssInput.r(5, Charsets.UTF_8))) {
                        int selectorStart = cssInput.b;
                        String selectorToken = s1.a_2.b(cssInput, tokenBuilder);
                        if (selectorToken == null) {
                            selector = null;
                        } else if ("{".equals(selectorToken)) {
                            cssInput.F(selectorStart);
                            selector = "";
                        } else {
                            if ("(".equals(selectorToken)) {
                                int position = cssInput.b;
                                int limit = cssInput.c;
                                boolean targetEnd = false;
                                while (position < limit && !targetEnd) {
                                    targetEnd = (char) cssInput.a[position++] == ')';
                                }
                                // The -1 leaves out the closing ')', and the text inside the
                                // parentheses is trimmed.
                                selector = cssInput.r(position - 1 - cssInput.b, Charsets.UTF_8).trim();
                            } else {
                                selector = null;
                            }
                            // Without a ')' right after the selector, the rule is dropped and the
                            // rest of the block is ignored.
                            if (!")".equals(s1.a_2.b(cssInput, tokenBuilder))) {
                                selector = null;
                            }
                        }
                    } else {
                        selector = null;
                    }
                    // A malformed selector or a missing "{" stops the loop. parsedStyles up to
                    // that point still get added.
                    if (selector == null || !"{".equals(s1.a_2.b(cssInput, tokenBuilder))) {
                        break;
                    }
                    s1.b_2 style = new s1.b_2();
                    style.a = "";
                    style.b = "";
                    style.c = Collections.emptySet();
                    style.d = "";
                    style.e = null;
                    style.g = false;
                    style.i = false;
                    style.j = WebvttCssStyle.UNSPECIFIED;
                    style.k = WebvttCssStyle.UNSPECIFIED;
                    style.l = WebvttCssStyle.UNSPECIFIED;
                    style.m = WebvttCssStyle.UNSPECIFIED;
                    style.o = TextAnnotation.POSITION_UNKNOWN;
                    style.p = false;
                    // An empty selector keeps the defaults above, so the rule has no element, id
                    // or class constraints.
                    if (!"".equals(selector)) {
                        int voiceStart = selector.indexOf('[');
                        if (voiceStart != -1) {
                            Matcher voiceMatcher = s1.a_2.c.matcher(selector.substring(voiceStart));
                            if (voiceMatcher.matches()) {
                                String voice = voiceMatcher.group(1);
                                voice.getClass();
                                style.d = voice;
                            }
                            // The bracketed part is cut off whether or not it matched, so it never
                            // leaks into the class names.
                            selector = selector.substring(0, voiceStart);
                        }
                        // For "c#intro.yellow.big" this gives "c" before the '#', "intro" after
                        // it, and classes {"yellow", "big"}. The -1 keeps trailing empties, so
                        // "c." yields the class "".
                        String[] selectorParts = selector.split("\\.", -1);
                        String element = selectorParts[0];
                        int idStart = element.indexOf('#');
                        if (idStart != -1) {
                            style.b = element.substring(0, idStart);
                            style.a = element.substring(idStart + 1);
                        } else {
                            style.b = element;
                        }
                        if (selectorParts.length > 1) {
                            int end = selectorParts.length;
                            Assertions.checkArgument(end <= selectorParts.length);
                            String[] classes = Arrays.copyOfRange(selectorParts, 1, end);
                            style.c = new HashSet<>(Arrays.asList(classes));
                        }
                    }
                    boolean blockEnd = false;
                    String declarationToken = null;
                    while (!blockEnd) {
                        // Peeks one token. Unless it ends the rule, the position is rewound so the
                        // property is read from the start.
                        int declarationStart = cssInput.b;
                        declarationToken = s1.a_2.b(cssInput, tokenBuilder);
                        blockEnd = declarationToken == null || "}".equals(declarationToken);
                        if (!blockEnd) {
                            cssInput.F(declarationStart);
                            s1.a_2.c(cssInput);
                            String property = s1.a_2.a(cssInput, tokenBuilder);
                            if (!"".equals(property) && ":".equals(s1.a_2.b(cssInput, tokenBuilder))) {
                                s1.a_2.c(cssInput);
                                StringBuilder valueBuilder = new StringBuilder();
                                String value = null;
                                boolean valueEnd = false;
                                while (!valueEnd) {
                                    int valueStart = cssInput.b;
                                    String valueToken = s1.a_2.b(cssInput, tokenBuilder);
                                    // End of input inside a value leaves value null, and the
                                    // declaration is dropped.
                                    if (valueToken == null) {
                                        break;
                                    }
                                    if ("}".equals(valueToken) || ";".equals(valueToken)) {
                                        // The ';' or '}' is left unread here and checked just
                                        // below.
                                        cssInput.F(valueStart);
                                        valueEnd = true;
                                        value = valueBuilder.toString();
                                    } else {
                                        valueBuilder.append(valueToken);
                                    }
                                }
                                if (value != null && !"".equals(value)) {
                                    int valueEndPosition = cssInput.b;
                                    String endToken = s1.a_2.b(cssInput, tokenBuilder);
                                    boolean declarationValid = true;
                                    if (!";".equals(endToken)) {
                                        if ("}".equals(endToken)) {
                                            // A '}' is pushed back so the outer loop sees it and
                                            // closes the rule.
                                            cssInput.F(valueEndPosition);
                                        } else {
                                            declarationValid = false;
                                        }
                                    }
                                    if (declarationValid) {
                                        // Unknown properties, and keyword values not listed, leave
                                        // the style unchanged.
                                        if ("color".equals(property)) {
                                            style.f = ColorParser.parseCssColor(value);
                                            style.g = true;
                                        } else if ("background-color".equals(property)) {
                                            style.h = ColorParser.parseCssColor(value);
                                            style.i = true;
                                        } else if ("ruby-position".equals(property)) {
                                            if ("over".equals(value)) {
                                                style.o = TextAnnotation.POSITION_BEFORE;
                                            } else if ("under".equals(value)) {
                                                style.o = TextAnnotation.POSITION_AFTER;
                                            }
                                        } else if ("text-combine-upright".equals(property)) {
                                            style.p = "all".equals(value) || value.startsWith("digits");
                                        } else if ("text-decoration".equals(property)) {
                                            if ("underline".equals(value)) {
                                                style.j = 1;
                                            }
                                        } else if ("font-family".equals(property)) {
                                            style.e = Ascii.toLowerCase(value);
                                        } else if ("font-weight".equals(property)) {
                                            if ("bold".equals(value)) {
                                                style.k = 1;
                                            }
                                        } else if ("font-style".equals(property)) {
                                            if ("italic".equals(value)) {
                                                style.l = 1;
                                            }
                                        } else if ("font-size".equals(property)) {
                                            String fontSize = Ascii.toLowerCase(value);
                                            Matcher matcher = s1.a_2.d.matcher(fontSize);
                                            // For example, "1.5em" gives m = 2 and n = 1.5. A
                                            // value that does not match only logs a warning.
                                            if (matcher.matches()) {
                                                String unit = matcher.group(2);
                                                unit.getClass();
                                                switch (unit) {
                                                    case "%":
                                                        style.m = WebvttCssStyle.FONT_SIZE_UNIT_PERCENT;
                                                        break;
                                                    case "em":
                                                        style.m = WebvttCssStyle.FONT_SIZE_UNIT_EM;
                                                        break;
                                                    case "px":
                                                        style.m = WebvttCssStyle.FONT_SIZE_UNIT_PIXEL;
                                                        break;
                                                    default:
                                                        throw new IllegalStateException();
                                                }
                                                String size = matcher.group(1);
                                                size.getClass();
                                                style.n = Float.parseFloat(size);
                                            } else {
                                                Log.w("WebvttCssParser", "Invalid font-size: '" + value + "'.");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only rules closed by '}' are kept. A rule cut off by the end of the block is
                    // discarded.
                    if ("}".equals(declarationToken)) {
                        parsedStyles.add(style);
                    }
                }
                styles.addAll(parsedStyles);
            } else if (blockType == 3) {
                Pattern cuePattern = WebvttCueParser.CUE_HEADER_PATTERN;
                Charset charset = Charsets.UTF_8;
                String firstLine = ((m_2) this.primary).h(charset);
                WebvttCueInfo cue;
                if (firstLine == null) {
                    cue = null;
                } else {
                    Matcher cueMatcher = cuePattern.matcher(firstLine);
                    if (cueMatcher.matches()) {
                        // The timing line may be the block's first line, or its second when the
                        // first is a cue identifier. A block that matches neither yields no cue
                        // and raises no error.
                        cue = s1.h_2.d(null, cueMatcher, (m_2) this.primary, styles);
                    } else {
                        cue = null;
                        String secondLine = ((m_2) this.primary).h(charset);
                        if (secondLine != null) {
                            Matcher idCueMatcher = cuePattern.matcher(secondLine);
                            if (idCueMatcher.matches()) {
                                cue = s1.h_2.d(firstLine.trim(), idCueMatcher, (m_2) this.primary, styles);
                            }
                        }
                    }
                }
                if (cue != null) {
                    cues.add(cue);
                }
            }
        }
    }

    @Override
    public final FilterableManifest parse(Uri uri, InputStream dataSpec) throws IOException {
        FilterableManifest parsed = (FilterableManifest) ((ParsingLoadable.Parser) this.primary).parse(uri, dataSpec);
        List list = (List) this.secondary;
        // A null or empty list returns the parsed result untouched.
        return (list == null || list.isEmpty()) ? parsed : (FilterableManifest) parsed.copy(list);
    }

    /**
     * Old positions index the stored list and new positions index the adapter's current sections.
     * Both must be in range.
     */
    @Override
    public final boolean areContentsTheSame(int oldPos, int newPos) {
        HomeSection oldSection = (HomeSection) ((ArrayList) this.primary).get(oldPos);
        HomeSection newSection = (HomeSection) ((HomeSectionAdapter) this.secondary).sections.get(newPos);

        if (oldSection.getType() != newSection.getType()) return false;
        // Type-3 sections never count as the same shape, so they are always rebound.
        if (oldSection.getType() == 3) return false;

        int oldCount = 0;
        int newCount = 0;

        // Later lists override earlier ones: with both movies and histories present, the history
        // count is compared.
        if (oldSection.getMovies() != null) oldCount = oldSection.getMovies().size();
        if (newSection.getMovies() != null) newCount = newSection.getMovies().size();

        if (oldSection.getTopics() != null) oldCount = oldSection.getTopics().size();
        if (newSection.getTopics() != null) newCount = newSection.getTopics().size();

        if (oldSection.getHistories() != null) oldCount = oldSection.getHistories().size();
        if (newSection.getHistories() != null) newCount = newSection.getHistories().size();

        return oldCount == newCount;
    }

    @Override
    public final boolean areItemsTheSame(int oldPos, int newPos) {
        HomeSection oldSection = (HomeSection) ((ArrayList) this.primary).get(oldPos);
        HomeSection newSection = (HomeSection) ((HomeSectionAdapter) this.secondary).sections.get(newPos);
        if (oldSection.getType() != newSection.getType()) return false;
        // Collections match by id when the old one has an id, otherwise by name. If either
        // collection is missing, or the old one has neither id nor name, a type match is enough.
        if (oldSection.getType() == 2) {
            Collection oldCollection = oldSection.getCollection();
            Collection newCollection = newSection.getCollection();
            if (oldCollection != null && newCollection != null && oldCollection.getId() != null) return oldCollection.getId().equals(newCollection.getId());
            if (oldCollection != null && newCollection != null && oldCollection.getName() != null) return oldCollection.getName().equals(newCollection.getName());
        }
        return oldSection.getType() == newSection.getType();
    }

    /**
     * colors and positions are parallel. positions needs at least colors.size() entries, and a
     * null element fails on unboxing.
     */
    public AppHelper(ArrayList<Integer> colors, ArrayList<Float> positions) {
        int size = colors.size();
        primary = new int[size];
        secondary = new float[size];

        for (int i = 0; i < size; i++) {
            ((int[]) primary)[i] = (int) colors.get(i);
            ((float[]) secondary)[i] = (float)positions.get(i);
        }
    }

    /**
     * Two stops at the ends of the range.
     */
    public AppHelper(int startColor, int endColor) {
        this.primary = new int[] { startColor, endColor };
        this.secondary = new float[] { 0f, 1f };  // dùng float[]
    }

    /**
     * The middle colour sits at exactly halfway.
     */
    public AppHelper(int startColor, int midColor, int endColor) {
        this.primary = new int[] { startColor, midColor, endColor };
        this.secondary = new float[] { 0f, 0.5f, 1f };  // dùng float[]
    }

    public PlaybackSettings getPlayerConfig() {
        String json = ((SharedPreferences) secondary).getString("player_config", null);
        // A missing key, or JSON that fails to parse, yields default settings and never throws.
        if (json == null) return new PlaybackSettings();
        try {
            return ((Gson) primary).fromJson(json, PlaybackSettings.class);
        } catch (Exception e) {
            return new PlaybackSettings();
        }
    }

    public void savePlayerConfig(PlaybackSettings config) {
        String json = ((Gson) primary).toJson(config);
        ((SharedPreferences) secondary).edit().putString("player_config", json).apply();
    }
    @Override
    public final int getCueReplacementBehavior() {
        return Format.CUE_REPLACEMENT_BEHAVIOR_MERGE;
    }

    public AppHelper(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public AppHelper(int kind) {
        switch (kind) {
            // Kind 8 supplies what the WebVTT parser casts to. Any kind other than 5 or 8 gets the
            // two maps.
            case 5:
                primary = "LibraryVersion";
                secondary = null;
                return;
            case 8:
                primary = new m_2();
                secondary = new s1.a_2();
                return;
            default:
                // synchronizedMap locks on the returned map itself. Weak keys drop entries once a
                // key is no longer referenced.
                primary = Collections.synchronizedMap(new WeakHashMap<>());
                secondary = Collections.synchronizedMap(new WeakHashMap<>());
                return;
        }
    }

    public AppHelper(Context context) {
        primary = new Gson();
        // Same preferences file and key as getPlayerConfig and savePlayerConfig.
        secondary = context.getApplicationContext().getSharedPreferences("ro_settings", Context.MODE_PRIVATE);
    }

    public AppHelper(HomeSectionAdapter adapter, ArrayList oldSections) {
        this.secondary = adapter;
        this.primary = oldSections;
    }

    /** The old sections that HomeStateObserver diffs against the adapter's current ones. */
    @Override
    public final int getOldListSize() {
        return ((ArrayList) this.primary).size();
    }

    @Override
    public final int getNewListSize() {
        return ((HomeSectionAdapter) this.secondary).sections.size();
    }
}
