/*
 * Second step of two flows. With inviteType 0 it creates a team from the name, slogan and crest
 * passed by NewTeamOneActivity. Any other value invites friends to the team given by the "id"
 * extra. load() fetches the friend list into contacts. createLoadedView shows that list with a
 * pull-to-refresh and a name filter. The right action button either posts a multipart newTeam
 * request or runs InviteFriendProtocol in an AsyncTask. In both flows the selected friends are the
 * members with type true, sent as uIds joined by "|".
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.HttpHelper;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.ContactProtocol;
import com.zenratix.football.http.protocol.InviteFriendProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.ui.holder.ContactFilterHolder;
import com.zenratix.football.ui.holder.NewTeamHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.HttpUtils;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustProgressDialog;
import com.zenratix.football.widget.LoadingPage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @新建球队时，邀请好友 或者是管理员添加成员{@link NewTeamTwoActivity#inviteType}
 */
public class NewTeamTwoActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	// 界面加载完毕后获取到的值
	private TeamBean contacts;
	// 头部刷新布局
	private PullToRefreshListView mContactList;
	// 自定义好的ListView的适配器
	private BaseListAdapter<Member> mContactListAdapter;

	private String teamName;
	private String teamSlogan;
	private String headerImg;
	/**
	 * 0 chooses create mode and any other value chooses invite mode. It sets the labels, the
	 * button action and which extras are read.
	 */
	private int inviteType;
	/**
	 * Read only in invite mode and sent as "id".
	 */
	private String id;

	@Override
	public String getWarn() {
		return "您暂时没有好友哦！";
	}

	@Override
	protected void initActionbarView(View rootView) {
		String title;
		String right;
		// Depends on getIntentValue having already set inviteType; otherwise the default 0 shows
		// the create labels.
		if (inviteType == 0) {
			title = "创建球队";
			right = "创建";
		} else {
			title = "邀请好友";
			right = "添加";
		}
		ActionBarTool.setTitleActionBar(this, rootView, title, right,
				new ActionBarTool.OnLeftClickListener() {

					@Override
					public void OnLeftClick() {
						NewTeamTwoActivity.this.finish();
					}
				}, new ActionBarTool.OnRightClickListener() {

					@Override
					public void OnRightClick() {
						if (inviteType == 0) {
							newTeam();
						} else {
							inviteFriend();
						}
					}
				});
	}

	/**
	 * 邀请好友
	 */
	protected void inviteFriend() {
		// Final so that the anonymous AsyncTask below can read it.
		final StringBuffer sb = new StringBuffer();
		// contacts is null until load() finishes, so the button can be pressed before the friend
		// list exists.
		if (contacts == null) {
			showToast(false, "请稍等，正在获取您的好友！");
			return;
		} else if (contacts.members == null || contacts.members.size() == 0) {
			showToast(false, "您还没有好友啊！找朋友吧");
			return;
		}
		for (Member member : contacts.members) {
			if (member.type) {
				// Selected uIds 12 and 34 give "|12|34", and substring(1) later turns this into
				// "12|34".
				sb.append("|").append(member.uId);
			}
		}
		// An empty buffer means no member was selected.
		if (sb.length() <= 0) {
			showToast(false, "请选择想邀请的好友");
			return;
		}

		new AsyncTask<Void, Void, Model>() {
			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil
						.getMap(NewTeamTwoActivity.this);
				// A logged-out user sends empty strings for uId and accessToken.
				map.put("uId",
						FootBallApplication.isLogin() ? FootBallApplication.user.uId
								: "");
				map.put("accessToken",
						FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
								: "");
				map.put("type", String.valueOf(inviteType));
				map.put("invites", sb.substring(1));
				map.put("id", id);
				BaseProtocol<Model> protocol = new InviteFriendProtocol();
				return protocol.loadInfo(NewTeamTwoActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model result) {
				// Status 200 shows success and closes. A non-null result with info goes to
				// ExceptionUtil. Anything else shows a generic connection error.
				if (result != null && result.status == 200) {
					// 邀请成功
					showToast(true, "邀请成功");
					finish();
				} else if (result != null && result.info != null) {
					ExceptionUtil.dealException(NewTeamTwoActivity.this,
							result.status, result.info);
				} else {
					showToast(false, "服务器连接异常，请稍后重试。");
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 创建新队
	 */
	protected void newTeam() {
		StringBuffer sb = new StringBuffer();
		// A team is created without invites while the friend list is missing.
		for (Member member : contacts == null || contacts.members == null ? new ArrayList<Member>()
				: contacts.members) {
			if (member.type) {
				sb.append("|").append(member.uId);
			}
		}
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
				: "");
		map.put("slogan", teamSlogan);
		map.put("accessToken",
				FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
		map.put("tName", teamName);
		// The length check is needed because substring(1) on an empty buffer would throw.
		map.put("invites", sb.length() <= 0 ? "" : sb.substring(1));
		map.put("tId", "");
		RequestParams params = new RequestParams(MapUtil.checkMap(map));
		if (!TextUtils.isEmpty(headerImg)) {
			try {
				// Throws FileNotFoundException when the file is missing. The method then returns
				// before the dialog shows, so no request is sent.
				params.put("headerImg", new File(headerImg));
			} catch (FileNotFoundException e) {
				showToast(false, "头像错误");
				e.printStackTrace();
				return;
			}
		}
		// Stored in the field so that responseHandler can dismiss it.
		dialog = new CustProgressDialog(NewTeamTwoActivity.this);
		dialog.show();
		HttpUtils.getInstance(NewTeamTwoActivity.this).post(
				HttpHelper.URL + "newTeam", params, responseHandler);

	}

	/**
	 * Shared by newTeam and responseHandler; it stays null until newTeam shows it.
	 */
	private CustProgressDialog dialog;
	// 创建球队请求的回调
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {
		}

		// Dismisses the dialog first. Only a JSON status of 200 sets RESULT_OK, which makes
		// NewTeamOneActivity finish as well. Any other status leaves this screen open with no
		// message.
		@Override
		public void onSuccess(int statusCode, String content) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				JSONObject job = new JSONObject(content);
				if (job.optInt("status") == 200) {
					showToast(true, "创建成功");
					setResult(RESULT_OK);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(false, "创建失败");
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	@Override
	protected LoadingPage.LoadResult load() {
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("accessToken",
				FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
		map.put("uId",
				FootBallApplication.isLogin() ? FootBallApplication.user.uId
						: "");
		map.put("type", "2");
		BaseProtocol<TeamBean> protocol = new ContactProtocol();
		contacts = protocol.loadInfo(this, map,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		return contacts == null ? LoadingPage.LoadResult.ERROR
				: contacts.members == null || contacts.members.size() <= 0 ? LoadingPage.LoadResult.EMPTY
						: LoadingPage.LoadResult.SUCCEED;
	}

	@Override
	protected View createLoadedView() {
		View view = inflate(R.layout.activity_listview);

		mContactList = (PullToRefreshListView) view
				.findViewById(R.id.job_list);
		// Only pull-down refresh is enabled, and onLastItemVisible does nothing.
		mContactList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initPullToRefreshListView();
		return view;
	}

	@Override
	protected void getIntentValue() {
		Intent intent = getIntent();
		// A missing extra defaults to 0, which is create mode.
		inviteType = intent.getIntExtra("inviteType", 0);
		if (inviteType == 0) {
			teamName = intent.getStringExtra("teamName");
			teamSlogan = intent.getStringExtra("teamSlogan");
			headerImg = intent.getStringExtra("headerImg");
		} else {
			id = intent.getStringExtra("id");
		}
	}

	/**
	 * 自定义的对PullToRefreshListView的相关配置及参数实例.
	 */
	@SuppressWarnings("unchecked")
	private void initPullToRefreshListView() {
		mContactList.setOnRefreshListener(this);
		mContactList.setOnLastItemVisibleListener(this);
		ListView actualListView = mContactList.getRefreshableView();
		registerForContextMenu(actualListView);
		// A 0.3dp divider, converted to pixels.
		actualListView.setDividerHeight(dip2px(0.3f));
		// 将初始值返回到ListView，并且使用自定义的适配器将其封装成列表在屏幕显示
		mContactListAdapter = new BaseListAdapter<Member>(this,
				contacts.members, NewTeamHolder.class);
		mContactList.setAdapter(mContactListAdapter);
		ContactFilterHolder filter = new ContactFilterHolder(this, "球友、联系人");
		filter.setOnUpListListener(new ContactFilterHolder.OnUpListListener() {

			@Override
			public void onUpList(String text) {
				// Empty text restores the full list. Otherwise nickName is matched by a
				// case-sensitive substring, so "li" matches "Kolin" but not "Li".
				List<Member> filterDataList = new ArrayList<Member>();
				if (TextUtils.isEmpty(text)) {
					filterDataList = contacts.members;
				} else {
					filterDataList.clear();
					for (Member bean : contacts.members) {
						String name = bean.nickName;
						if (name.indexOf(text) != -1) {
							filterDataList.add(bean);
						}
					}
				}
				mContactListAdapter.updateListView(filterDataList);
			}
		});
		// The filter is added as a list header after the adapter is set.
		actualListView.addHeaderView(filter.getRootView());
	}

	@Override
	public void onLastItemVisible() {
	}

	/**
	 * 下拉刷新获取一次服务器数据并更新.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				TreeMap<String, String> map = MapUtil.getMap(NewTeamTwoActivity.this);
				map.put("accessToken",
						FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
								: "");
				map.put("uId",
						FootBallApplication.isLogin() ? FootBallApplication.user.uId
								: "");
				// Sends the same request as load(), with type "2".
				map.put("type", "2");
				BaseProtocol<TeamBean> protocol = new ContactProtocol();
				// Replaces contacts from the background thread, so selections made before the
				// refresh are lost; a failed refresh keeps the list shown.
				TeamBean loaded = protocol.loadInfo(NewTeamTwoActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
				if (loaded == null) {
					return "fail";
				} else {
					contacts = loaded;
					if (contacts.members == null) {
						// A null member list is replaced with an empty one so that the adapter and
						// later loops get a list.
						contacts.members = new ArrayList<Member>();
					}
					return "succ";
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Only a successful load replaces the adapter data.
				if ("succ".equals(result)) {
					// 更新适配器显示内容
					mContactListAdapter.updateListView(contacts.members);
				}
				// Also on failure, so the pull indicator stops.
				mContactList.onRefreshComplete();
			}
		}.execute("");
	}
}
