/*
 * Binds one nearby-user entry (AroundBean) to a list row. initView inflates the row layout and
 * caches its child views in fields. refreshView later fills those views from mData and attaches
 * two click handlers. Tapping the row opens the user's profile through the activity, while the
 * member button starts ChatActivity with the user's id, icon and name.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.ChatActivity;
import com.zenratix.football.ui.bean.AroundBean;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AroundHolder extends BaseHolder<AroundBean> {

	private RoundImageView riv_icon;
	private TextView tv_name;
	private TextView tv_age;
	private TextView tv_range;
	private ImageView iv_sex;
	private ImageView item_member_btn;
	private View wholeView;

	public AroundHolder(BaseActivity activity, AroundBean t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.fragment_lv_item_around);
		riv_icon = (RoundImageView) view.findViewById(R.id.riv_icon);
		item_member_btn = (ImageView) view.findViewById(R.id.item_member_btn);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_age = (TextView) view.findViewById(R.id.tv_age);
		tv_range = (TextView) view.findViewById(R.id.tv_range);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		// The root view is kept so that refreshView can attach the row-wide click listener to it.
		wholeView = view;
		return view;
	}

	@Override
	protected void refreshView() {
		// The length is measured after trimming. A name longer than 15 characters is cut to its
		// first 12 plus "...", so a 20-character name shows as 15 characters in all. Names of 15
		// or fewer characters show whole.
		if (mData.name.trim().length() > 15) {
			tv_name.setText(mData.name.trim().substring(0, 12) + "...");
		} else {
			tv_name.setText(mData.name.trim());
		}

		// A sex value of 0 selects the female image options, age background and sex icon. Every
		// other value, not only 1, falls through to the male set.
		if (mData.sex == 0) {
			ImageLoader.getInstance().displayImage(mData.icon, riv_icon,
					mActivity.womanOptions);

			tv_age.setBackgroundResource(R.drawable.icon_age_female_bg);
			iv_sex.setImageResource(R.drawable.icon_sex_female);
		} else {
			ImageLoader.getInstance().displayImage(mData.icon, riv_icon,
					mActivity.manOptions);
			tv_age.setBackgroundResource(R.drawable.icon_age_male_bg);
			iv_sex.setImageResource(R.drawable.icon_sex_male);
		}

		tv_age.setText(mData.age);
		tv_range.setText(mData.range);

		// Listeners are reattached on every refresh. They read the mData field at click time, so a
		// rebound holder acts on the bean it currently shows.
		wholeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mActivity.enterUserInfo(mData.id);
			}
		});

		item_member_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ChatActivity receives the extras tId, icon and tName.
				Intent intent = new Intent(mActivity, ChatActivity.class);
				intent.putExtra("tId", mData.id);
				intent.putExtra("icon", mData.icon);
				intent.putExtra("tName", mData.name);
				mActivity.startActivity(intent);
			}
		});

	}
}
