/*
 * Builds and fills one list row for an ActionBean. initView inflates the row layout and keeps
 * references to its child views, so it must run before refreshView, which writes mData into those
 * views and attaches the click handlers. actionStatus sets the sign-up button's label and enabled
 * state, and through setStatusOn or setStatusOff it picks the colored or grey icons and
 * backgrounds. The sign-up button opens login when no user is logged in; otherwise it shows a
 * confirmation dialog whose OK button calls joinAction. On a 200 reply, joinAction flips joinType
 * and changes hadNumber by one, in both the bean and the row. The other handlers open the detail
 * screen, the issuer's profile and the location screen.
 */
package com.zenratix.football.ui.holder;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.BaseProtocol.ResultType;
import com.zenratix.football.http.protocol.JoinActProtocol;
import com.zenratix.football.ui.activity.ActionDetailActivityNew;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.LocationActivity;
import com.zenratix.football.ui.activity.LoginActivity;
import com.zenratix.football.ui.bean.ActionBean;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

public class ActionHolder extends BaseHolder<ActionBean> {

	/**
	 * Root of the inflated row; refreshView makes the whole row open the activity detail screen.
	 */
	private View view;
	private RoundImageView imageView; 
	private TextView tv_title, tv_age, tv_time, tv_person_num, tv_pay, tv_addr;
	private TextView tv_cutoff;
	private Button race_btn;
	private ImageView iv_sex;
	private ImageView icon_logo;

	private ImageView image_time, image_person_num, image_pay, image_addr;

	private View icon_cutoff_time_top_bg, icon_time_bg;
	private ImageView icon_addr_btn;
	
	/**
	 * The dialog's cancel and OK listeners are created before this field is set at the bottom of
	 * the same block, but they read it only when tapped, so they always dismiss the dialog shown
	 * last.
	 */
	private Dialog alertDialog;

	public ActionHolder(BaseActivity activity, ActionBean t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		view = mActivity.inflate(R.layout.home_lv_item);
		imageView = (RoundImageView) view.findViewById(R.id.player_header);
		tv_title = (TextView) view.findViewById(R.id.player_title);
		tv_age = (TextView) view.findViewById(R.id.player_age);
		iv_sex = (ImageView) view.findViewById(R.id.sex_icon);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_person_num = (TextView) view.findViewById(R.id.tv_person_num);
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		tv_cutoff = (TextView) view.findViewById(R.id.tv_cutoff);
		race_btn = (Button) view.findViewById(R.id.race_btn);
		icon_logo = (ImageView) view.findViewById(R.id.icon_logo);

		image_time = (ImageView) view.findViewById(R.id.image_time);
		image_person_num = (ImageView) view.findViewById(R.id.image_num);
		image_pay = (ImageView) view.findViewById(R.id.image_price);
		image_addr = (ImageView) view.findViewById(R.id.image_location);

		icon_cutoff_time_top_bg = view.findViewById(R.id.icon_cutoff_time_top_bg);
		icon_time_bg = view.findViewById(R.id.icon_time_bg);
		icon_addr_btn = (ImageView) view.findViewById(R.id.icon_addr_btn);

		return view;
	}

