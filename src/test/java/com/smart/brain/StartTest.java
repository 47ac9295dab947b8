/*
 * Launches the app twice in one test. The first launch is a new install: the guide's enjoy button
 * is hidden until the pager reaches page 3, and clicking it opens login. After finishAll, the
 * second launch must go straight to login, because the first run's stored state carries over.
 */
package com.smart.brain;

import android.app.Activity;
import android.content.Intent;

import com.smart.brain.ui.aty.LoginActivity;
import com.smart.brain.ui.aty.tour.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The manifest's launcher shows the guide on a first start and login on the next. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsGuideThenLogin() {
        UiDriver ui = new UiDriver();
        Activity guide = ui.launch();
        assertTrue(guide instanceof GuideActivity);
        assertEquals(android.view.View.GONE, guide.findViewById(R.id.enjoy).getVisibility());
        ui.<android.support.v4.view.ViewPager>view(R.id.view_pager).setCurrentItem(3);
        ui.click(R.id.enjoy);
        assertTrue(ui.top() instanceof LoginActivity);

        ui.finishAll();
        assertTrue(new UiDriver().launch() instanceof LoginActivity);
    }
}
