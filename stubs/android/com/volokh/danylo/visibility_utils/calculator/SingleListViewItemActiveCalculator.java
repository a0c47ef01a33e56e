/*
 * Stand-in for the list visibility utils' SingleListViewItemActiveCalculator (com.volokh.danylo):
 * the most visible row of the list becomes the one active item.
 */
package com.volokh.danylo.visibility_utils.calculator;

import android.view.View;

import com.volokh.danylo.visibility_utils.items.ListItem;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;

import java.util.List;

public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {

    private final DefaultSingleItemCalculatorCallback mCallback;
    private final List<? extends ListItem> mItems;
    private int mActivePosition = -1;
    private View mActiveView;

    public SingleListViewItemActiveCalculator(DefaultSingleItemCalculatorCallback callback, List<? extends ListItem> items) {
        mCallback = callback;
        mItems = items;
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter getter, int firstVisiblePosition, int lastVisiblePosition) {
        calculate(getter);
    }

    @Override
    public void onScroll(ItemsPositionGetter getter, int firstVisibleItem, int visibleItemCount, int scrollState) {
        calculate(getter);
    }

    private void calculate(ItemsPositionGetter getter) {
        if (getter == null) return;
        int first = getter.getFirstVisiblePosition();
        int bestPosition = -1;
        int bestPercents = 0;
        View bestView = null;
        for (int i = 0; i < getter.getChildCount(); i++) {
            int position = first + i;
            if (position < 0 || position >= mItems.size()) continue;
            View view = getter.getChildAt(i);
            int percents = mItems.get(position).getVisibilityPercents(view);
            if (percents > bestPercents) {
                bestPercents = percents;
                bestPosition = position;
                bestView = view;
            }
        }
        if (bestView == null || (bestPosition == mActivePosition && bestView == mActiveView)) return;
        if (mActivePosition >= 0 && mActivePosition < mItems.size()) {
            mCallback.deactivateCurrentItem(mItems.get(mActivePosition), mActiveView, mActivePosition);
        }
        mActivePosition = bestPosition;
        mActiveView = bestView;
        mCallback.activateNewCurrentItem(mItems.get(bestPosition), bestView, bestPosition);
    }
}
