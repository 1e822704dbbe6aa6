/*
 * Position is held as currentItem plus a pixel offset. buildRows turns that into child views and
 * records, in childRows and childIsItem, which row each child fills and whether it shows data;
 * onMeasure and onLayout read those lists and the offset to place the children. Dragging changes
 * the position through scrollRows, which rebuilds the children only when currentItem changes and
 * otherwise just lays them out again. Adapter changes, setViewAdapter, setVisibleItems and
 * setCyclic all end in buildRows, which rebuilds the lists and children together.
 */
package com.game.sdk.module.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel list. It shows visibleItems rows of equal height (the height of the adapter's
 * first item row) with the current item in the middle row; rows outside the data (non-cyclic) are
 * the adapter's empty items, or blank. Dragging scrolls the rows and snaps to a whole row on
 * release; a tap on a data row reports that row's index to the clicking listeners.
 */
public class WheelView extends ViewGroup {

    private WheelViewAdapter viewAdapter;
    /**
     * Number of rows shown. The middle row is visibleItems / 2, so 5 puts currentItem in row 2.
     */
    private int visibleItems = 5;
    private boolean isCyclic;

    /** 中间一行的数据下标 */
    private int currentItem;
    /** 已向上滑过的像素, 0 到 itemHeight - 1 */
    private int offset;
    /**
     * Set in onMeasure from the first data row. It stays 0 until a data row has been measured, and
     * touches are ignored while it is 0.
     */
    private int itemHeight;

    /** 每个子 View 所在的行 (0 为最上一行) 及它是否为数据行 */
    private final List<Integer> childRows = new ArrayList<>();
    private final List<Boolean> childIsItem = new ArrayList<>();

    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    private final int touchSlop;
    private float downY, lastY;
    private boolean dragging;

    /**
     * Both callbacks do the same work: they clamp or wrap currentItem to the new count and rebuild
     * the rows.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering from the old adapter keeps its later changes from rebuilding this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts at its first item with no partial scroll.
        currentItem = 0;
        offset = 0;
        buildRows();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildRows();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        buildRows();
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * @return the data index shown in the given row, or -1 for a row outside the data
     */
    private int indexOfRow(int row) {
        int count = getItemsCount();
        // Row r shows the item r - visibleItems / 2 places from the middle. For example,
        // visibleItems 5, currentItem 7 and row 0 give index 5.
        int index = currentItem - visibleItems / 2 + row;
        if (count == 0) {
            return -1;
        }
        if (isCyclic) {
            // Negatives wrap too: count 10, currentItem 0 and row 0 give -2, and (-2 % 10 + 10) %
            // 10 is 8.
            return (index % count + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void onDataChanged() {
        int count = getItemsCount();
        // A cyclic wheel keeps its place modulo the new count. A non-cyclic one moves only if it
        // is past the new last item: it moves to that item, or to 0 when the data is empty.
        if (isCyclic && count > 0) {
            currentItem = (currentItem % count + count) % count;
        } else if (currentItem > count - 1) {
            currentItem = Math.max(count - 1, 0);
            offset = 0;
        }
        buildRows();
    }

    /**
     * Re-fetches the rows for the current position (one more than visibleItems, for the row that
     * slides in while dragging). Data rows of the previous pass are handed back as convertView.
     */
    private void buildRows() {
        // Data views from the last pass are kept for reuse; empty-row views are not, so
        // getEmptyItem always gets a null convertView.
        List<View> cache = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (childIsItem.get(i)) {
                cache.add(getChildAt(i));
            }
        }
        removeAllViews();
        childRows.clear();
        childIsItem.clear();
        if (viewAdapter == null) {
            return;
        }
        // Rows 0 to visibleItems inclusive, one more than shown, so the row sliding in from below
        // is already there while offset is above 0.
        for (int row = 0; row <= visibleItems; row++) {
            int index = indexOfRow(row);
            View view = index >= 0
                    ? viewAdapter.getItem(index, cache.isEmpty() ? null : cache.remove(0), this)
                    : viewAdapter.getEmptyItem(null, this);
            // A null view, such as the default empty item, leaves the row blank and is not
            // recorded.
            if (view != null) {
                addView(view);
                childRows.add(row);
                childIsItem.add(index >= 0);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, horizontalPadding, LayoutParams.MATCH_PARENT);
        // Height is left unconstrained so each child reports its natural height; width follows the
        // wheel, less its padding.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        boolean heightTaken = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            // Only the first data row sets the row height. Every row is then laid out on that
            // pitch, whatever its own height.
            if (!heightTaken && childIsItem.get(i)) {
                itemHeight = child.getMeasuredHeight();
                heightTaken = true;
            }
        }
        int width = resolveSize(maxWidth + horizontalPadding, widthMeasureSpec);
        // For example, rows 40 px high and 5 visible items ask for 200 px plus padding.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A row's top moves up by offset: with itemHeight 40 and offset 10, row 2 starts 70 px
            // below the top padding.
            int top = getPaddingTop() + childRows.get(i) * itemHeight - offset;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
    }

    /**
     * Rows only display; the wheel takes every touch to drag or to find the tapped row.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no row height the row under a tap cannot be found, so the default handling applies.
        if (viewAdapter == null || itemHeight == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Keeps scrolling parents from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Nothing moves before the slop is passed. On the first move past it, lastY still
                // equals downY, so the whole distance so far is applied at once.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up makes lastY - y positive, which scrolls towards later
                    // items.
                    scrollRows((int) (lastY - event.getY()));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    justify();
                } else {
                    // Adding offset maps the touch onto content rows: itemHeight 40, offset 10, y
                    // 75 and no padding give floor(85 / 40) = 2.
                    int row = (int) Math.floor((event.getY() - getPaddingTop() + offset) / itemHeight);
                    int index = indexOfRow(row);
                    // Taps on blank rows outside the data report nothing.
                    if (index >= 0) {
                        notifyClickListenersAboutClick(index);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the rows up by dy pixels (down when negative). A non-cyclic wheel stops with the
     * first or last item in the middle row.
     */
    private void scrollRows(int dy) {
        int oldItem = currentItem;
        int count = getItemsCount();
        // Offset is folded into whole rows so it stays between 0 and itemHeight - 1. For example,
        // itemHeight 40, offset 30 and dy 25 give one more item and an offset of 15.
        offset += dy;
        while (offset >= itemHeight) {
            currentItem++;
            offset -= itemHeight;
        }
        while (offset < 0) {
            currentItem--;
            offset += itemHeight;
        }
        if (isCyclic && count > 0) {
            currentItem = (currentItem % count + count) % count;
        } else if (currentItem < 0) {
            currentItem = 0;
            offset = 0;
        } else if (currentItem >= count - 1) {
            currentItem = Math.max(count - 1, 0);
            offset = 0;
        }
        // Children are rebuilt only when the middle item has changed; otherwise the existing rows
        // are just shifted by the new offset.
        if (currentItem != oldItem) {
            buildRows();
        } else {
            requestLayout();
        }
    }

    /** 松手后停在整行 */
    private void justify() {
        // Rounds to the nearer row. With itemHeight 40, an offset of 25 moves 15 forward to the
        // next item, while an offset of 15 moves 15 back.
        scrollRows(offset > itemHeight / 2 ? itemHeight - offset : -offset);
    }

    private void notifyClickListenersAboutClick(int index) {
        for (OnWheelClickedListener listener : clickingListeners) {
            listener.onItemClicked(this, index);
        }
    }
}
