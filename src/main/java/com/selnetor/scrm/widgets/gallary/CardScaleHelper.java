/*
 * Tracks which page of a paging RecyclerView is showing, treating one page as the full
 * RecyclerView width, and owns the CardLinearSnapHelper attached to it. attachToRecyclerView must
 * be called first. It registers a listener that sums horizontal scroll into a pixel offset,
 * derives the page from that offset and notifies the OnPageChangedListener. On each scroll-state
 * change the listener also toggles snapping and resets zoom on a PhotoView. The page width is read
 * only after layout, in a posted runnable, and page tracking is skipped until then.
 */
package com.selnetor.scrm.widgets.gallary;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;

public class CardScaleHelper
{
    private RecyclerView mRecyclerView;
    /**
     * Total horizontal scroll in pixels measured from the start of page 0.
     */
    private int mCurrentItemOffset;
    private int mCurrentItemPos;
    /**
     * Width of one page in pixels. It stays 0 until initWidth's runnable runs.
     */
    private int mOnePageWidth;
    private int mCardGalleryWidth;
    private int mCardWidth;
    private float mScale = 1f;
    private OnPageChangedListener mOnPageChangedListener;
    private CardLinearSnapHelper mLinearSnapHelper = new CardLinearSnapHelper();

    public void attachToRecyclerView(final RecyclerView mRecyclerView)
    {
        this.mRecyclerView = mRecyclerView;

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Snapping is disabled only when idle at offset 0 or exactly at the last page's
                // offset. For example, with width 1080 and 5 items that offset is 4320. Every
                // other state re-enables it. The adapter must be set.
                mLinearSnapHelper.mNoNeedToScroll = newState == RecyclerView.SCROLL_STATE_IDLE && (
                        mCurrentItemOffset == 0 || mCurrentItemOffset == getDestItemOffset(mRecyclerView.getAdapter().getItemCount() - 1));

                if (mRecyclerView != null)
                {
                    // findViewByPosition takes an adapter position, not an index among attached children.
                    View view = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos);
                    // Undoes any pinch zoom on the view at the current page, so the page does not
                    // stay magnified when scrolling starts or stops.
                    if(view instanceof PhotoView){
                        PhotoView photoView= (PhotoView)view;
                        photoView.setScale(1.0f);
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Only horizontal movement is counted, and dy is ignored.
                if (dx != 0)
                {
                    // The offset is the running sum of dx, reset to the page start on jumps; all
                    // page tracking derives from it.
                    mCurrentItemOffset += dx;
                    computeCurrentItemPos();
                }
            }
        });

        initWidth();
        mLinearSnapHelper.attachToRecyclerView(mRecyclerView);
    }

    private void initWidth()
    {
        // getWidth is 0 before layout, so the measurement is posted. The offset is then resynced
        // because a position set earlier was multiplied by a width of 0. For example, position 2
        // at width 1080 becomes 2160.
        mRecyclerView.post(() -> {
            mCardGalleryWidth = mRecyclerView.getWidth();
            mCardWidth = mCardGalleryWidth;
            mOnePageWidth = mCardWidth;
            mCurrentItemOffset = getDestItemOffset(mCurrentItemPos);
            mRecyclerView.smoothScrollToPosition(mCurrentItemPos);
        });
    }

    /**
     * Needs attachToRecyclerView first, because mRecyclerView is used. If this runs before layout,
     * the offset is 0 until initWidth's runnable recomputes it.
     */
    public void setCurrentItemPos(int currentItemPos)
    {
        this.mCurrentItemPos = currentItemPos;
        mCurrentItemOffset = getDestItemOffset(currentItemPos);
        mRecyclerView.scrollToPosition(currentItemPos);
    }

    public int getCurrentItemPos()
    {
        return mCurrentItemPos;
    }

    /**
     * For example, page 3 at width 1080 starts at 3240.
     */
    private int getDestItemOffset(int destPos)
    {
        return mOnePageWidth * destPos;
    }

    private void computeCurrentItemPos()
    {
        // Guards against division by zero before the width is measured.
        if (mOnePageWidth <= 0)
        {
            return;
        }
        boolean pageChanged = false;
        // The page changes only once the offset is a full page away from the current page's start.
        // With width 1080 and page 1 (start 1080), an offset of 2000 differs by 920 and keeps the
        // page, while 2160 differs by 1080 and gives page 2096/1080 truncated to 2.
        if (Math.abs(mCurrentItemOffset - mCurrentItemPos * mOnePageWidth) >= mOnePageWidth)
        {
            pageChanged = true;
        }

        if (pageChanged)
        {
            mCurrentItemPos = mCurrentItemOffset / mOnePageWidth;
            // The listener is called without a null check, so setOnPageChangedListener must be
            // called before the first page change.
            mOnPageChangedListener.pageChanged(mCurrentItemPos);
        }
    }

    private void onScrolledChangedCallback()
    {
        int offset = mCurrentItemOffset - mCurrentItemPos * mOnePageWidth;
        float percent = (float) Math.max(Math.abs(offset) * 1.0 / mOnePageWidth, 0.0001);

        View leftView = null;
        View currentView = null;
        View rightView = null;
        if (mCurrentItemPos > 0)
        {
            leftView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos - 1);
        }
        currentView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos);
        if (mCurrentItemPos < mRecyclerView.getAdapter().getItemCount() - 1)
        {
            rightView = mRecyclerView.getLayoutManager().findViewByPosition(mCurrentItemPos + 1);
        }

        if (leftView != null)
        {
            leftView.setScaleY(mScale + (1 - mScale) * percent);
        }
        if (currentView != null)
        {
            currentView.setScaleY((mScale - 1) * percent + 1);
        }
        if (rightView != null)
        {
            rightView.setScaleY(mScale + (1 - mScale) * percent);
        }
    }

    public void setScale(float scale)
    {
        this.mScale = scale;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener)
    {
        this.mOnPageChangedListener = listener;
    }

    public interface OnPageChangedListener
    {
        /**
         * Receives the page index that computeCurrentItemPos derives from the offset.
         */
        void pageChanged(int currentPage);
    }
}
