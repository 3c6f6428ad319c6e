/*
 * Binds one row in the list of pending invitations and friend requests. The kind comes from
 * ApplyActivity's type field rather than the bean. refreshView picks the name, subtitle, icon and
 * target id for that kind. Both buttons call optApply, with answer 1 from btn_yes and answer 2
 * from btn_add. optApply sends the answer on an AsyncTask; on a 200 reply it shows a toast and
 * asks ApplyActivity to drop the row.
 */
package com.zenratix.football.ui.holder;

import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.AcceptInviteProtocol;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.BaseProtocol.ResultType;
import com.zenratix.football.manager.MessageManager;
import com.zenratix.football.ui.activity.ApplyActivity;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.bean.ApplyBean;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

public class ApplyHolder  extends BaseHolder<ApplyBean> {

	/**
	 * Reused from a shared list-item layout; initView relabels it as the reject button and makes
	 * btn_yes visible.
	 */
	private Button btn_add;
	private RoundImageView riv_icon;
	private TextView tv_name,tv_from;
	private Button btn_yes;
	/**
	 * type and id are set in refreshView and read by the button listeners only when tapped, so a
	 * tap uses the values from the last bind.
	 */
	private int type;
	private String id;

	public ApplyHolder(BaseActivity activity, ApplyBean t) {
		super(activity, t);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.fragment_lv_item_recommond);
		riv_icon = (RoundImageView) view.findViewById(R.id.riv_icon);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_from = (TextView) view.findViewById(R.id.tv_from);
		btn_add = (Button)view.findViewById(R.id.btn_add);
		btn_add.setText("拒绝");
		btn_yes = (Button) view.findViewById(R.id.btn_yes);
		btn_yes.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	protected void refreshView() {
		// The host must be an ApplyActivity. Otherwise nothing is bound and the buttons get no
		// listeners, which also keeps the cast in onPostExecute from being reached.
		if(mActivity instanceof ApplyActivity){
			type = ((ApplyActivity)mActivity).type;
			// Type 1 shows the team name and team image with ballOptions, type 2 the activity
			// theme and inviter avatar, and type 3 the inviter's nickname and avatar. Any other
			// type leaves the texts and id unchanged.
			if(type == 1){
				tv_name.setText(mData.team.teamName);
				tv_from.setText(mData.invite.nickName+"邀请您加入球队!");
				id = mData.team.teamId;
				ImageLoader.getInstance().displayImage(mData.team.teamHeaderImg, riv_icon,mActivity.ballOptions);
			}else if(type == 2){
				tv_name.setText(mData.action.activityTheme);
				tv_from.setText(mData.invite.nickName+"邀请您参加活动!");
				id = mData.action.activityId;
				ImageLoader.getInstance().displayImage(mData.invite.headerIcon, riv_icon,mActivity.manOptions);
			}else if(type == 3){
				tv_name.setText(mData.invite.nickName);
				tv_from.setText("请求添加您为好友!");
				id = mData.invite.uId;
				ImageLoader.getInstance().displayImage(mData.invite.headerIcon, riv_icon,mActivity.manOptions);
			}
			
			btn_yes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					optApply(type,1,id);
				}
			});
			
			btn_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					optApply(type,2,id);
				}
			});
		}
	}
	
	/**
	 * @param type	类型，1：球队邀请，2：活动邀请，3：好友请求
	 * @param answer	回复：1:同意，2：拒绝
	 * @param id	球队、活动或用户ID
	 */
	private void optApply(final int type, final int answer, final String id) {
		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {
				// The user id and token are sent as empty strings when nobody is logged in; type,
				// answer and target id come from the arguments.
				TreeMap<String, String> map = MapUtil.getMap(mActivity);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
				map.put("type", String.valueOf(type));
				map.put("answer", String.valueOf(answer));
				map.put("id", id);
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
				BaseProtocol<Model> protocol = new AcceptInviteProtocol();
				return protocol.loadInfo(mActivity, map, ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				// On success the row is removed through the activity, and the badge of its kind
				// goes down by one (MessageManager counts activity invites under 0, not 2).
				if (result != null && result.status == 200) {
					mActivity.showToast(true, "成功");
					((ApplyActivity)mActivity).updateList(mData);
					MessageManager.removeMessage(type == 2 ? 0 : type, mActivity);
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
