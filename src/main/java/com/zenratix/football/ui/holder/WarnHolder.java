/*
 * Binds one WarnBean to a list row. initView inflates the row layout and keeps its three text
 * views in fields. refreshView then writes the time, the title and the HTML content into those
 * fields, so initView must have run first. The content colour depends on the read flag.
 */
package com.zenratix.football.ui.holder;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.WarnBean;

/**
 * 警告消息列表
 */
public class WarnHolder extends BaseHolder<WarnBean> {
	/**
	 * Cached by initView so that refreshView does not search the layout on every refresh.
	 */
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_title;

	public WarnHolder(BaseActivity activity, WarnBean bean) {
		super(activity, bean);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.activity_lv_item_warn);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		return view;
	}

	@Override
	protected void refreshView() {
		tv_time.setText(mData.time);
		tv_title.setText(mData.title);
		// When read is 0 the content gets the lighter grey (170,170,170). Any other value,
		// including 1 or a negative number, gets the darker grey (86,86,86).
		if (mData.read == 0) {
			tv_content.setTextColor(Color.rgb(170, 170, 170));
		} else {
			tv_content.setTextColor(Color.rgb(86, 86, 86));
		}
		// The content is parsed as HTML, so tags in it are rendered instead of being shown as raw
		// text.
		tv_content.setText(Html.fromHtml(mData.content));
	}
}
