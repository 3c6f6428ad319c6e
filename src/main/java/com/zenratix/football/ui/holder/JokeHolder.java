/*
 * Binds one joke to a list row and connects the row's share, like and comment actions to network
 * requests. refreshView fills in the text, the counts and the like icon from the JokeBean and
 * installs the click handlers. The share and comment dialogs are built lazily and kept in fields
 * for reuse. like, sendContent and shareNotify each build a parameter map in a background
 * AsyncTask and post it through a protocol; on a 200 status, like and sendContent bump the
 * matching count in the bean and pass the bean back to setData, and a share success does the same
 * before shareNotify runs. Tapping the row anywhere else opens JokeDetailActivity with the bean.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.CommentProtocol;
import com.zenratix.football.http.protocol.PraiseProtocol;
import com.zenratix.football.http.protocol.ShareProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.JokeDetailActivity;
import com.zenratix.football.ui.bean.JokeBean;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.ShareView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.TreeMap;

public class JokeHolder extends BaseHolder<JokeBean> {
	private TextView tv_joke,tv_praise_num,tv_share_num,tv_comment_num;
	private LinearLayout ll_share,ll_praise,ll_comment;
	/**
	 * Share dialog, created on the first share click and reused afterwards; MyOnShareDataListener
	 * dismisses it when sharing starts or is cancelled.
	 */
	private CustomDialog dialog;
	private ShareView sv_share;
	private CustomDialog commentDialog;
	private ImageView like_image;
	protected Button btn_send_comment;

	public JokeHolder(BaseActivity activity,JokeBean t) {
		super(activity,t);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.fragment_lv_item_joke);
		tv_joke = (TextView) view.findViewById(R.id.tv_joke);
		ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
		tv_praise_num = (TextView) view.findViewById(R.id.tv_praise_num);
		ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
		tv_share_num = (TextView) view.findViewById(R.id.tv_share_num);
		tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
		ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
		like_image = (ImageView) ll_praise.findViewById(R.id.lm_joke_like_img);
		return view;
	}

	@Override
	protected void refreshView() {
		tv_joke.setText(mData.content);
		// Counts are held as strings and shown in parentheses, so a praiseNum of "12" is shown as
		// (12).
		tv_praise_num.setText("("+mData.praiseNum+")");
		tv_share_num.setText("("+mData.shareNum+")");
		tv_comment_num.setText("("+mData.commentNum+")");
		// A like value of 1 marks a joke the user has already liked; any other value shows the
		// normal icon and allows liking.
		if(mData.like==1){
			like_image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_joke_fav));
		}else{
			like_image.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_joke_normal));
		}
		ll_share.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The share dialog is built on first click only and reused after that; its
				// ShareView listener is set on every click, which puts this row's joke into the
				// shared controller.
				if(dialog==null){
					View view = mActivity.inflate(R.layout.dialog_share);
					sv_share = (ShareView) view.findViewById(R.id.sv_share);
					sv_share.initSocialSDK();
					// The last argument differs from the comment dialog (Gravity.BOTTOM here, Gravity.CENTER there).
					dialog = new CustomDialog(mActivity,view,mActivity.getWindowManager().getDefaultDisplay().getWidth(), mActivity.dip2px(300), Gravity.BOTTOM);
				}
				sv_share.setOnShareDataListener(new MyOnShareDataListener());
				dialog.show();
			}
			
		});
		ll_praise.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A second like is refused locally once like is 1: the tap only shows a toast and
				// sends no request.
				if(mData.like==1){
					mActivity.showToast(false, "已经赞过了，亲");
				}else{
					like();
				}
				
			}
			
		});
		ll_comment.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog, its EditText and the send button are created only once. The send
				// listener captures that EditText, so later clicks reuse the same input box along
				// with any text left in it.
				if(commentDialog==null){
					View view = mActivity.inflate(R.layout.dialog_text);
					final EditText et_content = (EditText) view.findViewById(R.id.et_content);
					btn_send_comment = (Button) view.findViewById(R.id.btn_send_comment);
					commentDialog = new CustomDialog(mActivity,view,mActivity.getWindowManager().getDefaultDisplay().getWidth(), mActivity.dip2px(240), Gravity.CENTER);
					btn_send_comment.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendContent(et_content);
								}
							});
				}
				commentDialog.show();
			}
			
		});
		// Clicks on the row outside the three action areas open the detail screen. The bean is
		// passed as the "jokebean" extra, so JokeBean has to be Serializable or Parcelable.
		this.getRootView().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,JokeDetailActivity.class);
				intent.putExtra("jokebean", mData);
				mActivity.startActivity(intent);
			}
			
		});
		
	}
	/**
	 * Empty input only shows a toast. Otherwise the send button stays disabled until the request
	 * returns, so a double tap cannot post the same comment twice.
	 */
	private void sendContent(final EditText et_content) {
		final String content = et_content.getText().toString();
		if(TextUtils.isEmpty(content)){
			mActivity.showToast(false, "请输入评论内容");
			return;
		}else{
			btn_send_comment.setEnabled(false);
			new AsyncTask<Void,Void,Model>(){

				@Override
				protected Model doInBackground(Void... params) {
					TreeMap<String,String> map = MapUtil.getMap(mActivity);
					map.put("text", content);
					map.put("id", mData.id);
					// Logged-out users send an empty uId and accessToken instead of leaving the
					// keys out.
					map.put("uId", FootBallApplication.isLogin()?FootBallApplication.user.uId:"");
					map.put("accessToken", FootBallApplication.isLogin()?FootBallApplication.user.accessToken:"");
					// Comments and likes both send type "0", while shareNotify sends "2".
					map.put("type", "0");
					BaseProtocol<Model> protocol = new CommentProtocol();
					return protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
				}

				@Override
				protected void onPostExecute(Model result) {
					// The button is re-enabled and the dialog dismissed whatever the result. On
					// failure the typed text stays in the box for a retry; on success a commentNum
					// of "4" becomes "5".
					btn_send_comment.setEnabled(true);
					commentDialog.dismiss();
					if(result!=null&&result.status==200){
						mActivity.showToast(true, "评论成功");
						et_content.setText("");
						mData.commentNum = String.valueOf(Integer.parseInt(mData.commentNum)+1);
						setData(mData);
					}else{
						// A null result is treated as a connection failure; otherwise the server's
						// info message is shown.
						mActivity.showToast(false, result!=null?result.info:"服务器连接异常，请稍后重试。");
					}
				}
				
			}.execute();
		}
		
	}
	/**
	 * Posts a like for this joke. Nothing is disabled while the request runs, so the like == 1
	 * check in the click handler blocks repeats only after a success has come back.
	 */
	private void like() {
		new AsyncTask<Void,Void,Model>(){

			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil.getMap(mActivity);
				map.put("uId", FootBallApplication.isLogin()?FootBallApplication.user.uId:"");
				map.put("id", mData.id);
				map.put("accessToken", FootBallApplication.isLogin()?FootBallApplication.user.accessToken:"");
				map.put("type", "0");
				BaseProtocol<Model> protocol = new PraiseProtocol();
				return protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				if(result!=null&&result.status==200){
					mActivity.showToast(true, "点赞成功");
					mData.praiseNum = String.valueOf(Integer.parseInt(mData.praiseNum)+1);
					mData.like=1;
					setData(mData);
				}else if(result!=null&&result.info!=null){
					ExceptionUtil.dealException(mActivity, result.status, result.info);
				}else{
					mActivity.showToast(false, "服务器连接异常，请稍后重试。");
				}
			}
			
		}.execute();
		
	}
	/**
	 * Receives the ShareView callbacks for this row. onShareData supplies the content, and a
	 * successful share raises shareNum locally before shareNotify reports it to the server.
	 */
	private class MyOnShareDataListener implements ShareView.OnShareDataListener{

		@Override
		public void onStartShare() {
			dialog.dismiss();
		}

		@Override
		public void onShareSuccess(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			mData.shareNum = String.valueOf(Integer.parseInt(mData.shareNum)+1);
			setData(mData);
			shareNotify();
		}

		@Override
		public void onShareFailed(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// Failures are only logged with their status code, and the counts stay unchanged.
			Log.d("share", stCode+"....");
			
		}

		@Override
		public void onShareData(UMSocialService mController) {
			// The launcher icon is the shared image, the target link and thumbnail both point to
			// the joke's page keyed by its id, and the joke text is the share body.
			UMImage umImage = new UMImage(mActivity,R.drawable.ic_launcher);
			umImage.setTargetUrl("http://203.0.113.10:8080/Football/h/news.html?id="+mData.id);
			umImage.setTitle("约足球");
			umImage.setThumb("http://203.0.113.10:8080/Football/h/news.html?id="+mData.id);
			mController.setShareContent(mData.content);
			mController.setShareMedia(umImage);
		}

		@Override
		public void onCancel() {
			// Guarded because a cancel can arrive after the dialog is already closed, for example
			// after onStartShare has dismissed it.
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
		}
		
	}
	/**
	 * Reports a completed share to the server with type "2", sending no user id or token, unlike
	 * like and sendContent. shareNum was already raised before this runs, so a failure here only
	 * shows a toast and the count stays raised.
	 */
	private void shareNotify() {
		new AsyncTask<Void,Void,Model>(){

			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil.getMap(mActivity);
				map.put("id", mData.id);
				map.put("type", "2");
				BaseProtocol<Model> protocol = new ShareProtocol();
				return protocol.loadInfo(mActivity, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				if(result!=null&&result.status==200){
					mActivity.showToast(true, "分享成功");
				}else if(result!=null&&result.info!=null){
					ExceptionUtil.dealException(mActivity, result.status, result.info);
				}else{
					mActivity.showToast(false, "服务器连接异常，请稍后重试。");
				}
			}
			
			
		}.execute();
		
	}


}
