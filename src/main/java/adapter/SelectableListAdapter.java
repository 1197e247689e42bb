/*
 * Shows a vertical list of two-line rows that are built entirely in code, with one row marked as
 * selected. Callers fill the public items and secondaryItems lists directly, then call refresh()
 * or selectPosition() to redraw. secondaryItems may be shorter than items. Selection and focus
 * styling are recomputed on every bind and on every focus change. A click moves the selection
 * before the factory is told the row index.
 */
package adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import callback.ListItemFactory;
import dimen.DimenUtil;

/**
 * A list of options with a second, smaller line each (items / secondaryItems); the row at
 * selectedPosition is marked. A click selects the row and tells the factory.
 */
public final class SelectableListAdapter extends RecyclerView.Adapter<SelectableListAdapter.Holder> {

    public final ListItemFactory factory;
    public final ArrayList<String> items = new ArrayList<String>();
    public final ArrayList<String> secondaryItems = new ArrayList<String>();
    /**
     * A value assigned here directly is used as is. Only selectPosition() clamps it, and a
     * position that matches no row leaves every row unmarked.
     */
    public int selectedPosition = 0;

    public SelectableListAdapter(ListItemFactory factory) {
        this.factory = factory;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView secondary;

        public Holder(LinearLayout row, TextView title, TextView secondary) {
            super(row);
            this.title = title;
            this.secondary = secondary;
        }
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    public final void selectPosition(int position) {
        // Clamps into [0, size - 1], and to 0 when the list is empty. With 3 items, 5 becomes 2
        // and -1 becomes 0.
        selectedPosition = Math.max(0, Math.min(position, Math.max(0, items.size() - 1)));
        // Rebinding every row restyles both the row that lost the selection and the row that
        // gained it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = DimenUtil.dpToPx(parent.getContext(), 10);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the list's width and is
        // as tall as its two lines of text.
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        // Rows must be focusable so that focus can land on them and trigger the focus listener set
        // in onBindViewHolder.
        row.setFocusable(true);
        row.setFocusableInTouchMode(true);
        TextView title = new TextView(parent.getContext());
        title.setTextSize(16f);
        TextView secondary = new TextView(parent.getContext());
        secondary.setTextSize(12f);
        row.addView(title);
        row.addView(secondary);
        return new Holder(row, title, secondary);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.title.setText(items.get(position));
        // A missing or empty second line hides the secondary view, so the row shrinks to a single
        // line.
        String second = position < secondaryItems.size() ? secondaryItems.get(position) : null;
        holder.secondary.setText(second);
        holder.secondary.setVisibility(second == null || second.isEmpty() ? View.GONE : View.VISIBLE);
        holder.title.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        // The selection is re-read through the adapter position when focus changes, not taken from
        // the bound position, so it reflects selectPosition() calls made after the bind.
        holder.itemView.setOnFocusChangeListener((view, focused) -> style(holder, holder.getAdapterPosition() == selectedPosition, focused));
        // Styling is also applied right away, because a recycled view may already hold focus when
        // it is rebound.
        style(holder, selected, holder.itemView.hasFocus());
        holder.itemView.setOnClickListener(view -> {
            int clicked = holder.getAdapterPosition();
            // A negative position means the holder is no longer tied to an adapter item, so the
            // click is ignored rather than selecting a wrong index.
            if (clicked < 0) {
                return;
            }
            selectPosition(clicked);
            factory.onItemClick(clicked);
        });
    }

    /**
     * Focus wins over selection. A focused row gets a white background and black text. A selected,
     * unfocused row gets a translucent white background. Any other row is transparent with white
     * text. The secondary line uses the same colour as the title at about 70% alpha.
     */
    private static void style(Holder holder, boolean selected, boolean focused) {
        holder.itemView.setBackgroundColor(focused ? Color.WHITE : (selected ? 0x33FFFFFF : Color.TRANSPARENT));
        int text = focused ? Color.BLACK : Color.WHITE;
        holder.title.setTextColor(text);
        holder.secondary.setTextColor(focused ? 0xB3000000 : 0xB3FFFFFF);
    }
}
