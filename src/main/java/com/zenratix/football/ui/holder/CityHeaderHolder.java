/*
 * Shows the name of a CityBean in the header view of the city list. initView inflates the header
 * layout and caches its text view, and refreshView writes the city name into it.
 */
package com.zenratix.football.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.CityBean;

public class CityHeaderHolder extends BaseHolder<CityBean> {

	private TextView tv_choose;

	public CityHeaderHolder(BaseActivity activity, CityBean t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.activity_lv_city_header);
		tv_choose = (TextView) view.findViewById(R.id.tv_choose);
		return view;
	}

	@Override
	protected void refreshView() {
		// A null bean leaves the previous text untouched instead of throwing.
		if (mData != null){
			tv_choose.setText(mData.name);
		}
	}

}
