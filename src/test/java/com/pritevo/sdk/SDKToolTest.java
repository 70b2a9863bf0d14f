/*
 * Checks SDKTool's static reads once the harness has launched the game: the channel list and its
 * JSON string, channel parameters, config lookups, orientation, the current activity, the
 * application and an int preference that can be written and read back. A second test sets
 * SDKTool's private static debug field by reflection to show that ShowLog prints with the game's
 * own debug value but stays silent for "True".
 */
package com.pritevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SDKToolTest extends GameHarness {

    @Test
    public void readsChannelsConfigAndPreferencesForTheGame() throws Exception {
        launchGame();
        assertEquals(Collections.singletonList("juejin"), SDKTool.getChannelLsit());
        assertEquals("{\"channels\":[\"juejin\"]}", SDKTool.getChannelString());
        assertTrue(SDKTool.getChannelParameter("juejin").isEmpty());
        assertTrue(SDKTool.getChannelParameter("unknown").isEmpty());
        assertEquals("localhost:8089", SDKTool.getCheckUrl());
        // An existing config file without the key gives the empty string, while a missing file
        // gives null, so callers must tell the two apart.
        assertEquals("", SDKTool.getConfig("config.json", "missing"));
        assertNull(SDKTool.getConfig("missing.json", "url"));
        assertTrue(SDKTool.Islandscape());
        assertSame(game.get(), SDKTool.getNowActivity());
        assertEquals("com.fenteria.fenteria", SDKTool.GetApplication().getPackageName());

        // An unset int preference reads as 0, so 0 alone can't show whether the key was ever
        // stored.
        assertEquals(0, SDKTool.GetPreferencesInt("level"));
        SDKTool.SetPreferencesInt("level", 12);
        assertEquals(12, SDKTool.GetPreferencesInt("level"));
    }

    @Test
    public void showLogPrintsOnlyForTheExactDebugValueTrue() throws Exception {
        launchGame();
        SDKTool.ShowLog("shown while debug is true");
        assertEquals(1, logged("shown while debug is true"));
        try {
            // "True" differs from the expected value only in case, so the match ShowLog makes is
            // case-sensitive.
            ReflectionHelpers.setStaticField(SDKTool.class, "debug", "True");
            SDKTool.ShowLog("hidden while debug is True");
            assertEquals(0, logged("hidden while debug is True"));
        } finally {
            // The field is static, so it is reset in finally; a failed assertion then can't leave
            // "True" in place for code that runs afterwards.
            ReflectionHelpers.setStaticField(SDKTool.class, "debug", "");
        }
    }
}
