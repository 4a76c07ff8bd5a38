// Stand-in for the NiceSpinner library, written for this app (not the library's code):
// a TextView with a tinted arrow; a tap opens a drop-down (ListPopupWindow) of the attached items.
package org.angmarch.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setOnClickListener(v -> showDropDown());
    }

    public void attachDataSource(List<String> dataset) {
        items.clear();
        items.addAll(dataset);
        setSelectedIndex(0);
    }

    public void setTintColor(int colorRes) {
        Drawable arrow = ContextCompat.getDrawable(getContext(), android.R.drawable.arrow_down_float).mutate();
        arrow.setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
    }

    public void setSelectedIndex(int position) {
        if (position < 0 || position >= items.size()) throw new IllegalArgumentException("Position must be lower than adapter count!");
        selectedIndex = position;
        setText(items.get(position));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void showDropDown() {
        ListPopupWindow popup = new ListPopupWindow(getContext());
        // The drop-down here lists every item, the selected one included, unlike the library's
        // NiceSpinner, whose list leaves out the item that is currently selected.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setSelectedIndex(position);
            popup.dismiss();
        });
        popup.show();
    }
}
