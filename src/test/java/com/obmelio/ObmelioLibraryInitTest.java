/*
 * Checks that ObmelioLibrary.initialize, given the application and a package name, sets the
 * initialized flag and creates the shared HDLibrary and MusicPlayer, while UnlockerService still
 * reports locked.
 */
package com.obmelio;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObmelioLibraryInitTest {
    @Test
    public void initializeLoadsTheEngineAndStaysLocked() {
        ObmelioLibrary.initialize(RuntimeEnvironment.getApplication(), "com.obmelio.jp.musicplayer");
        assertTrue(ObmelioLibrary.isInitialize());
        assertNotNull(HDLibrary.getSharedLibrary());
        assertNotNull(MusicPlayer.getSharedPlayer());
        assertFalse(UnlockerService.isUnlocked());
    }
}
