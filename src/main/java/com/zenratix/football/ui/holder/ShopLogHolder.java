/*
 * Shows one past gift exchange. initView caches the row's image and three text views, and
 * refreshView loads the gift picture with the activity's giftOptions and writes the title, time
 * and cost.
 */
package com.zenratix.football.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.ShopLogBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopLogHolder extends BaseHolder<ShopLogBean>{

	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_pay;
	private ImageView iv_gift;
	
	public ShopLogHolder(BaseActivity atc, ShopLogBean b) {
		super(atc, b);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.activity_log_lv_item);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
		return view;
	}

	@Override
	protected void refreshView() {
		ImageLoader.getInstance().displayImage(mData.imgUrl, iv_gift, mActivity.giftOptions);
		tv_title.setText(mData.title);
		tv_time.setText("兑换时间: " + mData.time);
		// The cost gets a prefix and a points suffix, so pay "30" reads "消耗: 30积分". pay is
		// inserted as given, with no number check.
		tv_pay.setText("消耗: " + mData.pay + "积分");
	}

}
