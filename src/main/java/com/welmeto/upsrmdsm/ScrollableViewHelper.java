/*
 * Measures how far a ScrollView, ListView or RecyclerView has scrolled from its top, or how much
 * scroll is left before its bottom, chosen by the isSum flag. For the list types the result is
 * estimated by assuming every row has the height of one visible row. Other view types, a null
 * view, a list with no laid-out children or a missing adapter give 0.
 */
package com.welmeto.upsrmdsm;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Holds no state, so one instance can serve any number of views.
 */
public class ScrollableViewHelper
{
    // Return scrollY
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSum)
    {
        if(scrollableView == null)
        {
            return 0;
        }
        else if(scrollableView instanceof ScrollView)
        {
            // isSum true returns the offset already scrolled; false returns the distance still
            // left below the visible area.
            if(isSum)
            {
                return scrollableView.getScrollY();
            }
            else
            {
                ScrollView thisScrollView = ((ScrollView) scrollableView);
                View childView = thisScrollView.getChildAt(0);
                // Example: child bottom 2000, view height 800, scrollY 500 gives 2000 - 1300 =
                // 700; 0 means scrolled to the end.
                int diff = childView.getBottom()-(thisScrollView.getHeight() + thisScrollView.getScrollY());
                return diff;
            }
        }
        else if(scrollableView instanceof ListView)
        {
            ListView thisListView = ((ListView) scrollableView);

            if(thisListView.getChildCount() > 0)
            {
                if(thisListView.getAdapter() == null)
                {
                    return 0;
                }
                else if(isSum) {
                    View child = thisListView.getChildAt(0);
                    int childH = child.getHeight();
                    int firstPositionVisible = thisListView.getFirstVisiblePosition();
                    int topChildEdge = child.getTop();

                    // First visible position 3, row height 100, first child top -40 gives 300 + 40
                    // = 340.
                    return (firstPositionVisible * childH) - topChildEdge;
                }
                else {
                    View child = thisListView.getChildAt(thisListView.getChildCount()-1);
                    int childH = child.getHeight();
                    int total = thisListView.getAdapter().getCount();
                    int lastPositionVisible = thisListView.getLastVisiblePosition();
                    int bottomChildEdge = child.getBottom();
                    int weirdValue = (total-lastPositionVisible-1);

                    // Rows after the last visible one times row height, plus how far the last
                    // child extends past the list bottom: total 20, last visible 9, height 100,
                    // child bottom 1050, list bottom 1000 gives 1000 + 50 = 1050.
                    int scroll = weirdValue * childH + bottomChildEdge - thisListView.getBottom();

                    return scroll;
                }
            }
        }
        else if(scrollableView instanceof RecyclerView)
        {
            RecyclerView thisRecyclerView = ((RecyclerView) scrollableView);

            if(thisRecyclerView.getChildCount() > 0)
            {
                // Decorated sizes include item decoration insets, so row height and edges count
                // dividers and offsets.
                RecyclerView.LayoutManager layoutManager = thisRecyclerView.getLayoutManager();

                if(thisRecyclerView.getAdapter() == null)
                {
                    return 0;
                }
                else if(isSum)
                {
                    View child = thisRecyclerView.getChildAt(0);
                    int childH = layoutManager.getDecoratedMeasuredHeight(child);
                    int topChildEdge = layoutManager.getDecoratedTop(child);;
                    int lastPositionVisible = thisRecyclerView.getChildLayoutPosition(child);

                    return (lastPositionVisible * childH) - topChildEdge;
                }
                else
                {
                    View child = thisRecyclerView.getChildAt(thisRecyclerView.getChildCount()-1);
                    int childH = layoutManager.getDecoratedMeasuredHeight(child);
                    int bottomChildEdge = layoutManager.getDecoratedBottom(child);;

                    int lastPositionVisible = thisRecyclerView.getChildLayoutPosition(child);
                    int weirdValue = (thisRecyclerView.getAdapter().getItemCount()-lastPositionVisible-1);

                    return weirdValue * childH + bottomChildEdge - thisRecyclerView.getBottom();
                }
            }
        }

        return 0;
    }

}
