/*
 * Runs the scan-and-recover screen under Robolectric against its external storage directory. Each
 * test writes small zero-filled files with photo and starts the app through its launch intent. It
 * then drives the grid, the per-cell popup, the long-press action mode and the options menu, and
 * checks disk contents, grid counts, toasts and started intents. Helpers idle the main looper so
 * that queued work has run before a check. No test assumes the grid's file order; each reads it
 * back from activity.files.
 */
package com.example.admin.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.zampack.studio.deletecdatarecovery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecoverFileTest {

    /**
     * Creates the file, and any missing parent folders, under external storage. It fills the file
     * with the given number of zero bytes, so its length is exactly bytes, and returns it for path
     * and size checks.
     */
    static File photo(String relativePath, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * This is the folder where recovered copies are checked, the same path that ShowRecoverFile
     * lists.
     */
    static File recoveredData() {
        return new File(Environment.getExternalStorageDirectory(), "Recovered Data");
    }

    /** Starts the app as the launcher does, from the package's launch intent. */
    static RecoverFile launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launcher from the package's launch intent, instead of naming RecoverFile,
        // checks that the launch entry opens it; the cast below fails if it does not.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and visible, so the scan starts as
        // it would on a device.
        RecoverFile activity = (RecoverFile) Robolectric.buildActivity(launcher, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper, so that posted results and clicks have taken
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GridView grid(RecoverFile activity) {
        return activity.findViewById(R.id.list1);
    }

    static View cell(RecoverFile activity, int position) {
        // Idles first so that the grid has laid out its children. getChildAt counts only attached
        // children, which matches the position while every test file fits on screen.
        idle();
        return grid(activity).getChildAt(position);
    }

    static List<String> shownPaths(RecoverFile activity) {
        List<String> paths = new ArrayList<>();
        // Reads the activity's own list, so checks do not depend on the order in which the scan
        // found files.
        for (FileDetails file : activity.files) {
            paths.add(file.getPath());
        }
        return paths;
    }

    /** Opens the cell's "more" popup and chooses the item at index (Recover, Info, Delete). */
    static void choosePopupItem(RecoverFile activity, int position, int index) {
        cell(activity, position).findViewById(R.id.iv_more).performClick();
        idle();
        // The popup's content is taken as a ListView, so its children are the menu rows and
        // performItemClick picks one as a tap would.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(index), index, index);
        idle();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void scanListsPhotosUnderAndroidWithTheirSizesAndLoadsTheAd() throws Exception {
        // Three files with different extensions are expected in the grid, one of them ending in .0
        // inside a cache folder. notes.txt under the same tree is not expected. Their sizes of
        // 2048, 3072 and 4096 bytes show as 2.00 KB, 3.00 KB and 4.00 KB in the tv_path view.
        File jpg = photo("Android/a.jpg", 2048);
        File zero = photo("Android/data/app/cache/b.0", 3072);
        File png = photo("Android/media/c.png", 4096);
        photo("Android/data/notes.txt", 100);

        RecoverFile activity = launch();

        assertEquals("Deleted Photo", activity.getSupportActionBar().getTitle());
        // The ad view in the layout must be of the ads library's type.
        assertTrue(activity.findViewById(R.id.adView) instanceof NativeExpressAdView);
        assertEquals(3, grid(activity).getAdapter().getCount());
        List<String> paths = shownPaths(activity);
        assertTrue(paths.containsAll(Arrays.asList(jpg.getPath(), zero.getPath(), png.getPath())));
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            sizes.add(((TextView) cell(activity, i).findViewById(R.id.tv_path)).getText().toString());
        }
        assertTrue(sizes.containsAll(Arrays.asList("2.00 KB", "3.00 KB", "4.00 KB")));
    }

    @Test
    public void pullToRefreshScansAgainAndDropsTheSelection() throws Exception {
        File gone = photo("Android/a.jpg", 1024);
        photo("Android/b.png", 1024);
        RecoverFile activity = launch();
        // The long press selects a cell and opens the action mode, so the refresh below is checked
        // to drop both.
        cell(activity, 0).performLongClick();
        gone.delete();
        File added = photo("Android/new/c.jpg", 1024);

        // A pull ends in the spinner's animation calling the refresh listener; Robolectric runs no
        // such view animation, so the listener is called as the spinner would.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle();

        // Two files are expected: b.png stays, a.jpg is gone, and new/c.jpg is found in a
        // subfolder.
        assertEquals(2, grid(activity).getAdapter().getCount());
        assertTrue(shownPaths(activity).contains(added.getPath()));
        assertFalse(shownPaths(activity).contains(gone.getPath()));
        assertEquals(0, activity.adapter.getSelectedCount());
        assertNull(activity.actionMode);
    }

    @Test
    public void tapOpensTheSliderAtTheTappedPhoto() throws Exception {
        photo("Android/a.jpg", 10);
        photo("Android/b.jpg", 10);
        photo("Android/c.jpg", 10);
        RecoverFile activity = launch();

        // A tap outside selection mode opens the slider. The intent is then fed to
        // ImageSliderActivity to check that it turns the parcelled list and position into three
        // pages, opened at page 1.
        grid(activity).performItemClick(cell(activity, 1), 1, 1);
        Intent intent = nextStarted(activity);

        assertEquals(ImageSliderActivity.class.getName(), intent.getComponent().getClassName());
        ImageSliderActivity slider = Robolectric.buildActivity(ImageSliderActivity.class, intent).setup().get();
        ViewPager pager = slider.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void popupInfoShowsNameSizeAndDateAndCloses() throws Exception {
        photo("Android/a.jpg", 1536);
        photo("Android/b.jpg", 10);
        RecoverFile activity = launch();
        FileDetails first = activity.files.get(0);

        choosePopupItem(activity, 0, 1);

        FileInfoDialog dialog = (FileInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(first.getName(), dialog.nameView.getText().toString());
        // The expected size is formatSize of the file's length, for example 1536 bytes gives 1.50
        // KB. The date is the last-modified time in the pattern dd MMMM yyyy.
        assertEquals(RecoverFile.formatSize(new File(first.getPath()).length()), dialog.sizeView.getText().toString());
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new File(first.getPath()).lastModified()),
                dialog.dateView.getText().toString());
        // The close button must dismiss the dialog.
        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupDeleteRemovesTheFileFromDiskAndGrid() throws Exception {
        photo("Android/a.jpg", 10);
        photo("Android/b.jpg", 10);
        RecoverFile activity = launch();
        File first = new File(activity.files.get(0).getPath());

        choosePopupItem(activity, 0, 2);

        // Delete removes the file from disk as well as from the list, and reports it with a
        // Deleted toast.
        assertFalse(first.exists());
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertFalse(shownPaths(activity).contains(first.getPath()));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupRecoverCopiesTheFileAndOpensTheRecoveredFiles() throws Exception {
        photo("Android/a.jpg", 10);
        photo("Android/b.jpg", 20);
        RecoverFile activity = launch();
        File first = new File(activity.files.get(0).getPath());

        choosePopupItem(activity, 0, 0);

        File copy = new File(recoveredData(), first.getName());
        // Comparing the full listing shows exactly one copy, named like the source, and no other
        // file in the folder.
        assertEquals(Arrays.asList(copy), Arrays.asList(recoveredData().listFiles()));
        assertEquals(first.length(), copy.length());
        assertEquals("Successfully Recover", ShadowToast.getTextOfLatestToast());
        // Recovering one file finishes this screen and starts ShowRecoverFile. That intent is then
        // run to check that the copy shows in its grid, and that tapping it opens the slider with
        // data holding its path and pos 0.
        assertTrue(activity.isFinishing());
        Intent intent = nextStarted(activity);
        ShowRecoverFile recovered = Robolectric.buildActivity(ShowRecoverFile.class, intent).setup().get();
        GridView grid = recovered.findViewById(R.id.grid_recovered);
        assertEquals(1, grid.getAdapter().getCount());

        idle();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent sliderIntent = nextStarted(recovered);
        assertEquals(RecoveredImagesSliderActivity.class.getName(), sliderIntent.getComponent().getClassName());
        assertEquals(Arrays.asList(copy.getPath()), sliderIntent.getStringArrayListExtra("data"));
        assertEquals(0, sliderIntent.getIntExtra("pos", -1));
        RecoveredImagesSliderActivity slider = Robolectric.buildActivity(RecoveredImagesSliderActivity.class, sliderIntent).setup().get();
        assertEquals(1, ((ViewPager) slider.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void optionsMenuItemAndBackOpenTheRecoveredFiles() throws Exception {
        RecoverFile activity = launch();
        // The options item and the back key both lead to ShowRecoverFile, and back also finishes
        // this screen.
        shadowOf(activity).clickMenuItem(R.id.menu_item_show);
        assertEquals(ShowRecoverFile.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity = launch();
        activity.onBackPressed();
        assertEquals(ShowRecoverFile.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressesAndTapsToggleTheSelectionAndTheModeTitle() throws Exception {
        photo("Android/a.jpg", 10);
        photo("Android/b.jpg", 10);
        RecoverFile activity = launch();

        // Long presses on two cells enter the mode with a count title. A selected cell gets a
        // solid colour background, and a deselected one goes back to colour 0.
        cell(activity, 0).performLongClick();
        cell(activity, 1).performLongClick();
        assertEquals("2 selected", activity.actionMode.getTitle().toString());
        assertEquals(0xFFF44336, ((ColorDrawable) cell(activity, 0).getBackground()).getColor());

        // Inside the mode, a plain tap toggles the cell instead of opening the slider.
        grid(activity).performItemClick(cell(activity, 0), 0, 0);
        assertEquals("1 selected", activity.actionMode.getTitle().toString());
        assertEquals(0, ((ColorDrawable) cell(activity, 0).getBackground()).getColor());

        // Deselecting the last cell ends the mode and leaves nothing selected.
        cell(activity, 1).performLongClick();
        assertNull(activity.actionMode);
        assertEquals(0, activity.adapter.getSelectedCount());
        assertEquals(0, ((ColorDrawable) cell(activity, 1).getBackground()).getColor());
    }

    @Test
    public void recoverSelectedCopiesExactlyTheSelectedFiles() throws Exception {
        photo("Android/a.jpg", 10);
        photo("Android/b.jpg", 20);
        photo("Android/c.jpg", 30);
        RecoverFile activity = launch();
        String a = activity.files.get(0).getName();
        String b = activity.files.get(1).getName();
        cell(activity, 0).performLongClick();
        cell(activity, 1).performLongClick();

        // performIdentifierAction goes through the mode's callback, as a menu tap does.
        activity.actionMode.getMenu().performIdentifierAction(R.id.recover, 0);

        List<String> copies = Arrays.asList(recoveredData().list());
        assertEquals(2, copies.size());
        assertTrue(copies.containsAll(Arrays.asList(a, b)));
        // The toast gives the count of files recovered.
        assertEquals("2 item Recovered.", ShadowToast.getTextOfLatestToast());
        assertEquals(ShowRecoverFile.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void recoverOfAFileGoneSinceTheScanReportsTheFailure() throws Exception {
        photo("Android/a.jpg", 10);
        photo("Android/b.jpg", 10);
        photo("Android/c.jpg", 10);
        RecoverFile activity = launch();
        // Deleting the source after the scan makes its copy fail. A single recover then reports
        // Recover Failed. A bulk recover of two files with one gone counts only the one copied,
        // giving 1 item Recovered.
        new File(activity.files.get(0).getPath()).delete();
        choosePopupItem(activity, 0, 0);
        assertEquals("Recover Failed", ShadowToast.getTextOfLatestToast());

        activity = launch();
        cell(activity, 0).performLongClick();
        cell(activity, 1).performLongClick();
        new File(activity.files.get(0).getPath()).delete();
        activity.actionMode.getMenu().performIdentifierAction(R.id.recover, 0);
        assertEquals("1 item Recovered.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteSelectedRemovesTheFilesAndEndsTheMode() throws Exception {
        photo("Android/a.jpg", 10);
        photo("Android/b.jpg", 10);
        photo("Android/c.jpg", 10);
        RecoverFile activity = launch();
        cell(activity, 0).performLongClick();
        // Cells 0 and 2 are selected, so the middle file checks that deletion skips an unselected
        // entry lying between selected ones.
        cell(activity, 2).performLongClick();
        File first = new File(activity.files.get(0).getPath());
        File third = new File(activity.files.get(2).getPath());
        String kept = activity.files.get(1).getPath();

        activity.actionMode.getMenu().performIdentifierAction(R.id.delete, 0);

        assertFalse(first.exists());
        assertFalse(third.exists());
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertEquals(Arrays.asList(kept), shownPaths(activity));
        assertTrue(new File(kept).exists());
        assertEquals("2 item Deleted.", ShadowToast.getTextOfLatestToast());
        // A bulk delete also ends the mode.
        assertNull(activity.actionMode);
    }

    @Test
    public void fileDetailsListSurvivesAParcel() {
        ArrayList<FileDetails> files = new ArrayList<>(Arrays.asList(
                new FileDetails("a.jpg", "01 May 2026", 10, "/x/a.jpg", false),
                new FileDetails("b.png", "02 June 2026", 2048, "/x/b.png", false)));
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(files);
        // Rewinds the parcel so that reading starts at the first entry written.
        parcel.setDataPosition(0);
        ArrayList<FileDetails> back = parcel.createTypedArrayList(FileDetails.CREATOR);

        assertEquals(2, back.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(files.get(i).getName(), back.get(i).getName());
            assertEquals(files.get(i).getDate(), back.get(i).getDate());
            assertEquals(files.get(i).getSize(), back.get(i).getSize());
            assertEquals(files.get(i).getPath(), back.get(i).getPath());
        }
    }

    @Test
    public void formatSizeMovesUpAUnitAt512AndGivesNothingPastTerabytes() {
        // The unit steps up once a value reaches 512 of the current one. 511 KB stays in KB, 512
        // KB becomes 0.50 MB, and 512 TB, past the largest unit, formats to the empty string.
        assertEquals("511.00 KB", RecoverFile.formatSize(511L * 1024));
        assertEquals("0.50 MB", RecoverFile.formatSize(512L * 1024));
        assertEquals("1.00 MB", RecoverFile.formatSize(1048576));
        assertEquals("", RecoverFile.formatSize(512L << 40));
    }
}
