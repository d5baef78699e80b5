package com.garnelio.qsmem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host stand-in for the device's native GIF decoder (libpl_droidsonroids_gif.so), which has no
 * desktop build: loading it does nothing, and the decoder's native calls answer as an empty image.
 */
@Implements(className = "pl.droidsonroids.gif.LibraryLoader")
public class ShadowGifLibraryLoader {

    @Implementation
    protected static void loadLibrary() {
    }
}
