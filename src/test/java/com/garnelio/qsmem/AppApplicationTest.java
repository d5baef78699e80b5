package com.garnelio.qsmem;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.garnelio.qsmem.utils.GAUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void theManifestsApplicationStartsAndSetsUpImagesAndAnalytics() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(GAUtil.tracker);
    }
}
