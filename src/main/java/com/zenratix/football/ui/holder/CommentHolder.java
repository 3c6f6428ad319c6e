/*
 * Shows one comment in a detail list and lets the user like it or reply to it. refreshView binds
 * avatar, author, text, time and counters, and wires three click targets: the like counter, the
 * reply counter that opens an input dialog, and the avatar that opens the author's profile. like
 * and sendContent each post a request on an AsyncTask through PraiseProtocol or CommentProtocol.
 * On the UI thread they then update mData and pass it back through setData, or report the server
 * error.
 */
package com.zenratix.football.ui.holder;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.BaseProtocol.ResultType;
import com.zenratix.football.http.protocol.CommentProtocol;
import com.zenratix.football.http.protocol.PraiseProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.JokeDetailActivity;
import com.zenratix.football.ui.bean.CommentBean;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

public class CommentHolder extends BaseHolder<CommentBean> {

	private RoundImageView riv_touxiang;
	private TextView tv_user;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_send_comment;
	private TextView comment_like;
	/**
	 * Created on the first reply tap and reused for later taps on this holder.
	 */
	private CustomDialog dialog;

	public CommentHolder(BaseActivity activity, CommentBean t) {
		super(activity, t);
	}

	@Override
	protected View initView() {

		View view = mActivity.inflate(R.layout.activity_lv_item_comment);
		riv_touxiang = (RoundImageView) view.findViewById(R.id.riv_touxiang);
		tv_user = (TextView) view.findViewById(R.id.tv_user);
		tv_send_comment = (TextView) view.findViewById(R.id.tv_send_comment);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		comment_like = (TextView) view.findViewById(R.id.comment_like);
		return view;
	}

	/**
	 * setCompoundDrawables draws a drawable at its bounds, so the bounds are set first to the
	 * drawable's minimum size. The icon goes to the left of the text.
	 */
	private void setImageStatus(TextView view, int drawable) {
		Drawable draw = mActivity.getResources().getDrawable(drawable);
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		view.setCompoundDrawables(draw, null, null, null);
	}

	@Override
	protected void refreshView() {
		ImageLoader.getInstance().displayImage(mData.icon, riv_touxiang,
				mActivity.manOptions);
		tv_user.setText(mData.reviewer);
		tv_content.setText(mData.content);

		System.out.println(mData.date);

		// The suffix 前 ("ago") is appended to whatever date string the bean carries.
		tv_time.setText(mData.date + "前");

		// A myLikeType of 1 means the current user has already liked this comment. It selects the
		// filled icon here, and in the click handler it blocks a second like with a toast.
		if (mData.myLikeType == 1) {
			setImageStatus(comment_like, R.drawable.icon_joke_fav);
		} else {
			setImageStatus(comment_like, R.drawable.icon_joke_normal);
		}
		comment_like.setText("" + mData.likeNum);
		comment_like.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mData.myLikeType != 1) {
					like();
				} else {
					mActivity.showToast(false, "您已经点过赞了,亲");
				}
			}
		});

		tv_send_comment.setText("" + mData.commentNum);
		tv_send_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final EditText et_content;
				// The dialog and its send listener are built only once; later taps only show it
				// again.
				if (dialog == null) {
				View view = mActivity.inflate(R.layout.dialog_text);
				
				et_content = (EditText) view.findViewById(R.id.et_content);
				Button btn_send_comment = (Button) view
						.findViewById(R.id.btn_send_comment);
				// The dialog is as wide as the default display, 240 converted through dip2px tall,
				// and centred.
				dialog = new CustomDialog(
						mActivity,
						view,
						mActivity.getWindowManager().getDefaultDisplay()
								.getWidth(), mActivity.dip2px(240),
						Gravity.CENTER);
				
				btn_send_comment.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						sendContent(et_content);
					}
				});
				}
				dialog.show();
				
			}
		});

		riv_touxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.enterUserInfo(mData.reviewerId);
			}
		});
	}

	private void like() {
		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {

				// MapUtil supplies the base parameter map. Logged-out users send an empty uId and
				// accessToken rather than leaving the keys out.
				TreeMap<String, String> map = MapUtil.getMap(mActivity);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
				map.put("id", mData.id);
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
				map.put("type", "1");

				BaseProtocol<Model> protocol = new PraiseProtocol();
				// This runs on the background thread and asks for server data through
				// USE_DATA_FROM_SERVER.
				return protocol.loadInfo(mActivity, map,
						ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				
				// Status 200 is success. A non-null result carrying info goes to ExceptionUtil
				// with the server's status and message. Any other case, including a null result,
				// shows a generic connection-error toast.
				if (result != null && result.status == 200) {
					mActivity.showToast(true, "点赞成功");
					mData.myLikeType = 1;
					mData.likeNum=(mData.likeNum++);
					comment_like.setText("" + mData.likeNum++);
					setData(mData);
				} else if (result != null && result.info != null) {
					ExceptionUtil.dealException(mActivity, result.status,
							result.info);
				} else {
					mActivity.showToast(false, "服务器连接异常，请稍后重试。");

				}

			}
		}.execute();
	}

	private void sendContent(EditText et_content) {

		// Empty input is rejected before any request starts. Whitespace-only text is not empty
		// under TextUtils.isEmpty, so it is sent.
		final String content = et_content.getText().toString();
		if (TextUtils.isEmpty(content)) {
			mActivity.showToast(true, "请输入评论内容");
			return;
		}

		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil.getMap(mActivity);

				// The text was read on the UI thread before the task started, so later edits to
				// the field do not change what is sent.
				map.put("text", content);
				map.put("id", mData.id);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
				map.put("type", "1");

				BaseProtocol<Model> protocol = new CommentProtocol();

				return protocol
						.loadInfo(mActivity, map,
								ResultType.USE_DATA_FROM_SERVER);

			}

			@Override
			protected void onPostExecute(Model result) {

				// On success the dialog is closed, the field cleared and the local reply count
				// raised by one before the bean goes back through setData. The host's list is then
				// asked to refresh.
				if (result != null && result.status == 200) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					mActivity.showToast(true, "评论成功");
					et_content.setText("");
					
					mData.commentNum++;
					setData(mData);
					
					((JokeDetailActivity)mActivity).getList().setRefreshing();
					
					} else if (result != null && result.info != null) {
					ExceptionUtil.dealException(mActivity, result.status,
							result.info);
				} else {
					mActivity.showToast(false, "服务器连接异常，请稍后重试。");

				}
			}
		}.execute();
	}

}
