/*
 * Checks the two ad wrappers under Robolectric against the SDK stubs, where load and show answers
 * wait on the main looper. Each test makes ads through helpers that init, preload and idle. It
 * records each listener answer as a string in heard and compares the list. The tests cover
 * reloading after a close, failing before init or with nothing loaded, refusal by a finishing
 * activity, and skipped interstitial shows.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    private static final String BAD_ID = "not-an-ad-unit-id";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Answers in the order they arrive, so one list can check the order across both ad kinds.
     */
    private final List<String> heard = new ArrayList<>();

    private final InterAd.ShowListener interListener = new InterAd.ShowListener() {
        public void onClosed() {
            heard.add("closed");
        }

        public void onFail() {
            heard.add("fail");
        }
    };

    private final VideoAd.ShowListener videoListener = new VideoAd.ShowListener() {
        public void onClosed(boolean isRewarded) {
            heard.add("closed " + isRewarded);
        }

        public void onFail() {
            heard.add("fail");
        }
    };

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idles after preload so the load answer has already arrived and the ad is ready to show when
     * the id is valid.
     */
    private InterAd interAd(String id, boolean ignoreRandom) {
        InterAd ad = new InterAd(id, ignoreRandom);
        ad.init(activity);
        ad.preload();
        idle();
        return ad;
    }

    private VideoAd videoAd(String id) {
        VideoAd ad = new VideoAd(id);
        ad.init(activity);
        ad.preload();
        idle();
        return ad;
    }

    /**
     * Idles after each show so every answer lands before the next show. It returns a copy because
     * the next call clears heard.
     */
    private List<String> shows(InterAd ad, int times) {
        heard.clear();
        for (int i = 0; i < times; i++) {
            ad.showVideo(interListener);
            idle();
        }
        return new ArrayList<>(heard);
    }

    @Test
    public void interAdShowsAndClosesAgainAfterTheReload() {
        // The stub refuses an ad shown twice, so the second close proves a new ad was loaded after
        // the first one closed.
        assertEquals(List.of("closed", "closed"), shows(interAd(AD_UNIT_ID, true), 2));
    }

    @Test
    public void videoAdLoadsShowsRewardsAndReloads() {
        VideoAd ad = new VideoAd(AD_UNIT_ID);
        ad.init(activity);
        // Only init is called here, and hasVideo turns true after the idle, so init alone starts a
        // load.
        assertFalse(ad.hasVideo());
        idle();
        assertTrue(ad.hasVideo());
        ad.showVideo(videoListener);
        idle();
        assertEquals(List.of("closed true"), heard);
        // Still true after the show, so the reload was requested and answered within the same
        // idle.
        assertTrue(ad.hasVideo());
    }

    @Test
    public void showBeforeInitFailsAtOnce() {
        // No idle comes before the assert, so both failures are given inside showVideo itself.
        new InterAd(AD_UNIT_ID, true).showVideo(interListener);
        new VideoAd(AD_UNIT_ID).showVideo(videoListener);
        assertEquals(List.of("fail", "fail"), heard);
    }

    @Test
    public void showWithNothingLoadedFails() {
        VideoAd empty = videoAd("");
        assertFalse(empty.hasVideo());
        // BAD_ID does post a request, which the stub answers with code 1, so that case differs
        // from the empty one.
        assertTrue("an empty id makes no request", shadowOf(getMainLooper()).isIdle());
        VideoAd refused = videoAd(BAD_ID);
        assertFalse(refused.hasVideo());
        empty.showVideo(videoListener);
        refused.showVideo(videoListener);
        interAd("", true).showVideo(interListener);
        interAd(BAD_ID, true).showVideo(interListener);
        assertEquals(List.of("fail", "fail", "fail", "fail"), heard);
    }

    @Test
    public void refusedShowFailsAndDropsTheAd() {
        InterAd inter = interAd(AD_UNIT_ID, true);
        VideoAd video = videoAd(AD_UNIT_ID);
        // A finishing activity makes the stub refuse each show with code 3.
        activity.finish();
        inter.showVideo(interListener);
        video.showVideo(videoListener);
        idle();
        assertEquals(List.of("fail", "fail"), heard);
        assertFalse(video.hasVideo());
        inter.showVideo(interListener);
        // The third fail comes with no idle, so the refused interstitial left nothing loaded.
        assertEquals("nothing cached: fails at once", 3, heard.size());
    }

    @Test
    public void interAdSkipsMostShowsWithinAMinuteUnlessIgnoreRandom() {
        for (int i = 0; i < 20; i++) {
            // With ignoreRandom false, a fresh ad's first show always closes, checked over 20 new
            // ads.
            assertEquals("the first show is never skipped", List.of("closed"), shows(interAd(AD_UNIT_ID, false), 1));
        }
        // Shows made back to back. After the first, at least one must fail and one must close.
        List<String> answers = shows(interAd(AD_UNIT_ID, false), 101);
        assertEquals("each show is answered", 101, answers.size());
        List<String> next = answers.subList(1, 101);
        assertTrue(next.contains("fail") && next.contains("closed"));
        // With ignoreRandom true, none of 100 shows is skipped.
        assertFalse(shows(interAd(AD_UNIT_ID, true), 100).contains("fail"));
    }
}
