/*
 * Lists CommonItem records in a RecyclerView, each rendered by the CommonItemView class the item
 * names. A type is computed from the item's viewType with mUtil, and the first class name met for
 * that type is stored in mItemViewName. onCreateViewHolder instantiates that class by reflection,
 * and RcvAdapterItem inflates its layout and binds its views once. On each bind, handleData
 * receives the item as returned by getConvertedData, together with the position.
 */
package com.renvenia.shitubang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.utils.ItemTypeUtil;
import com.renvenia.shitubang.view.CommonItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailingAddressAdapter extends RecyclerView.Adapter implements IAdapter {
    private static final String TAG = "MailingAddressAdapter";

    private int mType;
    private ItemTypeUtil mUtil = new ItemTypeUtil();

    /**
     * Only getItemViewType adds entries, so creating a holder depends on RecyclerView having asked
     * for that type first.
     */
    private Map<Object /*mAllItemViewType*/, String /*mItemView*/> mItemViewName =
            new HashMap<>();

    private List<CommonItem> mDataList;

    public MailingAddressAdapter(@Nullable List<CommonItem> data) {
        // A null argument is replaced by an empty list, which keeps getItemCount and the position
        // lookups from failing.
        mDataList = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * pass data to {@link MailingAddressAdapter#mDataList}
     * @param data data source
     */
    @Override
    public void setData(@NonNull List<CommonItem> data) {
        // Stores the caller's list itself. Rows refresh only after notifyDataSetChanged.
        mDataList = data;
    }

    @Override
    public List<CommonItem> getData() {
        return mDataList;
    }

    @Override
    public long getItemId(int position) {

        // Position-based ids are not stable across insertions or removals.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        mType = mDataList.get(position).viewType;
        if (-1 == mType) {
        }
        int viewType = mUtil.getIntType(mType);
        // Later items of an already known type cannot change its class name.
        if (!mItemViewName.containsKey(viewType)) {
            mItemViewName.put(viewType, mDataList.get(position).getItemView());
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonItemView itemView = createItemView(mItemViewName.get(viewType));
        return new RcvAdapterItem(parent.getContext(), parent, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        debug((RcvAdapterItem) holder);
        ((RcvAdapterItem) holder).view.handleData((CommonItem) getConvertedData(
                mDataList.get(position), mDataList.get(position).viewType), position);
    }

    /**
     * onBindViewHolder casts the result to CommonItem, so any override must still return a
     * CommonItem.
     */
    @NonNull
    @Override
    public Object getConvertedData(CommonItem data, Object type) {
        // default returns CommonItem data you passed before
        return data;
    }

    /**
     * create {@link CommonItemView} by it let reuse adapter can be possible
     *
     * @return {@link CommonItemView}
     */
    @SuppressWarnings("unchecked")
    private CommonItemView createItemView(String  itemViewName) {
        CommonItemView view = null;
        try {
            // A bad name, or a class without a usable no-argument constructor, leaves view null
            // after the stack trace is printed. The check below turns that into a
            // RuntimeException.
            Class<? extends CommonItemView> clazz = (Class<? extends CommonItemView>) Class.forName(itemViewName);
            view = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (view == null) {
            throw new RuntimeException("createItemView exception: do not exists " +
                    "special itemClassName");
        }
        return view;
    }

    /**
     * set background color for debug. when an {@link RcvAdapterItem} was created,
     * set it backgroundColor {@link Color#RED} for red, set it backgroundColor
     * {@link Color#GREEN} color for green.
     *
     * @see RecyclerView#setItemViewCacheSize(int)
     */
    private void debug(RcvAdapterItem holder) {
        boolean debug = false;
        if (debug) {
            holder.itemView.setBackgroundColor(holder.isNew ? Color.RED : Color.GREEN);
            holder.isNew = false;
        }
    }

    private static class RcvAdapterItem extends RecyclerView.ViewHolder {

        protected CommonItemView view;
        public boolean isNew = true;

        /**
         * bindViews and setViews run once, when the holder is built. handleData then runs on every
         * bind.
         */
        protected RcvAdapterItem(Context context, ViewGroup parent, CommonItemView view) {
            super(LayoutInflater.from(context).inflate(view.getLayoutResId(), parent, false));
            this.view = view;
            this.view.bindViews(itemView);
            this.view.setViews();
        }
    }
}
