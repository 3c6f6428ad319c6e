/*
 * A reduced version of the activity row, bound to a different layout. It has no sign-up button,
 * price or cutoff field, and tv_person_num shows only the team-type label. Status 1 or 2 gives
 * normal time and location icons, and 3 or 4 gives grey ones. Tapping the row opens the detail
 * screen with request code 200, and tapping the avatar opens the issuer's profile.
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
import com.zenratix.football.ui.bean.ActionBean;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActionHolderNew extends BaseHolder<ActionBean> {

	private View view;
	private RoundImageView imageView; 
	private TextView tv_title
	, tv_age, tv_time, tv_person_num, tv_addr;

	private ImageView icon_logo;

	private ImageView image_time, image_addr;

	public ActionHolderNew(BaseActivity activity, ActionBean t) {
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

		// Statuses 1 and 2 both use the normal icons and 3 and 4 both use the grey ones; other
		// values leave the icons as they were.
		if (mData.actionStatus == 1) {
			setStatusOn();
		} else if (mData.actionStatus == 2) {
			setStatusOn();
		} else if (mData.actionStatus == 3) {
			setStatusOff();
		} else if (mData.actionStatus == 4) {
			setStatusOff();
		}
			tv_age.setText(mData.issuerAge);
			// Only the first ten characters of playTime are shown; a null or shorter string throws
			// here.
			tv_time.setText(mData.playTime.substring(0,10));
			// With tmp empty, length is 0, so the span covers the whole text, for example all five
			// characters of " 自由组队", leading space included.
			String tmp = "";
			int length = tmp.length();
			String total;
			// A null activityType is handled and, like any value other than "0", gets the
			// team-versus-team label.
			if("0".equals(mData.activityType))
				total = tmp+" "+"自由组队";
			else 
				total = tmp+" "+"球队对抗";
			SpannableString ss = new SpannableString(total);
			ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.actionbar_bg)), length, total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_person_num.setText(ss);
			tv_addr.setText(mData.playArea);
			// issuerSex 0 selects the female avatar options and age badge; any other value selects
			// the male ones.
			if(mData.issuerSex==0){
				ImageLoader.getInstance().displayImage(mData.issuerIcon, imageView, mActivity.womanOptions);
				tv_age.setBackgroundResource(R.drawable.icon_age_female_bg);
			}else{
				ImageLoader.getInstance().displayImage(mData.issuerIcon, imageView, mActivity.manOptions);
				tv_age.setBackgroundResource(R.drawable.icon_age_male_bg);
			}

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ActionDetailActivityNew.class);
				intent.putExtra("aId", mData.activityId);
				intent.putExtra("peopleNum", mData.hadNumber);
				mActivity.startActivityForResult(intent, 200);
			}
		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.enterUserInfo(mData.issuerId);
			}
		});

	}

	/**
	 * Only the time and location icons change here; this layout has no count, price or cutoff
	 * icons.
	 */
	private void setStatusOn() {
		setImageStatus(image_time, R.drawable.icon_time_normal);
		setImageStatus(image_addr, R.drawable.icon_location_normal);
	}

	private void setStatusOff() {
		setImageStatus(image_time, R.drawable.icon_time);
		setImageStatus(image_addr, R.drawable.icon_location);
	}

	private void setImageStatus(ImageView view, int drawable) {
		view.setImageResource(drawable);
	}

}
