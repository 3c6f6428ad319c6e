/*
 * Binds one ActionComment to a list item view: initView inflates the layout and caches its child
 * views, and refreshView fills them from mData and wires the clicks. Tapping the avatar opens the
 * reviewer's profile, and tapping a thumbnail opens the full-screen picture viewer. Tapping the
 * like count marks the comment liked at once, then actPraise posts the like and responseHandler
 * either raises the count or takes the flag and icon back. refreshView and the handler read the
 * view fields set in initView, so initView has to run first.
 */
package com.zenratix.football.ui.holder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.HttpHelper;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.activity.FullScreenShotsActivity;
import com.zenratix.football.ui.bean.ActionComment;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.FaceConversionUtil;
import com.zenratix.football.util.HttpUtils;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

public class ActionCommentHolder extends BaseHolder<ActionComment> {

	/**
	 * View references are null until initView assigns them.
	 */
	private RoundImageView riv_touxiang;
	private TextView tv_user;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_comment_fav;
	private ImageView img_one;
	private ImageView img_two;
	private ImageView img_three;
	public ActionCommentHolder(BaseActivity activity, ActionComment data) {
		super(activity, data);
	}

	@Override
	protected View initView() {
		View view = mActivity.inflate(R.layout.activity_action_item_comment);
		riv_touxiang = (RoundImageView) view.findViewById(R.id.riv_touxiang);
		tv_user = (TextView) view.findViewById(R.id.tv_user);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_comment_fav = (TextView) view.findViewById(R.id.tv_comment_fav);
		img_one = (ImageView) view.findViewById(R.id.img_one);
		img_two = (ImageView) view.findViewById(R.id.img_two);
		img_three = (ImageView) view.findViewById(R.id.img_three);
		return view;
	}

