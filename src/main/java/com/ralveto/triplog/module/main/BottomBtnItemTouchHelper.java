/*
 * Lets the user long-press and drag the main screen's bottom buttons to reorder them, and reports
 * each move to an OnItemTouchCallbackListener as a pair of adapter positions. Whether dragging is
 * on is kept in a static Int2 on the listener interface, so setDragEnable and every callback
 * instance share one switch. Its x field controls long-press drag and its y field controls swipe,
 * and both start at 0, which means off.
 */
package com.ralveto.triplog.module.main;

import android.renderscript.Int2;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class BottomBtnItemTouchHelper extends ItemTouchHelper {

    private final OnItemTouchCallbackListener mListener;

    public BottomBtnItemTouchHelper(OnItemTouchCallbackListener mListener) {
        super(new BottomBtnItemTouchCallback(mListener));
        this.mListener = mListener;
    }

    /**
     * Writes the shared static flag, so it affects every BottomBtnItemTouchCallback and not only
     * this helper's; the callback reads it again on each long press.
     */
    public void setDragEnable(boolean canDrag) {
        OnItemTouchCallbackListener.dragAndSwipeEnable.x = canDrag ? 1 : 0;
    }

    public static class BottomBtnItemTouchCallback extends ItemTouchHelper.Callback {

        private final OnItemTouchCallbackListener mListener;

        public BottomBtnItemTouchCallback(OnItemTouchCallbackListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return OnItemTouchCallbackListener.dragAndSwipeEnable.x == 1;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return OnItemTouchCallbackListener.dragAndSwipeEnable.y == 1;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // drag in all directions, no swipe
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Returning true tells ItemTouchHelper the move was accepted, so the drag continues
            // from the target slot; with no listener the drag still continues but nothing is told
            // of it.
            if (mListener != null) mListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }
    }

    public interface OnItemTouchCallbackListener {
        Int2 dragAndSwipeEnable = new Int2(0, 0);

        void onItemMove(int srcPos, int tarPos);
    }

}
