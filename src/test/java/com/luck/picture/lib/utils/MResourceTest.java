/*
 * Checks MResource's run-time lookup of resources by name against the generated R classes under
 * Robolectric. Known names must give the same ids as R. An empty or unknown name must give 0,
 * while an unknown colour must throw instead.
 */
package com.luck.picture.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.res.Resources;

import com.sdk.hml.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MResourceTest {

    /**
     * Robolectric's Application, whose merged resources hold the layouts, ids and colours named
     * below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void findsTheAppsResourcesByName() {
        assertEquals(R.layout.dialog_initmate, MResource.getLayoutID(context, "dialog_initmate"));
        // The id from the privacy library's R must match, so lookup covers merged library
        // resources too.
        assertEquals(com.briviro.privacy.R.id.tv_agree, MResource.getIdentifier(context, "id", "tv_agree"));
        // The colour must come back as the resolved ARGB int, compared with the expected value.
        assertEquals(0xFF1E88E5, MResource.getColorInt(context, "privacy_agree"));
    }

    @Test
    public void emptyOrUnknownNamesFindNothing() {
        assertEquals(0, MResource.getIdentifier(context, "id", ""));
        assertEquals(0, MResource.getLayoutID(context, "no_such_layout"));
        assertThrows(Resources.NotFoundException.class, () -> MResource.getColorInt(context, "no_such_colour"));
        // getIdsByName must give null for this layout name, even though getLayoutID finds it.
        assertNull(MResource.getIdsByName(context, "layout", "dialog_initmate"));
    }
}
