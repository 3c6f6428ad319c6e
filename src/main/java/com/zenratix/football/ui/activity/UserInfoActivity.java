/*
 * Shows another player's profile, fetched by uId, and lets a logged-in viewer chat with them or
 * add or remove them as a friend. load sends the viewer's uId as cId to PersonInfoProtocol, and
 * createLoadedView fills the layout from the nested user.user, so it relies on load having
 * returned SUCCEED. The header image is loaded twice: once into the round icon and once into
 * logo_bg, whose drawn pixels are blurred into the background of text. Friend requests run on
 * AsyncTasks. A successful removal is reported to the caller through onBackPressed with result
 * code 2000.
 */
package com.zenratix.football.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.AddFriendProtocol;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.PersonInfoProtocol;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.UserBean;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.FastBlur;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.TreeMap;

public class UserInfoActivity extends BaseActivity {

	/**
	 * The protocol reply; the profile itself sits in its user field, which load has checked is
	 * non-null.
	 */
	private UserBean user;
	private String uId;
	private TextView text;
	private Button btn_add;
	private boolean friendRemoved;
	private Drawable[] array;

	@Override
	protected void getIntentValue() {
		uId = getIntent().getStringExtra("uId");
	}

	@Override
	protected LoadingPage.LoadResult load() {

		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("uId", uId);
		// The viewer id is read straight from FootBallApplication.user here; an empty cId is sent
		// when there is no user or no uId.
		if (FootBallApplication.user != null
				&& FootBallApplication.user.uId != null) {
			map.put("cId", FootBallApplication.user.uId);
		} else {
			map.put("cId", "");
		}
		BaseProtocol<UserBean> protocol = new PersonInfoProtocol();
		user = protocol.loadInfo(this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		return user == null ? LoadingPage.LoadResult.ERROR
				: user.user == null ? LoadingPage.LoadResult.EMPTY : LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "球友信息",
				new ActionBarTool.OnLeftClickListener() {

					@Override
					public void OnLeftClick() {
						// The back arrow goes through onBackPressed rather than finish so that a
						// friend removal is still reported.
						onBackPressed();
					}
				});
	}

	@Override
	protected View createLoadedView() {
		View userInfoView = inflate(R.layout.activity_user_info);
		TextView player_title = (TextView) userInfoView
				.findViewById(R.id.player_title);
		TextView player_age = (TextView) userInfoView
				.findViewById(R.id.player_age);
		ImageView sex_icon = (ImageView) userInfoView
				.findViewById(R.id.sex_icon);

		TextView nickName = (TextView) userInfoView
				.findViewById(R.id.nickName);
		TextView idcard = (TextView) userInfoView
				.findViewById(R.id.idcard);
		RoundImageView iv_icon = (RoundImageView) userInfoView
				.findViewById(R.id.iv_icon);
		TextView profile = (TextView) userInfoView
				.findViewById(R.id.profile);
		TextView tv_sex = (TextView) userInfoView
				.findViewById(R.id.tv_sex);
		TextView tv_birthday = (TextView) userInfoView
				.findViewById(R.id.tv_birthday);
		TextView tv_address = (TextView) userInfoView
				.findViewById(R.id.tv_address);
		TextView tv_shirtNo = (TextView) userInfoView
				.findViewById(R.id.tv_shirtNo);
		TextView tv_goodAt = (TextView) userInfoView
				.findViewById(R.id.tv_goodAt);
		text = (TextView) userInfoView.findViewById(R.id.text);
		ImageView logo_bg = (ImageView) userInfoView.findViewById(R.id.logo_bg);
		// Only onLoadingComplete acts; a failed or cancelled load leaves text without a blurred
		// background.
		ImageLoader.getInstance().displayImage(user.user.headerImg, logo_bg,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				if(loadedImage==null){
					return;
				}
				final View image=view;
				
				// Waiting for the next pre-draw means logo_bg has been laid out with the new
				// bitmap before its drawing cache is read. The listener removes itself so the blur
				// runs once per load, and returning true lets that draw go ahead.
				view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					

					@Override
					public boolean onPreDraw() {
						image.getViewTreeObserver().removeOnPreDrawListener(this);
						image.buildDrawingCache();

						Bitmap bmp = image.getDrawingCache();
						
						blur(bmp, text);
						return true;
					}
				});
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		btn_add = (Button) userInfoView.findViewById(R.id.btn_add);
		Button btn_chat = (Button) userInfoView.findViewById(R.id.btn_chat);
		LinearLayout ll_opt = (LinearLayout) userInfoView
				.findViewById(R.id.ll_opt);
		// Viewing your own profile hides the chat and friend buttons.
		if (FootBallApplication.isLogin()
				&& user.user.uId.equals(FootBallApplication.user.uId)) {
			ll_opt.setVisibility(View.GONE);
		}
		btn_chat.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		// isFriend 1 means already friends, so the button offers removal; other values keep the
		// layout's label.
		if (user.user.isFriend == 1) {
			btn_add.setText("解除好友关系");
		}

