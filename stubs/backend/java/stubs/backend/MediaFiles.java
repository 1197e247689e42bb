// Stand-in for the app's backend: the media files its CDN would serve (posters, streams, subtitle and
// thumbnail VTT, the update APK), generated in code because no real media can be had here.
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds media bytes and text in code rather than reading files. It makes silent MPEG-1 Layer III
 * frames, splits them into HLS packed-audio segments that each start with an ID3 PRIV timestamp,
 * and writes a matching VOD playlist. It also writes WebVTT subtitle and sprite-thumbnail cues
 * every 5 s, RGB PNG images and a small zip for the update download. segment() and playlist() both
 * count frames and segments through frameCount() and segmentCount(), so the playlist lists exactly
 * the segments that segment() serves. For example, 60 s gives ceil(60 × 32000 / 1152) = 1667
 * frames and 10 segments, the last one holding 1667 − 9 × 167 = 164 frames.
 */
final class MediaFiles {
    /** MPEG-1 Layer III, 32 kHz, 32 kbit/s, mono: every frame is 144 bytes and 1152 samples. */
    static final int SAMPLE_RATE = 32000;
    static final int FRAME_SAMPLES = 1152;
    static final int FRAME_BYTES = 144;
    /** Frames per HLS segment: 167 frames are 6.012 s. */
    static final int SEGMENT_FRAMES = 167;

    private MediaFiles() {}

    static int frameCount(double seconds) {
        return (int) Math.ceil(seconds * SAMPLE_RATE / FRAME_SAMPLES);
    }

    static int segmentCount(double seconds) {
        return (frameCount(seconds) + SEGMENT_FRAMES - 1) / SEGMENT_FRAMES;
    }

    /**
     * Silent MP3 frames: a valid header and all-zero side information (no main data), which
     * decoders play as silence.
     */
    static byte[] mp3Frames(int count) {
        byte[] out = new byte[count * FRAME_BYTES];
        for (int i = 0; i < count; i++) {
            int at = i * FRAME_BYTES;
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
            out[at + 2] = (byte) 0x18; // 32 kbit/s, 32 kHz, no padding
            out[at + 3] = (byte) 0xC0; // mono
        }
        return out;
    }

    /** A whole silent MP3 file of the given length (the voiceover tracks). */
    static byte[] mp3(double seconds) {
        return mp3Frames(frameCount(seconds));
    }

    /**
     * One packed-audio HLS segment: an ID3 PRIV tag with the segment's 90 kHz start time (as HLS
     * packed audio carries it), then its MP3 frames. Returns null past the last segment.
     */
    static byte[] segment(double seconds, int index) {
        int total = frameCount(seconds);
        int first = index * SEGMENT_FRAMES;
        if (index < 0 || first >= total) {
            return null;
        }
        int frames = Math.min(SEGMENT_FRAMES, total - first);
        long pts = (long) first * FRAME_SAMPLES * 90000L / SAMPLE_RATE;
        byte[] owner = "com.apple.streaming.transportStreamTimestamp\0".getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream privData = new ByteArrayOutputStream();
        privData.write(owner, 0, owner.length);
        for (int shift = 56; shift >= 0; shift -= 8) {
            privData.write((int) ((pts & 0x1FFFFFFFFL) >>> shift) & 0xFF);
        }
        byte[] priv = privData.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('I'); out.write('D'); out.write('3'); out.write(4); out.write(0); out.write(0);
        writeSyncSafe(out, 10 + priv.length);
        out.write('P'); out.write('R'); out.write('I'); out.write('V');
        writeSyncSafe(out, priv.length);
        out.write(0); out.write(0);
        out.write(priv, 0, priv.length);
        byte[] mp3 = mp3Frames(frames);
        out.write(mp3, 0, mp3.length);
        return out.toByteArray();
    }

    private static void writeSyncSafe(ByteArrayOutputStream out, int value) {
        out.write((value >> 21) & 0x7F);
        out.write((value >> 14) & 0x7F);
        out.write((value >> 7) & 0x7F);
        out.write(value & 0x7F);
    }

