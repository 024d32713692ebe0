/*
 * Shows a list of Subject entries with a load-more footer in a RecyclerView. Each ListItem
 * supplies its own view type. Type -2 wraps the shared footer view, and every other type inflates
 * a subject row, but only ITEM_TYPE_DEFAULT rows are filled in on bind. The adapter reads items,
 * footerView and itemClickListener straight from its fields, so the setters must run before rows,
 * the footer or clicks are needed.
 */
package app.homedata;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.personalinfo.dynamic.module.Subject;
import com.elnoren.study.mine.LoadMoreFooterView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.list.ItemList;
import app.list.ListItem;
import app.list.OnViewHolderClickListener;
import app.core.widget.holder.FooterViewHolder;
import app.media.image.ContextUtils;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of both the row count and each row's type; while it is null the adapter reports zero
     * rows.
     */
    public ItemList items;
    public LoadMoreFooterView footerView;
    public OnViewHolderClickListener itemClickListener;

    public ItemList getItems() {
        return items;
    }

    public LoadMoreFooterView getFooterView() {
        return footerView;
    }

    /**
     * Assumes items is set; because getItemCount returns 0 for a null list, the RecyclerView asks
     * for no positions in that case.
     */
    public ListItem getItem(int position) {
        return items.getItem(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.getItems().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItem item = getItem(position);
        int type = item.getItemType();
        // Any item of ITEM_TYPE_DEFAULT is cast to Subject, so such items must be Subject
        // instances; rows of other types, including the footer, are left unbound.
        if (type == ListItem.ITEM_TYPE_DEFAULT) {
            bindSubject((SubjectViewHolder) holder, (Subject) item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -2 为加载更多的底部视图
        if (viewType == -2) {
            // Wraps the single footerView held by the adapter, so setFooterView must have been
            // called before a footer row is created.
            return new FooterViewHolder(footerView);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new SubjectViewHolder(inflater.inflate(R.layout.item_personal_info_dynamic_subject, parent, false));
        }
    }

    public void setItems(ItemList items) {
        this.items = items;
    }

    public void setFooterView(LoadMoreFooterView footerView) {
        this.footerView = footerView;
    }

    private void bindSubject(SubjectViewHolder holder, Subject subject) {
        Context context = holder.itemView.getContext();
        ContextUtils.loadImage(context, subject.getCoverUrl(), holder.coverView, com.fanzhou.R.drawable.ic_resource_default);
        holder.titleView.setText(subject.getName());
        holder.authorView.setText(subject.getAuthor());
        // The listener is set again on every bind and passes the holder itself, so a recycled
        // holder reports its current position; itemClickListener must be set before any row is
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                itemClickListener.onViewHolderClick(holder);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setItemClickListener(OnViewHolderClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public static class SubjectViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public TextView titleView;
        public TextView authorView;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding reuses these references instead of
            // searching the layout again.
            coverView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            authorView = itemView.findViewById(R.id.tv_content);
        }
    }
}
