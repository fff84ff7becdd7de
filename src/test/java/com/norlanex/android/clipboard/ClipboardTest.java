/*
 * Checks, with a Robolectric activity as context, that Clipboard reads back an empty string before
 * anything is set and then returns exactly the text last written.
 */
package com.norlanex.android.clipboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
    @Test
    public void setsAndReadsText() {
        Clipboard clipboard = new Clipboard(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("", clipboard.getText());
        clipboard.setText("invite-1234");
        assertEquals("invite-1234", clipboard.getText());
    }
}
