/*
 * Wraps a LoadMoreFooterView as a RecyclerView row so an adapter can bind it like any other row;
 * the holder keeps no state of its own.
 */
package app.core.widget.holder;

import android.support.v7.widget.RecyclerView;

import com.elnoren.study.mine.LoadMoreFooterView;

/**
 * The row holding a list's load-more footer.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(LoadMoreFooterView footerView) {
        super(footerView);
    }
}
