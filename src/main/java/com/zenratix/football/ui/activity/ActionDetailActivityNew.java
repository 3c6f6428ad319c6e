/*
 * Shows one activity's details above its comment list, and lets a logged-in user join the activity
 * or post a comment with up to three cropped pictures and @-mentioned users. load() fetches the
 * activity into the shared field action, which createLoadedView, the header holder, the comment
 * adapter and the join and comment handlers all read. Posting runs sendComment (opens the compose
 * panel and records the comment type and target id), then the send button, uploadComment (builds a
 * multipart POST) and uploadMethod, whose success callback resets the panel and calls freshComment
 * to reload and refresh the list. Adding a picture chains two results: a gallery pick goes to
 * CropImageActivity, and the cropped file then fills a picture slot. Leaving the screen reports
 * the new head count to the caller when it has changed.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.HttpHelper;
import com.zenratix.football.http.protocol.ActDetailProtocol;
import com.zenratix.football.http.protocol.BaseProtocol.ResultType;
import com.zenratix.football.http.protocol.JoinActProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.ActionComment;
import com.zenratix.football.ui.bean.Actions;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.holder.ActionCommentHolder;
import com.zenratix.football.ui.holder.ActionDetailHeaderHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ActionBarTool.OnLeftClickListener;
import com.zenratix.football.util.DialogUtils;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.FaceConversionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.CustProgressDialog;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.KeyboardControlEditText;
import com.zenratix.football.widget.LoadingPage.LoadResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.photo.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 活动详情
 */
