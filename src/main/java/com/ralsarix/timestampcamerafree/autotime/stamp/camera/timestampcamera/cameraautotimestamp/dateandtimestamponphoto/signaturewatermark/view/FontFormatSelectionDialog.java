/*
 * Shows a dialog listing font files, each row drawing the caller's sample text in that font, with
 * a radio button marking the current choice and a final row that opens the add-font screen. The
 * constructor builds the name list once: ten bundled names, then names saved in preferences, then
 * the get-more label. The adapter loads each row's typeface when it is bound and caches it by
 * position. Names ending in ".ttf" come from assets, while other names are fetched through a
 * download request on a shared background thread. A tap dismisses the dialog and either opens the
 * add-font screen or reports the chosen index and name to the listener.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.activities.StampCamera_AddFontFormat;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ClickListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ItemSelectListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_CommonUtilities;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils.StampCamera_PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps reach onClick through the touch listener registered in onCreate, which passes the row's
 * adapter position.
 */
public class FontFormatSelectionDialog extends Dialog implements ClickListener {

    RecyclerView rvDialog;
    /**
     * Positions index both this list and the adapter's typeface cache, so its order and size must
     * stay fixed once the adapter exists.
     */
    List<String> itemList;
    Context context;
    /**
     * Every font row shows this same text, not the font's own name.
     */
    String fontValue;
    /**
     * Matched with equals against each row's name to set its radio button, so it must not be null.
     */
    String selectedFont;
    ItemSelectListener itemSelectListener;
    
    public FontFormatSelectionDialog(Context context,String fontValue,String selectedFont, ItemSelectListener itemSelectListener) {
        super(context,R.style.DialogTheme);
        itemList=new ArrayList<>();
        this.context=context;
        this.fontValue=fontValue;
        this.selectedFont=selectedFont;
        this.itemSelectListener=itemSelectListener;

        itemList.add("OpenSans-Regular.ttf");
        itemList.add("IndieFlower.ttf");
        itemList.add("JosefinSlab-Regular.ttf");
        itemList.add("Oswald-Medium.ttf");
        itemList.add("Pacifico-Regular.ttf");
        itemList.add("Roboto-Medium.ttf");
        itemList.add("Rye-Regular.ttf");
        itemList.add("Satisfy-Regular.ttf");
        itemList.add("StalinistOne-Regular.ttf");
        itemList.add("DancingScript-Regular.ttf");

        // Saved names from the "SelectedFonts" preference go after the bundled ones, and an empty
        // set is the default. Nothing here removes a name that is already in the list.
        itemList.addAll(StampCamera_PrefsUtils.getList(context, "SelectedFonts", new ArraySet<String>()));

       // Always the last entry; both onClick and onBindViewHolder recognise it only by a
       // case-insensitive match with this label.
       itemList.add(context.getString(R.string.get_more));

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cptcam_single_choice_dialog_view);

        TextView txtTitle=findViewById(R.id.txtTitle);
        txtTitle.setText(R.string.select_font_format);

        rvDialog=findViewById(R.id.rvDialog);

