/*
 * Shows menu items as tappable labels in a RecyclerView, with the row layout picked by displayMode
 * and each label's color, opacity and width worked out again on every bind. onBindViewHolder reads
 * the saved theme color code, tints the label, dims every label except the selected one, and sizes
 * it from the screen width and its position. A tap stores the position in selectedPosition and
 * passes it to the caller's OnItemClickListener; clearSelection is the only other place the
 * selection changes. The adapter keeps the caller's own list, so changes made through the adapter
 * also change the caller's list.
 */
package com.taltadex.calendar;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltadex.calendar.setting.color.ColorTheme;

import java.util.List;

import app.ui.CategoryItem;
import theme.ThemeStyle;
import app.dialog.PreferenceStore;
import app.dialog.ScreenInfo;

public final class CharacterMenuAdapter extends RecyclerView.Adapter<CharacterMenuAdapter.ViewHolder> {
    private final Context context;
    private final List<CategoryItem> items;
    private final OnItemClickListener itemClickListener;
    private Point displaySize;
    private final int viewType;
    private int selectedPosition = -1;
    private final int displayMode;
    private int columnCount;

    /**
     * Holds the single TextView of a menu row; the viewType argument is accepted but not stored.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.character_menu_textView);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.\u2026.character_menu_textView)");
            this.label = (TextView) findViewById;
        }

        public final TextView getLabel() {
            return this.label;
        }
    }

    public static abstract interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getLabel().setText(this.items.get(position).getName());
        // The theme code is read from the application context's PreferenceStore on each bind, so a
        // changed theme shows on rows as they are bound again.
        Context applicationContext = MyApplication.Companion.getInstance().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "context");
        String kisekaeColor = new PreferenceStore(applicationContext).getKisekaeColor();
        ColorTheme colorTheme = ColorTheme.Companion.fromCode(kisekaeColor);
        ThemeStyle.Companion.fromKey(kisekaeColor);
        // Image themes keep the layout's own background; other themes paint the label with the
        // color resource returned by getImage().
        if (!colorTheme.isImage()) {
            holder.getLabel().setBackgroundColor(ContextCompat.getColor(applicationContext, colorTheme.getImage()));
        }
        // The selected row is fully opaque and the others get 210 of 255. A tap does not notify
        // the adapter, so other rows change opacity only when they are next bound.
        holder.getLabel().getBackground().setAlpha(this.selectedPosition == position ? 255 : 210);
        holder.getLabel().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // position is the value captured when this row was bound, not a position looked up
                // at click time.
                CharacterMenuAdapter.onLabelClick(CharacterMenuAdapter.this, position, view);
            }
        });
        // widthPixels is in pixels, but the product computed below is passed to dpToPx as a dp
        // value.
        int width = applicationContext.getResources().getDisplayMetrics().widthPixels;
        double screenWidth = width;
        // Label width in dp as a share of the screen width, by position and screen size
        switch (position) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                double lowerBound = 700;
                double upperBound = 800;
                double ratio = 0.05d;
                // Example: a 720-pixel screen at position 0 falls in the 700 to 800 band, so ratio
                // 0.09 gives (int) 64.8 = 64 dp. A 1080-pixel screen keeps 0.05 and gets 54 dp.
                if (lowerBound <= screenWidth && screenWidth < upperBound) {
                    ratio = 0.09d;
                } else if (width >= 1600) {
                    ratio = 0.04d;
                }
                width = (int) (screenWidth * ratio);
                break;
            }
            // Position 1 uses wider ratios: on a 1080-pixel screen, 1080 × 0.07 = 75.6, which is
            // truncated to 75 dp.
            case 1: {
                double lowerBound = 700;
                double upperBound = 800;
                double ratio = 0.07d;
                if (lowerBound <= screenWidth && screenWidth < upperBound) {
                    ratio = 0.12d;
                } else if (width >= 1600) {
                    ratio = 0.05d;
                }
                width = (int) (screenWidth * ratio);
                break;
            }
            // Positions 7 and beyond use the widest ratios, except that at 1600 pixels the ratio
            // drops to 0.05, giving 80 dp.
            default: {
                double lowerBound = 700;
                double upperBound = 800;
                double ratio = 0.08d;
                if (lowerBound <= screenWidth && screenWidth < upperBound) {
                    ratio = 0.13d;
                } else if (width >= 1600) {
                    ratio = 0.05d;
                }
                width = (int) (screenWidth * ratio);
                break;
            }
        }
        ViewGroup.LayoutParams params = holder.getLabel().getLayoutParams();
        // The width is written into the label's existing LayoutParams object.
        params.width = ScreenInfo.dpToPx(width);
    }

    /**
     * Records the selection first, then calls the listener; no redraw is requested here.
     */
    private static final void onLabelClick(CharacterMenuAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        adapter.selectedPosition = position;
        adapter.itemClickListener.onItemClick(position);
    }

    public final List<CategoryItem> getItems() {
        return this.items;
    }

    /**
     * The list is stored by reference, so addItem and clearItems change the caller's list too.
     * viewType is fixed at 1, so every row has the same view type.
     */
    public CharacterMenuAdapter(List<CategoryItem> mItems, Context mContext, OnItemClickListener mItemClickListener, Point mDisplaySize, int displayMode, int columnCount) {
        Intrinsics.checkNotNullParameter(mItems, "mItems");
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mItemClickListener, "mItemClickListener");
        Intrinsics.checkNotNullParameter(mDisplaySize, "mDisplaySize");
        this.displayMode = displayMode;
        this.columnCount = columnCount;
        this.items = mItems;
        this.context = mContext;
        this.itemClickListener = mItemClickListener;
        this.displaySize = mDisplaySize;
        this.viewType = 1;
    }

    /**
     * Appends to the list without notifying the adapter, so the caller must request a refresh
     * before the new row shows.
     */
    public final void addItem(CategoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.items.add(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        int layoutId = R.layout.character_menu_button;
        int mode = this.displayMode;
        // Mode 2 picks the small layout, mode 3 the tiny one, and any other value the default
        // button layout.
        if (mode == 2) {
            layoutId = R.layout.character_menu_button_small;
        } else if (mode == 3) {
            layoutId = R.layout.character_menu_button_tiny;
        }
        View view = LayoutInflater.from(this.context).inflate(layoutId, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(mContext).inflate(layoutId, parent, false)");
        final int holderViewType = this.viewType;
        return new ViewHolder(view, holderViewType);
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Empties the shared list and redraws all rows; selectedPosition is left unchanged, so call
     * clearSelection to reset it.
     */
    public final void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * -1 matches no position, so every label is bound at the dimmed opacity.
     */
    public final void clearSelection() {
        this.selectedPosition = -1;
    }

    public final CategoryItem getItem(int position) {
        return this.items.get(position);
    }
}
