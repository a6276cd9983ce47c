/*
 * Base row holder that remembers the last bound position and calls clear() on each bind.
 */
package me.ixdetia.expensecalculatornewone.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private int mCurrentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void clear();

    /**
     * Subclasses call super.onBind first, so their own values are written after the clear.
     */
    public void onBind(int position) {
        mCurrentPosition = position;
        clear();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