    /** A VOD media playlist whose segments are seg0.mp3, seg1.mp3 ... next to it. */
    static String playlist(double seconds) {
        int total = frameCount(seconds);
        int count = segmentCount(seconds);
        double target = (double) SEGMENT_FRAMES * FRAME_SAMPLES / SAMPLE_RATE;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        sb.append("#EXT-X-TARGETDURATION:").append((int) Math.ceil(target)).append('\n');
        sb.append("#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < count; i++) {
            int frames = Math.min(SEGMENT_FRAMES, total - i * SEGMENT_FRAMES);
            sb.append(String.format(Locale.US, "#EXTINF:%.3f,\nseg%d.mp3\n", (double) frames * FRAME_SAMPLES / SAMPLE_RATE, i));
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    static String timestamp(long millis) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60,
                millis / 1000 % 60, millis % 1000);
    }

    /** Subtitle cues every 5 s naming the episode, the language and the cue number. */
    static String subtitleVtt(String title, String language, double seconds) {
        StringBuilder sb = new StringBuilder("WEBVTT\n\n");
        int cue = 1;
        for (long start = 0; start < seconds * 1000; start += 5000, cue++) {
            long end = Math.min(start + 5000, (long) (seconds * 1000));
            sb.append(cue).append('\n').append(timestamp(start)).append(" --> ").append(timestamp(end)).append('\n')
                    .append(title).append(" [").append(language).append("] #").append(cue).append("\n\n");
        }
        return sb.toString();
    }

    /** Seek-bar thumbnails: one cue per 5 s, each a 160x90 tile of the sprite image. */
    static String thumbnailVtt(String spriteUrl, double seconds) {
        StringBuilder sb = new StringBuilder("WEBVTT\n\n");
        int tile = 0;
        for (long start = 0; start < seconds * 1000; start += 5000, tile++) {
            long end = Math.min(start + 5000, (long) (seconds * 1000));
            sb.append(timestamp(start)).append(" --> ").append(timestamp(end)).append('\n')
                    .append(spriteUrl).append("#xywh=").append(tile * 160).append(",0,160,90\n\n");
        }
        return sb.toString();
    }

    static int spriteTiles(double seconds) {
        return (int) Math.ceil(seconds / 5.0);
    }

    /** An 8-bit RGB PNG whose pixels come from rgb(x, y) as 0xRRGGBB. */
    static byte[] png(int width, int height, IntBinaryOperator rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < width; x++) {
                    int colour = rgb.applyAsInt(x, y);
                    raw.write(colour >> 16 & 0xFF);
                    raw.write(colour >> 8 & 0xFF);
                    raw.write(colour & 0xFF);
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(zipped)) {
                raw.writeTo(deflater);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[] {8, 2, 0, 0, 0}); // 8 bits, truecolour, deflate, no filter, no interlace
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", zipped.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16 & 0xFF);
        out.write(value >>> 8 & 0xFF);
        out.write(value & 0xFF);
    }

    /** "#RRGGBB" to 0xRRGGBB; anything else gives a colour from the text's hash. */
    static int color(String hex, String fallbackSeed) {
        if (hex != null && hex.matches("#[0-9A-Fa-f]{6}")) {
            return Integer.parseInt(hex.substring(1), 16);
        }
        int hash = fallbackSeed == null ? 0 : fallbackSeed.hashCode();
        return 0x404040 | (hash & 0xBFBFBF);
    }

    /** A small APK-like archive (a zip with a manifest text and an empty dex header) for the update download. */
    static byte[] apk(String versionName, int versionCode) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                // Unlike an installable APK, this archive has a plain-text manifest and no
                // signature, so Android's package installer would not accept it.
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.alsavel.androidtv\" android:versionCode=\"" + versionCode
                        + "\" android:versionName=\"" + versionName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.write("dex\n035\0".getBytes(StandardCharsets.ISO_8859_1));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
