/*
 * Covers Storage's file-backed link auth token. The second constructor argument names a file under
 * the activity's files directory, and a save replaces the previous token. A missing or
 * whitespace-only token loads as null, and a write failure surfaces as IOException.
 */
package com.norlanex.link.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void savesAndLoadsTheLinkAuthToken() throws IOException {
        Storage storage = new Storage(activity, "link_auth_token");
        storage.saveLinkAuthToken("first-token");
        // Saving twice leaves only the second token; the save overwrites rather than appends.
        storage.saveLinkAuthToken("second-token");
        assertEquals("second-token", storage.loadLinkAuthToken());
    }

    @Test
    public void blankOrMissingTokenLoadsAsNull() throws IOException {
        Storage storage = new Storage(activity, "link_auth_token");
        assertNull(storage.loadLinkAuthToken());
        // A token of only whitespace counts as no token, the same as a missing file.
        storage.saveLinkAuthToken("  ");
        assertNull(storage.loadLinkAuthToken());
    }

    @Test
    public void failedSaveIsReported() {
        // A folder under the token's name makes opening the file for writing fail.
        new File(activity.getFilesDir(), "link_auth_token").mkdirs();
        Storage storage = new Storage(activity, "link_auth_token");
        assertThrows(IOException.class, () -> storage.saveLinkAuthToken("token"));
    }
}
