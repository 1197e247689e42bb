/*
 * Forwards to KClass.getQualifiedName, which gives null for local or anonymous classes.
 */
package com.alsavel.androidtv.api;

import kotlin.reflect.KClass;

/**
 * Names of Kotlin class references, as the view-model keys use them.
 */
public final class ClassNameHelper {
    private ClassNameHelper() {
    }

    public static String qualifiedName(KClass kClass) {
        return kClass.getQualifiedName();
    }
}
