package com.briletia.child.lock.kids.parental.control.free.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /** The push notification's "Cancel" action: ExitActivity closes the app's task at once. */
    @Test
    public void exitActivityFinishesAsSoonAsItIsCreated() {
        // setup() runs create, start and resume, so finishing by now means finish() ran during
        // those callbacks.
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
