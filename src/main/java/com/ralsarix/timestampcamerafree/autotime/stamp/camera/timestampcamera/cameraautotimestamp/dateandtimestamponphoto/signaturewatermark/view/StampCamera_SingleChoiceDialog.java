/*
 * Builds its layout in onCreate, so its views exist only once it is shown: a title, then a
 * vertical list of rows each showing an item's text and a radio button. The dialog is its own
 * ClickListener through a row touch listener, and both the adapter and onClick index the same
 * itemList, so a row's position maps straight to its item.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.R;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ClickListener;
import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.interfaces.ItemSelectListener;

import java.util.List;

/**
 * Single-choice dialog listing items by their text, with the radio button on the current choice.
 * A tap dismisses it and hands the row's position and item to the listener.
 */
public class StampCamera_SingleChoiceDialog extends Dialog implements ClickListener {

    RecyclerView rvDialog;
    List<?> itemList;
    /**
     * May be null, as with the date-format list, in which case no row is checked.
     */
    Object selectedItem;
    int titleRes;
    ItemSelectListener itemSelectListener;

    /**
     * Lists the date formats, each "formatted now\npattern"; no current choice is marked.
     */
    public StampCamera_SingleChoiceDialog(Context context, List<String> itemList, ItemSelectListener itemSelectListener) {
        this(context, R.string.date_format, itemList, null, itemSelectListener);
    }

    /**
     * Subclasses supply their own title resource and the item to mark.
     */
    protected StampCamera_SingleChoiceDialog(Context context, int titleRes, List<?> itemList, Object selectedItem, ItemSelectListener itemSelectListener) {
        super(context, R.style.DialogTheme);
        this.titleRes = titleRes;
        this.itemList = itemList;
        this.selectedItem = selectedItem;
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cptcam_single_choice_dialog_view);
        ((TextView) findViewById(R.id.txtTitle)).setText(titleRes);
        rvDialog = findViewById(R.id.rvDialog);
        rvDialog.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDialog.setAdapter(new DialogAdapter());
        rvDialog.addOnItemTouchListener(new StampCamera_RecyclerTouchListener(getContext(), rvDialog, this));
    }

    @Override
    public void onClick(View view, int position) {
        dismiss();
        // position comes from the list's adapter, which shows itemList in order, so
        // itemList.get(position) is the tapped row's item.
        itemSelectListener.onSelect(position, itemList.get(position));
    }

    @Override
    public void onLongClick(View view, int position) {
    }

    public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {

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
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cptcam_single_choice_dialog_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            Object item = itemList.get(position);
            // Row text is the item's toString, so a date-format entry with an embedded newline
            // shows on two lines.
            viewHolder.txtName.setText(String.valueOf(item));
            // Each item is compared with the selection by equals: with items 10, 11, 12 and
            // selection 11, only the second row is checked, and rebinding also unchecks recycled
            // rows.
            viewHolder.radioButton.setChecked(item.equals(selectedItem));
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }
    }
}
