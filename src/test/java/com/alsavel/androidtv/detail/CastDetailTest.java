/*
 * Drives the actor destination of MainActivity against BackendStub. It navigates with the global
 * actor action, waits for the film list, and checks the name, both films and a related actor. It
 * then checks that D-pad focus moving from the films row into the related row keeps the focused
 * card fully on screen. Finally it clicks the first film to open its detail and checks that the
 * actor screen removed its global focus listener from the window.
 */
package com.alsavel.androidtv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alsavel.androidtv.R;
import com.alsavel.androidtv.TestSupport;
import com.alsavel.androidtv.model.Cast;
import com.alsavel.androidtv.model.Movie;
import com.alsavel.androidtv.view.activity.MainActivity;
import com.alsavel.androidtv.view.fragment.CastDetailFragment;
import com.alsavel.androidtv.view.fragment.MovieDetailFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class CastDetailTest {

    @Test
    public void listsTheActorsFilmsAndRelatedActorsAndAFilmOpensItsDetail() {
        TestSupport.backend();
        MainActivity activity = TestSupport.launchMain().get();
        Bundle args = new Bundle();
        args.putString("slug", "vu-hai-yen");
        args.putString("name", "Vũ Hải Yến");
        // The actor destination reads its slug and name from these bundle keys.
        TestSupport.navController(activity).navigate(R.id.action_global_to_actor, args);
        TestSupport.idle();
        CastDetailFragment cast = (CastDetailFragment) TestSupport.shownFragment(activity);
        // castList fills only after the request returns, so the main looper is driven until it
        // does.
        TestSupport.idleUntil(() -> !cast.castList.isEmpty(), 10_000);

        assertEquals("Vũ Hải Yến", cast.nameText.getText().toString());
        List<String> films = new ArrayList<>();
        for (Object m : cast.castList) films.add(((Movie) m).getSlug());
        assertEquals(2, films.size());
        assertTrue(films.toString(), films.containsAll(Arrays.asList("ky-si-anh-trang", "buc-thu-tu-sao-hoa")));
        List<String> related = new ArrayList<>();
        for (Object c : cast.relatedList) related.add(((Cast) c).getSlug());
        assertTrue(related.toString(), related.contains("tran-van-an"));
        assertEquals(View.VISIBLE, cast.castRecycler.getVisibility());

        // The rows have no children until the RecyclerViews lay out their adapters, so both rows
        // are waited for before focusing or clicking.
        TestSupport.idleUntil(() -> cast.castRecycler.getChildCount() > 0, 5_000);
        // D-pad down from the films into the related actors brings the focused card on screen.
        TestSupport.idleUntil(() -> cast.relatedRecycler.getChildCount() > 0, 5_000);
        cast.castRecycler.requestFocus();
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        View focused = cast.relatedRecycler.findFocus();
        Rect shown = new Rect();
        // Fully visible means the visible part is as tall as the view itself, so the card is not
        // cut off at the edge.
        assertTrue(focused.getGlobalVisibleRect(shown) && shown.height() == focused.getHeight());
        // Read before the click, because this film's slug is what the detail screen must show.
        Movie first = (Movie) cast.castList.get(0);
        cast.castRecycler.getChildAt(0).performClick();
        TestSupport.idle();
        MovieDetailFragment detail = (MovieDetailFragment) TestSupport.shownFragment(activity);
        assertEquals(first.getSlug(), detail.slug);
        // The actor's view is gone, and so is its focus listener on the window.
        for (Object listener : (List<?>) ReflectionHelpers.getField(
                activity.getWindow().getDecorView().getViewTreeObserver(), "mOnGlobalFocusListeners")) {
            assertNotEquals(CastDetailFragment.class, listener.getClass().getEnclosingClass());
        }
    }
}
