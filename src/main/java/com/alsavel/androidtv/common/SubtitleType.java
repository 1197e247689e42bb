/*
 * Six subtitle constants, with NONE first so its ordinal is 0.
 */
package com.alsavel.androidtv.common;

public enum SubtitleType {
    NONE,
    PD,
    LT,
    TM,
    TMB,
    TMN
}
