/*
 * Binds one recommended-contact row and lets the user send a friend request. refreshView shows the
 * name, avatar and contact source, and opens the person's profile on an avatar tap. The button
 * calls addFriend, which posts the request from an AsyncTask and reports the outcome by toast or
 * through ExceptionUtil.
 */
package com.zenratix.football.ui.holder;

import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.AddFriendProtocol;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.BaseProtocol.ResultType;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.RecommondBean;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

public class RecommondHolder extends BaseHolder<RecommondBean> {

	private RoundImageView riv_icon;
	private TextView tv_name;
	private TextView tv_from;
	private Button btn_add;
	
	public RecommondHolder(BaseActivity activity, final RecommondBean t) {

		super(activity, t);
	}

	@Override
	protected View initView() {

		View view = mActivity.inflate(R.layout.fragment_lv_item_recommond);
		riv_icon = (RoundImageView) view.findViewById(R.id.riv_icon);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_from = (TextView) view.findViewById(R.id.tv_from);
		btn_add = (Button) view.findViewById(R.id.btn_add);
		return view;
	}

	@Override
	protected void refreshView() {
		tv_name.setText(mData.name);
		ImageLoader.getInstance().displayImage(mData.icon, riv_icon, mActivity.manOptions);
		// mData.from is appended after a fixed phone-contact label; a null from shows as "null"
		// through string concatenation.
		tv_from.setText("手机联系人：" + mData.from);
		riv_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.enterUserInfo(mData.id);
			}
		});
		btn_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFriend();
			}
		});
	}
	
	private void addFriend() {
		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {
				
				TreeMap<String, String> map = MapUtil.getMap(mActivity);
				// When nobody is logged in, uId and accessToken are sent as empty strings. tId is
				// the recommended person's id, and type is fixed at "1".
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
				// mData is read when the background task runs, not at the tap, so the request uses
				// the item bound at that moment.
				map.put("tId", mData.id);
				map.put("type", "1");
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
				BaseProtocol<Model> protocol = new AddFriendProtocol();
				return protocol.loadInfo(mActivity, map, ResultType.USE_DATA_FROM_SERVER);
			}
			
			@Override
			protected void onPostExecute(Model result) {
				
				// Status 200 means success, other results with info go to ExceptionUtil, and a
				// null result or missing info gives a generic connection error.
				if (result != null && result.status == 200) {
					mActivity.showToast(true, "好友申请成功");
				} else if (result != null && result.info != null) {
					ExceptionUtil.dealException(mActivity, result.status, result.info);
				} else {
					mActivity.showToast(false, "服务器连接异常，请稍后重试。");
				}
				super.onPostExecute(result);
			}
			
		}.execute();
	}

}
