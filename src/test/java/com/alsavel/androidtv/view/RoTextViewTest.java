package com.alsavel.androidtv.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.alsavel.androidtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RoTextView's visibility mode: in mode 1 the label is gone while its text is blank. */
@RunWith(RobolectricTestRunner.class)
public class RoTextViewTest {

    @Test
    public void modeOneHidesWhileTextIsBlank() {
        Context context = RuntimeEnvironment.getApplication();
        RoTextView label = new RoTextView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.roVisibilityMode, "1").build());
        label.setText(" \n");
        assertEquals(View.GONE, label.getVisibility());
        label.setText("Phim mới");
        assertEquals(View.VISIBLE, label.getVisibility());

        RoTextView plain = new RoTextView(context, null);
        plain.setText("");
        assertEquals(View.VISIBLE, plain.getVisibility());
    }
}
