/*
 * compare falls back to defaults for missing values, so nulls never reach Integer.compare.
 */
package common;

import com.alsavel.androidtv.model.Episode;

import java.util.Comparator;

/**
 * Despite its name, the order of a movie's episodes (MovieDetailFragment.RECYCLED_POOL): by season
 * (none counts as season 1), then by episode id. Ties keep their order, as Collections.sort is
 * stable, so the servers of one episode stay in the order they arrived.
 */
public final class RecycledPool implements Comparator<Episode> {
    public final int kind;

    public RecycledPool(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Episode a, Episode b) {
        // A null season compares as 1, so it sorts together with an explicit season 1.
        int seasonA = a.getSeasonNumber() != null ? a.getSeasonNumber() : 1;
        int seasonB = b.getSeasonNumber() != null ? b.getSeasonNumber() : 1;
        if (seasonA != seasonB) {
            return Integer.compare(seasonA, seasonB);
        }
        // A missing id counts as Integer.MAX_VALUE, so episodes without an id sort to the end of
        // their season and tie with each other.
        int idA = a.getId() != null ? a.getId() : Integer.MAX_VALUE;
        int idB = b.getId() != null ? b.getId() : Integer.MAX_VALUE;
        return Integer.compare(idA, idB);
    }
}
