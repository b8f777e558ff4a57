package com.renvenia.shitubang.adapter;

import android.support.annotation.NonNull;

import com.renvenia.shitubang.model.CommonItem;

import java.util.List;

/**
 * @purpose An abstract override of the basic adapter model
 */

public interface IAdapter {

    /**
     * notifyDataSetChanged if change
     */
    void notifyDataSetChanged();

    /**
     * @param data collection which used in adapter will set
     */
    void setData(@NonNull List<CommonItem> data);

    /**
     * get data if you need when you want notify a RecyclerView
     * that data change thus update data you may use it
     *
     * @return The data is currently being used
     */
    List<CommonItem> getData();

    /**
     * The default implementation returns the {@link CommonItem} data you
     * returned before.
     * <p>
     * or else return the converted data you want
     * </p>
     *
     * @param data    the data you set in adapter, the returns after processing the
     *                data will be bound to the page by CommonItemView#handleData(CommonItem, int)
     * @param subType the type of it
     * @return the data used in the RecyclerView
     */
    @NonNull
    Object getConvertedData(CommonItem data, Object subType);
}
