/*
 * Plain holder for a list of casts with page and totalPage counts.
 */
package com.alsavel.androidtv.model;

import java.util.List;

public final class CastPaginationResponse {
    private List<Cast> casts;
    private int page;
    private int totalPage;
}
