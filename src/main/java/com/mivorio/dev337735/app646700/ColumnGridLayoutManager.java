/*
 * A GridLayoutManager that picks its span count from the RecyclerView's width, so that columns
 * stay close to a target width in adaptive layouts. Attaching stores a weak reference to the view
 * and recomputes the count right away. If the view has no width yet, computeSpanCount registers a
 * one-shot layout listener that retries once layout has happened. The setSpanCount override keeps
 * columnCount equal to the last applied count, so each recomputation starts from it.
 */
package com.mivorio.dev337735.app646700;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public void onGlobalLayout() {
            // The listener unregisters itself before recomputing, so it fires at most once; if the
            // width is still zero, computeSpanCount registers a fresh listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            GridLayoutManager mgr = (GridLayoutManager)this.recyclerView.getLayoutManager();
            mgr.setSpanCount(computeSpanCount(columnCount));
        }
    }

    /**
     * This is the last span count applied through setSpanCount and is the starting point for every
     * recomputation.
     */
    protected int columnCount;
    /** The count the grid was made with. The target column width is the base width over it. */
    private final int baseSpanCount;
    protected WeakReference<RecyclerView> recyclerViewRef;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        baseSpanCount = spanCount;
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    /**
     * Returns the input unchanged when no view is attached or the view is not laid out yet; the
     * adaptive search runs only when DisplayUtils reports an adaptive layout.
     */
    protected final int computeSpanCount(int currentSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return currentSpanCount;
        }

        if (recyclerView.getWidth() == 0) {
            // recyclerView has not been laid out yet
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new GlobalLayoutListener(recyclerView)
            );
            return currentSpanCount;
        }

        Context context = recyclerView.getContext();
        int newSpanCount = currentSpanCount;

        if (DisplayUtils.isAdaptiveLayout(context)) {
            int recyclerViewWidth = recyclerView.getWidth();
            float targetColumnWidth = DisplayUtils.getBaseWidth(context) / baseSpanCount;
            int diff = Integer.MAX_VALUE;
            int lastDiff = Integer.MAX_VALUE;
            // Tries up to nine counts, starting at the current one and going upward only, and
            // stops at the first count that is worse. For example, with a width of 1080 and a
            // target of 200 starting from 2, the column widths are 540, 360, 270, 216 and then
            // 180; the diff rises from 16 to 20, so 5 is chosen.
            for (int i = 0; i < 9; ++i) {
                int testCount = currentSpanCount + i;
                // The width is divided as an int before it becomes a float, so column widths are
                // whole pixels.
                float columnWidth = recyclerViewWidth / testCount;
                diff = (int)Math.abs(columnWidth - targetColumnWidth);
                // A tie with the previous diff keeps searching without changing the chosen count.
                if (diff < lastDiff) {
                    lastDiff = diff;
                    newSpanCount = testCount;
                } else if (diff > lastDiff) {
					/* The next test is worse so the last one was best. Stop here. */
                    break;
                }
            }
        }

        return newSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // A weak reference does not keep the RecyclerView reachable from this manager.
        this.recyclerViewRef = new WeakReference<RecyclerView>(view);
        setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // After detaching, computeSpanCount finds no view and returns its input unchanged.
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.columnCount = spanCount;
    }


}
