/*
 * Shows the logged-in user's profile and lets them edit it or open their QR code. load requests
 * the profile through PersonInfoProtocol, and createLoadedView binds the views and calls fillData
 * to write user.user into them. Editing opens EditMyInfoActivity with request code 200. When it
 * returns result 200 with a UserInfo extra, copy merges the non-empty fields into both the loaded
 * profile and the global FootBallApplication.user, saves the login and refreshes any open
 * MainActivity, and fillData then redraws the screen.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.PersonInfoProtocol;
import com.zenratix.football.ui.bean.UserBean;
import com.zenratix.football.ui.bean.UserInfo;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

public class MyInfoActivity extends BaseActivity {

	private TextView tv_nickName;
	private TextView tv_id;
	private TextView tv_simple_des;
	private TextView tv_sex;
	private TextView tv_birthday;
	private TextView tv_address;
	private TextView tv_shirtNO;
	private TextView tv_goodAt;
	private RoundImageView player_header;
	private ImageView my_code;
	private UserBean user;

	@Override
	protected LoadingPage.LoadResult load() {
		TreeMap<String, String> map = MapUtil.getMap(this);
		// A logged-out user sends an empty uId; cId is always sent empty.
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		map.put("cId", "");
		BaseProtocol<UserBean> protocol = new PersonInfoProtocol();
		user = protocol.loadInfo(this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// A null result means the request failed, and a response with no user object shows the
		// empty page. createLoadedView reads user.user without a check, so it relies on this
		// SUCCEED path.
		if (null == user) {
			return LoadingPage.LoadResult.ERROR;
		}
		if (null == user.user) {
			return LoadingPage.LoadResult.EMPTY;
		}
		return LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "我", "编辑", new ActionBarTool.OnLeftClickListener() {

			@Override
			public void OnLeftClick() {
				finish();
			}
		}, new ActionBarTool.OnRightClickListener() {

			@Override
			public void OnRightClick() {
				// A logged-out user is sent to the login screen with a slide-up animation instead
				// of the editor.
				if (!FootBallApplication.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(MyInfoActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_no);
					return;
				}
				// Opens the editor only once a profile has loaded; request code 200 is matched in
				// onActivityResult.
				if (null != user && user.user != null) {
					Intent intent = new Intent(MyInfoActivity.this, EditMyInfoActivity.class);
					intent.putExtra("userInfo", user.user);
					startActivityForResult(intent, 200);
				}

			}
		});
	}

	@Override
	protected View createLoadedView() {
		View view = inflate(R.layout.activity_my_info);
		my_code = (ImageView) view.findViewById(R.id.my_code);
		tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
		tv_id = (TextView) view.findViewById(R.id.tv_id);
		tv_simple_des = (TextView) view.findViewById(R.id.tv_simple_des);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_shirtNO = (TextView) view.findViewById(R.id.tv_shirtNO);
		tv_goodAt = (TextView) view.findViewById(R.id.tv_goodAt);
		player_header = (RoundImageView) view.findViewById(R.id.player_header);
		fillData(user.user);
		return view;
	}

	private void fillData(UserInfo user) {
		// The QR code listener is set here as well, so each call to fillData replaces it; request
		// code 100 is checked when that screen returns.
		my_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyInfoActivity.this, MyQRCodeActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		tv_nickName.setText(user.nickName);
		tv_id.setText(user.userCode);
		tv_simple_des.setText(user.profile);
		// A sex of 0 selects the female placeholder options and icon; any other value takes the
		// male branch.
		if (user.sex == 0) {
			// A non-empty headerImg that does not start with "http" is treated as a local file
			// path and decoded directly. An empty value or a URL goes through ImageLoader instead.
			if ((!TextUtils.isEmpty(user.headerImg)) && (!user.headerImg.startsWith("http"))) {
				player_header.setImageBitmap(BitmapFactory.decodeFile(user.headerImg));
			} else {
				ImageLoader.getInstance().displayImage(user.headerImg, player_header, womanOptions);
			}
			// 设置图片左边的显示
			Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_sex_female);
			// setCompoundDrawables draws nothing without bounds, so the bounds are taken from the
			// drawable's minimum size.
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			tv_sex.setCompoundDrawables(drawableLeft, null, null, null);
		} else {
			if ((!TextUtils.isEmpty(user.headerImg)) && (!user.headerImg.startsWith("http"))) {
				player_header.setImageBitmap(BitmapFactory.decodeFile(user.headerImg));
			} else {
				ImageLoader.getInstance().displayImage(user.headerImg, player_header, manOptions);
			}
			// 设置图片左边的显示
			Drawable drawableLeft = getResources().getDrawable(R.drawable.icon_sex_male);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			tv_sex.setCompoundDrawables(drawableLeft, null, null, null);
		}
		tv_birthday.setText(user.birthday);
		tv_address.setText(user.address);
		tv_shirtNO.setText(user.shirtNO);
		tv_goodAt.setText(user.goodAt);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned profile is merged only when both the request code and the result code are
		// 200 and data is present.
		if (requestCode == 200 && resultCode == 200 && data != null) {
			UserInfo info = (UserInfo) data.getSerializableExtra("userInfo");
			copy(info, user.user);
			fillData(user.user);
		}
		if (requestCode == 100 && resultCode == 200) {
			int validate = FootBallApplication.user.validate;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 复制数据
	 * 
	 * @param info
	 *            从修改页面返回的对象
	 * @param user
	 *            被复制的对象
	 */
	private void copy(UserInfo info, UserInfo user) {
		// Each text field is overwritten only when the returned value is non-empty, so a field
		// cleared in the editor keeps its old value. nickName, sex and headerImg are also written
		// through to the global user.
		if (!TextUtils.isEmpty(info.nickName)) {
			FootBallApplication.user.nickName = user.nickName = info.nickName;
		}
		if (!TextUtils.isEmpty(info.address)) {
			user.address = info.address;
		}
		if (!TextUtils.isEmpty(info.favStar)) {
			user.favStar = info.favStar;
		}
		if (!TextUtils.isEmpty(info.goodAt)) {
			user.goodAt = info.goodAt;
		}
		if (!TextUtils.isEmpty(info.profile)) {
			user.profile = info.profile;
		}
		if (!TextUtils.isEmpty(info.shirtNO)) {
			user.shirtNO = info.shirtNO;
		}
		if (!TextUtils.isEmpty(info.birthday)) {
			user.birthday = info.birthday;
		}
		if (info.label != null && info.label.length > 0) {
			user.label = info.label;
		}
		// sex is copied without any check because it has no empty state; returning 0, for example,
		// switches fillData to the female branch.
		FootBallApplication.user.sex = user.sex = info.sex;
		if (!TextUtils.isEmpty(info.headerImg)) {
			FootBallApplication.user.headerImg = user.headerImg = info.headerImg;
		}
		((FootBallApplication) this.getApplicationContext()).savelogin(FootBallApplication.user);
		// Walks the open activities and calls refreshMy on each MainActivity so that its profile
		// display picks up the change.
		for (BaseActivity mActivity : mActivities) {
			if (mActivity instanceof MainActivity) {
				((MainActivity) mActivity).refreshMy();
			}
		}
	}
}
