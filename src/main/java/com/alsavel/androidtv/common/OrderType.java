/*
 * Four ordering constants, with NONE first so its ordinal is 0.
 */
package com.alsavel.androidtv.common;

public enum OrderType {
    NONE,
    LATEST,
    HOT,
    TOP_VIEW
}
