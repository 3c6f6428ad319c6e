/*
 * Shows one redeemable gift, fetched by the gId intent extra, and lets a logged-in user trade
 * points for it. load fetches the Commodity and reports ERROR for no response, EMPTY for a
 * response without a commodity and SUCCEED otherwise; createLoadedView then fills the views from
 * that object and sets the button state. onClick checks login and the point balance, then posts an
 * exchange request in a background task. On success it lowers the shown stock and the user's
 * points and saves the user under the "login" preference.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.CommodityProtocol;
import com.zenratix.football.http.protocol.ExchangeProtocol;
import com.zenratix.football.ui.bean.Commodity;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.util.SharedPreferencesUtils;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.slider.SliderLayout;
import com.zenratix.football.widget.slider.SliderTypes.BaseSliderView;
import com.zenratix.football.widget.slider.SliderTypes.TextSliderView;
import com.zenratix.football.widget.slider.Tricks.ViewPagerEx;

import java.util.TreeMap;

public class GiftDetailActivity extends BaseActivity implements
		BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
	/**
	 * gPay keeps the cost read in createLoadedView, so the deduction after a successful exchange
	 * uses the price that was shown.
	 */
	private String gId, gPay;
	private SliderLayout mSlider;
	private TextView tv_title, tv_need_account, tv_num, tv_time, tv_shop_detail,
			tv_notice;
	private Button btn_shop;
	private Commodity commodity;

	@Override
	protected void getIntentValue() {
		gId = getIntent().getStringExtra("gId");
	}

	@Override
	protected LoadingPage.LoadResult load() {
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("id", gId);
		BaseProtocol<Commodity> protocol = new CommodityProtocol();
		commodity = protocol.loadInfo(this, map,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// createLoadedView reads commodity.commodity without checks, so it depends on this
		// returning SUCCEED only when both levels are present.
		return commodity == null ? LoadingPage.LoadResult.ERROR : (commodity.commodity == null ? LoadingPage.LoadResult.EMPTY
				: LoadingPage.LoadResult.SUCCEED);

	}

	@Override
	protected void initActionbarView(View mActionView) {
		ActionBarTool.setTitleActionBar(this, mActionView, "商品详情",
				new ActionBarTool.OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						finish();
					}
				});
	}

	@Override
	protected View createLoadedView() {

		View view = inflate(R.layout.activity_gift_detail); // 加载成功的时候, 要显示的界面

		mSlider = (SliderLayout) view.findViewById(R.id.slider);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(commodity.commodity.title);

		tv_need_account = (TextView) view.findViewById(R.id.tv_need_account);
		tv_need_account.setText("消耗积分:" + commodity.commodity.needPay);
		gPay = commodity.commodity.needPay;
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		tv_num.setText("剩余数量:" + commodity.commodity.surplusNum);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText("抢兑时间:" + commodity.commodity.converTime);
		tv_shop_detail = (TextView) view.findViewById(R.id.tv_shop_detail);
		// detail and convertDes are HTML strings, rendered through Html.fromHtml.
		tv_shop_detail.setText(Html.fromHtml(commodity.commodity.detail));
		tv_notice = (TextView) view.findViewById(R.id.tv_notice);
		tv_notice.setText(Html.fromHtml(commodity.commodity.convertDes));
		btn_shop = (Button) view.findViewById(R.id.btn_shop);
		btn_shop.setOnClickListener(this);
		// Each image URL gets one slide, so an empty list leaves the slider without slides; auto
		// cycling is stopped below.
		for (String imgUrl : commodity.commodity.imgUrls) {
			TextSliderView textSliderView = new TextSliderView(this);
			textSliderView.image(imgUrl)
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);
			mSlider.addSlider(textSliderView);
		}

		mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mSlider.addOnPageChangeListener(this);
		mSlider.stopAutoCycle();

		// giftStatus 1 enables the button and 2 disables it as off shelf; any other value leaves
		// the button as laid out.
		if (commodity.commodity.giftStatus == 1) {
			btn_shop.setEnabled(true);
		} else if (commodity.commodity.giftStatus == 2) {
			btn_shop.setEnabled(false);
			btn_shop.setText("商品下架");
		}
		// This check runs last, so a stock of "0", even with spaces around it, replaces the
		// off-shelf text with sold out.
		if (commodity.commodity.surplusNum.trim().equals("0")) {
			btn_shop.setEnabled(false);
			btn_shop.setText("兑换完毕");
		}
		return view;

	}

	/**
	 * The page and slider callbacks exist only to satisfy the listener interfaces and do nothing.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onSliderClick(BaseSliderView slider) {

	}

	@Override
	public void onClick(View v) {
		// When the user is not logged in or has no user object, this opens LoginActivity sliding
		// up from the bottom instead of exchanging.
		if (!FootBallApplication.isLogin()|| FootBallApplication.user==null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.slide_out_to_no);
		} else {
			// Points and price are numeric strings compared as ints; for example, account "50"
			// against needPay "80" shows the not-enough-points toast.
			if (Integer.parseInt(FootBallApplication.user.account) < Integer
					.parseInt(commodity.commodity.needPay)) {
				showToast(false,"你的积分不足");
			} else {
				// Disabled while the request runs; onPostExecute re-enables it on every outcome.
				btn_shop.setEnabled(false);
				// 此处请求接口,申请兑换操作
				new AsyncTask<Void, Void, Model>() {
					@Override
					protected Model doInBackground(Void... params) {
						TreeMap<String, String> map = MapUtil
								.getMap(GiftDetailActivity.this);
						map.put("cId", gId);
						map.put(
								"accessToken",
								FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
										: "");
						map.put("uId",
								FootBallApplication.isLogin() ? FootBallApplication.user.uId
										: "");
						BaseProtocol<Model> protocol = new ExchangeProtocol();
						return protocol.loadInfo(GiftDetailActivity.this, map,
								BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
					}

					@Override
					protected void onPostExecute(Model result) {
						btn_shop.setEnabled(true);
						if (result != null && result.status == 200) {
							// Each exchange lowers the kept count, so 5 becomes 4, then 3.
							commodity.commodity.surplusNum = String.valueOf(Integer
									.parseInt(commodity.commodity.surplusNum) - 1);
							tv_num.setText("剩余数量:" + commodity.commodity.surplusNum);
							// 扣除积分并保存用户数据到本地
							int account = Integer
									.parseInt(FootBallApplication.user.account)
									- Integer.parseInt(gPay);
							FootBallApplication.user.account = account + "";
							// The whole user is stored as JSON under "login" so the saved copy
							// carries the new balance, and needRefresh is then set to true.
							Gson gson = new Gson();
							String login = gson.toJson(FootBallApplication.user);
							SharedPreferencesUtils.saveString(
									GiftDetailActivity.this, "login", login);
							FootBallApplication.needRefresh = true;
							showToast(true,"申请兑换成功");
						} else if (result == null || result.info == null) {
							showToast(false,"服务器连接异常，请稍后重试。");
						} else {
							ExceptionUtil.dealException(GiftDetailActivity.this,
									result.status, result.info);
						}
					}
				}.execute();
				// Runs right after the task is started, not after it finishes, and only on the
				// path that sends a request.
				super.onClick(v);
			}
		}

	}
}
