/*
 * Binds one activity search result to the home-list row layout: theme, issuer age and avatar,
 * date, a colored activity-type label and the place. The avatar options and the age badge follow
 * issuerSex, and tapping the row opens the activity's detail screen.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.ActionDetailActivityNew;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.SearchAction;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 搜索结果的适配器holder
 */
public class SearchActionHolder extends BaseHolder<SearchAction> {

	private RoundImageView imageView;
	private TextView tv_title;
	private TextView tv_age;
	private TextView tv_time;
	private TextView tv_person_num;
	private TextView tv_addr;
	private ImageView icon_logo;
	/**
	 * Root row view, kept so refreshView can attach the row click listener to it.
	 */
	private View view;
	private ImageView image_time;
	private ImageView image_addr;
	
	public SearchActionHolder(BaseActivity activity, SearchAction t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		view = mActivity.inflate(R.layout.fragment_home_item);
		imageView = (RoundImageView) view.findViewById(R.id.player_header);
		tv_title = (TextView) view.findViewById(R.id.player_title);
		tv_age = (TextView) view.findViewById(R.id.player_age);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_person_num = (TextView) view.findViewById(R.id.tv_person_num);
		tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		icon_logo = (ImageView) view.findViewById(R.id.icon_logo);	
		image_time = (ImageView) view.findViewById(R.id.image_time);	
		image_addr = (ImageView) view.findViewById(R.id.image_location);	
		return view;
	}

	@Override
	protected void refreshView() {

		tv_title.setText(mData.activityTheme);
		tv_age.setText(mData.issuerAge);
		// Keeps only the first ten characters of playTime, so playTime must be non-null and at
		// least ten characters long, or substring throws.
		tv_time.setText(mData.playTime.substring(0, 10));

		String tmp = "";
		int index = tmp.length();
		// activityType "0" gives the free team-up label; any other value, null included, gives the
		// team-against-team label.
		if ("0".equals(mData.activityType)) {
			tmp += " " + "自由组队";
		} else {
			tmp+= " " + "球队对抗";
		}
		SpannableString ss = new SpannableString(tmp);
		ForegroundColorSpan span = new ForegroundColorSpan(mActivity
				.getResources().getColor(R.color.actionbar_bg));
		// The span starts where tmp ended before the label was added and runs to its end, so the
		// whole appended label, leading space included, is colored with actionbar_bg.
		ss.setSpan(span, index, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_person_num.setText(ss);
		tv_addr.setText(mData.playArea);
		// issuerSex 0 selects womanOptions and the female age badge; every other value selects
		// manOptions and the male badge.
		if (mData.issuerSex == 0) {
			ImageLoader.getInstance().displayImage(mData.issuerIcon,
					imageView, mActivity.womanOptions);
			tv_age.setBackgroundResource(R.drawable.icon_age_female_bg);
		} else {
			ImageLoader.getInstance().displayImage(mData.issuerIcon,
					imageView, mActivity.manOptions);
			tv_age.setBackgroundResource(R.drawable.icon_age_male_bg);
		}

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						ActionDetailActivityNew.class);
				intent.putExtra("aId", mData.activityId);
				// peopleNum is passed here as the string "0", and the request code is the same 200
				// that MyLaunchActHolder uses for the detail screen.
				intent.putExtra("peopleNum", "0");
				mActivity.startActivityForResult(intent, 200);
			}
		});
	}

}
