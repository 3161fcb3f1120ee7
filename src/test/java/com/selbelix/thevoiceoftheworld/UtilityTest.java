/*
 * Pins Utility.sizeScale's output on an xxhdpi phone and on a large mdpi tablet.
 */
package com.selbelix.thevoiceoftheworld;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void sizeScaleShrinksAtExtraHighDensityAndGrowsOnLargeLowDensityTablets() {
        RuntimeEnvironment.setQualifiers("xxhdpi");
        Context context = RuntimeEnvironment.getApplication();
        // Expected values are written as a number times 3, xxhdpi's density: 12 and 12.5 both give
        // 18, while 4 and 13 give 12 and 39.
        assertEquals(6 * 3f, Utility.sizeScale(12, context), 0.001);
        assertEquals(4 * 3f, Utility.sizeScale(4, context), 0.001);
        assertEquals(13 * 3f, Utility.sizeScale(13, context), 0.001);
        assertEquals(6 * 3f, Utility.sizeScale(12.5f, context), 0.001);

        // At density 1 the same 12 gives 16.
        RuntimeEnvironment.setQualifiers("large-mdpi");
        assertEquals(16f, Utility.sizeScale(12, RuntimeEnvironment.getApplication()), 0.001);
    }
}
