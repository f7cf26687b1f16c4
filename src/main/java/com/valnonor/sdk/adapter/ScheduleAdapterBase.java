package com.valnonor.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ListView adapter: one row per item, inflated from layoutName by name and bound in bindItem.
 * Rows and the child views named in addChildClickViewIds report clicks with the row's position.
 * With setOnRefreshListener it asks for the next page when the list's end is visible: one load at
 * a time, none after loadMoreEnd until setData replaces the data.
 */
public abstract class ScheduleAdapterBase<T> extends BaseAdapter {

    public List<T> data = new ArrayList<>();
    public String layoutName;
    public List<String> childClickIds = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    public OnItemChildClickListener itemChildClickListener;
    public OnRefreshListener refreshListener;
    public boolean loading;
    public boolean loadEnd;

    public ScheduleAdapterBase(List<T> data, String layoutName) {
        this.layoutName = layoutName;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public abstract void bindItem(ViewHolder viewHolder, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(MResource.getLayoutId(parent.getContext(), layoutName), parent, false);
            final ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // One listener per row view; it reads the row's position at click time.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == holder.itemView) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(ScheduleAdapterBase.this, v, holder.position);
                        }
                    } else if (itemChildClickListener != null) {
                        itemChildClickListener.onItemChildClick(ScheduleAdapterBase.this, v, holder.position);
                    }
                }
            };
            convertView.setOnClickListener(click);
            for (String id : childClickIds) {
                View child = holder.findView(id);
                if (child != null) {
                    child.setOnClickListener(click);
                }
            }
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        bindItem(holder, getItem(position));
        return convertView;
    }

    /**
     * Replaces the data (null empties it) and allows loading more again.
     */
    public void setData(List<T> list) {
        data = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        loadEnd = false;
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    public void addChildClickViewIds(String... ids) {
        Collections.addAll(childClickIds, ids);
    }

    /**
     * Asks for more when the list scrolls or lays out with its last row visible, and when a scroll
     * starts or stops there (so a failed load is tried again).
     */
    public void setOnRefreshListener(ListView listView, OnRefreshListener listener) {
        refreshListener = listener;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !loadEnd) {
                    loading = true;
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public void loadMoreEnd() {
        loading = false;
        loadEnd = true;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void loadMoreFail() {
        loading = false;
    }

    /** One row's views, looked up by name. */
    public static class ViewHolder {
        public View itemView;
        public int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public <V extends View> V findView(String id) {
            return itemView.findViewById(MResource.getViewId(itemView.getContext(), id));
        }

        public ViewHolder setText(String id, CharSequence text) {
            ((TextView) findView(id)).setText(text);
            return this;
        }

        /** false hides the view with GONE. */
        public ViewHolder setVisible(String id, boolean visible) {
            findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
            return this;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ScheduleAdapterBase adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(ScheduleAdapterBase adapter, View view, int position);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
