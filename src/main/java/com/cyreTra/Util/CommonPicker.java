package com.cyreTra.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyreTra.Main_moment.R;
import com.cyreTra.Object.PickerItem;

import java.util.ArrayList;

/** A list picker in a dialog. */
public class CommonPicker {
    /**
     * Shows the items' texts, the one equal to currentText checked. A tap puts the chosen item in
     * holder's tag and closes the list; every close (a choice or Back) goes through cancel, so
     * onClose runs with the tag set, or left as it was when nothing was chosen.
     */
    public static Dialog DialogArrayList(Context context, String title, final Button holder, final ArrayList<PickerItem> items,
                                         DialogInterface.OnCancelListener onClose, String currentText) {
        final Dialog dialog = new Dialog(context, R.style.myDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        if (title != null && !title.equals("")) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            layout.addView(tvTitle);
        }
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items.get(i).getText();
        }
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, texts));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].equals(currentText)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            holder.setTag(items.get(position));
            dialog.cancel();
        });
        layout.addView(list);
        dialog.setContentView(layout);
        dialog.setOnCancelListener(onClose);
        dialog.show();
        return dialog;
    }
}
