/*
 * getNextStartedActivity removes the intent it returns, so reading the first one before the second
 * click makes each assertion see only the intent from the button just pressed. Nothing is
 * launched; Robolectric only records the intents.
 */
package com.landania.videotomp3converter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Start_Activity home = Robolectric.buildActivity(Start_Activity.class).setup().get();
        home.findViewById(R.id.btnSelectVideo).performClick();
        assertEquals(Select_Video.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnMyAlbum).performClick();
        assertEquals(MyVideo.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
