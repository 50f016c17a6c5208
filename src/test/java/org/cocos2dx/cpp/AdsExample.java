/*
 * Walks one activity through the calls a game makes. It builds both ads with an ad unit id, inits
 * each with the activity and preloads them, then lets the main looper run. It then shows each ad
 * with a listener that prints how the show ended.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The caller's part, as a game's activity plays it: mvn -q test -Dtest=AdsExample */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterAd interAd = new InterAd("ca-app-pub-0000000000000000/0000000001", true);
        VideoAd videoAd = new VideoAd("ca-app-pub-0000000000000000/0000000002");
        interAd.init(activity);
        videoAd.init(activity);
        interAd.preload();
        videoAd.preload();
        // The load answers are posted to the main looper, so the ads hold nothing to show until
        // this runs them.
        shadowOf(getMainLooper()).idle();

        interAd.showVideo(new InterAd.ShowListener() {
            public void onClosed() {
                System.out.println("InterAd: closed");
            }

            public void onFail() {
                System.out.println("InterAd: failed");
            }
        });
        videoAd.showVideo(new VideoAd.ShowListener() {
            public void onClosed(boolean isRewarded) {
                System.out.println("VideoAd: closed, reward earned: " + isRewarded);
            }

            public void onFail() {
                System.out.println("VideoAd: failed");
            }
        });
        // The show answers are posted too, so the listeners print only once this runs.
        shadowOf(getMainLooper()).idle();
    }
}
