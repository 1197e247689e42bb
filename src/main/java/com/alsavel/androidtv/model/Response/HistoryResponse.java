/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.alsavel.androidtv.model.Response;

public final class HistoryResponse {
}
