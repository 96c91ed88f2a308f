/*
 * Checks that achievement and leaderboard calls change what the activity later shows, by reading
 * the extras of the screen it opens after a signed-in launch.
 */
package com.BRIROREL.EGPG;

import static com.BRIROREL.EGPG.Device.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AchievementsLeaderboardsTest {
    private GPGSActivity activity;

    @Before
    public void signIn() {
        activity = signedIn(null);
    }

    @Test
    public void achievementsChangeAndShow() {
        // Revealing after unlocking leaves the achievement unlocked, and the two increments add
        // up: 2 + 3 gives 5 steps.
        activity.RevealAchievement("a1");
        activity.UnlockAchievement("a1");
        activity.RevealAchievement("a1");
        activity.RevealAchievement("a3");
        activity.IncrementAchievement("a2", 2);
        activity.IncrementAchievement("a2", 3);
        activity.ShowAchievements();
        IntentForResult shown = screen(activity);
        // The achievements screen uses RC_UNUSED, as does the all-boards screen below.
        assertEquals(activity.RC_UNUSED, shown.requestCode);
        assertEquals("unlocked", shown.intent.getStringExtra("a1"));
        assertEquals("5 steps", shown.intent.getStringExtra("a2"));
        assertEquals("revealed", shown.intent.getStringExtra("a3"));
    }

    @Test
    public void leaderboardsKeepTheBestScore() {
        // A lower later score does not replace the earlier one: 100 then 50 keeps 100.
        activity.SubmitScore("lb1", 100);
        activity.SubmitScore("lb1", 50);
        activity.SubmitScore("lb2", 7);
        // A single board's screen names the board and carries only that board's score.
        activity.ShowLeaderboard("lb1");
        IntentForResult one = screen(activity);
        assertEquals("lb1", one.intent.getStringExtra("leaderboard"));
        assertEquals(100, one.intent.getLongExtra("lb1", 0));
        assertFalse(one.intent.hasExtra("lb2"));
        activity.ShowLeaderboard();
        IntentForResult all = screen(activity);
        assertEquals(activity.RC_UNUSED, all.requestCode);
        assertEquals(100, all.intent.getLongExtra("lb1", 0));
        assertEquals(7, all.intent.getLongExtra("lb2", 0));
    }
}
