/*
 * Binds one gift-shop row, a TwoGiftBean with a left gift and an optional right one, and runs the
 * exchange for either gift. refreshView fills each half from its bean and shows a disabled
 * sold-out button when the stock string is "0". Tapping a half opens GiftDetailActivity, while
 * tapping a button checks login and points and then calls getGift. getGift sends the exchange
 * through ExchangeProtocol on a background AsyncTask, then on the UI thread either lowers the
 * shown stock or re-enables the button and reports the error. Login state and points come from the
 * static FootBallApplication.user.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.ExchangeProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.GiftDetailActivity;
import com.zenratix.football.ui.activity.LoginActivity;
import com.zenratix.football.ui.bean.GiftBean;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.TwoGiftBean;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

public class ShopHolder extends BaseHolder<TwoGiftBean> {

	private Button leftButton;
	private Button rightButton;
	private ImageView leftImage;
	private ImageView rightImage;
	private TextView leftTitle;
	private TextView rightTitle;
	private TextView leftPrice;
	private TextView rightPrice;
	private TextView rightLeft;
	private TextView leftLeft;
	private View leftView;
	private View rightView;

	public ShopHolder(BaseActivity atc, TwoGiftBean b) {
		super(atc, b);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.style_item2);
		leftView = view.findViewById(R.id.left_gift);
		rightView = view.findViewById(R.id.right_gift);
		leftButton = (Button) view.findViewById(R.id.progress_btn);
		rightButton = (Button) view.findViewById(R.id.progress_btn_1);
		leftImage = (ImageView) view.findViewById(R.id.game_icon);
		rightImage = (ImageView) view.findViewById(R.id.game_icon_1);
		leftTitle = (TextView) view.findViewById(R.id.game_name);
		rightTitle = (TextView) view.findViewById(R.id.game_name_1);
		leftPrice = (TextView) view.findViewById(R.id.tv_price);
		rightPrice = (TextView) view.findViewById(R.id.tv_price_1);
		rightLeft = (TextView) view.findViewById(R.id.left_tv);
		leftLeft = (TextView) view.findViewById(R.id.left_tv_1);

		return view;
	}

	@Override
	protected void refreshView() {

		// With an odd number of gifts the last row has no right gift; INVISIBLE keeps the left
		// half at its width. A reused row sets both halves again from its own gifts.
		if (mData.getBean2() == null) {
			rightView.setVisibility(View.INVISIBLE);
		} else {
			rightView.setVisibility(View.VISIBLE);
			GiftBean right = mData.getBean2();
			// The stock string is trimmed first, so " 0" counts as sold out while "00" does not.
			// Each branch sets both the label and the enabled state, so no state from an earlier
			// bean survives.
			if (right.num.trim().equals("0")) {
				rightButton.setText("兑换完毕");
				rightButton.setEnabled(false);
			} else {
				rightButton.setText("兑换");
				rightButton.setEnabled(true);
			}
			ImageLoader.getInstance().displayImage(right.imgUrl, rightImage,
					mActivity.giftOptions);
			rightTitle.setText(right.title);
			rightPrice.setText(right.pay);
			rightLeft.setText(right.num);
		}
		// The left gift is read without a null check, so every TwoGiftBean must carry a bean1, and
		// its num must be non-null.
		GiftBean left = mData.getBean1();
		if (left.num.trim().equals("0")) {
			leftButton.setText("兑换完毕");
			leftButton.setEnabled(false);
		} else {
			leftButton.setText("兑换");
			leftButton.setEnabled(true);
		}
		ImageLoader.getInstance().displayImage(left.imgUrl, leftImage,
				mActivity.giftOptions);
		leftTitle.setText(left.title);
		leftPrice.setText(left.pay);
		leftLeft.setText(left.num);

		// Both detail listeners read mData when tapped and send only the gift id, under "gId".
		leftView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mActivity, GiftDetailActivity.class);
				in.putExtra("gId", mData.getBean1().id);
				mActivity.startActivity(in);
			}
		});

		rightView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mActivity, GiftDetailActivity.class);
				in.putExtra("gId", mData.getBean2().id);
				mActivity.startActivity(in);
			}
		});

		// A failed login check only sends the user to log in. Non-numeric account or pay
		// values throw NumberFormatException.
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkLogin()) return;
				// Points are compared as integers. With account "100" and pay "150", only the
				// not-enough-points toast appears. With account "200", the button is disabled
				// before the request, so further taps cannot start a second exchange while one is
				// pending.
				if (Integer.parseInt(FootBallApplication.user.account) < Integer
						.parseInt(mData.getBean1().pay)) {
					mActivity.showToast(false, "您的积分不足");
				} else {
					leftButton.setEnabled(false);
					getGift(true);
				}

			}
		});
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkLogin()) return;
				if (Integer.parseInt(FootBallApplication.user.account) < Integer
						.parseInt(mData.getBean2().pay)) {
					mActivity.showToast(false, "您的积分不足");
				} else {
					rightButton.setEnabled(false);
					getGift(false);
				}
			}
		});
	}

	/**
	 * Returns true only when the app reports a login and both the user and its account string are
	 * present. Otherwise it opens LoginActivity sliding in from the bottom, and
	 * overridePendingTransition comes right after startActivity because Android applies it to the
	 * transition just started.
	 */
	private boolean checkLogin() {
		if (!FootBallApplication.isLogin() || FootBallApplication.user == null
				|| FootBallApplication.user.account == null) {
			Intent it = new Intent();
			it.setClass(mActivity, LoginActivity.class);
			mActivity.startActivity(it);
			mActivity.overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.slide_out_to_no);
			return false;
		}
		return true;
	}

	/**
	 * isLeft picks which gift's id is sent as "cId". doInBackground builds the request map and
	 * makes the blocking server call off the UI thread, and onPostExecute handles the returned
	 * Model on the UI thread.
	 */
	private void getGift(final boolean isLeft) {
		new AsyncTask<Void, Void, Model>() {
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> paramsMap = MapUtil.getMap(mActivity);
				if(isLeft)
				paramsMap.put("cId", mData.getBean1().id);
				else
					paramsMap.put("cId", mData.getBean2().id);
				// Login is read again when the task runs, and if isLogin is false by then, the
				// token and uId are sent as empty strings.
				paramsMap.put("accessToken",
						FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
								: "");
				paramsMap.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
						: "");
				BaseProtocol<Model> protocol = new ExchangeProtocol();
				return protocol.loadInfo(mActivity, paramsMap,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			};

			// Only a non-null reply with status 200 counts as success. On any other outcome, the
			// button that was disabled before the request is enabled again so the user can retry.
			// The error goes to ExceptionUtil.dealException when the reply carries info text;
			// otherwise a generic server-connection toast is shown.
			protected void onPostExecute(Model result) {
				// The remaining stock shown is worked out on the device, not taken from the reply;
				// with num "5" it reads "4", the bare number that refreshView also writes. The bean
				// itself is not changed, so a second success shows the same number.
				if (result != null && result.status == 200) {
					// isLeft decides which stock label is lowered, and num must parse as an
					// integer or Integer.valueOf throws.
					if(isLeft)
					leftLeft.setText("" + (Integer.valueOf(mData.getBean1().num) - 1));
					else
					rightLeft.setText("" + (Integer.valueOf(mData.getBean2().num) - 1));	
					mActivity.showToast(true, "兑换成功");
				} else {if(isLeft)
					leftButton.setEnabled(true);
				else
					rightButton.setEnabled(true);if (result != null && result.info != null)
						ExceptionUtil.dealException(mActivity, result.status,
								result.info);
					else
						mActivity.showToast(false, "服务器连接异常，请稍后重试。");
				}
			};
		}.execute();
	}
}
