package com.jalrenix.bibicar.widgets.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A stack of cards from an adapter, its first item on top. The top card follows a drag; let go
 * past a third of the width, it flies out to that side and is removed through the fling
 * listener. A tap on it is an item click.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    private static final int MAX_VISIBLE = 3;
    private static final int MIN_ADAPTER_STACK = 2;

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    private Adapter mAdapter;
    private onFlingListener mFlingListener;
    private OnItemClickListener mItemClickListener;
    /** The cards are built again only after the data changed, not on every layout. */
    private boolean mDataChanged;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlingListener(onFlingListener listener) {
        mFlingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDataChanged) {
            mDataChanged = false;
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : Math.min(mAdapter.getCount(), MAX_VISIBLE);
            // The deepest card first, so that the first item is drawn on top.
            for (int i = count - 1; i >= 0; i--) {
                View card = mAdapter.getView(i, null, this);
                addViewInLayout(card, -1, generateDefaultLayoutParams(), true);
                if (i == 0) card.setOnTouchListener(new CardTouchListener());
            }
        }
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            card.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            card.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void flyOut(final View card, final boolean toLeft) {
        final Object dataObject = mAdapter.getItem(0);
        card.setOnTouchListener(null);
        card.animate().translationX(toLeft ? -getWidth() * 1.5f : getWidth() * 1.5f).setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mFlingListener.removeFirstObjectInAdapter();
                        if (toLeft) {
                            mFlingListener.onLeftCardExit(dataObject);
                        } else {
                            mFlingListener.onRightCardExit(dataObject);
                        }
                        if (mAdapter.getCount() <= MIN_ADAPTER_STACK) {
                            mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
                        }
                    }
                });
    }

    private class CardTouchListener implements OnTouchListener {
        private float mDownX;
        private float mDownY;
        private boolean mMoved;

        @Override
        public boolean onTouch(View card, MotionEvent event) {
            float dx = event.getRawX() - mDownX;
            float dy = event.getRawY() - mDownY;
            float threshold = getWidth() / 3f;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mMoved |= Math.abs(dx) > 10 || Math.abs(dy) > 10;
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    card.setRotation(dx / getWidth() * 15);
                    if (mFlingListener != null) {
                        mFlingListener.onScroll(Math.max(-1f, Math.min(1f, dx / threshold)));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mFlingListener != null && Math.abs(dx) > threshold) {
                        flyOut(card, dx < 0);
                    } else {
                        card.animate().translationX(0).translationY(0).rotation(0).setDuration(150);
                        if (!mMoved && mItemClickListener != null) {
                            mItemClickListener.onItemClicked(0, mAdapter.getItem(0));
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
