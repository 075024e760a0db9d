/*
 * Shows stored photos in two linked views: a three-column grid grouped under day headers, and a
 * full-screen pager that zooms out of the tapped thumbnail. Once storage permission is granted, a
 * view model's live image list fills both adapters in the same order. The grid numbers each image
 * by its place in that list, which is also its page index in the pager, so the two views can be
 * matched by index. Grid taps open the pager or, while a selection exists, toggle it; long presses
 * always toggle. The pager's toolbar deletes, shares, scans, stamps or returns to the grid, and a
 * downward fling on an image that is not zoomed in also returns with a shrinking animation.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.adapters.StickyHeaderGridAdapter;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.animation.SimpleGestureListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo.Image;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo.ImageData;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DateUtil;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DialogFactory;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_AndroidUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_Global;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StickyHeaderGridLayoutManager;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.CustomProgressDialog;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.CustomViewPager;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.FastScrollRecyclerView;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.viewmodels.GalleryImageViewModel;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.chrisbanes.photoview.OnScaleChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the five top-bar icons itself; onClick picks the action by view id.
 */
public class StampCamera_ImageGalleryActivity extends AppCompatActivity implements View.OnClickListener {

    /***
     * Swipe Action Variables
     */
    private GestureDetector mDetector;
    /**
     * Only its fling callback does anything; the three scroll callbacks are left empty.
     */
    SimpleGestureListener simpleGestureListener;

    /**
     * Gallery Screen Variables
     */
    RelativeLayout rlGalleryScreen, rlImagePager;
    /**
     * ivAlbum shows while nothing is selected; share, delete and cancel show only while at least
     * one image is selected, as set by toggleGalleryScreenOption.
     */
    ImageView ivBack, ivAlbum, ivShare, ivDelete, ivCancel;
    TextView tvTitle;
    FastScrollRecyclerView rvGalleryScreen;
    GalleryScreenAdapter galleryScreenAdapter;

    /**
     * Shared by both zoom animations: finalBounds receives the pager container's rectangle and
     * globalOffset its origin on screen, which is subtracted to turn screen coordinates into the
     * container's own.
     */
    final Rect finalBounds = new Rect();
    final Point globalOffset = new Point();
    /**
     * Zoom of the current page rounded to one decimal, kept by the page listener and each
     * PhotoView's scale listener and reset to 0 when the pager hides. A value above 1, such as
     * 1.5, stops swipe detection so dragging a zoomed image pans it instead of closing the pager.
     */
    float pagerImageScale = 0;

    /**
     * 1 while the pager is showing, set in openGalleryViewPager, and 0 after hideGalleryViewPager;
     * it starts at 1, so swipes are watched from the first touch.
     */
    int showGalleryScreen = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and setupGalleryScreenRecyclerView look up their
        // views.
        setContentView(R.layout.cptcam_activity_image_gallery);
        initViews();
        setupGalleryScreenRecyclerView();

        // This request code is answered in onRequestPermissionsResult, which loads the gallery once
        // storage access is granted. Loading here only happens if access is already held.
        if (StampCamera_AndroidUtils.requestRuntimePermission(this, "Allow access to storage to add autotimestampcamera on photo.",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                StampCamera_Global.STORAGE_REQUEST_CODE)) {
            setGalleryImage();
        }

