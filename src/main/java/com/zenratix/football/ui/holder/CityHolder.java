/*
 * Renders one city row and handles its selection. refreshView shows the name and wires a click
 * handler. The handler marks the application for refresh, hands the city to CityActivity when it
 * differs from the current one, and closes the screen.
 */
package com.zenratix.football.ui.holder;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.CityActivity;
import com.zenratix.football.ui.bean.CityBean;

public class CityHolder extends BaseHolder<CityBean> {

	private TextView tv_city;
	private View view;

	public CityHolder(BaseActivity activity, CityBean t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		view = mActivity.inflate(R.layout.activity_lv_item_city);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		return view;
	}

	@Override
	protected void refreshView() {
		tv_city.setText(mData.name);

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh flag is set on every tap, even when the current city is chosen
				// again.
				FootBallApplication.needRefresh = true;
				// Cities are compared by code, and setCity is called only when the host is a
				// CityActivity. finish runs in every case.
				if (!mData.code.equals(FootBallApplication.city.code)
						&& mActivity instanceof CityActivity) {

					((CityActivity) mActivity).setCity(mData);

				}
				mActivity.finish();
			}
		});
	}

}
