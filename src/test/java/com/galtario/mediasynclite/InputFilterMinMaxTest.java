/*
 * Checks that InputFilterMinMax judges the number an edit would leave in the field rather than the
 * typed text alone; per Android's InputFilter contract, filter returns null to accept and an empty
 * string to reject.
 */
package com.galtario.mediasynclite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;

import com.galtario.mediasynclite.utils.InputFilterMinMax;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputFilterMinMaxTest extends AppTestSupport {

    @Test
    public void checksTheNumberThatTheEditLeaves() {
        // The arguments follow InputFilter.filter(source, start, end, dest, dstart, dend): dstart
        // equal to dend inserts at that offset, while a span from 0 to 1 replaces the existing
        // character.
        InputFilterMinMax filter = new InputFilterMinMax(1, 30);
        // "1" typed before "5" leaves 15, in range; "5" typed before "2" leaves 52, out of range.
        assertNull(filter.filter("1", 0, 1, new SpannableString("5"), 0, 0));
        assertEquals("", filter.filter("5", 0, 1, new SpannableString("2"), 0, 0).toString());
        // "2" typed over the selected "9" of "9" leaves 2.
        assertNull(filter.filter("2", 0, 1, new SpannableString("9"), 0, 1));
    }
}
