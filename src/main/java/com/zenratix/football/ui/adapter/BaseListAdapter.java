/*
 * Serves rows from the caller's list by pairing each row view with a holder. getView reuses the
 * holder tagged on a recycled row when it is of the holder class, otherwise builds one by
 * reflection. It then marks whether the row is last and binds the item. updateListView swaps in
 * another list and asks the list view to redraw.
 */
package com.zenratix.football.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.holder.BaseHolder;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A list adapter over the caller's own list; each row is a holder of the given class, made
 * through its (BaseActivity, item) constructor.
 */
public class BaseListAdapter<T> extends BaseAdapter {

	protected BaseActivity mActivity;
	protected List<T> data;
	private Class<? extends BaseHolder<T>> holderClass;

	public BaseListAdapter(BaseActivity activity, List<T> data, Class<? extends BaseHolder<T>> holderClass) {
		this.mActivity = activity;
		this.data = data;
		this.holderClass = holderClass;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list view shows no rows instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		BaseHolder<T> holder = null;
		// A missing tag, or one of another class, fails isInstance, so such a row gets a fresh
		// holder rather than a bad cast.
		if (convertView != null && holderClass.isInstance(convertView.getTag())) {
			holder = (BaseHolder<T>) convertView.getTag();
		} else {
			holder = newHolder(item);
		}
		// Set before setData because setData runs refreshView, which may read isEnd; a new holder
		// was already bound once in its constructor with isEnd still false.
		holder.isEnd = position == getCount() - 1;
		holder.setData(item);
		return holder.getRootView();
	}

	private BaseHolder<T> newHolder(T item) {
		for (Constructor<?> c : holderClass.getConstructors()) {
			// Takes the first public constructor with two parameters whatever their types; if they
			// don't fit, newInstance fails and the error comes back as a RuntimeException.
			if (c.getParameterTypes().length == 2) {
				try {
					return holderClass.cast(c.newInstance(mActivity, item));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		throw new IllegalArgumentException(holderClass + " has no (BaseActivity, item) constructor");
	}

	public void updateListView(List<T> list) {
		this.data = list;
		notifyDataSetChanged();
	}
}
