/*
 * Builds a static int table, sized by the array that ordinal.LevelUtil.levels(5) returns, whose
 * first five slots hold 1 through 5; each store is wrapped so that a NoSuchFieldError leaves that
 * slot at its default zero.
 */
package com.alsavel.androidtv.util;

public abstract class OrdinalMapping {

    // Maps enum ordinals to switch case indices.
    public static final int[] ordinalMap;

    static {
        ordinalMap = new int[ordinal.LevelUtil.levels(5).length];
        try {
            ordinalMap[0] = 1;
        } catch (NoSuchFieldError missing) {
        }
        try {
            ordinalMap[1] = 2;
        } catch (NoSuchFieldError missing) {
        }
        try {
            ordinalMap[2] = 3;
        } catch (NoSuchFieldError missing) {
        }
        try {
            ordinalMap[3] = 4;
        } catch (NoSuchFieldError missing) {
        }
        try {
            ordinalMap[4] = 5;
        } catch (NoSuchFieldError missing) {
        }
    }
}
