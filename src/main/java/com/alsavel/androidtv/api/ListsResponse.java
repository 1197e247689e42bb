/*
 * Plain data holder with three public, unchecked raw list fields.
 */
package com.alsavel.androidtv.api;

import java.util.ArrayList;
import java.util.List;

public final class ListsResponse {

    public ArrayList entries;

    public ArrayList items;

    public List extras;
}