	@Override
	protected void refreshView() {
		tv_title.setText(mData.activityTheme);
		// joinType 0 shows the button labelled to sign up; any other value hides it.
		if(mData.joinType == 0){
			race_btn.setText("我要报名");
			race_btn.setVisibility(View.VISIBLE);
		}else{
			race_btn.setVisibility(View.GONE);
			race_btn.setText("取消报名");
			
		}

		// Statuses 1 and 2 use the normal icon set and 3 and 4 the grey set. Status 1 re-enables
		// the button, while 2 to 4 disable it and overwrite the label just set. Any other value
		// changes neither the button state nor the drawables.
		if (mData.actionStatus == 1) {
			race_btn.setEnabled(true);
			setStatusOn();
		} else if (mData.actionStatus == 2) {
			setStatusOn();
			race_btn.setText("报名结束");
			race_btn.setEnabled(false);
		} else if (mData.actionStatus == 3) {
			race_btn.setEnabled(false);
			race_btn.setText("活动取消");
			setStatusOff();
			// Only statuses 3 and 4 set the cutoff text color; statuses 1 and 2 do not restore it.
			tv_cutoff.setTextColor(mActivity.getResources().getColor(R.color.content_color_large));
		} else if (mData.actionStatus == 4) {
			race_btn.setEnabled(false);
			race_btn.setText("活动结束");
			setStatusOff();
			tv_cutoff.setTextColor(mActivity.getResources().getColor(R.color.content_color_large));
		}
			tv_age.setText(mData.issuerAge);
			iv_sex.setImageResource(R.drawable.icon_sex_female);
			tv_time.setText(mData.playTime);
			// The count part is "joined/capacity": hadNumber "3" and peopleNumber "10" give
			// "3/10", so length is 4.
			String tmp = new StringBuilder().append(mData.hadNumber)
					.append("/").append(mData.peopleNumber)
					.toString();
			int length = tmp.length();
			String total;
			// "0".equals also covers a null activityType, which falls to the team-versus-team
			// label like every value other than "0".
			if("0".equals(mData.activityType))
				total = tmp+" "+"自由组队";
			else 
				total = tmp+" "+"球队对抗";
			
			SpannableString ss = new SpannableString(total);
			// The color span runs from the end of the count to the end of the text, so in "3/10
			// 自由组队" only the space and the label (characters 4 to 9) are colored.
			ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.actionbar_bg)), length, total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_person_num.setText(ss);
			tv_pay.setText(mData.cost);
			tv_addr.setText(mData.playArea);
			// Shows only the first ten characters of cutoffTime; a null or shorter string throws
			// here.
			tv_cutoff.setText(mData.cutoffTime.substring(0, 10));
			// issuerSex 0 picks the female avatar options and badges; every other value picks the
			// male ones.
			if(mData.issuerSex==0){
				ImageLoader.getInstance().displayImage(mData.issuerIcon, imageView, mActivity.womanOptions);
				tv_age.setBackgroundResource(R.drawable.icon_age_female_bg);
				iv_sex.setImageResource(R.drawable.icon_sex_female);
			}else{
				ImageLoader.getInstance().displayImage(mData.issuerIcon, imageView, mActivity.manOptions);
				tv_age.setBackgroundResource(R.drawable.icon_age_male_bg);
				iv_sex.setImageResource(R.drawable.icon_sex_male);
			}

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ActionDetailActivityNew.class);
				intent.putExtra("aId", mData.activityId);
				intent.putExtra("peopleNum", mData.hadNumber);
				// Request code 200 goes to the detail screen along with the activity id and the
				// current joined count.
				mActivity.startActivityForResult(intent, 200);
			}
		});
		race_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in goes to LoginActivity with a slide-up animation, and
				// no dialog is shown.
				if (!FootBallApplication.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_no);
				} else {
					View alert_dialog = mActivity
							.inflate(R.layout.alert_dialog);
					TextView cancel = (TextView) alert_dialog
							.findViewById(R.id.btn_cancel);
					TextView ok = (TextView) alert_dialog
							.findViewById(R.id.btn_ok);
					TextView message = (TextView) alert_dialog
							.findViewById(R.id.alert_message);
					message.setText("报名成功后如要取消，请联系发布人");
					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							joinAction();
						}
					});
					// The dialog is 280 by 160 dp, converted to pixels through dip2px, and
					// centered.
					alertDialog = new CustomDialog(
							mActivity,
							alert_dialog,
							mActivity.dip2px(280),
							mActivity.dip2px(160),
							Gravity.CENTER);
					alertDialog.show();
				}
			}
		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.enterUserInfo(mData.issuerId);
			}
		});
		
		icon_addr_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, LocationActivity.class);
				intent.putExtra("lat", mData.latitude);
				intent.putExtra("lng", mData.longitude);
				intent.putExtra("address", mData.playArea);
				mActivity.startActivity(intent);
			}
		});
	}
	
	/**
	 * Colored icons for statuses 1 and 2: all four field icons plus both cutoff backgrounds.
	 */
	private void setStatusOn() {
		setImageStatus(image_time, R.drawable.icon_time_normal);
		setImageStatus(image_person_num, R.drawable.icon_num_normal);
		setImageStatus(image_pay, R.drawable.icon_price_normal);
		setImageStatus(image_addr, R.drawable.icon_location_normal);
		icon_time_bg.setBackgroundResource(R.drawable.cutoff_time_normal_bg);
		icon_cutoff_time_top_bg.setBackgroundResource(R.drawable.cutoff_time_normal_top_bg);
	}
	
	/**
	 * Grey icons and backgrounds for statuses 3 and 4, covering the same six views as setStatusOn.
	 */
	private void setStatusOff() {
		setImageStatus(image_time, R.drawable.icon_time);
		setImageStatus(image_person_num, R.drawable.icon_num);
		setImageStatus(image_pay, R.drawable.icon_price);
		setImageStatus(image_addr, R.drawable.icon_location);
		icon_time_bg.setBackgroundResource(R.drawable.login_bg);
		icon_cutoff_time_top_bg.setBackgroundResource(R.drawable.cutoff_time_gray_bg);
	}
	
	private void setImageStatus(ImageView view, int drawable) {
		view.setImageResource(drawable);
	}

	/**
	 * The button stays disabled until the reply arrives, so repeated taps cannot send overlapping
	 * requests.
	 */
	private void joinAction() {
		race_btn.setEnabled(false);
		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil.getMap(mActivity);
				// Empty strings stand in for the token and user id when nobody is logged in.
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
				map.put("aId", mData.activityId);
				// The type sent is the opposite of joinType: 1 when not joined (0), and 0 when
				// already joined (1).
				map.put("type", String.valueOf(mData.joinType == 1 ? 0 : 1));
				BaseProtocol<Model> protocol = new JoinActProtocol();
				return protocol.loadInfo(mActivity, map, ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				// The button is re-enabled whatever the outcome, including a failed or null reply.
				race_btn.setEnabled(true);
				if (result != null && result.status == 200) {
					if(mData.joinType == 0){
						mData.joinType = 1;
					race_btn.setText("取消报名");
					race_btn.setVisibility(View.GONE);
					//修改人数
					mData.hadNumber = String.valueOf(Integer.valueOf(mData.hadNumber)+1);
					tv_person_num.setText(new StringBuilder().append(mData.hadNumber)
							.append("/").append(mData.peopleNumber)
							.toString());
					}else{
						mData.joinType = 0;
						race_btn.setText("我要报名");
						mData.hadNumber = String.valueOf(Integer.valueOf(mData.hadNumber)-1);
						tv_person_num.setText(new StringBuilder().append(mData.hadNumber)
								.append("/").append(mData.peopleNumber)
								.toString());
					}
				} else if (result != null && result.info != null) {
					ExceptionUtil.dealException(mActivity, result.status, result.info);
				} else {
					mActivity.showToast(false, "服务器连接异常，请稍后重试。");
				}
			}

		}.execute();

	}

}
