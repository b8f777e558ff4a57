/*
 * Adapts a list of BaseViewModel items to a RecyclerView through data binding. getItemViewType
 * reads each item's view-model type and, the first time that type appears, records the item's
 * layout id in mItemTypeLayout. onCreateViewHolder later looks the layout up by type and inflates
 * it with DataBindingUtil. That works because RecyclerView asks for a position's type before it
 * creates a holder for it.
 */
package com.renvenia.shitubang.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvenia.shitubang.BR;
import com.renvenia.shitubang.utils.ItemTypeUtil;
import com.renvenia.shitubang.viewmodel.BaseViewModel;

import java.util.List;

public class BaseBindingAdapter extends RecyclerView.Adapter<BindingViewHolder> {
	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	protected List<BaseViewModel> mDataItems;
	private ItemTypeUtil mItemTypeUtil=new ItemTypeUtil();
	/**
	 * Keyed by view-model type. Only the first item seen of each type supplies the layout id.
	 */
	private ArrayMap<Integer,Integer> mItemTypeLayout=new ArrayMap<>();
	private Presenter mPresenter;

	public interface Presenter{

	}

	public BaseBindingAdapter(Context context, List<BaseViewModel> items) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		mDataItems = items;
	}

	@Override
	public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BindingViewHolder(DataBindingUtil.inflate(mLayoutInflater, getViewLayoutId(viewType), parent, false));
	}

	@Override
	public void onBindViewHolder(BindingViewHolder holder, int position) {
		BaseViewModel item = mDataItems.get(position);
		holder.getBinding().setVariable(BR.item, item);
		// Applies the new item to the views at once, instead of waiting for the next frame.
		holder.getBinding().executePendingBindings();
	}

	@Override
	public int getItemCount() {
		return mDataItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		int itemViewType = mDataItems.get(position).getViewModelType();
		if (!mItemTypeLayout.containsKey(itemViewType)) {
			mItemTypeLayout.put(itemViewType,mDataItems.get(position).getViewLayoutId());
		}
		return itemViewType;
	}

	private int getViewLayoutId(int viewType) {
		return mItemTypeLayout.get(viewType);
	}
	private Presenter getPresenter(){
		return mPresenter;
	}
}