public class ActionDetailActivityNew extends BaseActivity implements
		OnRefreshListener<ListView>, OnLastItemVisibleListener {

	private ImageView btn_fav;
	private PullToRefreshListView mCommentList;
	private ActionDetailHeaderHolder header;
	private BaseListAdapter<ActionComment> mCommentListAdapter;
	/**
	 * Activity id read from the launching intent; it is sent as aId when loading and is handed
	 * back to the caller on exit.
	 */
	private String aId;
	/**
	 * Compared with action.activity.hadNumber on exit; a result is set only when the two strings
	 * differ.
	 */
	private String peopleNum;// 当前人数
	private String from = "home";
	private Button btn_join, btn_add;
	/**
	 * Built in onClick before it is shown, so the confirm view's listeners, which run later, can
	 * dismiss it through this field.
	 */
	private CustomDialog alertDialog;
	private ImageView img_comment_1, img_comment_2, img_comment_3;
	/**
	 * The tag on each delete button holds the File shown in its slot, so a delete removes that
	 * exact file from files.
	 */
	private ImageButton image_comment_1_del, image_comment_2_del,
			image_comment_3_del;
	private Button menu_send;
	private View addCommentView;
	private View dialog_bg;
	private KeyboardControlEditText status_new_content;
	/**
	 * Latest server result; replaced only under the rule in load(), so the buttons never read a
	 * reload that came back without an activity.
	 */
	private Actions action;
	// 当前动态状态
	private int actionStatus = 0;
	/**
	 * Request codes dispatched in onActivityResult: 600 for the @-user picker, 601 for the gallery
	 * pick and 602 for the cropped picture.
	 */
	public static final int ACTIVITY_REQUEST_AT = 600;
	public static final int ACTIVITY_REQUEST_IMG = 601;
	public static final int ACTIVITY_MODIFY_IMG = 602;
	private File file;
	/**
	 * Pictures for the pending comment, in the order added; uploaded as image1, image2 and so on,
	 * and cleared only after a successful post.
	 */
	private List<File> files = new ArrayList<File>();

	// 相册
	public static final String IMAGE_PATH = "My_weixin";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	private View bottom_buttons;
	// @的用户id
	private List<String> ats = new ArrayList<String>();
	private List<String> atNames = new ArrayList<String>();
	/**
	 * commentType and commentId are set by sendComment and read by the send button, so a post
	 * always targets the last panel that was opened.
	 */
	private int commentType = 0;
	private String commentId;
	/**
	 * Ids collected through addFavComment; adding the same id twice stores it twice.
	 */
	private List<String> myFavComment = new ArrayList<String>();
	/**
	 * A new dialog is created for each upload, and each upload callback dismisses it.
	 */
	private CustProgressDialog uploadDialog;

	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable error, String content) {
			if (uploadDialog.isShowing()) {
				uploadDialog.dismiss();
			}
			showToast(false, content);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			if (uploadDialog.isShowing()) {
				uploadDialog.dismiss();
			}
			Gson gson = new Gson();
			try {
				Model model = gson.fromJson(content, Model.class);
				if (model != null && model.status == 200) {
					showToast(true, model.info);
					FootBallApplication.needRefresh = true;
					showToast(true, "发布成功");
					addCommentView.setVisibility(View.GONE);
					dialog_bg.setVisibility(View.GONE);
					bottom_buttons.setVisibility(View.VISIBLE);
					ats.clear();
					status_new_content.setText("");
					header.resetCommentNum(action.activity.comments.size()+1);
					freshComment();
				} else {
					showToast(false, model.info);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(false, "发布失败");
			}
		}
	};

	public List<String> getFavComment() {
		return this.myFavComment;
	}

	/**
	 * Appends without checking for duplicates.
	 */
	public void addFavComment(String _id) {
		this.myFavComment.add(_id);
	}

	/**
	 * The action-bar back arrow follows the same result rule as onBackPressed.
	 */
	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "活动详情",
				new OnLeftClickListener() {

					@Override
					public void OnLeftClick() {
						// A result is sent only when the starting count and the loaded activity
						// are both known and differ, e.g. peopleNum "5" and hadNumber "6" sends
						// result 200 with "6", aId and joinType; otherwise the screen just
						// finishes.
						if (peopleNum != null && action != null
								&& action.activity != null
								&& !peopleNum.equals(action.activity.hadNumber)) {
							Intent intent = new Intent();
							intent.putExtra("peopleNum",
									action.activity.hadNumber);
							intent.putExtra("aId", aId);
							intent.putExtra("joinType", action.activity.joinType);
							setResult(200, intent);
						}
						finish();

					}
				});
	}

	@Override
	protected void getIntentValue() {

		aId = getIntent().getStringExtra("aId");
		peopleNum = getIntent().getStringExtra("peopleNum");
		// from keeps its default "home" unless the intent carries the extra.
		if (getIntent().getStringExtra("from") != null)
			from = getIntent().getStringExtra("from");

	}

	// 加载服务器数据
	@Override
	protected LoadResult load() {

		// Runs synchronously against the server; freshComment calls it from a background thread. A
		// logged-out user sends an empty accessToken and uId.
		ActDetailProtocol protocol = new ActDetailProtocol();
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("aId", aId);
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		Actions loaded = protocol.loadInfo(this, map,
				ResultType.USE_DATA_FROM_SERVER);
		// A reload that brings no activity keeps the one already shown, which the buttons read.
		if (action == null || (loaded != null && loaded.activity != null)) {
			action = loaded;
		}

		// Copies the response's top-level status, not activity.actionStatus, which the join button
		// reads.
		if (action != null && action.activity != null) {
			actionStatus = action.status;
		}
		// A null response maps to ERROR, a response with no activity maps to EMPTY, and anything
		// else maps to SUCCEED.
		return loaded == null ? LoadResult.ERROR
				: (loaded.activity == null ? LoadResult.EMPTY
						: LoadResult.SUCCEED);

	}

	/**
	 * Reads action.activity with no null check, so it needs load() to have stored an activity
	 * first.
	 */
	@Override
	protected View createLoadedView() {

		View view = inflate(R.layout.activity_action_detail_list);
		
		btn_add = (Button) view.findViewById(R.id.btn_add_comment);
		btn_join = (Button) view.findViewById(R.id.btn_join_action);
		// joinType 1 hides the join button. The status checks below still run on it, but only
		// change its text and enabled state.
		if (action.activity.joinType == 1) {// 如果已报名
			btn_join.setVisibility(View.GONE);
		}

		// Status 2, 3 and 4 each relabel and disable the button; any other status leaves it
		// enabled with its layout text.
		if (action.activity.actionStatus == 2) {// 报名结束
			btn_join.setText("报名结束");
			btn_join.setEnabled(false);
		}
		if (action.activity.actionStatus == 3) {// 活动取消
			btn_join.setText("活动取消");
			btn_join.setEnabled(false);
		}
		if (action.activity.actionStatus == 4) {// 活动结束
			btn_join.setText("活动结束");
			btn_join.setEnabled(false);
		}
		// Both buttons are handled by this activity's onClick switch.
		btn_join.setOnClickListener(this);
		btn_add.setOnClickListener(this);

		mCommentList = (PullToRefreshListView) view
				.findViewById(R.id.comment_list);
		// Pull gestures are disabled; onRefresh is empty anyway.
		mCommentList.setMode(Mode.MANUAL_REFRESH_ONLY);
		initPullToRefreshListView();
		addCommentView = view.findViewById(R.id.FaceRelativeLayout);
		// The compose panel gets a click handler that does nothing, so taps on it are consumed
		// there and do not count as taps outside the panel.
		addCommentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		dialog_bg = view.findViewById(R.id.dialog_bg);
		// Tapping the dimmed background closes the panel but keeps the typed text, pictures and
		// mentions for the next open.
		dialog_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addCommentView.setVisibility(View.GONE);
				dialog_bg.setVisibility(View.GONE);
				bottom_buttons.setVisibility(View.VISIBLE);
			}
		});
		bottom_buttons = view.findViewById(R.id.bottom_buttons);
		menu_send = (Button) addCommentView.findViewById(R.id.menu_send);
		img_comment_1 = (ImageView) addCommentView
				.findViewById(R.id.img_comment_1);
		img_comment_2 = (ImageView) addCommentView
				.findViewById(R.id.img_comment_2);
		img_comment_3 = (ImageView) addCommentView
				.findViewById(R.id.img_comment_3);
		
		image_comment_1_del = (ImageButton) addCommentView
				.findViewById(R.id.img_comment_1_del);
		image_comment_2_del = (ImageButton) addCommentView
				.findViewById(R.id.img_comment_2_del);
		image_comment_3_del = (ImageButton) addCommentView
				.findViewById(R.id.img_comment_3_del);
		// Hides slot 1, removes its file from files by the tagged File, then replaces the tag with
		// an Integer so the slot no longer points at that file.
		image_comment_1_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				img_comment_1.setVisibility(View.GONE);
				image_comment_1_del.setVisibility(View.GONE);
				File t = (File) image_comment_1_del.getTag();
				files.remove(t);
				image_comment_1_del.setTag(1);
			}
		});
		image_comment_2_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				img_comment_2.setVisibility(View.GONE);
				image_comment_2_del.setVisibility(View.GONE);
				File t = (File) image_comment_2_del.getTag();
				files.remove(t);
				image_comment_2_del.setTag(2);
			}
		});
		image_comment_3_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				img_comment_3.setVisibility(View.GONE);
				image_comment_3_del.setVisibility(View.GONE);
				File t = (File) image_comment_3_del.getTag();
				files.remove(t);
				image_comment_3_del.setTag(3);
			}
		});
		ImageButton menu_cancel = (ImageButton) addCommentView
				.findViewById(R.id.menu_cancel);
		ImageButton menu_add_pic = (ImageButton) addCommentView
				.findViewById(R.id.menu_add_pic);

		ImageButton menu_at = (ImageButton) addCommentView
				.findViewById(R.id.menu_at);
		status_new_content = (KeyboardControlEditText) addCommentView
				.findViewById(R.id.et_sendmessage);
		menu_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addCommentView.setVisibility(View.GONE);
				dialog_bg.setVisibility(View.GONE);
				bottom_buttons.setVisibility(View.VISIBLE);
			}
		});
		menu_add_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three-picture limit is checked against files.size(), not against the visible
				// slots.
				if (files.size() < 3) {
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, ACTIVITY_REQUEST_IMG);
				} else {
					showToast(false, "最多只能添加三张图片");
				}

			}
		});
		menu_at.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the contact picker with from=2; its reply is handled under
				// ACTIVITY_REQUEST_AT.
				Intent intent = new Intent(ActionDetailActivityNew.this, ContactActivityNew2.class);
				intent.putExtra("from", 2);
				startActivityForResult(intent, ACTIVITY_REQUEST_AT);

			}
		});
		menu_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the type and id stored by the most recent sendComment call.
				uploadComment(commentType, commentId);
			}
		});
		return view;
	}

	/**
	 * Builds the header from action and adds it before setAdapter, the order ListView needs for
	 * header views. The adapter starts on the loaded activity's comment list.
	 */
	private void initPullToRefreshListView() {

		mCommentList.setOnRefreshListener(this);

		mCommentList.setOnLastItemVisibleListener(this);

		ListView actualListView = mCommentList.getRefreshableView();

		registerForContextMenu(actualListView);
		header = new ActionDetailHeaderHolder(this, action);
		actualListView.addHeaderView(header.getRootView());
		mCommentListAdapter = new BaseListAdapter<ActionComment>(this,
				action.activity.comments,
				ActionCommentHolder.class);
		mCommentList.setAdapter(mCommentListAdapter);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Every click falls through to super.onClick after the switch, including ids not handled here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_comment:
			sendComment(0, action.activity.activityId);
			break;
		case R.id.btn_join_action:
			if (!FootBallApplication.isLogin()) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_bottom,
						R.anim.slide_out_to_no);
				return;
			}
			// Full when the joined list size equals peopleNumber, which must parse as an integer,
			// e.g. 10 joined against "10" shows "报名已满".
			if (action.activity.hadPeoples.size() == Integer.parseInt(action.activity.peopleNumber)) {
				showToast(false, "报名已满");
				return;
			}
			// The first button only closes the dialog; the second closes it and runs joinAction.
			View confirmView = DialogUtils.showConfirmDialog(this, "",
					"报名成功后如要取消，请联系发布人", new OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
							joinAction();

						}
					});
			alertDialog = new CustomDialog(ActionDetailActivityNew.this,
					confirmView, dip2px(280), dip2px(160), Gravity.CENTER);
			alertDialog.show();
			break;
		}
		super.onClick(v);
	}

	// 发送回复
	public void sendComment(int stype, String aId) {
		commentType = stype;
		commentId = aId;
		if (!FootBallApplication.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom,
					R.anim.slide_out_to_no);
		} else {
			addCommentView.setVisibility(View.VISIBLE);
			dialog_bg.setVisibility(View.VISIBLE);
			bottom_buttons.setVisibility(View.GONE);
		}
	}

	/**
	 * Disables send until uploadMethod's callback re-enables it, so the same comment cannot be
	 * posted twice at once.
	 */
	private void uploadComment(int stype, String aId) {
		menu_send.setEnabled(false);
		TreeMap<String, String> map = MapUtil.getMap(this);
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		map.put("type", stype + "");
		map.put("text", status_new_content.getText().toString());
		map.put("id", aId);

		// Joins the mentioned ids with commas, e.g. [u1, u2] builds ",u1,u2" and the substring
		// leaves "u1,u2"; no mentions send an empty string.
		String atusers = "";
		for (String atid : ats) {
			atusers += ("," + atid);
		}
		if (atusers.length() > 0) {
			// 去掉开头的逗号
			atusers = atusers.substring(1);
		}
		map.put("atusers", atusers);
		uploadDialog = new CustProgressDialog(this);
		uploadDialog.show();
		// Iterates the original map's keys but takes each value from the checked map t, skipping
		// any key whose checked value is null.
		Map<String, String> t = MapUtil.checkMap(map);
		RequestParams params = new RequestParams();
		
		for (String key : map.keySet()) {
			if (t.get(key) != null) {
				params.addBodyParameter(key, t.get(key));
			}
		}
		// Files go up in list order as image1 to image3, after a delete has shifted them, and not
		// in slot order.
		if (files.size() != 0) {
			for (int i = 0; i < files.size(); i++) {
				params.addBodyParameter("image"+(i+1), files.get(i));
			}
			
		}
		uploadMethod(params, HttpHelper.URL + "actComment");

		
	}
	/**
	 * Sends a multipart POST through xUtils; both callbacks re-enable send and dismiss the
	 * progress dialog first.
	 */
	private void uploadMethod(RequestParams params, String url) {

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						menu_send.setEnabled(true);
						if (uploadDialog.isShowing()) {
							uploadDialog.dismiss();
						}
						Gson gson = new Gson();
						try {
							Model model = gson.fromJson(responseInfo.result,
									Model.class);
							// Only status 200 counts as success; other statuses show the server's
							// info and keep the panel open with its content.
							if (model != null && model.status == 200) {
								showToast(true, model.info);
								FootBallApplication.needRefresh = true;
								showToast(true, "发布成功");
								addCommentView.setVisibility(View.GONE);
								dialog_bg.setVisibility(View.GONE);
								bottom_buttons.setVisibility(View.VISIBLE);
								ats.clear();
								status_new_content.setText("");
								img_comment_1.setVisibility(View.GONE);
								image_comment_1_del.setVisibility(View.GONE);
								img_comment_2.setVisibility(View.GONE);
								image_comment_2_del.setVisibility(View.GONE);
								img_comment_3.setVisibility(View.GONE);
								image_comment_3_del.setVisibility(View.GONE);
								files.clear();
								// The header shows one more than the comments currently held, e.g.
								// 4 becomes 5, before the reload in freshComment returns.
								header.resetCommentNum(action.activity.comments.size()+1);
								freshComment();
							} else {
								showToast(false, model.info);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A reply that Gson cannot parse ends here with a generic failure
							// toast.
							showToast(false, "发布失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						menu_send.setEnabled(true);
						if (uploadDialog.isShowing()) {
							uploadDialog.dismiss();
						}
						showToast(false, msg);
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The contact picker replies with result code 200, not RESULT_OK.
		if (requestCode == ACTIVITY_REQUEST_AT) {
			if (resultCode == 200) {
				String userName = data.getStringExtra("username");
				String uid = data.getStringExtra("id");
				ats.add(uid);
				atNames.add("@" + userName + "/");
				// Puts the mention before the existing text, e.g. name "Li" with "hi" gives
				// "@Li/hi", then rebuilds it with FaceConversionUtil so expression codes become
				// spans.
				String edit = "@" + userName + "/"
						+ status_new_content.getText().toString();
				SpannableString ss = FaceConversionUtil.getInstance()
						.getExpressionString(this, edit);
				status_new_content.setText(ss);
			}
		} else if (requestCode == ACTIVITY_REQUEST_IMG) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					// A URI with an authority is resolved to a file path through the MediaStore
					// DATA column; a URI without one uses its own path. Both go to
					// CropImageActivity with from=1.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						// 查询选择图片
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// 返回 没找到选择图片
						if (null == cursor) {
							showToast(false, "图片没找到");
							return;
						}
						// 光标移动至开头 获取图片路径
						cursor.moveToFirst();
						String path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						Intent intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", path);
						intent.putExtra("from", 1);
						startActivityForResult(intent, ACTIVITY_MODIFY_IMG);
					} else {
						Intent intent = new Intent(this,
								CropImageActivity.class);
						intent.putExtra("path", uri.getPath());
						intent.putExtra("from", 1);
						startActivityForResult(intent, ACTIVITY_MODIFY_IMG);
					}

				}
			}
		} else if (requestCode == ACTIVITY_MODIFY_IMG) {// 修改后的照片
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The cropped picture's path comes back in the "path" extra; a file that does
					// not exist is ignored.
					String path = data.getStringExtra("path");
					Log.i("InformationActivity", "截取到的图片路径是 = " + path);
					// 从sd中获取
					file = new File(path);
					if (file.exists()) {
						files.add(file);
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						// The picture goes to the first slot that is hidden, so a slot freed by a
						// delete is used again. A fourth file is still kept in files, but it gets
						// no slot and only a toast is shown.
						if (img_comment_1.getVisibility() == View.GONE) {
							img_comment_1.setVisibility(View.VISIBLE);
							image_comment_1_del.setVisibility(View.VISIBLE);
							image_comment_1_del.setTag(file);
							img_comment_1.setImageBitmap(bitmap);
						} else if (img_comment_2.getVisibility() == View.GONE) {
							img_comment_2.setVisibility(View.VISIBLE);
							image_comment_2_del.setVisibility(View.VISIBLE);
							image_comment_2_del.setTag(file);
							img_comment_2.setImageBitmap(bitmap);
						} else if (img_comment_3.getVisibility() == View.GONE) {
							img_comment_3.setVisibility(View.VISIBLE);
							image_comment_3_del.setVisibility(View.VISIBLE);
							image_comment_3_del.setTag(file);
							img_comment_3.setImageBitmap(bitmap);
						} else {
							showToast(false, "图片一次最多传3张！");
						}
					}
				}
			}
		}
	}

	/**
	 * Reruns load() on a background thread; only SUCCEED hands the new comment list to the
	 * adapter, and any other result leaves the list as it was.
	 */
	private void freshComment() {


			new AsyncTask<Void, Void, LoadResult>() {

				protected LoadResult doInBackground(Void... params) {
					return load();

				}

				@Override
				protected void onPostExecute(LoadResult state) {
					if (state == LoadResult.SUCCEED) {
						mCommentListAdapter.updateListView(action.activity.comments);
					}
				}
			}.execute();
		
	}

	// 报名
	private void joinAction() {
		btn_join.setEnabled(false);
		new AsyncTask<Void, Void, Model>() {
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil.getMap(ActionDetailActivityNew.this);
				map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
				map.put("aId", action.activity.activityId);
				map.put("type", (action.activity.joinType==1) ? "0" : "1");
				JoinActProtocol protocol = new JoinActProtocol();
				return protocol.loadInfo(ActionDetailActivityNew.this, map,
						ResultType.USE_DATA_FROM_SERVER);
			}

			@Override
			protected void onPostExecute(Model model) {
				btn_join.setEnabled(true);
				if (model == null || model.status != 200) {
					// A failure that carries info is passed to ExceptionUtil for handling.
					if (model != null && model.info != null)
						ExceptionUtil.dealException(ActionDetailActivityNew.this,
								model.status, model.info);
					// A failure message containing "创建" also sends the user to the team screen.
					// Only a null response, or one without info, shows a generic connection error.
					if(model != null && model.info != null && model.info.lastIndexOf("创建")!=-1){
					Intent myTeamIntent = new Intent(ActionDetailActivityNew.this,MyTeamActivityNew.class);
									startActivity(myTeamIntent); 
					}else if (model == null || model.info == null) {
								showToast(false, "服务器连接异常，请稍后重试。");
					}
					
				} else {// 成功
					FootBallApplication.needRefresh = true;
					
					// On joining, hadNumber goes up by one as a decimal string, e.g. "3" becomes
					// "4", the current user is added to hadPeoples, and the button is hidden.
					if (action.activity.joinType == 0) {
						action.activity.joinType = 1;
						action.activity.hadNumber = String.valueOf(Integer.parseInt(action.activity.hadNumber) + 1);
						btn_join.setText("取消报名");
						btn_join.setVisibility(View.GONE);
						Member mem = new Member();
						mem.headerIcon = FootBallApplication.user.headerImg;
						mem.uId = FootBallApplication.user.uId;
						mem.nickName = FootBallApplication.user.nickName;
						action.activity.hadPeoples.add(mem);
						header.resetMembers(action.activity.hadPeoples.size()+"/"+action.activity.peopleNumber);
						
					} else {
						// On leaving, hadNumber goes down by one and the first member with the
						// user's uId is removed; the loop stops right after the removal.
						action.activity.hadNumber = String
								.valueOf(Integer
										.parseInt(action.activity.hadNumber) - 1);
						action.activity.joinType = 0;
						btn_join.setText("我要报名");
						for(Member m :action.activity.hadPeoples){
							if (m.uId.equals(FootBallApplication.user.uId)) {
								action.activity.hadPeoples.remove(m);
								break;
							}
						
						}
					}
					// Runs in both branches; in the join branch it replaces the size-based text
					// set just above, e.g. hadNumber "4" and peopleNumber "10" gives "4/10".
					header.resetMembers(action.activity.hadNumber+"/"+action.activity.peopleNumber);
				}

			};

		}.execute();
	}

	/**
	 * Same result rule as the action-bar back arrow, so both exits report a changed count the same
	 * way.
	 */
	@Override
	public void onBackPressed() {
		if (peopleNum != null && action != null && action.activity != null
				&& !peopleNum.equals(action.activity.hadNumber)) {
			Intent intent = new Intent();
			intent.putExtra("peopleNum", action.activity.hadNumber);
			intent.putExtra("joinType", action.activity.joinType);
			intent.putExtra("aId", aId);
			setResult(200, intent);
		}
		finish();

	}

	/**
	 * Reaching the last comment does nothing; no code here loads more comments.
	 */
	@Override
	public void onLastItemVisible() {
	}
}