	@Override
	protected void refreshView() {
		riv_touxiang.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The avatar click passes the reviewer's id to the activity, which opens that
				// user's info.
				mActivity.enterUserInfo(mData.reviewerId);
				
			}
			
		});
		// The avatar loads asynchronously with the activity's shared display options.
		ImageLoader.getInstance().displayImage(mData.icon, riv_touxiang, mActivity.manOptions);
		tv_user.setText(mData.reviewer);
		// The raw content goes through FaceConversionUtil into a SpannableString, and that span is
		// shown rather than the plain text.
		SpannableString ss = FaceConversionUtil.getInstance().getExpressionString(mActivity, mData.content);
		tv_content.setText(ss);
		tv_time.setText(mData.date);
		// likeNum is a String, so this is setText(CharSequence) and the count is shown as text,
		// not looked up as a resource id.
		tv_comment_fav.setText(mData.likeNum);
		tv_comment_fav.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A like value of 1 means already liked and only shows a toast; any other value
				// starts a like.
				if(mData.like == 1){
					mActivity.showToast(false, "已经赞过了，亲");
				}else{
					// The like flag and the filled icon are set before the request is sent, so a
					// tap meanwhile posts nothing; a rejected or failed like takes both back.
					mData.like = 1;
					setImageStatus(tv_comment_fav, R.drawable.icon_joke_fav);
					actPraise(mData.id);
				}
				
			}
			
		});
		img_one.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Every thumbnail opens the full-screen viewer with the whole picture array and
				// the tapped picture's index.
				Intent intent = new Intent(mActivity, FullScreenShotsActivity.class);
				intent.putExtra("imgs", mData.pics);
				// The index tells the viewer which entry of pics to show first, so it matches this
				// thumbnail's position: 0, 1, 2.
				intent.putExtra("index", 0);
				mActivity.startActivity(intent);
				
			}
			
		});
		img_two.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, FullScreenShotsActivity.class);
				intent.putExtra("imgs", mData.pics);
				intent.putExtra("index", 1);
				mActivity.startActivity(intent);
				
			}
			
		});
		img_three.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, FullScreenShotsActivity.class);
				intent.putExtra("imgs", mData.pics);
				intent.putExtra("index", 2);
				mActivity.startActivity(intent);
				
			}
			
		});
		// 设置图片
		if (mData.pics.length == 0) {
			// pics is read without a null check; with N pictures (0 to 3) the first N thumbnails
			// are shown and loaded from pics[0..N-1] and the rest are hidden, while a length above
			// three matches no branch and leaves the thumbnails as they were.
			img_one.setVisibility(View.GONE);
			img_two.setVisibility(View.GONE);
			img_three.setVisibility(View.GONE);
		} else if (mData.pics.length == 1) {
			img_one.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mData.pics[0], img_one, mActivity.manOptions);
			img_two.setVisibility(View.GONE);
			img_three.setVisibility(View.GONE);

		} else if (mData.pics.length == 2) {
			img_one.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mData.pics[0], img_one, mActivity.manOptions);
			img_two.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mData.pics[1], img_two, mActivity.manOptions);
			img_three.setVisibility(View.GONE);

		} else if (mData.pics.length == 3) {
			img_one.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mData.pics[0], img_one, mActivity.manOptions);
			img_two.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mData.pics[1], img_two, mActivity.manOptions);
			img_three.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					mData.pics[2], img_three, mActivity.manOptions);
		} 
		
	}
	/**
	 * Swaps the left compound drawable of the like counter; bounds are set to the drawable's
	 * minimum size because setCompoundDrawables uses the bounds already on the drawable, and the
	 * other three sides are cleared.
	 */
	private void setImageStatus(TextView view, int drawable) {
		Drawable d = mActivity.getResources().getDrawable(drawable);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		view.setCompoundDrawables(d, null, null, null);
	}
	public void actPraise(String id){
		// Request fields go into a TreeMap from MapUtil; when no user is logged in the token and
		// uId are sent as empty strings, and MapUtil.checkMap builds the final params.
		TreeMap<String, String> map = MapUtil.getMap(mActivity);
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		map.put("type", "1");
		map.put("id", id);
		RequestParams params = new RequestParams(MapUtil.checkMap(map));
		// The like is posted to the actPraise endpoint, and its reply goes to the shared
		// responseHandler.
		HttpUtils.getInstance(mActivity).post(
				HttpHelper.URL + "actPraise",
				params,responseHandler);
	
	
	}
	/**
	 * One handler serves every like sent from this holder and changes mData and tv_comment_fav
	 * directly.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
			
		}
		@Override
		public void onFailure(Throwable error, String content) {
			// On a network failure the failure text is shown and the like is taken back, so the
			// item can be liked again.
			mActivity.showToast(false, content);
			mData.like = 0;
			setImageStatus(tv_comment_fav, R.drawable.icon_joke_normal);
		}
		@Override
		public void onSuccess(int statusCode, String content) {
			Gson gson = new Gson();
			try{
				Model model = gson.fromJson(content, Model.class);
				// Only status 200 counts as success; any other status shows the server's info text
				// and takes the like back.
				if(model != null && model.status == 200){
					mActivity.showToast(true, model.info);
					// likeNum arrives as a string; a non-numeric value throws here, is caught
					// below and shows the failure toast, so the count stays unchanged and the
					// like is taken back.
					int likeNum = Integer.parseInt(mData.likeNum);
					// For example, likeNum "12" becomes "13", and the new count is written to the
					// view and the bean.
					mData.likeNum = (likeNum + 1) + "";
					tv_comment_fav.setText(mData.likeNum);
					mData.like = 1;
					setData(mData);
				}else{
					// If the reply parses to null, model.info throws here, and the catch below
					// shows the generic failure toast instead.
					mActivity.showToast(false, model.info);
					mData.like = 0;
					setImageStatus(tv_comment_fav, R.drawable.icon_joke_normal);
				}
			}catch(Exception e){
				e.printStackTrace();
				mActivity.showToast(false, "发布失败");
				mData.like = 0;
				setImageStatus(tv_comment_fav, R.drawable.icon_joke_normal);
			}
		}
	};
}