		nickName.setText(user.user.nickName);
		player_title.setText(user.user.nickName);
		idcard.setText(user.user.userCode);
		profile.setText(user.user.profile);
		player_age.setText(user.user.age);

		
		// sex 0 picks the female icon, age badge and placeholder options; any other value picks
		// the male ones.
		if(user.user.sex==0){
			ImageLoader.getInstance().displayImage(user.user.headerImg, iv_icon,
					womanOptions);
			sex_icon.setImageResource(R.drawable.icon_sex_female);
			Drawable drawable= getResources().getDrawable(R.drawable.icon_sex_female);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// to its intrinsic minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_sex.setCompoundDrawables(drawable,null , null, null);
			player_age.setBackgroundResource(R.drawable.icon_age_female_bg);
		}else{
			ImageLoader.getInstance().displayImage(user.user.headerImg, iv_icon,
					manOptions);
			sex_icon.setImageResource(R.drawable.icon_sex_male);
			Drawable drawable= getResources().getDrawable(R.drawable.icon_sex_male);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_sex.setCompoundDrawables(drawable,null , null, null);
			player_age.setBackgroundResource(R.drawable.icon_age_male_bg);
		}
		tv_birthday.setText(user.user.birthday);
		tv_address.setText(user.user.address);
		tv_shirtNo.setText(user.user.shirtNO);
		tv_goodAt.setText(user.user.goodAt);
		return userInfoView;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void blur(Bitmap bkg, View view) {
		float scaleFactor = 1;
		float radius = 20;

		

		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		
		view.setBackground(new BitmapDrawable(getResources(), overlay));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_chat:

			Intent intent = new Intent(this, ChatActivity.class);
			// The chat screen receives the viewed player's uId as tId, along with their icon and
			// name.
			intent.putExtra("tId", user.user.uId);
			intent.putExtra("icon", user.user.headerImg);
			intent.putExtra("tName", user.user.nickName);
			startActivity(intent);
			break;
		case R.id.btn_add:
			// Logged-out viewers get a prompt and the login screen instead of a friend request.
			if (FootBallApplication.user == null
					|| !FootBallApplication.isLogin()) {
				showToast(false, "想认识更多球友？赶快加入我们吧。");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				if (user.user.isFriend == 1) {
					deleteFriend(user.user.uId);
				} else {
					addFriend();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends AddFriendProtocol with type "-1" for the given id. On status 200 it stores isFriend as
	 * 2 and relabels the button, so the next tap in onClick calls addFriend instead.
	 */
	private void deleteFriend(final String tId) {

		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil
						.getMap(UserInfoActivity.this);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
						: "");
				map.put("tId", tId);
				map.put("type", "-1");
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
				BaseProtocol<Model> protocol = new AddFriendProtocol();
				return protocol.loadInfo(UserInfoActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				if (result != null && result.status == 200) {
					showToast(true, "删除好友成功");
					// friendRemoved records that a removal succeeded in this visit so onBackPressed can
					// report it.
					friendRemoved = true;
					user.user.isFriend = 2;
					btn_add.setText("加好友");
				} else {
					if(result!=null&&result.info!=null){
						ExceptionUtil.dealException(UserInfoActivity.this, result.status, result.info);
					}else{
						showToast(false, "服务器连接异常，请稍后重试。");
					}
					
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		// A result is set only after a removal succeeded in this visit and while the stored flag
		// is not 1. It carries the removed player's uId under code 2000.
		if (friendRemoved&&user.user.isFriend!=1) {
			Intent intent = new Intent();
			intent.putExtra("tId", user.user.uId);
			setResult(2000, intent);
		}
		super.onBackPressed();

	}

	/**
	 * Disables the button while the request with type "1" is out. On success the button stays
	 * disabled and isFriend is left unchanged. On failure the button is enabled again and the
	 * server's info, or a generic message when there is no reply, is shown.
	 */
	private void addFriend() {
		btn_add.setEnabled(false);
		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil
						.getMap(UserInfoActivity.this);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
						: "");
				// The target here is the displayed player's uId, taken from the loaded profile.
				map.put("tId", user.user.uId);
				map.put("type", "1");
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
				BaseProtocol<Model> protocol = new AddFriendProtocol();
				return protocol.loadInfo(UserInfoActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				if (result != null && result.status == 200) {
					showToast(true, "好友申请成功");
				} else {
					btn_add.setEnabled(true);
					showToast(false, result != null ? result.info : "服务器连接异常，请稍后重试。");
				}
				super.onPostExecute(result);
			}
		}.execute();
	}
}
