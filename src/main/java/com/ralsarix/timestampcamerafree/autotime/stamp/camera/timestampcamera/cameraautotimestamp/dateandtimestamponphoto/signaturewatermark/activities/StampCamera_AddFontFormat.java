/*
 * Lets the user pick up to 20 font families from a bundled name list, previews each row in its
 * downloaded typeface, and saves the choice to preferences under "SelectedFonts" when Done is
 * tapped. onCreate restores the saved set, titles the toolbar from it and starts the first page
 * through loadMoreFonts(true). Later pages are requested by the adapter's footer button through
 * onLoadMoreListener. Each page issues up to elementInPage download requests and collects the
 * results in one batch, which the page's last callback hands to FontStyleAdapter.addItems to
 * insert before a null footer entry. Tapping a row toggles that Font and the shared selectedFonts
 * set and updates the title.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ClickListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.pojo.Font;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.DialogFactory;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.RateThisApp;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view.StampCamera_RecyclerTouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class StampCamera_AddFontFormat extends AppCompatActivity implements View.OnClickListener, ClickListener {

    /**
     * Number of family requests one call to loadMoreFonts may issue, continuing from
     * mFamilyNameIndex.
     */
    int elementInPage = 50;
    /**
     * Loop index at which the family list ran out, or -1 while more remain.
     */
    int lastElement = -1;
    /**
     * Position in mFamilyNames of the next family to request; it carries over between pages.
     */
    int mFamilyNameIndex = 0;
    /**
     * Its list mixes Font rows with one trailing null entry that serves as the load-more footer.
     */
    FontStyleAdapter fontStyleAdapter;
    Button btnAdd;
    ProgressBar progressBar;
    RecyclerView rvFonts;
    EditText edtFontName;
    Toolbar toolbar;
    ActionBar actionBar;
    /**
     * Every name from the family_names array, in array order; pages walk through it by
     * mFamilyNameIndex.
     */
    List<String> mFamilyNames;
    /**
     * Created lazily by getHandlerThreadHandler and passed to every download request.
     */
    private Handler mHandler = null;
    /**
     * Family names the user has ticked; restored from and saved to preferences under
     * "SelectedFonts", and kept to at most 20 by the row click handler.
     */
    Set<String> selectedFonts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cptcam_activity_add_font_format);
        // The set must exist and be filled before initToolbar, which reads its size for the title,
        // and before setupRecyclerView, whose initial load requests each saved family.
        selectedFonts = new ArraySet<>();
        if (StampCamera_PrefsUtils.containsKey(this, "SelectedFonts"))
            selectedFonts.addAll(StampCamera_PrefsUtils.getList(this, "SelectedFonts", new ArraySet<String>()));
        edtFontName = findViewById(R.id.edtFontName);
        btnAdd = findViewById(R.id.btnAdd);
        initToolbar();


        btnAdd.setOnClickListener(this);

        /**
         * view initialization
         */
        progressBar = findViewById(R.id.progressBar);
        // progressBar is looked up before this call because the initial load makes it visible
        // straight away.
        setupRecyclerView();

        RateThisApp.showRateDialogIfNeeded(this);
    }

    private void setupRecyclerView() {
        rvFonts = findViewById(R.id.rvFonts);
        rvFonts.setLayoutManager(new LinearLayoutManager(this));
        mFamilyNames = new ArrayList<>();
        mFamilyNames.addAll(Arrays.asList(getResources().getStringArray(R.array.family_names)));
        // The adapter starts empty and receives its first batch later through addItems;
        // onLoadMoreListener is a field initializer, so it is already set when this runs.
        fontStyleAdapter = new FontStyleAdapter(getBaseContext(), onLoadMoreListener, new ArrayList<Font>());
        rvFonts.setAdapter(fontStyleAdapter);
        // true marks the first page: saved families are requested as selected rows, and the
        // finished batch ends with the null footer.
        loadMoreFonts(true);
        // Row taps reach onClick(View, int) below through ClickListener.
        rvFonts.addOnItemTouchListener(new StampCamera_RecyclerTouchListener(this, rvFonts, this));
    }

    OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadMoreFonts(false);
        }
    };

    /**
     * Requests the next page of families starting at mFamilyNameIndex and lets the page's final
     * callback publish the batch. Example with 120 names: the first call requests indexes 0 to 49,
     * the second 50 to 99, the third 100 to 119 and then breaks at loopCount 20 because the index
     * has reached 120, setting lastElement to 20.
     */
    public void loadMoreFonts(final boolean initialLoad) {
        // Shared by every callback of this page; the batch is only handed to the adapter once the
        // callback of every request of the page has run.
        final ArrayList<Font> fonts = new ArrayList<>();
        // Requests of this page whose callback has not run yet.
        final int[] pendingRequests = {0};

        if (initialLoad) {
            progressBar.setVisibility(View.VISIBLE);
            // On the first load each saved family is requested and added to the same batch marked
            // as selected; these callbacks leave pendingRequests unchanged, and a failed request
            // adds nothing.
            for (final String familyName : selectedFonts) {
                StampCamera_CommonUtilities.requestDownload(getBaseContext(), familyName, new FontsContractCompat.FontRequestCallback() {
                    @Override
                    public void onTypefaceRetrieved(final Typeface typeface) {
                        final Font font = new Font();
                        font.setFamilyName(familyName);
                        font.setTypeface(typeface);
                        font.setSelected(true);
                        fonts.add(font);
                    }

                    @Override
                    public void onTypefaceRequestFailed(int reason) {
                    }

                }, getHandlerThreadHandler());
            }
        }

        // startIndex stays 0 in this class, so each page may issue up to elementInPage requests;
        // where it starts in the list is set by mFamilyNameIndex alone.
        int loopCount = startIndex;
        while (loopCount < elementInPage) {
            // Stops once the last family in the array has been requested. lastElement records
            // where the page ended.
            if (mFamilyNameIndex >= mFamilyNames.size()) {
                lastElement = loopCount;
                break;
            }
            final String familyName = mFamilyNames.get(mFamilyNameIndex);
            FontsContractCompat.FontRequestCallback requestCallback = new FontsContractCompat.FontRequestCallback() {
                @Override
                public void onTypefaceRetrieved(final Typeface typeface) {
                    final Font font = new Font();
                    font.setFamilyName(familyName);
                    font.setTypeface(typeface);
                    // Saved fonts were already added as selected on the initial load, so they are
                    // skipped here to avoid listing them twice. A failed request has no typeface
                    // and is left out.
                    if (typeface != null && !selectedFonts.contains(familyName))
                        fonts.add(font);

                    // The last callback of the page to run, whichever slot it is for and whether
                    // its request succeeded or failed, publishes the batch.
                    if (--pendingRequests[0] == 0) {
                        // Only the first page appends the null footer; addItems inserts every
                        // later batch in front of that existing footer.
                        if (initialLoad) {
                            progressBar.setVisibility(View.GONE);
                            fonts.add(null);
                        }
                        fontStyleAdapter.addItems(fonts);
                    }

                }

                @Override
                public void onTypefaceRequestFailed(int reason) {
                    // A failure goes through the same path with a null typeface, so the pending
                    // count still reaches zero and the batch is still published.
                    onTypefaceRetrieved(null);
                }

            };

            pendingRequests[0]++;
            StampCamera_CommonUtilities.requestDownload(getBaseContext(), familyName, requestCallback, getHandlerThreadHandler());
            // Advanced when each request is issued, not when its callback runs; addItems compares
            // it with mFamilyNames.size() to decide whether the footer stays.
            mFamilyNameIndex++;
            loopCount++;
        }
    }

    int startIndex = 0;

    /**
     * Callback from the footer's load-more button back to the activity, which answers with
     * loadMoreFonts(false).
     */
    public interface
    OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * RecyclerView adapter over fontList in which a null entry renders as the loading footer and
     * any other entry as a font row with a checkbox.
     */
    public class FontStyleAdapter extends RecyclerView.Adapter {
        public OnLoadMoreListener onLoadMoreListener;

        /**
         * True while a page requested from the footer is in flight; addItems clears it so the
         * footer shows its button again.
         */
        boolean isLoading;
        Context context;
        List<Font> fontList;

        private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;

        @Override
        public int getItemViewType(int position) {
            return fontList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }


        public FontStyleAdapter(Context context, OnLoadMoreListener onLoadMoreListener, List<Font> fontList) {
            this.context = context;
            this.fontList = fontList;
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * Inserts a batch and drops the footer once the last family name has been requested.
         * Example: with 100 names, after the second page mFamilyNameIndex is 100, equal to the
         * size, so the last element, the footer, is removed and no load-more button remains. When
         * the whole array fits in one page, this removes the null the first batch just appended.
         */
        public void addItems(List<Font> objects) {
            // An empty list means the first batch, whose own trailing null becomes the footer;
            // otherwise size - 1 is the footer's slot and the batch goes in front of it.
            if (fontList.size() == 0)
                fontList.addAll(objects);
            else
                fontList.addAll(fontList.size() - 1, objects);
            this.isLoading = false;
            if (mFamilyNames.size() == mFamilyNameIndex)
                fontList.remove(fontList.size() - 1);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                View v = LayoutInflater.from(context).inflate(R.layout.cptcam_font_style_item_view, parent, false);
                return new ItemViewHolder(v);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View v = LayoutInflater.from(context).inflate(R.layout.cptcam_item_loading, parent, false);
                return new LoadingViewHolder(v);

            }
            // Reached only for a view type other than the two above, which getItemViewType does
            // not return.
            return null;

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.txtName.setText(fontList.get(position).getFamilyName());
                viewHolder.txtName.setTypeface(fontList.get(position).getTypeface());
                viewHolder.checkbox.setChecked(fontList.get(position).isSelected());
            } else if (holder instanceof LoadingViewHolder) {
                final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // isLoading picks which half of the footer shows, so a rebind during a load keeps
                // the spinner up.
                if (isLoading) {
                    loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                    loadingViewHolder.btnLoadMore.setVisibility(View.GONE);
                } else {
                    loadingViewHolder.progressBar.setVisibility(View.GONE);
                    loadingViewHolder.btnLoadMore.setVisibility(View.VISIBLE);
                }

                // Set again on every bind; a tap switches the footer to its spinner at once and
                // asks the activity for the next page.
                loadingViewHolder.btnLoadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                        loadingViewHolder.btnLoadMore.setVisibility(View.GONE);
                        isLoading = true;
                        onLoadMoreListener.onLoadMore();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return fontList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;
            public Button btnLoadMore;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progressBar1);
                btnLoadMore = itemView.findViewById(R.id.btnLoadMore);
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView txtName;
            CheckBox checkbox;

            public ItemViewHolder(View itemView) {
                super(itemView);
                txtName = itemView.findViewById(R.id.txtName);
                checkbox = itemView.findViewById(R.id.checkbox);
            }
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as Back, which closes without saving the selection; only the Done menu
        // item saves it.
        onBackPressed();
        return true;
    }


    /**
     * Creates one background "fonts" thread on first use and reuses it for every download
     * callback. onDestroy quits the thread.
     */
    private Handler getHandlerThreadHandler() {
        if (mHandler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());
        }
        return mHandler;
    }

    /**
     * The title shows the count of saved fonts through the font_selected string, or the plain
     * add_font_format title when none are saved.
     */
    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (selectedFonts.isEmpty())
            toolbar.setTitle(R.string.add_font_format);
        else {
            toolbar.setTitle(getString(R.string.font_selected, selectedFonts.size()));
        }
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.font_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // The whole current set is stored as the "SelectedFonts" list, then the screen closes.
            StampCamera_PrefsUtils.putList(this, "SelectedFonts", selectedFonts);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the tapped row and mirrors it in selectedFonts, capped at 20 names. Example: with 20
     * names already selected, tapping an unticked row first flips it to selected, then the size
     * check flips it back and shows the limit dialog, so the set stays at 20. Unticking always
     * removes the name. A tap on the footer yields a null Font and is ignored.
     */
    @Override
    public void onClick(View view, int position) {
        Font font = fontStyleAdapter.fontList.get(position);
        if (font != null) {
            font.setSelected(!font.isSelected());
            if (!font.isSelected()) {
                selectedFonts.remove(font.getFamilyName());
            } else {
                if (selectedFonts.size() >= 20) {
                    font.setSelected(false);
                    DialogFactory.showDialogWithOneButton(this, null, getString(R.string.cannot_select_more_than_20_items), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                } else
                    selectedFonts.add(font.getFamilyName());
            }
            // The title is recomputed from the set size after every tap, by the same rule as
            // initToolbar.
            if (selectedFonts.isEmpty())
                toolbar.setTitle(R.string.add_font_format);
            else {
                toolbar.setTitle(getString(R.string.font_selected, selectedFonts.size()));
            }

            // Only this row is rebound, so its checkbox shows the Font's new selected flag.
            fontStyleAdapter.notifyItemChanged(position);
        }

    }

    @Override
    public void onLongClick(View view, int position) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // mHandler is null if no download was ever requested, since it is created lazily.
        if (mHandler != null) {
            mHandler.getLooper().quit();
        }
        super.onDestroy();
    }


}
