/*
 * Builds a grey, padded, single-line search field in code and shows the holder's data as its hint.
 * After each edit the full text goes to the listener, if one is set.
 */
package com.zenratix.football.ui.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenratix.football.ui.activity.BaseActivity;

/**
 * A search box for the top of a member list; the data is its hint. Every change of the text is
 * reported to the OnUpListListener, an empty text meaning "show all".
 */
public class ContactFilterHolder extends BaseHolder<String> {

	public interface OnUpListListener {
		void onUpList(String filter);
	}

	private EditText et_filter;
	/**
	 * Usually set after construction, so edits made before that reach no one.
	 */
	private OnUpListListener listener;

	public ContactFilterHolder(BaseActivity activity, String hint) {
		super(activity, hint);
	}

	public void setOnUpListListener(OnUpListListener listener) {
		this.listener = listener;
	}

	@Override
	protected View initView() {
		LinearLayout root = new LinearLayout(mActivity);
		int pad = mActivity.dip2px(8);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(0xFFF2F2F2);
		et_filter = new EditText(mActivity);
		et_filter.setSingleLine(true);
		et_filter.setTextSize(14);
		et_filter.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
		et_filter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null) {
					listener.onUpList(s.toString());
				}
			}
		});
		root.addView(et_filter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	protected void refreshView() {
		// BaseHolder's constructor calls this after initView, so et_filter already exists; a later
		// setData only changes the hint and leaves typed text alone.
		et_filter.setHint(mData);
	}
}
