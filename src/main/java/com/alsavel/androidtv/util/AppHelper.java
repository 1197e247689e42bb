/*
 * Bundles several unrelated roles in one class; the constructor picks the role and the methods
 * cast primary and secondary to that role's types. The roles are a WebVTT subtitle parser (kind 8)
 * that reuses one byte buffer and one CSS parser, a manifest parser that delegates to another
 * parser and may filter its result, a DiffUtil callback comparing saved home sections with an
 * adapter's current ones, gradient color and stop arrays, and Gson-backed playback settings in
 * SharedPreferences. Calling a method on an instance built for another role fails with
 * ClassCastException. WebVTT parse moves the stored buffer's position, so parse calls on one
 * instance must not overlap.
 */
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

import webvtt.CssParser;
import webvtt.CssStyle;
import webvtt.CueParser;
import webvtt.ParsableBytes;
import webvtt.ParserUtil;

// The two fields hold different objects depending on the constructor used.
public final class AppHelper extends DiffUtil.Callback implements ParsingLoadable.Parser, SubtitleParser {
    public static AppHelper instance;
    public final Object primary;
    public final Object secondary;

    // Parses a WebVTT document: header, then STYLE, NOTE and cue blocks.
    @Override
    public final void parse(byte[] data, int offset, int length, SubtitleParser.OutputOptions outputOptions, Consumer<CuesWithTiming> output) {
        ((ParsableBytes) this.primary).reset(offset + length, data);
        ((ParsableBytes) this.primary).setPosition(offset);
        // Collects the styles from every STYLE block; each cue parse receives this list so it can
        // match them, which is why styles must come before cues.
        ArrayList styles = new ArrayList();
        // The header check's checked ParserException is rethrown as IllegalArgumentException,
        // because this parse signature declares no checked exceptions.
        try {
            ParserUtil.validateWebvttHeaderLine((ParsableBytes) this.primary);
        } catch (ParserException e) {
            throw new IllegalArgumentException(e);
        }
        // Skips the rest of the header block; TextUtils.isEmpty treats a null line as empty, so
        // the loop also stops at end of input.
        while (!TextUtils.isEmpty(((ParsableBytes) this.primary).readLine(Charsets.UTF_8))) {
        }
        // Cues are collected in file order and emitted together only once the whole input has been
        // read.
        ArrayList cues = new ArrayList();
        while (true) {
            int blockStart = 0;
            // Block codes: 0 is end of input, 1 is a NOTE block, 2 is a STYLE block and 3 is
            // anything else, which is tried as a cue; every branch sets a code, so the inner loop
            // runs once per block.
            int blockType = -1;
            while (blockType == -1) {
                // Remembers where the block starts so the position can be rewound after the first
                // line has been read just for classifying.
                blockStart = ((ParsableBytes) this.primary).position;
                String line = ((ParsableBytes) this.primary).readLine(Charsets.UTF_8);
                if (line == null) {
                    blockType = 0;
                } else if ("STYLE".equals(line)) {
                    blockType = 2;
                } else {
                    // An empty separator line also lands in code 3; the cue branch then finds no
                    // timing match on it and tries the following line instead.
                    blockType = line.startsWith("NOTE") ? 1 : 3;
                }
            }
            ((ParsableBytes) this.primary).setPosition(blockStart);
            // After the rewind each branch rereads the block from its first line: the cue branch
            // needs that line as timing or id, and the STYLE branch consumes the STYLE line
            // itself.
            if (blockType == 0) {
                // At end of input all collected cues become one legacy subtitle, which is split
                // into CuesWithTiming per outputOptions and handed to output.
                LegacySubtitleUtil.toCuesWithTiming(WebvttInternals.newSubtitle(cues), outputOptions, output);
                return;
            }
            if (blockType == 1) {
                // A NOTE block is skipped up to its blank line or end of input; its text is never
                // kept.
                while (!TextUtils.isEmpty(((ParsableBytes) this.primary).readLine(Charsets.UTF_8))) {
                }
            } else if (blockType == 2) {
                // Styles that followed a cue could not be given to cues already parsed, so such
                // input is rejected outright.
                if (!cues.isEmpty()) {
                    throw new IllegalArgumentException("A style block was found after the first cue.");
                }
                ((ParsableBytes) this.primary).readLine(Charsets.UTF_8);
                CssParser cssParser = (CssParser) this.secondary;
                // The CSS parser's shared scratch builder is cleared before each block so no token
                // text carries over from the previous block.
                StringBuilder tokenBuilder = cssParser.stringBuilder;
                tokenBuilder.setLength(0);
                // Marks the first CSS line, just past the consumed STYLE line.
                int styleStart = ((ParsableBytes) this.primary).position;
                while (!TextUtils.isEmpty(((ParsableBytes) this.primary).readLine(Charsets.UTF_8))) {
                }
                ParsableBytes cssInput = cssParser.styleInput;
                // The CSS reader shares the main data array but its limit is the position after
                // the block's blank line, so CSS tokens can never be read past the STYLE block.
                cssInput.reset(((ParsableBytes) this.primary).position, ((ParsableBytes) this.primary).data);
                cssInput.setPosition(styleStart);
                // Styles from this block are gathered separately and added to the shared list only
                // after the rule loop ends.
                ArrayList parsedStyles = new ArrayList();
                // One pass per CSS rule; the loop ends at the first rule that does not start with
                // ::cue followed by an optional selector and an opening brace, and any remaining
                // text in the block is ignored.
                while (true) {
                    CssParser.skipWhitespaceAndComments(cssInput);
                    String selector;
                    // The bytesLeft check keeps the five-byte read inside the block's limit.
                    if (cssInput.bytesLeft() >= 5 && "::cue".equals(cssInput.readString(5, Charsets.UTF_8))) {
                        int selectorStart = cssInput.position;
                        String selectorToken = CssParser.parseNextToken(cssInput, tokenBuilder);
                        if (selectorToken == null) {
                            selector = null;
                        } else if ("{".equals(selectorToken)) {
                            cssInput.setPosition(selectorStart);
                            selector = "";
                        } else {
                            // For ::cue(c.yellow) the scan stops just past the closing
                            // parenthesis, so the length excludes it and the selector is c.yellow,
                            // trimmed; the parenthesis then remains the next token, checked below.
                            if ("(".equals(selectorToken)) {
                                int position = cssInput.position;
                                int limit = cssInput.limit;
                                boolean targetEnd = false;
                                while (position < limit && !targetEnd) {
                                    targetEnd = (char) cssInput.data[position++] == ')';
                                }
                                selector = cssInput.readString(position - 1 - cssInput.position, Charsets.UTF_8).trim();
                            } else {
                                selector = null;
                            }
                            if (!")".equals(CssParser.parseNextToken(cssInput, tokenBuilder))) {
                                selector = null;
                            }
                        }
                    } else {
                        selector = null;
                    }
                    // A null selector or a missing opening brace ends rule parsing for the whole
                    // block.
                    if (selector == null || !"{".equals(CssParser.parseNextToken(cssInput, tokenBuilder))) {
                        break;
                    }
                    // A fresh style starts with empty targets and every optional attribute
                    // unspecified, so only properties named in the rule take effect.
                    CssStyle style = new CssStyle();
                    style.targetId = "";
                    style.targetTag = "";
                    style.targetClasses = Collections.emptySet();
                    style.targetVoice = "";
                    style.fontFamily = null;
                    style.hasFontColor = false;
                    style.hasBackgroundColor = false;
                    style.underline = WebvttCssStyle.UNSPECIFIED;
                    style.bold = WebvttCssStyle.UNSPECIFIED;
                    style.italic = WebvttCssStyle.UNSPECIFIED;
                    style.fontSizeUnit = WebvttCssStyle.UNSPECIFIED;
                    style.rubyPosition = TextAnnotation.POSITION_UNKNOWN;
                    style.combineUpright = false;
                    if (!"".equals(selector)) {
                        // A bracketed voice part is handled first and cut off, so the tag, id and
                        // class parsing below sees only the text before the bracket.
                        int voiceStart = selector.indexOf('[');
                        if (voiceStart != -1) {
                            Matcher voiceMatcher = CssParser.VOICE_NAME_PATTERN.matcher(selector.substring(voiceStart));
                            if (voiceMatcher.matches()) {
                                String voice = voiceMatcher.group(1);
                                // getClass() acts as a null check: a missing group 1 throws
                                // NullPointerException here.
                                voice.getClass();
                                style.targetVoice = voice;
                            }
                            selector = selector.substring(0, voiceStart);
                        }
                        // Splitting with limit -1 keeps trailing empty parts; span#intro.big.red
                        // gives tag span, id intro and classes big and red, while #intro gives an
                        // empty tag and id intro.
                        String[] selectorParts = selector.split("\\.", -1);
                        String element = selectorParts[0];
                        int idStart = element.indexOf('#');
                        if (idStart != -1) {
                            style.targetTag = element.substring(0, idStart);
                            style.targetId = element.substring(idStart + 1);
                        } else {
                            style.targetTag = element;
                        }
                        if (selectorParts.length > 1) {
                            int end = selectorParts.length;
                            Assertions.checkArgument(end <= selectorParts.length);
                            String[] classes = Arrays.copyOfRange(selectorParts, 1, end);
                            style.targetClasses = new HashSet<>(Arrays.asList(classes));
                        }
                    }
                    // Each pass handles one declaration; a null token (end of block) or a closing
                    // brace ends the rule.
                    boolean blockEnd = false;
                    String declarationToken = null;
                    while (!blockEnd) {
                        int declarationStart = cssInput.position;
                        declarationToken = CssParser.parseNextToken(cssInput, tokenBuilder);
                        blockEnd = declarationToken == null || "}".equals(declarationToken);
                        if (!blockEnd) {
                            cssInput.setPosition(declarationStart);
                            CssParser.skipWhitespaceAndComments(cssInput);
                            String property = CssParser.parseIdentifier(cssInput, tokenBuilder);
                            // Only a non-empty identifier followed by a colon counts as a
                            // declaration; anything else is skipped without changing the style.
                            if (!"".equals(property) && ":".equals(CssParser.parseNextToken(cssInput, tokenBuilder))) {
                                CssParser.skipWhitespaceAndComments(cssInput);
                                // Value tokens are concatenated until a semicolon or closing
                                // brace, which is left unread by rewinding; reaching the end of
                                // the block first leaves value null and drops the declaration.
                                StringBuilder valueBuilder = new StringBuilder();
                                String value = null;
                                boolean valueEnd = false;
                                while (!valueEnd) {
                                    int valueStart = cssInput.position;
                                    String valueToken = CssParser.parseNextToken(cssInput, tokenBuilder);
                                    if (valueToken == null) {
                                        break;
                                    }
                                    if ("}".equals(valueToken) || ";".equals(valueToken)) {
                                        cssInput.setPosition(valueStart);
                                        valueEnd = true;
                                        value = valueBuilder.toString();
                                    } else {
                                        valueBuilder.append(valueToken);
                                    }
                                }
                                if (value != null && !"".equals(value)) {
                                    int valueEndPosition = cssInput.position;
                                    // A semicolon is consumed, a closing brace is put back so the
                                    // declaration loop sees it and ends the rule, and any other
                                    // token invalidates the declaration.
                                    String endToken = CssParser.parseNextToken(cssInput, tokenBuilder);
                                    boolean declarationValid = true;
                                    if (!";".equals(endToken)) {
                                        if ("}".equals(endToken)) {
                                            cssInput.setPosition(valueEndPosition);
                                        } else {
                                            declarationValid = false;
                                        }
                                    }
                                    if (declarationValid) {
                                        // Unrecognized properties and unrecognized values of known
                                        // properties leave the style's defaults in place.
                                        if ("color".equals(property)) {
                                            style.fontColor = ColorParser.parseCssColor(value);
                                            style.hasFontColor = true;
                                        } else if ("background-color".equals(property)) {
                                            style.backgroundColor = ColorParser.parseCssColor(value);
                                            style.hasBackgroundColor = true;
                                        } else if ("ruby-position".equals(property)) {
                                            if ("over".equals(value)) {
                                                style.rubyPosition = TextAnnotation.POSITION_BEFORE;
                                            } else if ("under".equals(value)) {
                                                style.rubyPosition = TextAnnotation.POSITION_AFTER;
                                            }
                                        } else if ("text-combine-upright".equals(property)) {
                                            // True for all or any value starting with digits;
                                            // every other value sets it false.
                                            style.combineUpright = "all".equals(value) || value.startsWith("digits");
                                        } else if ("text-decoration".equals(property)) {
                                            if ("underline".equals(value)) {
                                                style.underline = 1;
                                            }
                                        } else if ("font-family".equals(property)) {
                                            // Font family is lower-cased with Ascii, so the result
                                            // does not depend on the device locale.
                                            style.fontFamily = Ascii.toLowerCase(value);
                                        } else if ("font-weight".equals(property)) {
                                            if ("bold".equals(value)) {
                                                style.bold = 1;
                                            }
                                        } else if ("font-style".equals(property)) {
                                            if ("italic".equals(value)) {
                                                style.italic = 1;
                                            }
                                        } else if ("font-size".equals(property)) {
                                            // Lower-casing first lets unit spellings such as EM or
                                            // PX match; group 1 is the number and group 2 the
                                            // unit, so 1.5 and em give size 1.5 in em units.
                                            String fontSize = Ascii.toLowerCase(value);
                                            Matcher matcher = CssParser.FONT_SIZE_PATTERN.matcher(fontSize);
                                            if (matcher.matches()) {
                                                String unit = matcher.group(2);
                                                unit.getClass();
                                                switch (unit) {
                                                    case "%":
                                                        style.fontSizeUnit = WebvttCssStyle.FONT_SIZE_UNIT_PERCENT;
                                                        break;
                                                    case "em":
                                                        style.fontSizeUnit = WebvttCssStyle.FONT_SIZE_UNIT_EM;
                                                        break;
                                                    case "px":
                                                        style.fontSizeUnit = WebvttCssStyle.FONT_SIZE_UNIT_PIXEL;
                                                        break;
                                                    default:
                                                        // Reached only if the pattern admits a unit other
                                                        // than the three handled.
                                                        throw new IllegalStateException();
                                                }
                                                String size = matcher.group(1);
                                                size.getClass();
                                                style.fontSize = Float.parseFloat(size);
                                            } else {
                                                Log.w("WebvttCssParser", "Invalid font-size: '" + value + "'.");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A rule whose block ran to end of input without a closing brace is discarded
                    // rather than kept half-parsed.
                    if ("}".equals(declarationToken)) {
                        parsedStyles.add(style);
                    }
                }
                styles.addAll(parsedStyles);
            } else if (blockType == 3) {
                Pattern cuePattern = WebvttCueParser.CUE_HEADER_PATTERN;
                Charset charset = Charsets.UTF_8;
                // The first line is either the timing line itself or a cue id; in the id case the
                // second line must be the timing line.
                String firstLine = ((ParsableBytes) this.primary).readLine(charset);
                WebvttCueInfo cue;
                if (firstLine == null) {
                    cue = null;
                } else {
                    Matcher cueMatcher = cuePattern.matcher(firstLine);
                    if (cueMatcher.matches()) {
                        // Without an id, parseCue gets null and reads the cue text from the
                        // buffer, matching it against the styles gathered so far.
                        cue = CueParser.parseCue(null, cueMatcher, (ParsableBytes) this.primary, styles);
                    } else {
                        cue = null;
                        // Both lines stay consumed even when neither matches, so an unrecognized
                        // block yields no cue and parsing resumes at the next line.
                        String secondLine = ((ParsableBytes) this.primary).readLine(charset);
                        if (secondLine != null) {
                            Matcher idCueMatcher = cuePattern.matcher(secondLine);
                            if (idCueMatcher.matches()) {
                                cue = CueParser.parseCue(firstLine.trim(), idCueMatcher, (ParsableBytes) this.primary, styles);
                            }
                        }
                    }
                }
                // Blocks that yielded no cue are dropped, so malformed cues never stop the parse.
                if (cue != null) {
                    cues.add(cue);
                }
            }
        }
    }

    /**
     * Delegates parsing to the parser held in primary, then narrows the result to the list held in
     * secondary.
     */
    @Override
    public final FilterableManifest parse(Uri uri, InputStream dataSpec) throws IOException {
        FilterableManifest parsed = (FilterableManifest) ((ParsingLoadable.Parser) this.primary).parse(uri, dataSpec);
        List list = (List) this.secondary;
        // A null or empty list returns the manifest unchanged; otherwise copy returns a manifest
        // holding only the listed streams.
        return (list == null || list.isEmpty()) ? parsed : (FilterableManifest) parsed.copy(list);
    }

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame matched, so a false result makes the
     * adapter rebind that section.
     */
    @Override
    public final boolean areContentsTheSame(int oldPos, int newPos) {
        HomeSection oldSection = (HomeSection) ((ArrayList) this.primary).get(oldPos);
        HomeSection newSection = (HomeSection) ((HomeSectionAdapter) this.secondary).sections.get(newPos);

        if (oldSection.getType() != newSection.getType()) return false;
        // Type 3 sections are always reported as changed, so they are rebound on every diff.
        if (oldSection.getType() == 3) return false;

        // Only item counts are compared; the content of the items is not inspected.
        int oldCount = 0;
        int newCount = 0;

        if (oldSection.getMovies() != null) oldCount = oldSection.getMovies().size();
        if (newSection.getMovies() != null) newCount = newSection.getMovies().size();

        // Later lists override earlier ones, so histories win over topics and topics over movies:
        // 5 movies and 3 topics give a count of 3.
        if (oldSection.getTopics() != null) oldCount = oldSection.getTopics().size();
        if (newSection.getTopics() != null) newCount = newSection.getTopics().size();

        if (oldSection.getHistories() != null) oldCount = oldSection.getHistories().size();
        if (newSection.getHistories() != null) newCount = newSection.getHistories().size();

        // Sections of equal type with no lists on either side both count 0 and compare as
        // unchanged.
        return oldCount == newCount;
    }

    /**
     * Decides whether an old and a new position hold the same section, so DiffUtil can detect
     * moves rather than removals and inserts.
     */
    @Override
    public final boolean areItemsTheSame(int oldPos, int newPos) {
        HomeSection oldSection = (HomeSection) ((ArrayList) this.primary).get(oldPos);
        HomeSection newSection = (HomeSection) ((HomeSectionAdapter) this.secondary).sections.get(newPos);
        if (oldSection.getType() != newSection.getType()) return false;
        // Type 2 sections are told apart by collection id, or by name when the old id is null; a
        // null id is never compared with equals.
        if (oldSection.getType() == 2) {
            Collection oldCollection = oldSection.getCollection();
            Collection newCollection = newSection.getCollection();
            if (oldCollection != null && newCollection != null && oldCollection.getId() != null) return oldCollection.getId().equals(newCollection.getId());
            if (oldCollection != null && newCollection != null && oldCollection.getName() != null) return oldCollection.getName().equals(newCollection.getName());
        }
        // Reached only when the types are equal, so this is always true: different type 2 sections
        // lacking an id and a name, and any two sections of the same other type, count as the same
        // item.
        return oldSection.getType() == newSection.getType();
    }

    /**
     * Colors and positions are paired by index, so positions needs at least as many entries as
     * colors, and a null element fails on unboxing.
     */
    public AppHelper(ArrayList<Integer> colors, ArrayList<Float> positions) {
        int size = colors.size();
        primary = new int[size];
        secondary = new float[size];

        // Copies into primitive arrays so primary holds int colors and secondary the matching
        // float stops.
        for (int i = 0; i < size; i++) {
            ((int[]) primary)[i] = (int) colors.get(i);
            ((float[]) secondary)[i] = (float)positions.get(i);
        }
    }

    /**
     * Two stops at the ends, 0 and 1, give an even blend from start to end color.
     */
    public AppHelper(int startColor, int endColor) {
        this.primary = new int[] { startColor, endColor };
        this.secondary = new float[] { 0f, 1f };  // dùng float[]
    }

    /**
     * The middle color sits exactly halfway, at stop 0.5.
     */
    public AppHelper(int startColor, int midColor, int endColor) {
        this.primary = new int[] { startColor, midColor, endColor };
        this.secondary = new float[] { 0f, 0.5f, 1f };  // dùng float[]
    }

    /**
     * Requires the Context constructor, which puts a Gson in primary and the preferences in
     * secondary.
     */
    public PlaybackSettings getPlayerConfig() {
        String json = ((SharedPreferences) secondary).getString("player_config", null);
        // A missing key yields default settings instead of null.
        if (json == null) return new PlaybackSettings();
        try {
            // Malformed stored JSON is swallowed and replaced by defaults, so a broken saved value
            // never stops playback setup.
            return ((Gson) primary).fromJson(json, PlaybackSettings.class);
        } catch (Exception e) {
            return new PlaybackSettings();
        }
    }

    /**
     * Stores the whole settings object as JSON under the same key getPlayerConfig reads, replacing
     * any earlier value.
     */
    public void savePlayerConfig(PlaybackSettings config) {
        String json = ((Gson) primary).toJson(config);
        ((SharedPreferences) secondary).edit().putString("player_config", json).apply();
    }
    /**
     * MERGE keeps cues from separate parse outputs together rather than having a later output
     * replace earlier ones.
     */
    @Override
    public final int getCueReplacementBehavior() {
        return Format.CUE_REPLACEMENT_BEHAVIOR_MERGE;
    }

    /**
     * Stores both values as given with no type check; they must match the casts of whichever
     * methods are later called, for example a parser and a list for the manifest parse.
     */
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
                primary = new ParsableBytes();
                secondary = new CssParser();
                return;
            default:
                // synchronizedMap locks on the returned map itself. Weak keys drop entries once a
                // key is no longer referenced.
                primary = Collections.synchronizedMap(new WeakHashMap<>());
                secondary = Collections.synchronizedMap(new WeakHashMap<>());
                return;
        }
    }

    /**
     * Pairs a new Gson with the private ro_settings preferences, the layout getPlayerConfig and
     * savePlayerConfig expect.
     */
    public AppHelper(Context context) {
        primary = new Gson();
        secondary = context.getApplicationContext().getSharedPreferences("ro_settings", Context.MODE_PRIVATE);
    }

    /**
     * The old sections must be a separate list from the adapter's sections; if both were the same
     * list, every diff would report no changes.
     */
    public AppHelper(HomeSectionAdapter adapter, ArrayList oldSections) {
        this.secondary = adapter;
        this.primary = oldSections;
    }

    /** The old sections that HomeStateObserver diffs against the adapter's current ones. */
    @Override
    public final int getOldListSize() {
        // The size of the old snapshot stored in primary.
        return ((ArrayList) this.primary).size();
    }

    @Override
    public final int getNewListSize() {
        // Read live from the adapter, so changing its sections during a diff would shift the new
        // positions.
        return ((HomeSectionAdapter) this.secondary).sections.size();
    }
}
