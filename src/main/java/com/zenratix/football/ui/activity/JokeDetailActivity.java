/*
 * Shows one joke passed in the launching intent, with a paged list of its comments below it, and
 * lets the user praise, comment on and share that joke. load() fetches the first comment page and
 * returns ERROR or SUCCEED. createLoadedView() then builds the list on the comment list load()
 * stored, so load() must have succeeded first. Pull-to-refresh and reaching the last item reuse
 * load()'s protocol and parameter map, changing only the shared page counter and the one list the
 * adapter shows. Praise, comment and share each send their own request in an AsyncTask and update
 * views or show a toast in onPostExecute.
 */
package com.zenratix.football.ui.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.CommentListProtocol;
import com.zenratix.football.http.protocol.CommentProtocol;
import com.zenratix.football.http.protocol.PraiseProtocol;
import com.zenratix.football.http.protocol.ShareProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.Comment;
import com.zenratix.football.ui.bean.CommentBean;
import com.zenratix.football.ui.bean.JokeBean;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.holder.CommentHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.ShareView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 详情页面
 */
public class JokeDetailActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	/**
	 * Read from the intent extra "jokebean". Every request uses its id, and a successful praise
	 * updates it in place.
	 */
	private JokeBean joke;
	/**
	 * Created in load() and reused by paging and refresh, so all comment pages go through the same
	 * protocol.
	 */
	private BaseProtocol<Comment> protocol;
	private TextView praiseNum;
	private PullToRefreshListView mCommentList;
	private CustomDialog dialog;
	private LinearLayout ll_share;
	private LinearLayout ll_praise;
	/**
	 * Parameters built in load(). Paging and refresh overwrite only "page", so "jId" and "size"
	 * keep the values load() set.
	 */
	private TreeMap<String, String> map;
	/**
	 * Its comments list backs the adapter. It is only cleared and appended to, never replaced, so
	 * the adapter stays bound to it.
	 */
	private Comment comment;
	private BaseListAdapter<CommentBean> mCommentListAdapter;
	private Button btn_send_comment;
	private CustomDialog shareDialog;
	/**
	 * Requested page size and the 1-based page last asked for.
	 */
	private int size = 20;
	private int page = 1;

	@Override
	protected void getIntentValue() {
		joke = (JokeBean) getIntent().getSerializableExtra("jokebean");
	}

	@Override
	protected LoadingPage.LoadResult load() {
		protocol = new CommentListProtocol();
		map = MapUtil.getMap(JokeDetailActivity.this);
		// The first request asks for page 1 of 20 comments for this joke.
		map.put("jId", joke.id);
		map.put("size", String.valueOf(size));
		map.put("page", String.valueOf(page));
		comment = protocol.loadInfo(JokeDetailActivity.this, map,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		if (comment == null) {
			return LoadingPage.LoadResult.ERROR;
		} else {
			// A null list becomes an empty one, so the adapter and the later clear/addAll calls
			// always have a list.
			if (comment.comments == null) {
				comment.comments = new ArrayList<CommentBean>();
			}
		}
		return LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(JokeDetailActivity.this, view, "详情",
				new ActionBarTool.OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						JokeDetailActivity.this.finish();
					}
				});
	}

	@Override
	protected View createLoadedView() {
		View view = inflate(R.layout.activity_joke_detail_list);
		mCommentList = (PullToRefreshListView) view
				.findViewById(R.id.job_list);
		// Only pulling from the top triggers a refresh. Later pages come from the last-item
		// listener instead.
		mCommentList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initPullToRefreshListView();

		praiseNum = (TextView) view.findViewById(R.id.tv_prase_number);
		// A null or empty count is shown as "0".
		praiseNum.setText(TextUtils.isEmpty(joke.praiseNum) ? "0"
				: joke.praiseNum);
		ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
		ll_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share dialog is built on the first click and reused, so its ShareView and
				// listener are set up once.
				if (shareDialog == null) {
					View view = JokeDetailActivity.this
							.inflate(R.layout.dialog_share);
					ShareView sv_share = (ShareView) view
							.findViewById(R.id.sv_share);
					sv_share.initSocialSDK();
					// The dialog spans the full display width, is 300dp tall after dip2px, and
					// sits at the bottom of the screen.
					shareDialog = new CustomDialog(JokeDetailActivity.this,
							view, JokeDetailActivity.this.getWindowManager()
									.getDefaultDisplay().getWidth(), dip2px(300),
							Gravity.BOTTOM);

					sv_share.setOnShareDataListener(new MyOnShareDataListener());
				}
				shareDialog.show();
			}
		});

		ll_praise = (LinearLayout) view.findViewById(R.id.ll_praise);
		ll_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点赞; a joke is praised once, as in JokeHolder.
				if (joke.like == 1) {
					showToast(false, "已经赞过了，亲");
				} else {
					like(joke.id, 0);
				}
			}
		});
		// The icon starts as already liked when the joke arrives with like == 1.
		if (joke.like == 1) {
			((ImageView) ll_praise.findViewById(R.id.joke_like_img)).setImageResource(R.drawable.icon_joke_fav);
		}

		LinearLayout ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击评论 弹出对话框，输入评论内容
				if (dialog == null) {
					// The dialog is built once. This also sets the btn_send_comment field that
					// sendContent enables and disables.
					View view = JokeDetailActivity.this
							.inflate(R.layout.dialog_text);
					final EditText et_content = (EditText) view
							.findViewById(R.id.et_content);
					btn_send_comment = (Button) view
							.findViewById(R.id.btn_send_comment);
					dialog = new CustomDialog(JokeDetailActivity.this, view,
							JokeDetailActivity.this.getWindowManager()
									.getDefaultDisplay().getWidth(),
							dip2px(240), Gravity.CENTER);

					btn_send_comment.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sendContent(et_content);
						}
					});
				}
				dialog.show();
			}
		});
		return view;
	}

	private void sendContent(final EditText et_content) {
		// Empty input only shows a toast. Otherwise the send button stays disabled until the reply
		// arrives, so a second tap cannot start a second request.
		final String content = et_content.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast(false, "请输入评论内容");
		} else {
			btn_send_comment.setEnabled(false);
			new AsyncTask<Void, Void, Model>() {

				@Override
				protected Model doInBackground(Void... params) {
					TreeMap<String, String> map = MapUtil
							.getMap(JokeDetailActivity.this);
					map.put("text", content);
					map.put("id", joke.id);
					// A logged-out user sends empty uId and accessToken values.
					map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
							: "");
					map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
							: "");
					map.put("type", "0");
					BaseProtocol<Model> protocol = new CommentProtocol();
					return protocol.loadInfo(JokeDetailActivity.this, map,
							BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
				}

				protected void onPostExecute(Model result) {
					btn_send_comment.setEnabled(true);
					// Status 200 closes the dialog, clears the input, and starts the list's
					// refresh, which reloads page one so the new comment appears.
					if (result != null && result.status == 200) {
						dialog.dismiss();
						showToast(true, "评论成功");
						et_content.setText("");
						mCommentList.setRefreshing();
					} else if (result != null) {
						// Any other status shows the text the server returned in info.
						showToast(true, result.info);
					} else {
						showToast(false, "服务器连接异常，请稍后重试。");
					}
				};
			}.execute();
		}
	}

	/**
	 * Wires both list callbacks to this activity and adds the joke text as a header above the
	 * comments.
	 */
	private void initPullToRefreshListView() {
		mCommentList.setOnRefreshListener(this);
		mCommentList.setOnLastItemVisibleListener(this);
		ListView actualListView = mCommentList.getRefreshableView();
		registerForContextMenu(actualListView);
		View header = inflate(R.layout.activity_lv_header_comment);
		TextView tv_joke = (TextView) header.findViewById(R.id.tv_joke);
		tv_joke.setText(joke.content);
		// The header is added before setAdapter, which older Android list views require.
		actualListView.addHeaderView(header);
		// The adapter wraps comment.comments directly, so any change to that list needs
		// notifyDataSetChanged.
		mCommentListAdapter = new BaseListAdapter<CommentBean>(
				JokeDetailActivity.this, comment.comments, CommentHolder.class);
		mCommentList.setAdapter(mCommentListAdapter);
	}

	@Override
	public void onLastItemVisible() {
		// 列表拉到底部的回调, 此时加载下一页评论
		new AsyncTask<Void, Void, Comment>() {

			@Override
			protected Comment doInBackground(Void... params) {
				// Advances the shared counter before the request. For example, with page at 1 this
				// asks for page 2.
				map.put("page", String.valueOf(++page));
				return protocol.loadInfo(JokeDetailActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Comment result) {
				// A null result or an empty page adds nothing and takes the page number back, so
				// the next load asks for that page again.
				if (result != null && result.comments != null
						&& result.comments.size() > 0) {
					comment.comments.addAll(result.comments);
					mCommentListAdapter.notifyDataSetChanged();
				} else {
					page--;
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 列表的下拉刷新， 此时去服务器重新加载最新数据
		String label = DateUtils.formatDateTime(JokeDetailActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新 : " + label);
		new AsyncTask<Void, Void, Comment>() {

			@Override
			protected Comment doInBackground(Void... params) {
				// Returns to page 1, so the next last-item load asks for page 2 again.
				page = 1;
				map.put("page", String.valueOf(page));
				return protocol.loadInfo(JokeDetailActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Comment result) {
				// A null result keeps the old comments. onRefreshComplete still runs, so the
				// refresh indicator always stops.
				if (result != null) {
					comment.comments.clear();
					if (result.comments != null) {
						comment.comments.addAll(result.comments);
					}
					mCommentListAdapter.notifyDataSetChanged();
				}
				// 告诉界面刷新完成,刷新View要执行的方法
				mCommentList.onRefreshComplete();
				super.onPostExecute(result);
			}

		}.execute();
	}

	public PullToRefreshListView getList() {
		return mCommentList;
	}

	/**
	 * 点赞
	 */
	public void like(final String id, final int type) {
		// Sends the praise with the user's credentials when logged in and empty ones otherwise,
		// using the joke's id and type "0".
		new AsyncTask<Void, Void, Model>() {
			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil
						.getMap(JokeDetailActivity.this);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
						: "");
				map.put("id", joke.id);
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
				map.put("type", "0");
				BaseProtocol<Model> protocol = new PraiseProtocol();
				return protocol.loadInfo(JokeDetailActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			protected void onPostExecute(Model result) {
				if (result != null && result.status == 200) {
					showToast(true, "点赞成功");
					// On success the joke is marked liked, so the click handler refuses a second
					// praise. The count goes up by one locally, for example "7" becomes "8" and an
					// empty count becomes "1".
					joke.like = 1;
					joke.praiseNum = String
							.valueOf((TextUtils.isEmpty(joke.praiseNum) ? 0
									: Integer.parseInt(joke.praiseNum)) + 1);
					praiseNum.setText(joke.praiseNum);
					ImageView img = (ImageView) ll_praise
							.findViewById(R.id.joke_like_img);
					img.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_joke_fav));
				} else if (result != null && result.info != null) {
					// A failure that carries info is handed to ExceptionUtil with its status. A
					// null result gets the generic connection toast.
					ExceptionUtil.dealException(JokeDetailActivity.this,
							result.status, result.info);
				} else {
					showToast(false, "服务器连接异常，请稍后重试。");
				}
			};
		}.execute();
	}

	/**
	 * Closes the share dialog when sharing starts or is cancelled, supplies the share content, and
	 * on success reports the share to the server.
	 */
	private class MyOnShareDataListener implements ShareView.OnShareDataListener {

		@Override
		public void onStartShare() {
			shareDialog.dismiss();
		}

		@Override
		public void onShareSuccess(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			shareNotify();
		}

		@Override
		public void onShareFailed(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			Log.d("share", stCode + "....");
		}

		@Override
		public void onShareData(UMSocialService mController) {
			// The share uses the joke text, the launcher icon as image, and a link built from the
			// joke id.
			UMImage umImage = new UMImage(JokeDetailActivity.this,
					R.drawable.ic_launcher);// 本地文件
			umImage.setTargetUrl("http://203.0.113.10:8080/Football/h/news.html?id="
					+ joke.id);
			umImage.setTitle("约足球");
			umImage.setThumb("http://203.0.113.10:8080/Football/h/news.html?id=" + joke.id);
			mController.setShareContent(joke.content);
			mController.setShareMedia(umImage);

		}

		@Override
		public void onCancel() {
			// Checks for null and visibility because a cancel can arrive when the dialog is not
			// showing.
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
		}

	}

	/**
	 * Reports a completed share with the joke id and type "2", without user credentials. The
	 * result is only shown as a toast.
	 */
	private void shareNotify() {
		new AsyncTask<Void, Void, Model>() {

			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil
						.getMap(JokeDetailActivity.this);
				map.put("id", joke.id);
				map.put("type", "2");
				BaseProtocol<Model> protocol = new ShareProtocol();
				return protocol.loadInfo(JokeDetailActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			protected void onPostExecute(Model result) {
				if (result != null && result.status == 200) {
					showToast(true, "分享成功");
				} else if (result != null && result.info != null) {
					ExceptionUtil.dealException(JokeDetailActivity.this,
							result.status, result.info);
				} else {
					showToast(false, "服务器连接异常，请稍后重试。");
				}
			};
		}.execute();
	}

}
