/*
 * Builds and fills the header of an activity's detail screen from an Actions object, and handles
 * taps on it. initView inflates the layout and wires the click targets. refreshView then copies
 * fields of mData.activity into the views and picks icons and labels from its numeric flags. Taps
 * route through onClick to the issuer's profile, a map, the member list, a share dialog, or
 * collectionAction. collectionAction toggles the favourite on the server in an AsyncTask and flips
 * collectionType and the icon only on success. A successful share triggers shareNotify, which
 * reports the share to the server.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.CollectionProtocol;
import com.zenratix.football.http.protocol.ShareProtocol;
import com.zenratix.football.ui.activity.ActionMemberActivity;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.LocationActivity;
import com.zenratix.football.ui.activity.LoginActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.Actions;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.NoScrollGridView;
import com.zenratix.football.widget.RoundImageView;
import com.zenratix.football.widget.ShareView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.net.HttpURLConnection;
import java.util.TreeMap;

/**
 * Holder whose mData is the Actions bound through the constructor; every wired view uses this
 * object as its click listener, so onClick dispatches on the view id.
 */
public class ActionDetailHeaderHolder extends BaseHolder<Actions> implements
		View.OnClickListener {
	private ImageView btn_fav;
	private ImageView btn_share;
	private ImageView image_time;
	private ImageView image_person_num;
	private ImageView image_pay;
	private ImageView image_addr;
	/**
	 * Share dialog, created on the first share tap and reused on later taps; MyOnShareDataListener
	 * dismisses it.
	 */
	private CustomDialog dialog;
	private TextView tv_addr;
	private TextView tv_had_people;
	private TextView tv_action_detail;
	private TextView tv_action_notice;
	private TextView tv_action_type;
	private TextView tv_cutoff_time;
	private TextView tv_pay;
	private TextView tv_person_num;
	private TextView tv_time;
	private ImageView iv_img;
	private ImageView sex_icon;
	private TextView player_title;
	private TextView player_age;
	private RoundImageView player_header;
	private NoScrollGridView grid_view;
	/**
	 * Rebuilt on each refreshView around hadPeoples; resetMembers calls notifyDataSetChanged on
	 * it, so refreshView must have run before resetMembers is called.
	 */
	private BaseListAdapter<Member> adapter;
	private View icon_time_bg;
	private View cutoff_time_top;

	public ActionDetailHeaderHolder(BaseActivity activity, Actions t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.activity_action_header);

		player_title = (TextView) view.findViewById(R.id.player_title);
		player_header = (RoundImageView) view.findViewById(R.id.player_header);
		// Avatar, favourite, share, address text and location button are wired here; tv_had_people
		// is wired later in refreshView because that depends on the data.
		player_header.setOnClickListener(this);

		grid_view = (NoScrollGridView) view.findViewById(R.id.grid_view);
		player_age = (TextView) view.findViewById(R.id.player_age);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		sex_icon = (ImageView) view.findViewById(R.id.sex_icon);

		btn_fav = (ImageView) view.findViewById(R.id.cb_fav);
		btn_fav.setOnClickListener(this);

		btn_share = (ImageView) view.findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

		iv_img = (ImageView) view.findViewById(R.id.iv_img);

		tv_person_num = (TextView) view.findViewById(R.id.tv_person_num);

		image_time = (ImageView) view.findViewById(R.id.image_time);
		image_person_num = (ImageView) view.findViewById(R.id.image_num);
		image_pay = (ImageView) view.findViewById(R.id.image_price);
		image_addr = (ImageView) view.findViewById(R.id.image_location);

		tv_pay = (TextView) view.findViewById(R.id.tv_pay);

		tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		tv_cutoff_time = (TextView) view.findViewById(R.id.tv_cutoff_time);
		tv_action_type = (TextView) view.findViewById(R.id.tv_action_type);
		tv_action_detail = (TextView) view.findViewById(R.id.tv_action_detail);
		tv_action_notice = (TextView) view.findViewById(R.id.tv_action_notice);
		tv_had_people = (TextView) view.findViewById(R.id.tv_had_people);
		icon_time_bg = view.findViewById(R.id.icon_time_bg);
		cutoff_time_top = view.findViewById(R.id.cutoff_time_top);

		tv_addr.setOnClickListener(this);
		view.findViewById(R.id.image_location_btn).setOnClickListener(this);
		return view;
	}

	/**
	 * Swaps the four info icons and the two backgrounds to their alternate drawables; nothing in
	 * this holder switches them back.
	 */
	private void setStatusOff() {
		setImageStatus(image_time, R.drawable.icon_time);
		setImageStatus(image_person_num, R.drawable.icon_num);
		setImageStatus(image_pay, R.drawable.icon_price);
		setImageStatus(image_addr, R.drawable.icon_location);

		icon_time_bg.setBackgroundResource(R.drawable.login_bg);
		cutoff_time_top.setBackgroundResource(R.drawable.cutoff_time_gray_bg);

	}

	private void setImageStatus(ImageView view, int id) {
		view.setImageResource(id);
	}

	@Override
	protected void refreshView() {
		tv_time.setText(mData.activity.playTime);
		player_age.setText(mData.activity.issuerAge);
		tv_addr.setText(mData.activity.playArea);

		ImageLoader.getInstance().displayImage(mData.activity.issuerIcon,
				player_header, mActivity.manOptions);
		// A new adapter is made on each refresh, so the grid always shows the hadPeoples list of
		// the current mData.
		adapter = new BaseListAdapter<Member>(mActivity,
				mData.activity.hadPeoples, GridMemberHolder.class);
		grid_view.setAdapter(adapter);

		player_title.setText(mData.activity.activityTheme);

		// issuerSex 0 picks the female drawables; every other value falls to the male pair.
		if (0 == mData.activity.issuerSex) {
			player_age.setBackgroundResource(R.drawable.icon_age_female_bg);
			sex_icon.setImageResource(R.drawable.icon_sex_female);
		} else {
			player_age.setBackgroundResource(R.drawable.icon_age_male_bg);
			sex_icon.setImageResource(R.drawable.icon_sex_male);
		}

		// collectionType 0 shows the unchecked icon and any other value the checked one, the same
		// test collectionAction uses when it flips the flag.
		if (0 == mData.activity.collectionType) {
			this.btn_fav.setImageResource(R.drawable.ico_fav_normal);
		} else {
			this.btn_fav.setImageResource(R.drawable.ico_fav_check);
		}
		tv_pay.setText(mData.activity.cost + "元");
		// Shows joined count over capacity, e.g. 3 entries in hadPeoples and peopleNumber 10 give
		// 3/10; hadPeoples must be non-null here and for the adapter above.
		tv_person_num.setText(""
				+ mData.activity.hadPeoples.size()
				+ "/" + mData.activity.peopleNumber);

		// Keeps the first ten characters; a cutoffTime shorter than ten throws
		// StringIndexOutOfBoundsException and stops the rest of refreshView.
		tv_cutoff_time.setText(mData.activity.cutoffTime.substring(0, 10));

		// type 0 gets the free-team label; any other value gets the team-versus-team label.
		if (mData.activity.type == 0) {
			tv_action_type.setText("自由组队");
		} else {
			tv_action_type.setText("球队对抗");
		}

		tv_action_detail.setText(mData.activity.detail);
		tv_action_notice.setText(mData.activity.notice);

		// The text follows the comments list. The click listener, which opens the member list, is
		// attached only when hadNumber is not "0".
		if (!"0".equals(mData.activity.hadNumber)) {
			tv_had_people.setOnClickListener(this);
		}
		if (mData.activity.comments == null || mData.activity.comments.isEmpty()) {
			tv_had_people.setGravity(Gravity.CENTER);
			tv_had_people.setText("活动还没有人评论,快去发表吧!");
		} else {
			tv_had_people.setText("共" + mData.activity.comments.size() + "人评论");
		}

		// Statuses 1 and 2 keep the layout defaults; 3 and 4 both switch the icons and recolor the
		// cutoff date; other values change nothing.
		if (mData.activity.actionStatus == 1
				|| mData.activity.actionStatus == 2) {

		} else if (mData.activity.actionStatus == 3) {
			setStatusOff();
			tv_cutoff_time.setTextColor(mActivity.getResources().getColor(
					R.color.content_color_large));
		} else if (mData.activity.actionStatus == 4) {
			setStatusOff();
			tv_cutoff_time.setTextColor(mActivity.getResources().getColor(
					R.color.content_color_large));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.player_header:
			mActivity.enterUserInfo(mData.activity.issuerId);
			break;
		case R.id.cb_fav:
			collectionAction();
			break;
		case R.id.btn_share:
			// The dialog and its ShareView are built once. The listener keeps the Actions passed
			// at creation, so it goes on sharing that object even if mData is later replaced.
			if (null == dialog) {
				View view = mActivity.inflate(R.layout.dialog_share);
				ShareView sv_share = (ShareView) view
						.findViewById(R.id.sv_share);
				sv_share.initSocialSDK();
				// Sized to the full display width and 300 dp high, anchored at the bottom of the
				// screen.
				dialog = new CustomDialog(mActivity, view, mActivity
						.getWindowManager().getDefaultDisplay().getWidth(),
						mActivity.dip2px(300), Gravity.BOTTOM);
				sv_share.setOnShareDataListener(new MyOnShareDataListener(mData));

			}

			dialog.show();

			break;
		case R.id.image_location_btn:
		// Both the location button and the address text open the map with the same coordinates and
		// address.
		case R.id.tv_addr:
			Intent intent = new Intent(mActivity, LocationActivity.class);
			intent.putExtra("lat", mData.activity.latitude);
			intent.putExtra("lng", mData.activity.longitude);
			intent.putExtra("address", mData.activity.playArea);
			mActivity.startActivity(intent);

			break;
		case R.id.tv_had_people:
			Intent intent2 = new Intent(mActivity, ActionMemberActivity.class);
			intent2.putExtra("aId", mData.activity.activityId);
			intent2.putExtra("actionStatus", mData.activity.actionStatus);

			// isManager is true only when a user is logged in and is the issuer; the ternary reads
			// FootBallApplication.user only after isLogin returns true.
			intent2.putExtra(
					"isManager",
					FootBallApplication.isLogin() ? mData.activity.issuerId
							.equals(FootBallApplication.user.uId) : false);
			mActivity.startActivity(intent2);
			break;
		}
	}

	/**
	 * Lets the owning screen update the comment count without a full refresh; a size of 0 still
	 * reads as a count rather than the empty-list prompt.
	 */
	public void resetCommentNum(int size) {
		tv_had_people.setText("共" + size + "人评论");
	}

	/**
	 * Refreshes the member grid and passes the current mData back to setData.
	 */
	public void resetMembers(String uId) {
		adapter.notifyDataSetChanged();
		setData(mData);
	}

	/**
	 * Reports a finished share to the server. The map from MapUtil gets the activity id and a type
	 * of 1, and ShareProtocol is asked to use server data.
	 */
	private void shareNotify() {
		new AsyncTask<Void, Void, Model>() {
			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil.getMap(mActivity);

				map.put("id", mData.activity.activityId);
				map.put("type", "1");

				BaseProtocol<Model> protocol = new ShareProtocol();

				return protocol.loadInfo(mActivity, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				// A status of 200 inside the Model means success; a result with info goes to
				// ExceptionUtil; a null result or missing info shows a generic connection error.
				if (result != null && result.status == HttpURLConnection.HTTP_OK) {
					mActivity.showToast(true, "分享成功");

				} else if (result != null && result.info != null) {
					ExceptionUtil.dealException(mActivity, result.status,
							result.info);
				} else {

					mActivity.showToast(false, "服务器连接异常，请稍后重试。");

				}
			}
		}.execute();
	}

	private void collectionAction() {
		// A logged-out user is sent to the login screen with a slide-up transition, and no request
		// is made.
		if (!FootBallApplication.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.slide_out_to_no);
			return;
		}
		// The button stays disabled until onPostExecute re-enables it on every outcome, so
		// repeated taps cannot send overlapping toggles.
		btn_fav.setEnabled(false);
		new AsyncTask<Void, Void, Model>() {
			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil.getMap(mActivity);

				// Login is checked again on the background thread, and an empty string is used for
				// each missing value.
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
				map.put("aId", mData.activity.activityId);
				// Sends the opposite of the current state: collectionType 1 sends 0 to remove the
				// favourite, and 0 sends 1 to add it.
				map.put("type", "" + (1 == mData.activity.collectionType ? 0
						: 1));
				BaseProtocol<Model> protocol = new CollectionProtocol();

				return protocol.loadInfo(mActivity, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				btn_fav.setEnabled(true);
				if (result != null && result.status == HttpURLConnection.HTTP_OK) {

					// On success the local flag, the user's cNum counter and the icon change
					// together, and needRefresh is set on the application.
					FootBallApplication.needRefresh = true;
					if (0 == mData.activity.collectionType) {
						mData.activity.collectionType = 1;

						mActivity.showToast(true, "收藏成功");
						FootBallApplication.user.cNum++;
						btn_fav.setImageResource(R.drawable.ico_fav_check);
					} else {
						mData.activity.collectionType = 0;
						mActivity.showToast(true, "收藏已取消");
						FootBallApplication.user.cNum--;
						btn_fav.setImageResource(R.drawable.ico_fav_normal);
					}
				} else if (result != null && result.info != null) {
					ExceptionUtil.dealException(mActivity, result.status,
							result.info);
				} else {
					mActivity.showToast(false, "服务器连接异常，请稍后重试。");

				}
			}
		}.execute();

	}

	/**
	 * Supplies the share content and reacts to the share lifecycle, reading the Actions given at
	 * construction rather than mData.
	 */
	private class MyOnShareDataListener implements ShareView.OnShareDataListener {

		public MyOnShareDataListener(Actions t) {
			action = t;
		}

		private Actions action;

		@Override
		public void onShareData(UMSocialService mController) {
			// The share card uses the launcher icon, and its link and thumbnail point at a web
			// page keyed by the activity id.
			UMImage umImage = new UMImage(mActivity, R.drawable.ic_launcher);
			umImage.setTargetUrl("http://203.0.113.10:8080/Football/h/activity.html?id=" + action.activity.activityId);
			umImage.setTitle("约足球");
			umImage.setThumb("http://203.0.113.10:8080/Football/h/activity.html?id=" + action.activity.activityId);

			mController.setShareContent("我在《约足球》里参加了一个非常好玩的活动，你也一起来玩吧！");
			mController.setShareMedia(umImage);
		}

		@Override
		public void onStartShare() {
			// dialog is already assigned by the time onClick attaches this listener, so it is
			// non-null here.
			dialog.dismiss();
		}

		@Override
		public void onCancel() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		public void onShareSuccess(SHARE_MEDIA platform_p, int stCode,
				SocializeEntity entity) {
			// Only a successful share reaches the server notification.
			shareNotify();
		}

		@Override
		public void onShareFailed(SHARE_MEDIA platform_p, int stCode,
				SocializeEntity entity) {

		}

	}

}