        rvDialog.setLayoutManager(new LinearLayoutManager(context));
        rvDialog.setAdapter(new DialogAdapter(context));
        rvDialog.addOnItemTouchListener(new StampCamera_RecyclerTouchListener(context,rvDialog,this));
        
    }

    /**
     * Quits the adapter's font thread once the dialog closes, after the requests already queued;
     * a row bound later starts a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DialogAdapter adapter=(DialogAdapter) rvDialog.getAdapter();
        if (adapter.mHandler!=null) {
            adapter.mHandler.getLooper().quitSafely();
            adapter.mHandler=null;
        }
    }

    @Override
    public void onClick(View view, int position) {

        // Dismissing first also runs onStop, which stops the adapter's font thread.
        dismiss();

        // Tapping the final row opens the add-font screen and does not call the listener.
        if (context.getString(R.string.get_more).equalsIgnoreCase(itemList.get(position)))
        {
            context.startActivity(new Intent(context,StampCamera_AddFontFormat.class));
        }
        else {
            itemSelectListener.onSelect(position, itemList.get(position));
        }
    }

    @Override
    public void onLongClick(View view, int position) {

    }

    public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {

        Context context;
        List<Typeface> typefaceList;
        private Handler mHandler = null;

        public DialogAdapter(Context context) {
            this.context=context;
            typefaceList=new ArrayList<>();
            // One null slot per name acts as an empty cache entry, filled the first time that row
            // is bound.
            for (int i = 0; i < itemList.size(); i++) {
                typefaceList.add(null);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView txtName;
            RadioButton radioButton;

            public ViewHolder(View view) {
                super(view);
                txtName = view.findViewById(R.id.txtName);
                radioButton = view.findViewById(R.id.radioButton);
            }
        }

        @Override
        public DialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.cptcam_single_choice_dialog_item, parent, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

            String item=itemList.get(position);

            // The typeface is reset to the default because a recycled holder may still carry a
            // font from an earlier row.
            if (context.getString(R.string.get_more).equalsIgnoreCase(item)) {

                viewHolder.radioButton.setVisibility(View.GONE);
                viewHolder.txtName.setText(context.getString(R.string.get_more));
                viewHolder.txtName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                viewHolder.txtName.setTypeface(null);
            }
            else
            {
                viewHolder.radioButton.setVisibility(View.VISIBLE);
                viewHolder.txtName.setText(fontValue);
                viewHolder.txtName.setTextColor(Color.parseColor("#808080"));

                // A cached typeface is reused, so a row scrolled back into view does not load or
                // request its font again.
                Typeface typeface=typefaceList.get(position);

                if (typeface!=null) {
                    viewHolder.txtName.setTypeface(typeface);
                }
                else if (item.endsWith(".ttf")) {
                        // For example, "Rye-Regular.ttf" is read from "fonts/Rye-Regular.ttf" in
                        // the app's assets.
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + item);
                        typefaceList.set(position,typeface);
                        viewHolder.txtName.setTypeface(typeface);

                    }
                else {
                    // Until a result arrives, the holder keeps whatever typeface it already had.
                    // Each bind that still finds an empty slot sends a new request.
                    StampCamera_CommonUtilities.requestDownload(context, item, new FontsContractCompat.FontRequestCallback() {
                        @Override
                        public void onTypefaceRetrieved(Typeface typeface) {

                            // A holder recycled for another row meanwhile keeps that row's font.
                            if (viewHolder.getAdapterPosition()==position) {
                                viewHolder.txtName.setTypeface(typeface);
                            }
                            // Caches the result even when the holder now shows another row, so the
                            // next bind of this position uses it directly.
                            typefaceList.set(position, typeface);

                        }

                        @Override
                        public void onTypefaceRequestFailed(int reason) {
                            // On failure the bundled OpenSans font is used and cached, so this row
                            // is not requested again.
                            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
                            if (viewHolder.getAdapterPosition()==position) {
                                viewHolder.txtName.setTypeface(typeface);
                            }
                            typefaceList.set(position, typeface);
                        }

                    }, getHandlerThreadHandler());

                }

                // Both checked states are set on every bind, because a recycled holder keeps its
                // previous state.
                if (selectedFont.equals(item)) {
                    viewHolder.radioButton.setChecked(true);
                } else {
                    viewHolder.radioButton.setChecked(false);
                }
            }
        }

        /**
         * One "fonts" thread is started lazily on first use and shared by all later requests from
         * this adapter, until the dialog stops.
         */
        private Handler getHandlerThreadHandler() {
            // The handler is null before first use and again after onStop, so a later request
            // starts a fresh thread.
            if (mHandler == null) {
                HandlerThread handlerThread = new HandlerThread("fonts");
                handlerThread.start();
                mHandler = new Handler(handlerThread.getLooper());
            }
            return mHandler;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // The count includes the get-more row.
            return itemList.size();
        }
    }
}
