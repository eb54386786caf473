/*
 * Shows a list whose rows slide left to reveal a delete button. onTouchEvent picks the row under a
 * touch and drags that row's itemLayout sideways, between 0 and the delete button's width. On
 * release it starts a Scroller, and computeScroll replays that Scroller onto the row frame by
 * frame. menuState marks 0 closed, 2 opening, 3 open and 1 closing, and computeScroll turns 2 into
 * 3 and 1 into 0 when a settle ends. Rows must use ItemViewHolder, with an item_delete view inside
 * itemLayout.
 */
package com.brameza.synjonessportsbracelet.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.brameza.synjonessportsbracelet.R;

public class ItemRemoveRecyclerView extends RecyclerView {

    private Context context;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private LinearLayout itemLayout;
    private TextView deleteView;
    private int position;
    /**
     * Only state 0 lets a down pick a new row; in states 1 and 2 a down does nothing and returns
     * false.
     */
    private int menuState;
    private int lastX, lastY;
    /**
     * Read again on each down in state 0 from the delete view's current width, and it bounds how
     * far the row can scroll.
     */
    private int deleteWidth;
    private boolean isSettling, isSwiping, isDragging;
    private ItemClickListener itemClickListener;

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemRemoveRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        scroller = new Scroller(context, new LinearInterpolator());
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event goes to the tracker, so the velocity read on ACTION_UP covers the whole
        // gesture. The tracker is cleared after each ACTION_UP, and obtained again after a detach.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(e);
        int x = (int) e.getX();
        int y = (int) e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 在屏幕触点的坐标上定位View
                if (menuState == 0) {
                    View view = findChildViewUnder(x, y);
                    // A touch on no row is not consumed, and the row fields keep whatever row was
                    // picked before.
                    if (view == null) return false;
                    ItemViewHolder holder = (ItemViewHolder) getChildViewHolder(view);
                    // 删除按钮位于itemLayout中，只有滑动时才会显示
                    itemLayout = holder.itemLayout;
                    position = holder.getAdapterPosition();
                    deleteView = (TextView) itemLayout.findViewById(R.id.item_delete);
                    deleteWidth = deleteView.getWidth();
                    // TextView的点击事件，删除对应位置上的item
                    deleteView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the position saved at the down that picked this row; a new
                            // listener replaces this one on each down in state 0.
                            itemClickListener.onItemDelete(position);
                            // The row snaps shut without animation, and state 0 lets the next down
                            // pick a row again.
                            itemLayout.scrollTo(0, 0);  //恢复原来位置
                            menuState = 0;
                        }
                    });
                    break;
                } else if (menuState == 3) {
                    // 滑动菜单复位
                    scroller.startScroll(itemLayout.getScrollX(), 0, -deleteWidth, 0, 200);
                    // The redraw drives computeScroll, which slides the open row back by
                    // deleteWidth over 200 ms. The row is closing until then, so no other row is
                    // picked up under the slide.
                    isSettling = true;
                    invalidate();
                    menuState = 1;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left: lastX 300 and x 280 give deltaX 20, which
                // scrolls the row 20 px further open.
                int deltaX = lastX - x;
                int deltaY = lastY - y;
                int scrollX = itemLayout.getScrollX();
                // Only moves more horizontal than vertical drag the row; the others pass through
                // to the list's own scrolling.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    isSwiping = true;
                    // With deleteWidth 150, scrollX 140 plus deltaX 20 would reach 160, so the row
                    // is pinned at 150. These early returns skip the lastX and lastY update and
                    // the super call.
                    if (scrollX + deltaX <= 0) {
                        itemLayout.scrollTo(0, 0);
                        return true;
                    } else if (scrollX + deltaX >= deleteWidth) {
                        itemLayout.scrollTo(deleteWidth, 0);
                        return true;
                    }
                    itemLayout.scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a click only when no sideways swipe happened and the list
                // itself is not being dragged.
                if (!isSwiping && !isDragging && itemClickListener != null) {
                    itemClickListener.onItemClick(itemLayout, position);
                }
                isSwiping = false;
                // 计算1秒内滑动的像素数,即每秒滑动的px
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                int scrollXDistance = 0;
                int currentScrollX = itemLayout.getScrollX();
                // A fling faster than 100 px/s and mostly sideways decides the result: leftward
                // opens the row, rightward closes it. Otherwise the position decides: with
                // deleteWidth 150, a row released at scrollX 60 is under 75, so it scrolls back 60
                // and closes.
                if (Math.abs(velocityX) > 100  && Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX <= -100) {
                        scrollXDistance = deleteWidth - currentScrollX;
                        menuState = 2; // show delete menu
                    } else if (velocityX > 100) {
                        scrollXDistance = -currentScrollX;
                        menuState = 1;
                    }
                } else {
                    if (currentScrollX >= deleteWidth / 2) {
                        scrollXDistance = deleteWidth - currentScrollX;
                        menuState = 2; // show delete
                    } else if (currentScrollX < deleteWidth / 2) {
                        scrollXDistance = -currentScrollX;
                        menuState = 1; // normal
                    }
                }
                // This runs even after a tap: at scrollX 0 the distance is 0 and the state is 1,
                // so computeScroll ends it in state 0.
                scroller.startScroll(currentScrollX, 0, scrollXDistance, 0, 200);
                isSettling = true;
                invalidate();
                velocityTracker.clear();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return super.onTouchEvent(e);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves the row and asks for another frame. The first
        // call after the Scroller ends finishes the state change.
        if (scroller.computeScrollOffset()) {
            itemLayout.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else if (isSettling) {
            isSettling = false;
            if (menuState == 1) {
                menuState = 0;
            }
            if (menuState == 2) {
                menuState = 3;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This releases the tracker, if one is held; the next touch obtains another.
        if (velocityTracker != null) velocityTracker.recycle();
        velocityTracker = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // True only while the user is dragging the list, which keeps that release from counting as
        // a click.
        isDragging = state == SCROLL_STATE_DRAGGING;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
