/*
 * Checks ShowRecoverFile and RecoveredImagesSliderActivity without the scan screen. The grid is
 * empty when no Recovered Data folder exists. The slider pages through the data list, starting at
 * pos, or at page 0 when pos is absent.
 */
package com.example.admin.demo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.zampack.studio.deletecdatarecovery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShowRecoverFileTest {

    @Test
    public void withNoRecoveredDataFolderTheGridIsEmpty() {
        // No test here creates the folder, so listFiles gives null and the grid has nothing to
        // show.
        ShowRecoverFile activity = Robolectric.buildActivity(ShowRecoverFile.class).setup().get();
        assertEquals(0, ((GridView) activity.findViewById(R.id.grid_recovered)).getAdapter().getCount());
    }

    @Test
    public void sliderOpensAtPosOrAtTheFirstPageWithoutIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecoveredImagesSliderActivity.class)
                .putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("/x/a.jpg", "/x/b.jpg", "/x/c.jpg")));
        assertEquals(0, currentPage(intent));
        // putExtra changes the same intent, so the second activity gets data plus pos 2.
        assertEquals(2, currentPage(intent.putExtra("pos", 2)));
    }

    private static int currentPage(Intent intent) {
        RecoveredImagesSliderActivity activity = Robolectric.buildActivity(RecoveredImagesSliderActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Each slider built must show all three paths as pages.
        assertEquals(3, pager.getAdapter().getCount());
        return pager.getCurrentItem();
    }
}
