/*
 * Row holder that inflates the layout a CommonItemView reports and attaches a data binding to the
 * inflated root. The binding is exposed through dataBinding and getBinding so callers can set
 * variables on it.
 */
package com.renvenia.shitubang.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvenia.shitubang.view.CommonItemView;

public class DataBindingViewHolder extends RecyclerView.ViewHolder {
    public ViewDataBinding dataBinding;

    public DataBindingViewHolder(Context context, ViewGroup parent, CommonItemView commonItemView) {
        super(LayoutInflater.from(context).inflate(commonItemView.getLayoutResId(), parent, false));
        dataBinding = DataBindingUtil.bind(itemView);
    }

    public ViewDataBinding getBinding() {
        return dataBinding;
    }
}
