/*
 * Covers font handling in three places. StampCamera_CommonUtilities.setTypeFace loads fonts from
 * assets and downloads named families. The StampCamera_AddFontFormat screen pages through the
 * families, puts saved ones first and refuses more than 20 picks. The location stamp tab has a
 * font dialog. Fonts are told apart by the width of one sample text. Tests install
 * StandInFontProvider where families must download; where it is not installed, downloads are
 * expected to fail and the fallback behaviour is checked.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_AddFontFormat;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_StampSettingsActivity;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.fragments.StampCamera_LocationStampFragment;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.google.android.gms.fonts.StandInFontProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Family names from resources; with nothing saved, the download screen lists them in this
     * order.
     */
    private final List<String> families = Arrays.asList(context.getResources().getStringArray(R.array.family_names));

    /** Width of a sample text in the typeface: tells fonts apart. */
    private static float width(Typeface typeface) {
        // Size 40 over an 11-character sample makes the width gaps between fonts larger than the
        // 0.5 tolerances used below.
        Paint paint = new Paint();
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText("Stamp 12:34");
    }

    private float assetWidth(String name) {
        // Reference width of a font shipped under assets/fonts.
        return width(Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
    }

    private StampCamera_AddFontFormat openFontScreen() {
        // Installed before building, so the first page of families can download.
        StandInFontProvider.install(context);
        StampCamera_AddFontFormat activity = Robolectric.buildActivity(StampCamera_AddFontFormat.class).setup().get();
        RecyclerView fonts = activity.findViewById(R.id.rvFonts);
        // Waits for the first rows, then idles so the RecyclerView lays out its children before
        // tests look them up by position.
        TestSupport.waitFor(() -> fonts.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void setTypeFaceLoadsBuiltInFontsAndDownloadsTheOthers() {
        TextView builtIn = new TextView(context);
        // A name ending in .ttf is loaded from assets, so its width must match the asset's width
        // within 0.01.
        StampCamera_CommonUtilities.setTypeFace(context, "Rye-Regular.ttf", builtIn);
        assertEquals(assetWidth("Rye-Regular.ttf"), width(builtIn.getTypeface()), 0.01);

        TextView notFound = new TextView(context);
        Typeface start = notFound.getTypeface();
        // The provider is not installed yet, so the Lobster download fails and the view must fall
        // back to OpenSans-Regular.ttf once its typeface changes.
        StampCamera_CommonUtilities.setTypeFace(context, "Lobster", notFound);
        TestSupport.waitFor(() -> notFound.getTypeface() != start);
        assertEquals(assetWidth("OpenSans-Regular.ttf"), width(notFound.getTypeface()), 0.01);

        StandInFontProvider.install(context);
        TextView downloaded = new TextView(context);
        StampCamera_CommonUtilities.setTypeFace(context, "Lobster", downloaded);
        TestSupport.waitFor(() -> downloaded.getTypeface() != start);
        // After install, the downloaded face must differ by more than 0.5 both from the fallback
        // and from the view's starting face.
        assertNotEquals(assetWidth("OpenSans-Regular.ttf"), width(downloaded.getTypeface()), 0.5);
        assertNotEquals(width(start), width(downloaded.getTypeface()), 0.5);
    }

    @Test
    public void downloadScreenListsAPageInItsFontsAndLoadsTheNext() {
        StampCamera_AddFontFormat activity = openFontScreen();
        RecyclerView fonts = activity.findViewById(R.id.rvFonts);
        // One page of 50 families plus the load-more row.
        assertEquals(50 + 1, fonts.getAdapter().getItemCount());
        TextView first = fonts.getLayoutManager().findViewByPosition(0).findViewById(R.id.txtName);
        assertEquals(families.get(0), first.getText().toString());
        // The name is drawn in its own family, not in the default face.
        assertNotEquals(width(Typeface.DEFAULT), width(first.getTypeface()), 0.5);

        // Scrolling to position 50 and idling lays out the load-more row, so its button can be
        // found and clicked.
        fonts.scrollToPosition(50);
        shadowOf(Looper.getMainLooper()).idle();
        fonts.getLayoutManager().findViewByPosition(50).findViewById(R.id.btnLoadMore).performClick();
        TestSupport.waitFor(() -> fonts.getAdapter().getItemCount() > 51);
        // The last page ends with the last family of the list, and the load-more row goes.
        assertEquals(families.size(), fonts.getAdapter().getItemCount());
    }

    @Test
    public void withoutTheFontProviderTheFailedPageStillEndsLoading() {
        // Built without the provider, so every download on the first page fails.
        StampCamera_AddFontFormat activity = Robolectric.buildActivity(StampCamera_AddFontFormat.class).setup().get();
        RecyclerView fonts = activity.findViewById(R.id.rvFonts);
        TestSupport.waitFor(() -> fonts.getAdapter().getItemCount() > 0);
        // No font came, so only the load-more row shows, and the spinner is gone.
        assertEquals(1, fonts.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void savedFontsComeFirstAndTheTwentyFirstPickIsRefused() {
        // Twenty saved families, indexes 30 to 49, all from the first page; they must be listed
        // first and checked.
        Set<String> saved = new ArraySet<>(families.subList(30, 50));
        StampCamera_PrefsUtils.putList(context, "SelectedFonts", saved);
        StampCamera_AddFontFormat activity = openFontScreen();
        RecyclerView fonts = activity.findViewById(R.id.rvFonts);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The title counts the selected fonts: 20 from the saved set.
        assertEquals("20 Font Selected", toolbar.getTitle().toString());
        assertTrue(saved.contains(((TextView) fonts.getLayoutManager().findViewByPosition(0).findViewById(R.id.txtName)).getText().toString()));
        assertTrue(((Checkable) fonts.getLayoutManager().findViewByPosition(0).findViewById(R.id.checkbox)).isChecked());

        // The 20 saved rows fill positions 0 to 19, so row 20 is families.get(0), the first
        // unsaved family. Tapping it with 20 chosen shows the refusal and leaves the count at 20.
        TestSupport.tapRow(fonts, 20);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.cannot_select_more_than_20_items), shadowOf(refusal).getMessage().toString());
        assertEquals("20 Font Selected", toolbar.getTitle().toString());

        // Unchecking row 0 drops the count to 19, so the next tap on row 20 is accepted and brings
        // it back to 20.
        TestSupport.tapRow(fonts, 0);
        assertEquals("19 Font Selected", toolbar.getTitle().toString());
        TestSupport.tapRow(fonts, 20);
        // Done stores the selection under SelectedFonts and finishes; the stored set holds 20
        // names, including families.get(0).
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        Set<String> selected = StampCamera_PrefsUtils.getList(context, "SelectedFonts", null);
        assertEquals(20, selected.size());
        assertTrue(selected.contains(families.get(0)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fontDialogListsBuiltInSavedAndGetMoreAndHandsBackThePick() {
        // One saved family, Lobster, and a custom location, Lyon, which the dialog's first row
        // must show as its text.
        StandInFontProvider.install(context);
        StampCamera_PrefsUtils.putList(context, "SelectedFonts", new ArraySet<>(Arrays.asList("Lobster")));
        StampCamera_PrefsUtils.putString(context, "CustomLocation", "Lyon");
        StampCamera_PrefsUtils.putBoolean(context, "CurrentLocationSelected", false);
        StampCamera_StampSettingsActivity settings = Robolectric.buildActivity(StampCamera_StampSettingsActivity.class).setup().get();
        ((ViewPager) settings.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // Idling after selecting page 2 attaches its fragment, so the loop below can find the
        // location tab.
        shadowOf(Looper.getMainLooper()).idle();
        StampCamera_LocationStampFragment tab = null;
        // The last StampCamera_LocationStampFragment found is kept; if none is attached, tab stays
        // null and the click below throws.
        for (androidx.fragment.app.Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StampCamera_LocationStampFragment) {
                tab = (StampCamera_LocationStampFragment) fragment;
            }
        }
        tab.getView().findViewById(R.id.llFontFormat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvDialog);
        // Ten built-in fonts, then the one saved family, then a get-more row: 12 rows.
        assertEquals(10 + 1 + 1, list.getAdapter().getItemCount());
        assertEquals("Lyon", ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.txtName)).getText().toString());

        // Row 10 comes right after the ten built-ins, so it is Lobster, and picking it stores that
        // name as LocationFontFormat.
        TestSupport.tapRow(list, 10);
        assertEquals("Lobster", StampCamera_PrefsUtils.getString(context, "LocationFontFormat", ""));

        // The dialog is opened again and its list looked up anew; row 11, the get-more row, must
        // start StampCamera_AddFontFormat.
        tab.getView().findViewById(R.id.llFontFormat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.rvDialog);
        TestSupport.tapRow(list, 11);
        assertEquals(StampCamera_AddFontFormat.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
