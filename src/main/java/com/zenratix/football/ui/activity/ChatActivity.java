/*
 * Runs a one-to-one chat with the user named by the intent or by a push. load fetches the first
 * page of messages and keeps protocol and map in fields. onLastItemVisible reuses them to append
 * later pages, and onRefresh reuses them to reload page 1. onClick posts the typed text, and the
 * shared responseHandler adds the sent message to the local list only after the server answers
 * with status 200. addChatMsg lets other code insert a received message once the list exists.
 */
package com.zenratix.football.ui.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.HttpHelper;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.ChatProtocol;
import com.zenratix.football.ui.adapter.ChatMsgAdapter;
import com.zenratix.football.ui.bean.ChatMsgEntity;
import com.zenratix.football.ui.bean.ChatMsgs;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ActionBarTool.OnLeftClickListener;
import com.zenratix.football.util.HttpUtils;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.util.StringUtils;
import com.zenratix.football.widget.FaceRelativeLayout;
import com.zenratix.football.widget.LoadingPage.LoadResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements
		OnRefreshListener<ListView>, OnLastItemVisibleListener {

	private String tId;
	private String tName;
	private PullToRefreshListView mChatList;
	private ChatMsgAdapter mChatListAdapter;
	private ChatMsgs chatMsgs;
	private EditText et_sendmessage;
	private ListView actualListView;
	private BaseProtocol<ChatMsgs> protocol;
	private TreeMap<String, String> map;
	private String msg;
	private String icon;
	/**
	 * Page of history last requested, starting at 1; each page holds up to size messages, here 15.
	 */
	private int page = 1;
	private int size = 15;

	@Override
	protected void getIntentValue() {
		tId = getIntent().getStringExtra("tId");
		tName = getIntent().getStringExtra("tName");
		icon = getIntent().getStringExtra("icon");
		// When the chat is opened from a push, the other party's id, name and icon come from
		// FootBallApplication.tUser and replace the intent extras, and the flag is reset.
		if (FootBallApplication.fromPush) {
			tId = FootBallApplication.tUser.uId;
			tName = FootBallApplication.tUser.nickName;
			icon = FootBallApplication.tUser.headerImg;
			FootBallApplication.fromPush = false;
		}
	}

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, tName,
				new OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						finish();

					}
				});
	}

	@Override
	protected LoadResult load() {
		protocol = new ChatProtocol();
		map = MapUtil.getMap(this);
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user
				.uId : "");
		map.put("tId", tId);
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("size", String.valueOf(size));
		map.put("page", String.valueOf(page));
		chatMsgs = protocol.loadInfo(this, map,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// Only a null result is an error; a missing message list is replaced by an empty one, so
		// an empty chat still loads the chat view.
		if (chatMsgs == null) {
			return LoadResult.ERROR;
		} else {
			if (chatMsgs.chatMsgs == null) {
				chatMsgs.chatMsgs = new ArrayList<ChatMsgEntity>();
			}
			return LoadResult.SUCCEED;
		}
	}

	@Override
	protected View createLoadedView() {
		View view = View.inflate(this, R.layout.activity_chat, null);
		ImageView btn_send = (ImageView)view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		et_sendmessage = (EditText) view.findViewById(R.id.et_sendmessage);
		mChatList = (PullToRefreshListView) view.findViewById(R.id.listview);
		mChatList.setMode(Mode.PULL_FROM_START);
		initPullToRefreshListView();
		return view;
	}

	@Override
	public void onClick(View v) {
		// The text is stored in a field because the response handler adds it locally after
		// success, so the send button stays disabled until the reply has come.
		msg = et_sendmessage.getText().toString();
		// Empty input sends nothing and leaves the button enabled.
		if (!TextUtils.isEmpty(msg)) {
			v.setEnabled(false);
			TreeMap<String, String> map = MapUtil.getMap(this);
			map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user
					.uId : "");
			map.put("tId", tId);
			map.put("text", msg);
			map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
			RequestParams params = new RequestParams(MapUtil.checkMap(map));
			HttpUtils.getInstance(ChatActivity.this).post(HttpHelper.URL + "sendChat", params, responseHandler);
		}
	}

	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			JSONObject object;
			// A reply that is not JSON counts as a failure ("留言失败", message failed).
			try {
				object = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(false,"留言失败");
				return;
			}
			if (object.optInt("status") == 200) {
				et_sendmessage.setText("");
				// The new entry is built locally from the current user's profile rather than from
				// the reply; type 0 and uId set to tId go with it.
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.date = StringUtils.formatNormalTime(new Date());
				entity.type = 0;
				entity.uId = tId;
				entity.name = FootBallApplication.user.nickName;
				entity.icon = FootBallApplication.user.headerImg;
				entity.text = msg;
				// Inserted at index 0, as addChatMsg does, after which the list scrolls to its
				// last row.
				chatMsgs.chatMsgs.add(0,entity);
				mChatListAdapter.notifyDataSetChanged();
				actualListView.setSelection(mChatListAdapter.getCount() - 1);
			} else {
				showToast(false,"留言失败");
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			showToast(false,"留言失败");
		}

		@Override
		public void onFinish() {
			// Runs after both success and failure, so the send button is enabled again whatever
			// the outcome.
			findViewById(R.id.btn_send).setEnabled(true);
		}
	};

	private void initPullToRefreshListView() {
		mChatList.setOnRefreshListener(this);
		mChatList.setOnLastItemVisibleListener(this);
		actualListView = mChatList.getRefreshableView();
		actualListView.setDividerHeight(0);
		registerForContextMenu(actualListView);
		// The adapter is built on chatMsgs.chatMsgs; paging, refresh and sending later change that
		// list in place and notify the adapter.
		mChatListAdapter = new ChatMsgAdapter(this, chatMsgs.chatMsgs);
		mChatList.setAdapter(mChatListAdapter);
		// The list starts scrolled to the last row.
		actualListView.setSelection(mChatListAdapter.getCount() - 1);
	}

	@Override
	public void onLastItemVisible() {
		new AsyncTask<Void, Void, ChatMsgs>() {

			@Override
			protected ChatMsgs doInBackground(Void... params) {
				// The page is incremented before the request and taken back if the request fails.
				map.put("page", String.valueOf(++page));
				return protocol.loadInfo(ChatActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(ChatMsgs result) {
				// A non-empty page is appended, and an empty page leaves page advanced; only a
				// null result takes it back. E.g. page 1 requests page 2; if that fails, page
				// returns to 1 and the next scroll asks for page 2 again.
				if (result != null && result.chatMsgs != null
						&& result.chatMsgs.size() > 0) {
					chatMsgs.chatMsgs.addAll(result.chatMsgs);
					mChatListAdapter.notifyDataSetChanged();
				} else if (result == null) {
					page--;
				}
				super.onPostExecute(result);
			}

		}.execute();
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(
				ChatActivity.this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME);
		// The label is "最近更新" (last updated) followed by the current time.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新 : " + label);
		new AsyncTask<Void, Void, ChatMsgs>() {

			@Override
			protected ChatMsgs doInBackground(Void... params) {
				// Pulling resets paging to page 1, so a later scroll continues from page 2.
				page = 1;
				map.put("page", String.valueOf(page));
				return protocol.loadInfo(
						ChatActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(ChatMsgs result) {
				// A null result keeps the shown messages; otherwise the list is cleared and
				// refilled in place, keeping the object the adapter uses.
				if (result != null) {
					chatMsgs.chatMsgs.clear();
					if (result.chatMsgs != null) {
						chatMsgs.chatMsgs.addAll(result.chatMsgs);
					}
					mChatListAdapter.notifyDataSetChanged();
				}
				// Called whatever the result, so the pull indicator always closes.
				mChatList.onRefreshComplete();
				super.onPostExecute(result);
			}

		}.execute();
	}

	public void addChatMsg(ChatMsgEntity msg) {
		// Does nothing until the loaded view exists, since before that there is no list or adapter
		// to update.
		if (mChatList != null && mChatListAdapter != null) {
			chatMsgs.chatMsgs.add(0,msg);
			mChatListAdapter.notifyDataSetChanged();
			actualListView.setSelection(mChatListAdapter.getCount() - 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the face panel if it is open; otherwise it behaves as normal.
		// The panel is missing while the chat loads or after its load failed.
		if (keyCode == KeyEvent.KEYCODE_BACK && findViewById(R.id.FaceRelativeLayout) != null
				&& ((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout))
						.hideFaceView()) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
