/*
 * Gson type token capturing List<Object> for deserializing JSON arrays.
 */
package com.alsavel.androidtv.view.fragment;

import java.util.List;

public class ObjectListTypeToken extends com.google.gson.reflect.TypeToken<List<Object>> {
}
