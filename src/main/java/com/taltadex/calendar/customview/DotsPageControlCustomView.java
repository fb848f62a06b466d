/*
 * Draws a row of dot images, one per page of a grid list, and moves the highlight as the list
 * scrolls. attachToRecyclerView computes the page count from the layout manager, loads the dot
 * images for the saved theme, builds the dots with setPageCount, and passes a scroll listener to
 * addOnScrollListener. That listener repaints every dot on each scroll event. setPageCount can also be called on
 * its own, and it replaces any dots already added.
 */
package com.taltadex.calendar.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltadex.calendar.MyApplication;
import com.taltadex.calendar.R;

import theme.DotTheme;
import app.dialog.AppLog;
import app.dialog.PreferenceStore;

public class DotsPageControlCustomView extends LinearLayout {
    /**
     * Dots in page order; setPageCount rebuilds the whole array.
     */
    private ImageView[] dots;
    private int pageCount = 0;
    private int defaultDotResource = 0;
    private int selectedDotResource = 0;

    // One dot per page of the grid; the dot of the shown page is highlighted while scrolling
    public void attachToRecyclerView(final RecyclerView recyclerView, final GridLayoutManager layoutManager) {
        int itemCount = layoutManager.getItemCount();
        int perPage = layoutManager.getChildCount();
        // Returns before anything is built if either value is below 1, so no dots are made and no
        // listener is added.
        if (itemCount < 1 || perPage < 1) {
            return;
        }
        double totalItems = layoutManager.getItemCount();
        Double totalItemsValue = Double.valueOf(totalItems);
        double itemsPerPage = layoutManager.getChildCount();
        Double itemsPerPageValue = Double.valueOf(itemsPerPage);
        AppLog.logDebug("RecyclerView= paging=画面内の合計数=" + totalItemsValue);
        AppLog.logDebug("RecyclerView= paging=画面内のItem数=" + itemsPerPageValue);
        // The page count is rounded up: 10 and 4 give ceil(2.5) = 3 dots.
        int pageCount = (int) Math.ceil(totalItemsValue.doubleValue() / itemsPerPageValue.doubleValue());
        AppLog.logDebug("RecyclerView= paging=page number=" + pageCount);
        DotTheme dotTheme = DotTheme.fromCode(PreferenceStore.Companion.getInstance(MyApplication.getInstance().getApplicationContext()).getKisekaeColor());
        // The resource ids must be set before setPageCount runs, because it uses them for the new
        // dots.
        this.defaultDotResource = dotTheme.getDefaultDot();
        this.selectedDotResource = dotTheme.getSelectedDot();
        setPageCount(pageCount);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                super.onScrolled(scrolledView, dx, dy);
                // Any exception during this update is ignored, and the dots stay as far as they
                // were painted.
                try {
                    layoutManager.findLastVisibleItemPosition();
                    int total = layoutManager.getItemCount();
                    layoutManager.findFirstVisibleItemPosition();
                    int position = layoutManager.findLastVisibleItemPosition();
                    double pageSize = layoutManager.getChildCount();
                    // total is divided by a double, so this is real division before the result is
                    // rounded up.
                    int screenCount = (int) Math.ceil(total / pageSize);
                    AppLog.logDebug("paging=画面数=" + screenCount);
                    // Example: with 4 per page, findLastVisibleItemPosition() returning 5 gives floor(1.25) + 1 = 2, so dots[1]
                    // is highlighted.
                    int page = (int) Math.floor(position / pageSize) + 1;
                    AppLog.logDebug("paging=currentPage=" + page);
                    AppLog.logDebug("pagiaging=imageViews.lengthng=imageViews.length=" + DotsPageControlCustomView.this.dots.length);
                    // Every dot is reset first so that only one stays highlighted.
                    for (int index = 0; index < DotsPageControlCustomView.this.dots.length; index++) {
                        DotsPageControlCustomView.this.dots[index].setImageResource(DotsPageControlCustomView.this.defaultDotResource);
                    }
                    // Skips the highlight when page points past the last dot.
                    if (DotsPageControlCustomView.this.dots.length - 1 >= page - 1) {
                        DotsPageControlCustomView.this.dots[page - 1].setImageResource(DotsPageControlCustomView.this.selectedDotResource);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    public DotsPageControlCustomView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DotsPageControlCustomView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setPageCount(int count) {
        this.pageCount = count;
        ImageView[] oldDots = this.dots;
        // Removes each old dot from its parent; a failure on one dot is ignored and the rest are
        // still removed.
        if (oldDots != null && oldDots.length >= 1) {
            for (int index = 0; index < this.dots.length; index++) {
                try {
                    ((ViewManager) this.dots[index].getParent()).removeView(this.dots[index]);
                } catch (Exception ignored) {
                }
            }
        }
        this.dots = new ImageView[count];
        AppLog.logDebug("imageViewsCount=" + this.dots.length);
        int index = 0;
        while (true) {
            ImageView[] newDots = this.dots;
            if (index >= newDots.length) {
                // After the loop the first dot is highlighted, since a fresh list starts on its
                // first page.
                if (newDots.length > 0) {
                    newDots[0].setImageResource(this.selectedDotResource);
                }
                return;
            }
            newDots[index] = new ImageView(getContext());
            this.dots[index].setImageResource(this.defaultDotResource);
            // Each dot is a square the size of paging_action_bar_height, with half that size as
            // its left and right margins. A 24-pixel size gives 12 pixels on each side, so the
            // dots sit 24 pixels apart.
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.paging_action_bar_height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
            int margin = dimensionPixelSize / 2;
            layoutParams.setMargins(margin, 0, margin, 0);
            this.dots[index].setLayoutParams(layoutParams);
            addView(this.dots[index]);
            index++;
        }
    }
}