        // Only a downward fling has an effect: it logs an analytics event and closes the pager
        // back to the grid.
        simpleGestureListener = new SimpleGestureListener(new SimpleGestureListener.Listener() {
            @Override
            public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            }

            @Override
            public void onScrollHorizontal(float distance) {

            }

            @Override
            public void onScrollVertical(float distance) {

            }

            @Override
            public void onFling(int flingTowards) {
                switch (flingTowards) {
                    case SimpleGestureListener.SWIPE_DOWN:
                        Answers.getInstance().logCustom(new CustomEvent("Swipe Down Action"));
                        hideGalleryViewPager();
                        break;
                }
            }
        });
        // The detector is never attached to a view; it only sees the events dispatchTouchEvent
        // passes to it.
        mDetector = new GestureDetector(this, simpleGestureListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Feeding the detector here, before any child view gets the event, lets a fling be seen
        // even over the pager. It is skipped when the pager is not showing or the image is zoomed
        // past 1. The event is passed on to the views afterwards in every case.
        if (event != null && showGalleryScreen == 1 && pagerImageScale <= 1) {
            mDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case StampCamera_Global.STORAGE_REQUEST_CODE:
                // An empty result array means the request was interrupted; only a grant of the
                // first permission loads the images.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setGalleryImage();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity even while the pager is open, instead of returning to the
        // grid.
        finish();
    }

    private void initViews() {
        rlGalleryScreen = findViewById(R.id.rlGalleryScreen);
        ivBack = findViewById(R.id.ivBack);
        ivAlbum = findViewById(R.id.ivAlbum);
        ivShare = findViewById(R.id.ivShare);
        ivDelete = findViewById(R.id.ivDelete);
        ivCancel = findViewById(R.id.ivCancel);
        tvTitle = findViewById(R.id.tvTitle);

        ivBack.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        // image pager screen
        vpGallery = findViewById(R.id.vpGallery);
        // The toolbar is set up before the page listener is attached.
        initImagePagerToolbar();
        rlImagePager = findViewById(R.id.rlImagePager);
        vpGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page's PhotoView is tagged with its position in instantiateItem, so this
                // finds the new page's view; if that page has no view yet, the previous scale
                // stays.
                PhotoView photoView = vpGallery.findViewWithTag(position);
                if (photoView != null) {
                    pagerImageScale = StampCamera_CommonUtilities.roundOffDecimals(photoView.getScale(), 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is the request code used when starting the stamp screen from the pager toolbar;
            // on return the image list is loaded again through the same permission check.
            case 100:
                if (StampCamera_AndroidUtils.requestRuntimePermission(this, "Allow access to storage to add autotimestampcamera on photo.",
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        StampCamera_Global.STORAGE_REQUEST_CODE)) {
                    setGalleryImage();
                }
                break;
        }
    }

    public void setupGalleryScreenRecyclerView() {
        rvGalleryScreen = findViewById(R.id.rvGalleryScreen);
        // Three columns per row; this manager also draws the sticky day headers and offers
        // scrollToPositionIfNotVisible, used when leaving the pager.
        rvGalleryScreen.setLayoutManager(new StickyHeaderGridLayoutManager(3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivAlbum:
                openGallery();
                break;
            case R.id.ivShare:
                // Shares the grid's current selection; the adapter stays null until the first
                // non-empty image list arrives.
                if (galleryScreenAdapter != null) {
                    StampCamera_CommonUtilities.sendMultipleImageShareIntent(this, galleryScreenAdapter.getSelectedImageList());
                }
                break;
            case R.id.ivDelete:
                Answers.getInstance().logCustom(new CustomEvent("Action Delete multiple image"));
                // Nothing is deleted until the user confirms in the dialog; the task then removes
                // the files off the main thread.
                DialogFactory.showDialogWithTwoButton(this, null, getString(R.string.selected_photo_delete_message),
                        getString(R.string.delete), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (galleryScreenAdapter != null) {
                                    // getSelectedImageList returns the adapter's own list, not a
                                    // copy, and the task keeps that same list.
                                    new DeleteMultipleImageTask(galleryScreenAdapter.getSelectedImageList()).execute();
                                }
                            }
                        });
                break;
            case R.id.ivCancel:
                if (galleryScreenAdapter != null) {
                    galleryScreenAdapter.clearSelection();
                }
                break;
        }
    }

    /******************* Show image in Gallery ************************************/

    private void setGalleryImage() {
        // ViewModelProviders.of(this) gives the same view model for this activity on every call,
        // so each load reads the same live data; every call also adds one more observer and shows
        // a new progress dialog.
        GalleryImageViewModel galleryImageViewModel = ViewModelProviders.of(this).get(GalleryImageViewModel.class);
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
        customProgressDialog.show();
        galleryImageViewModel.getGalleryImageData().observe(this, new Observer<List<Image>>() {
            @Override
            public void onChanged(List<Image> images) {
                // The dialog closes on each delivery, whether or not any images came back.
                customProgressDialog.dismiss();
                // A null or empty list leaves both adapters as they were, so no grid or pager
                // content exists until at least one image is present.
                if (images != null && !images.isEmpty()) {
                    if (galleryPagerAdapter != null) {
                        galleryPagerAdapter.updateImageList(images);
                        // After a refresh the pager returns to the first image.
                        vpGallery.setCurrentItem(0);
                    } else {
                        // Both adapters are built from the same list in the same order, which
                        // keeps a grid image's position equal to its page index.
                        galleryPagerAdapter = new GalleryPagerAdapter(StampCamera_ImageGalleryActivity.this, images);
                        vpGallery.setAdapter(galleryPagerAdapter);
                    }
                    if (galleryScreenAdapter != null) {
                        galleryScreenAdapter.updateImageList(images);
                    } else {
                        galleryScreenAdapter = new GalleryScreenAdapter(StampCamera_ImageGalleryActivity.this, images);
                        rvGalleryScreen.setAdapter(galleryScreenAdapter);
                    }
                }
            }
        });
    }

    /******************* Image Gallery Screen Adapter ************************************/

    public class GalleryScreenAdapter extends StickyHeaderGridAdapter {
        Context context;
        /**
         * Grid sections: each inner list holds neighbouring images that share one formatted day.
         * Rebuilt from imageList by notifyImageDataChanged.
         */
        public List<List<Image>> itemList;
        /**
         * Flat copy of the images in the order received; that order gives each image its position.
         */
        private List<Image> imageList;
        /**
         * Images the user has marked; emptied whenever the sections are rebuilt or the selection
         * is cleared.
         */
        public List<Image> selectedImageList = new ArrayList<>();

        public GalleryScreenAdapter(Context context, List<Image> images) {
            super();
            this.context = context;
            itemList = new ArrayList<>();
            imageList = new ArrayList<>();
            imageList.addAll(images);
            // Building the sections here also resets the top bar to its no-selection state.
            notifyImageDataChanged();
        }

        public void updateImageList(List<Image> images) {
            imageList.clear();
            imageList.addAll(images);
            notifyImageDataChanged();
        }

        public List<Image> getSelectedImageList() {
            return selectedImageList;
        }

        /**
         * Walks the flat list once, comparing each image's formatted day with the first image of
         * the current section, so only neighbouring images merge: days A, A, B, A give three
         * sections. Each image gets its flat index as its position and loses any selection. With
         * no images one empty section remains.
         */
        public void notifyImageDataChanged() {
            itemList.clear();
            int counter = 0;
            List<Image> localList = new ArrayList<>();
            // The first section is added before the loop, so itemList never has zero sections.
            itemList.add(localList);
            for (Image image : imageList) {
                image.setPosition(counter);
                image.setSelected(false);
                counter++;
                if (localList.isEmpty()) {
                    localList.add(image);
                } else {
                    // The whole "EEE, MMM dd, yyyy" text is compared, ignoring case, so images
                    // taken at different hours of the same day share one section.
                    if (DateUtil.format(image.dateAdded, "EEE, MMM dd, yyyy")
                            .equalsIgnoreCase(DateUtil.format(localList.get(0).dateAdded, "EEE, MMM dd, yyyy"))) {
                        localList.add(image);
                    } else {
                        localList = new ArrayList<>();
                        localList.add(image);
                        itemList.add(localList);
                    }
                }
            }
            // Selection flags were reset in the loop, so the selection list is emptied to match
            // and the top bar goes back to its no-selection state.
            selectedImageList.clear();
            toggleGalleryScreenOption();
            notifyAllSectionsDataSetChanged();
        }

        public void clearSelection() {
            // Every image in every section is unflagged, not just those in selectedImageList.
            for (int i = 0; i < itemList.size(); i++) {
                for (Image image : itemList.get(i)) {
                    image.setSelected(false);
                }
            }
            selectedImageList.clear();
            toggleGalleryScreenOption();
            notifyAllSectionsDataSetChanged();
        }

        @Override
        public int getSectionCount() {
            return itemList.size();
        }

        @Override
        public int getSectionItemCount(int section) {
            return itemList.get(section).size();
        }

        @Override
        public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
            // Inflated without a parent, so the grid, not the item's XML root, decides its layout
            // parameters.
            return new GalleryHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.cptcam_gallery_view_header, null));
        }

        @Override
        public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
            return new GalleryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.cptcam_gallery_view_item, null));
        }

        @Override
        public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
            // The empty check covers the single empty section left when there are no images, where
            // get(0) would fail.
            if (viewHolder instanceof GalleryHeaderViewHolder && !itemList.get(section).isEmpty()) {
                GalleryHeaderViewHolder galleryHeaderViewHolder = (GalleryHeaderViewHolder) viewHolder;
                galleryHeaderViewHolder.tvHeaderTitle.setText(DateUtil.format(itemList.get(section).get(0).dateAdded, "EEE, MMM dd, yyyy"));
            }
        }

        @Override
        public void onBindItemViewHolder(final ItemViewHolder itemViewHolder, final int section, final int offset) {
            if (itemViewHolder instanceof GalleryItemViewHolder) {
                final GalleryItemViewHolder galleryItemViewHolder = (GalleryItemViewHolder) itemViewHolder;
                // Thumbnails load from the file path with centre crop; the placeholder shows both
                // while loading and after an error.
                Glide.with(context).load(Uri.fromFile(new File(itemList.get(section).get(offset).path)))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.image_placeholder)
                                .centerCrop()
                                .error(R.drawable.image_placeholder))
                        .into(galleryItemViewHolder.ivGalleryImage);

                // A new listener replaces the old one on each bind, so a recycled cell never acts
                // for the image it showed before.
                galleryItemViewHolder.ivGalleryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Answers.getInstance().logCustom(new CustomEvent("Image click in grid"));
                        // A negative adapter position means the holder is between layout passes;
                        // the tap is logged and ignored.
                        if (galleryItemViewHolder.getAdapterPosition() < 0) {
                            Crashlytics.log("position " + galleryItemViewHolder.getAdapterPosition() + " < 0");
                            return;
                        }
                        // Section and offset are worked out again from the live adapter position
                        // instead of the values captured at bind time, which may no longer match
                        // after the sections change.
                        int itemSection = getAdapterPositionSection(galleryItemViewHolder.getAdapterPosition());
                        int offset = getItemSectionOffset(itemSection, galleryItemViewHolder.getAdapterPosition());
                        // With nothing selected a tap opens the pager at the image's flat
                        // position; once anything is selected, taps toggle selection instead.
                        if (selectedImageList.isEmpty()) {
                            openGalleryViewPager(galleryItemViewHolder.ivGalleryImage,
                                    itemList.get(itemSection).get(offset).getPosition());
                        } else {
                            if (itemList.get(itemSection).get(offset).isSelected()) {
                                itemList.get(itemSection).get(offset).setSelected(false);
                                selectedImageList.remove(itemList.get(itemSection).get(offset));
                            } else {
                                itemList.get(itemSection).get(offset).setSelected(true);
                                selectedImageList.add(itemList.get(itemSection).get(offset));
                            }
                        }
                        // Updates the top bar and redraws only this cell, so its check mark
                        // matches the new flag.
                        toggleGalleryScreenOption();
                        notifySectionItemChanged(itemSection, offset);
                    }
                });

                // The check mark follows the image's flag on every bind, so a recycled cell does
                // not keep an old mark.
                if (itemList.get(section).get(offset).isSelected()) {
                    galleryItemViewHolder.ivSelected.setVisibility(View.VISIBLE);
                } else {
                    galleryItemViewHolder.ivSelected.setVisibility(View.GONE);
                }

                galleryItemViewHolder.ivGalleryImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Answers.getInstance().logCustom(new CustomEvent("Image Long press in grid"));
                        // As for a tap, a press while a layout change is pending is ignored.
                        if (galleryItemViewHolder.getAdapterPosition() < 0) {
                            return true;
                        }
                        int itemSection = getAdapterPositionSection(galleryItemViewHolder.getAdapterPosition());
                        int offset = getItemSectionOffset(itemSection, galleryItemViewHolder.getAdapterPosition());
                        // A long press toggles the image whatever the selection state, which is
                        // how the first selection starts.
                        if (itemList.get(itemSection).get(offset).isSelected()) {
                            itemList.get(itemSection).get(offset).setSelected(false);
                            selectedImageList.remove(itemList.get(itemSection).get(offset));
                        } else {
                            itemList.get(itemSection).get(offset).setSelected(true);
                            selectedImageList.add(itemList.get(itemSection).get(offset));
                        }
                        toggleGalleryScreenOption();
                        notifySectionItemChanged(itemSection, offset);
                        // Returning true consumes the press, so the click listener does not also
                        // fire for it.
                        return true;
                    }
                });
            }
        }

        /**
         * Switches the top bar between its two states; with three images selected, for example,
         * the title reads "3 Selected".
         */
        public void toggleGalleryScreenOption() {
            if (selectedImageList.isEmpty()) {
                tvTitle.setText("");
                ivAlbum.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                ivCancel.setVisibility(View.GONE);
            } else {
                tvTitle.setText(selectedImageList.size() + " Selected");
                ivAlbum.setVisibility(View.GONE);
                ivShare.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                ivCancel.setVisibility(View.VISIBLE);
            }
        }

        public class GalleryHeaderViewHolder extends HeaderViewHolder {
            TextView tvHeaderTitle;

            public GalleryHeaderViewHolder(View itemView) {
                super(itemView);
                tvHeaderTitle = itemView.findViewById(R.id.tvHeaderTitle);
            }
        }

        public class GalleryItemViewHolder extends ItemViewHolder {
            public final ImageView ivGalleryImage;
            public final ImageView ivSelected;

            public GalleryItemViewHolder(View itemView) {
                super(itemView);
                ivGalleryImage = itemView.findViewById(R.id.ivGalleryImage);
                ivSelected = itemView.findViewById(R.id.ivSelected);
            }
        }

        /**
         * Maps a page index to the grid's adapter position, in which each section puts one header
         * row before its items. For the image found in section i the result is i earlier headers,
         * plus its flat index, plus one for its own header: index 5 in section 1 gives 1 + 5 + 1 =
         * 7. It returns -1 when no image has that position.
         */
        public int getAbsoluteItemPosition(int viewPagerItemPosition) {
            int absoluteItemPosition = -1;
            for (int i = 0; i < itemList.size(); i++) {
                for (Image image : itemList.get(i)) {
                    if (viewPagerItemPosition == image.getPosition()) {
                        absoluteItemPosition = i + viewPagerItemPosition + 1;
                        break;
                    }
                }
            }
            return absoluteItemPosition;
        }

        /**
         * Removes by flat index and rebuilds every section, which renumbers the remaining
         * positions so they still match the pager after it removes the same index.
         */
        public void removeItem(int position) {
            if (!imageList.isEmpty()) {
                imageList.remove(position);
                notifyImageDataChanged();
            }
        }

        /**
         * removeAll matches images by Image.equals; the sections are then rebuilt and renumbered.
         */
        public void removeMultipleItem(List<Image> removeList) {
            if (!imageList.isEmpty()) {
                imageList.removeAll(removeList);
                notifyImageDataChanged();
            }
        }
    }

    /************************* Show Grid Screen ***********************/

    final Rect startBounds = new Rect();
    /**
     * startBounds holds the tapped thumbnail's rectangle in the container's coordinates, and
     * startScale the scale at which the pager matches it; both are set in openGalleryViewPager and
     * reused when zooming back out.
     */
    float startScale;

    /**
     * Sets state so swipes are no longer watched and shows the toolbar so it is visible on the
     * next open, then scrolls the grid to the current image.
     */
    public void hideGalleryViewPager() {
        Answers.getInstance().logCustom(new CustomEvent("Hide View Pager"));
        showGalleryScreen = 0;
        toolbarViewPager.setVisibility(View.VISIBLE);
        pagerImageScale = 0;
        // With no grid adapter, position 0 is used.
        int itemPosition = galleryScreenAdapter != null ? galleryScreenAdapter.getAbsoluteItemPosition(vpGallery.getCurrentItem()) : 0;
        ((StickyHeaderGridLayoutManager) rvGalleryScreen.getLayoutManager()).scrollToPositionIfNotVisible(itemPosition);
        // The 100 ms delay gives the grid time to lay out after scrolling, so findViewByPosition
        // can find the target cell.
        rvGalleryScreen.postDelayed(new Runnable() {
            @Override
            public void run() {
                // findViewByPosition returns null when the cell is not laid out, which
                // performZoomOutImageAnimation accepts.
                performZoomOutImageAnimation(rvGalleryScreen.getLayoutManager().findViewByPosition(itemPosition));
            }
        }, 100);
    }

    /**
     * Moves and shrinks the pager from where it is now to the thumbnail's rectangle over 200 ms,
     * then hides the container. With a null view, startBounds from the last open is used again;
     * startScale always keeps the value computed at the last open.
     */
    public void performZoomOutImageAnimation(View galleryView) {
        if (galleryView != null) {
            galleryView.getGlobalVisibleRect(startBounds);
            rlImagePager.getGlobalVisibleRect(finalBounds, globalOffset);
            startBounds.offset(-globalOffset.x, -globalOffset.y);
        }

        AnimatorSet set = new AnimatorSet();
        // Each animator has only an end value, so it starts from the property's current value.
        set.play(ObjectAnimator.ofFloat(vpGallery, View.X, startBounds.left))
                .with(ObjectAnimator.ofFloat(vpGallery, View.Y, startBounds.top))
                .with(ObjectAnimator.ofFloat(vpGallery, View.SCALE_X, startScale))
                .with(ObjectAnimator.ofFloat(vpGallery, View.SCALE_Y, startScale));
        set.setDuration(200L);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending and cancelling both hide the pager container, so the grid is uncovered
                // either way.
                rlImagePager.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                rlImagePager.setVisibility(View.INVISIBLE);
            }
        });
        set.start();
    }

    /**
     * Opens an external image picker with startActivity, so no picked result comes back to this
     * screen; resolveActivity first checks that some app can handle the intent, otherwise a
     * message shows.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "No Application found to select image.", Toast.LENGTH_LONG).show();
            Crashlytics.log("No Application found to select image.");
        }
    }

    /***************************** Toolbar and Image operations *****************************/

    Toolbar toolbarViewPager;
    /**
     * Its remove call takes a callback, which the delete action uses before touching the file.
     */
    CustomViewPager vpGallery;
    GalleryPagerAdapter galleryPagerAdapter;

    /**
     * Sets up the toolbar shown over the pager: back finishes the activity, and the menu acts on
     * the image of the current page.
     */
    public void initImagePagerToolbar() {
        toolbarViewPager = findViewById(R.id.toolbarViewPager);
        toolbarViewPager.inflateMenu(R.menu.image_options);
        toolbarViewPager.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbarViewPager.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_white));
        toolbarViewPager.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarViewPager.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Read once before the switch for share and media scan; null when there is no
                // adapter or the list is empty.
                Image selectedImage = galleryPagerAdapter != null ? galleryPagerAdapter.getItem(vpGallery.getCurrentItem()) : null;
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        Answers.getInstance().logCustom(new CustomEvent("Action Delete image"));
                        DialogFactory.showDialogWithTwoButton(StampCamera_ImageGalleryActivity.this, null, getString(R.string.photo_delete_message),
                                getString(R.string.delete), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (galleryPagerAdapter != null && vpGallery != null) {
                                            final int currentItem = vpGallery.getCurrentItem();
                                            // The page is first removed from the pager view; only
                                            // in the callback is the file deleted and the same
                                            // index dropped from both adapters, which keeps the
                                            // grid's numbering in line with the pager.
                                            vpGallery.remove(currentItem, new CustomViewPager.OnViewRemovedListener() {
                                                @Override
                                                public void onRemoved(int childCount, int itemCount) {
                                                    Image image = galleryPagerAdapter.getItem(currentItem);
                                                    if (image != null) {
                                                        // deleteFile is called with the image's id; on
                                                        // failure, as for a missing image, a message shows
                                                        // and the pager is asked to redraw its pages.
                                                        if (StampCamera_CommonUtilities.deleteFile(StampCamera_ImageGalleryActivity.this, image.id)) {
                                                            galleryPagerAdapter.removeItem(currentItem);
                                                            if (galleryScreenAdapter != null) {
                                                                galleryScreenAdapter.removeItem(currentItem);
                                                            }
                                                        } else {
                                                            Toast.makeText(StampCamera_ImageGalleryActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                                            galleryPagerAdapter.notifyDataSetChanged();
                                                        }
                                                    } else {
                                                        Toast.makeText(StampCamera_ImageGalleryActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                                        galleryPagerAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                        break;
                    case R.id.action_share:
                        if (galleryPagerAdapter != null) {
                            if (selectedImage != null) {
                                // getUriForFile needs the authority of a FileProvider; here it is
                                // the package name plus ".FileProvider".
                                String packageName = getPackageName() + ".FileProvider";
                                StampCamera_CommonUtilities.sendShareImageIntent(StampCamera_ImageGalleryActivity.this,
                                        FileProvider.getUriForFile(StampCamera_ImageGalleryActivity.this,
                                                packageName, new File(selectedImage.path)));
                            } else {
                                Toast.makeText(StampCamera_ImageGalleryActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case R.id.action_view_as_grid:
                        if (selectedImage != null) {
                            // Scans the current file into the media store; SingleMediaScanner then
                            // opens the scanned file in an external viewer.
                            File imageFile = new File(selectedImage.path);
                            new SingleMediaScanner(StampCamera_ImageGalleryActivity.this, imageFile);
                        } else {
                            Toast.makeText(StampCamera_ImageGalleryActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.action_grid:
                        hideGalleryViewPager();
                        break;
                    case R.id.action_stamp:
                        // Started with code 100, so onActivityResult reloads the gallery on
                        // return; when the image is missing, a message shows but the screen still
                        // starts, without image data.
                        Intent intent = new Intent(StampCamera_ImageGalleryActivity.this, StampCamera_AddStampOnPhotoActivity.class);
                        if (galleryPagerAdapter != null && vpGallery != null) {
                            selectedImage = galleryPagerAdapter.getItem(vpGallery.getCurrentItem());
                            ImageData imageData = new ImageData();
                            if (selectedImage != null) {
                                imageData.setFilPath(selectedImage.path);
                                imageData.setDateTaken(selectedImage.dateAdded);
                                intent.putExtra("image_data", imageData);
                            } else {
                                Crashlytics.log("Image is null adding autotimestampcamera on existing photo.");
                                Toast.makeText(StampCamera_ImageGalleryActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            }
                        }
                        startActivityForResult(intent, 100);
                        break;
                }
                // Returning false reports the item as not handled, whichever action ran.
                return false;
            }
        });
    }

    /**
     * Keeps its own copy of the images in the same order as the grid, so a page index equals an
     * image's position.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        List<Image> imageList = new ArrayList<>();
        Context context;

        public GalleryPagerAdapter(Context context, List<Image> images) {
            this.context = context;
            imageList.addAll(images);
        }

        public void updateImageList(List<Image> newImageList) {
            imageList.clear();
            imageList.addAll(newImageList);
            notifyDataSetChanged();
        }

        public Image getItem(int position) {
            // Returns null only for an empty list; any other call needs an index below getCount.
            return imageList.isEmpty() ? null : imageList.get(position);
        }

        public void removeItem(int position) {
            if (!imageList.isEmpty()) {
                imageList.remove(position);
                notifyDataSetChanged();
            }
        }

        public void removeMultipleItem(List<Image> removeList) {
            if (!imageList.isEmpty()) {
                imageList.removeAll(removeList);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            // Inflated without a parent; it is added to the container by hand below.
            View view = LayoutInflater.from(context).inflate(R.layout.cptcam_gallery_pager_item_view, null);

            final PhotoView photoView = view.findViewById(R.id.ivGalleryImage);
            // The position tag lets the page listener find this page's PhotoView with
            // findViewWithTag.
            photoView.setTag(position);
            photoView.setOnScaleChangeListener(new OnScaleChangedListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    // Tracks zoom so dispatchTouchEvent can stop swipe detection while this image
                    // is enlarged.
                    pagerImageScale = StampCamera_CommonUtilities.roundOffDecimals(photoView.getScale(), 1);
                }
            });

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the image shows or hides the toolbar.
                    if (toolbarViewPager.getVisibility() == View.VISIBLE) {
                        toolbarViewPager.setVisibility(View.GONE);
                    } else {
                        toolbarViewPager.setVisibility(View.VISIBLE);
                    }
                }
            });

            final ProgressBar progressBar = view.findViewById(R.id.imageProgress);
            progressBar.setVisibility(View.VISIBLE);
            // The file loads into a hidden ImageView; on success the drawable is also set on the
            // PhotoView, and the progress bar hides on success or failure. Returning false lets
            // Glide go on to set the hidden target itself.
            Glide.with(context).load(imageList.get(position).path).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    photoView.setImageDrawable(resource);
                    return false;
                }
            }).into((ImageView) view.findViewById(R.id.ivGalleryImageHidden));
            container.addView(view);
            return view;
        }

        /**
         * Pages whose PhotoView scale is 1 or more answer POSITION_NONE, so notifyDataSetChanged
         * destroys and rebuilds them; a page zoomed below 1 gets the default answer and stays.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof View) {
                View view = (View) object;
                PhotoView imageView = view.findViewById(R.id.ivGalleryImage);
                // The negated test is true for a scale of exactly 1.0 as well as for anything
                // larger.
                if (!(imageView.getScale() < 1.0)) {
                    return POSITION_NONE;
                }
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view object that instantiateItem returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Connects when built, scans one file once connected, and on completion opens the file and
     * disconnects; the caller keeps no reference to it.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type leaves the file's type for the scanner to work out.
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // A failed scan gives no Uri, and there is nothing to open then.
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                // startActivity here is the activity's, reached through the inner class.
                startActivity(intent);
            }
            mMs.disconnect();
        }
    }

    /**
     * Zoom-in transition: places and scales the pager over the tapped thumbnail, then grows it to
     * fill its container in 200 ms.
     */
    public void openGalleryViewPager(final View galleryView, final int itemPosition) {
        Answers.getInstance().logCustom(new CustomEvent("Open View Pager"));
        showGalleryScreen = 1;
        if (vpGallery.getAdapter() != null) {
            // Pages are refreshed first so that, through getItemPosition, unzoomed ones are
            // rebuilt before the jump.
            vpGallery.getAdapter().notifyDataSetChanged();
        }
        // false jumps straight to the page without a scrolling animation.
        vpGallery.setCurrentItem(itemPosition, false);

        galleryView.getGlobalVisibleRect(startBounds);
        rlImagePager.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        // Widens the thumbnail's rectangle to the container's shape so scaling keeps the aspect.
        // With a 1080 by 1920 container and a 360 by 360 thumbnail, 0.5625 is not above 1, so
        // startScale is 360 / 1080 = 0.333, the scaled height is 640, and top and bottom each move
        // out by (640 - 360) / 2 = 140.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        rlImagePager.setVisibility(View.VISIBLE);

        // Pivot at the top-left corner, so scaling grows from the same corner that X and Y place.
        vpGallery.setPivotX(0f);
        vpGallery.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(vpGallery, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(vpGallery, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(vpGallery, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(vpGallery, View.SCALE_Y, startScale, 1f));
        set.setDuration(200L);
        set.setInterpolator(new DecelerateInterpolator());
        // Both callbacks are empty; the pager simply stays visible once the animation stops.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Deletes the given images' files on a background thread, keeping only those that succeeded,
     * then on the main thread removes those from both adapters and closes its progress dialog.
     */
    public class DeleteMultipleImageTask extends AsyncTask<Void, Void, Void> {

        List<Image> imageList;
        List<Image> removedImages = new ArrayList<>();
        CustomProgressDialog customProgressDialog;

        public DeleteMultipleImageTask(List<Image> imageList) {
            // Holds the list it is given; the grid's selection list is passed here directly.
            this.imageList = imageList;
            customProgressDialog = new CustomProgressDialog(StampCamera_ImageGalleryActivity.this);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (customProgressDialog != null) {
                customProgressDialog.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            for (Image image : imageList) {
                if (image != null) {
                    // An image whose deletion fails is skipped and stays in both lists.
                    if (StampCamera_CommonUtilities.deleteFile(StampCamera_ImageGalleryActivity.this, image.id)) {
                        removedImages.add(image);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (galleryPagerAdapter != null) {
                galleryPagerAdapter.removeMultipleItem(removedImages);
            }
            // removedImages is the task's own list, so clearing the selection first does not
            // change what is removed next.
            galleryScreenAdapter.clearSelection();
            galleryScreenAdapter.removeMultipleItem(removedImages);
            if (customProgressDialog != null) {
                customProgressDialog.dismiss();
            }
        }
    }
}
