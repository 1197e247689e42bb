package com.alsavel.androidtv.util;

public abstract class OrdinalMapping {

    // Maps enum ordinals to switch case indices.
    public static final int[] ordinalMap;

    static {
        // Case indices start at 1, so 0 marks an unmapped ordinal. A missing constant is skipped,
        // not thrown.
        ordinalMap = new int[ordinal.LevelUtil.levels(5).length];
        try {
            ordinalMap[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            ordinalMap[1] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            ordinalMap[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            ordinalMap[3] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            ordinalMap[4] = 5;
        } catch (NoSuchFieldError unused5) {
        }
    }
}
