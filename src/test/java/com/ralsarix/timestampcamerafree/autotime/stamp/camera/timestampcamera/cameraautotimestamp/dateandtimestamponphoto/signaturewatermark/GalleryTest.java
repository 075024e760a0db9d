/*
 * Robolectric tests for the gallery activity, run against three JPEGs written into the photo
 * folder before each test: a.jpg dated now, b.jpg a minute earlier and c.jpg a week back. Each
 * test opens the activity through open(), which waits until the grid has cells. It then acts on
 * grid cells by adapter position through item(), and on the pager toolbar through menu(). The grid
 * is expected to hold today's header at 0, a.jpg at 1, b.jpg at 2, last week's header at 3 and
 * c.jpg at 4. The pager holds the photos alone, so c.jpg is page 2.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_AddStampOnPhotoActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_ImageGalleryActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo.ImageData;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DateUtil;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * One day in milliseconds (86,400,000). The 24L literal makes the whole product a long, so
     * multiples such as 7 * DAY are computed as long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance, so the file times set in setUp and the header dates the tests
     * expect come from the same instant.
     */
    private final long now = System.currentTimeMillis();
    private File newest;
    private File older;
    private File lastWeek;

    /** The device's media provider, answering scan requests with a content URI. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            // The test that asks for the photo to be viewed as a grid expects exactly this URI as
            // the data of the VIEW intent it gets back.
            result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return result;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes a 30x40 JPEG at quality 90 into the app's photo directory, then sets its modification
     * time. That time is what the grid uses for day grouping and ordering.
     */
    private File photo(String name, long time) throws Exception {
        File file = new File(StampCamera_Global.DIRECTORY, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // The folder is emptied first so files left by an earlier test cannot change the counts
        // and positions asserted below.
        TestSupport.emptyPhotoFolder();
        newest = photo("a.jpg", now);
        older = photo("b.jpg", now - 60_000);
        lastWeek = photo("c.jpg", now - 7 * DAY);
    }

    private StampCamera_ImageGalleryActivity open() {
        // setup() takes the activity through create, start and resume. The grid may still be empty
        // at that point, hence the wait that follows.
        StampCamera_ImageGalleryActivity activity = Robolectric.buildActivity(StampCamera_ImageGalleryActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvGalleryScreen);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return activity;
    }

    private static View item(Activity activity, int adapterPosition) {
        RecyclerView grid = activity.findViewById(R.id.rvGalleryScreen);
        // findViewByPosition returns a view only for a cell that is laid out. Callers pass
        // positions 1, 2 and 4, which the grid shows at once.
        return grid.getLayoutManager().findViewByPosition(adapterPosition).findViewById(R.id.ivGalleryImage);
    }

    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbarViewPager)).getMenu().performIdentifierAction(id, 0);
        // Running the main looper until idle lets work the handler posted finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridGroupsThePhotosByDayNewestFirst() {
        StampCamera_ImageGalleryActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.rvGalleryScreen);
        // Two day headers plus three photos: today's header with a.jpg and b.jpg, and last week's
        // header with c.jpg.
        assertEquals(2 + 3, grid.getAdapter().getItemCount());
        // Headers are plain TextViews whose text is the group's day in the pattern "EEE, MMM dd,
        // yyyy".
        assertEquals(DateUtil.format(now, "EEE, MMM dd, yyyy"), ((TextView) grid.getLayoutManager().findViewByPosition(0)).getText().toString());
        assertEquals(DateUtil.format(now - 7 * DAY, "EEE, MMM dd, yyyy"), ((TextView) grid.getLayoutManager().findViewByPosition(3)).getText().toString());
        View header = grid.getLayoutManager().findViewByPosition(0);
        View first = grid.getLayoutManager().findViewByPosition(1);
        View second = grid.getLayoutManager().findViewByPosition(2);
        // A header spans the full grid width, while a photo cell is a third of it (1 px of slack
        // for integer division). The two photos of one day share a row, so their tops match.
        assertEquals(grid.getWidth(), header.getWidth());
        assertEquals(grid.getWidth() / 3, first.getWidth(), 1);
        assertEquals(first.getTop(), second.getTop());
    }

    @Test
    public void tapOpensThePagerAtThePhotoAndAFlingDownClosesIt() {
        StampCamera_ImageGalleryActivity activity = open();
        View pager = activity.findViewById(R.id.rlImagePager);
        ViewPager pages = activity.findViewById(R.id.vpGallery);
        // Grid position 4 is c.jpg. It opens as pager page 2 because the pager skips both headers:
        // a=0, b=1, c=2.
        item(activity, 4).performClick();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(1);
        assertEquals(1, pages.getCurrentItem());

        // Idling lets the pager create its page views; a page is then found by a tag equal to its
        // index.
        shadowOf(Looper.getMainLooper()).idle();
        View photo = pages.findViewWithTag(1);
        View toolbar = activity.findViewById(R.id.toolbarViewPager);
        long time = SystemClock.uptimeMillis();
        // A 20 ms tap with no movement on the shown photo hides the toolbar after the 500 ms of
        // looper time that follows.
        photo.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, toolbar.getVisibility());

        time = SystemClock.uptimeMillis();
        // A 200 px downward drag over 20 ms, sent to the activity rather than the photo, counts as
        // a fling down and leaves the pager INVISIBLE.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, pager.getVisibility());
    }

    @Test
    public void longPressSelectsAndTheSelectionIsSharedOrCleared() {
        StampCamera_ImageGalleryActivity activity = open();
        TextView title = activity.findViewById(R.id.tvTitle);
        // A long press starts selection mode: the title shows the count and the share and delete
        // icons appear.
        item(activity, 1).performLongClick();
        assertEquals("1 Selected", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivShare).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivDelete).getVisibility());
        // In selection mode a plain tap adds the photo to the selection instead of opening the
        // pager, so the count reaches 2 and the pager stays hidden.
        item(activity, 4).performClick();
        assertEquals("2 Selected", title.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlImagePager).getVisibility());

        activity.findViewById(R.id.ivShare).performClick();
        // The started intent is a wrapper carrying the real send intent under EXTRA_INTENT. That
        // inner intent holds one FileProvider URI per selected photo.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.ralsarix.timestampcamerafree.FileProvider", uris.get(0).getAuthority());

        // Cancel ends selection mode: the title is emptied and the share icon is set to GONE.
        activity.findViewById(R.id.ivCancel).performClick();
        assertEquals("", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ivShare).getVisibility());
    }

    @Test
    public void deletingSelectedPhotosRemovesTheFilesAndTheirRows() {
        StampCamera_ImageGalleryActivity activity = open();
        item(activity, 1).performLongClick();
        item(activity, 4).performClick();
        activity.findViewById(R.id.ivDelete).performClick();
        // Deletion only runs after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView grid = activity.findViewById(R.id.rvGalleryScreen);
        // With a.jpg and c.jpg removed, last week's header goes too, since its day has no photo
        // left. Only today's header and b.jpg remain, which is 2 items, and the pager keeps 1
        // page.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertFalse(newest.exists());
        assertFalse(lastWeek.exists());
        assertTrue(older.exists());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vpGallery)).getAdapter().getCount());
    }

    @Test
    public void pagerSharesAndDeletesTheShownPhoto() {
        StampCamera_ImageGalleryActivity activity = open();
        // Grid position 2 is b.jpg. The pager share sends a single ACTION_SEND whose stream path
        // ends in that file's name.
        item(activity, 2).performClick();
        menu(activity, R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("b.jpg"));

        menu(activity, R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        // Deleting b.jpg from the pager leaves 2 pages. The grid keeps both days: today's header,
        // a.jpg, last week's header and c.jpg.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vpGallery)).getAdapter().getCount());
        assertEquals(1 + 1 + 1 + 1, ((RecyclerView) activity.findViewById(R.id.rvGalleryScreen)).getAdapter().getItemCount());
    }

    @Test
    public void pagerMenuViewsGridsAndStampsThePhoto() throws Exception {
        // Registers MediaProvider under the media store authority so that the view-as-grid action
        // gets its fixed URI back.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        StampCamera_ImageGalleryActivity activity = open();
        item(activity, 1).performClick();
        menu(activity, R.id.action_view_as_grid);
        // The VIEW intent is started only after the media provider answers, so the test waits for
        // it before reading it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://media/external/images/media/7", view.getDataString());

        // Stamping the shown photo (a.jpg, grid position 1) starts the add-stamp activity. It
        // passes an ImageData whose path is the file's absolute path and whose date taken is the
        // file's modification time.
        menu(activity, R.id.action_stamp);
        Intent stamp = shadowOf(activity).getNextStartedActivity();
        assertEquals(StampCamera_AddStampOnPhotoActivity.class.getName(), stamp.getComponent().getClassName());
        ImageData imageData = (ImageData) stamp.getSerializableExtra("image_data");
        assertEquals(newest.getAbsolutePath(), imageData.getFilPath());
        assertEquals(newest.lastModified(), imageData.getDateTaken());

        // A new file a second newer than a.jpg is written before the result arrives. RESULT_OK
        // makes the gallery reload, giving 2 headers and 4 photos.
        photo("d.jpg", now + 1000);
        shadowOf(activity).receiveResult(stamp, Activity.RESULT_OK, null);
        RecyclerView grid = activity.findViewById(R.id.rvGalleryScreen);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2 + 4);

        // The grid action closes the pager the same way a fling down does.
        menu(activity, R.id.action_grid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlImagePager).getVisibility());
    }

    @Test
    public void albumButtonOpensThePickerOrSaysThereIsNone() {
        StampCamera_ImageGalleryActivity activity = open();
        activity.findViewById(R.id.ivAlbum).performClick();
        assertEquals("No Application found to select image.", ShadowToast.getTextOfLatestToast());

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        // Once a picker is registered for that exact intent, the same button starts GET_CONTENT.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker);
        activity.findViewById(R.id.ivAlbum).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
