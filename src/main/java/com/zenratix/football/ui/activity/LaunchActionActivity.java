/*
 * A form screen for composing and publishing a match activity. It collects a theme, kickoff and
 * cutoff times, a place, a head count, a cost, a detail text, a notice text and an optional
 * cropped picture. launchAction validates the fields in form order and stops at the first failure
 * with a toast and focus on that field. It then posts a multipart request to the "release"
 * endpoint, and responseHandler either clears the draft and finishes with RESULT_OK or keeps the
 * draft. The draft is stored in shared preferences as ActionBean JSON under draftKey(), restored
 * from initData and saved when the user leaves through the confirm dialog. initView must run
 * before initData, because initData uses the views that initView looks up.
 */
package com.zenratix.football.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.HttpHelper;
import com.zenratix.football.ui.bean.ActionBean;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.DateUtil;
import com.zenratix.football.util.DialogUtils;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.HttpUtils;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.util.SharedPreferencesUtils;
import com.zenratix.football.util.StringUtils;
import com.zenratix.football.widget.ActionSheetDialog;
import com.zenratix.football.widget.CustProgressDialog;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.wheelview.TimePicker;
import com.zenratix.football.widget.wheelview.WheelView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.photo.CropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class LaunchActionActivity extends BaseActivity {
	
	/*图片*/
	private ImageView iv_showImg;
	/*开球日期*/
	private TextView tv_play_time;
	/*截止日期*/
	private TextView tv_cutofftime;
	/*开球场地*/
	private TextView et_play_area;
	/*人均费用     (金额只能输入数字)*/
	private EditText et_pay;
	/*索取人数*/
	private TextView tv_num;
	/**
	 * The activity theme; launchAction requires it and saveEdits keeps it in the draft.
	 */
	private EditText et_action;
	private RadioGroup rg_sex;
	/**
	 * The checked type button decides the "type" value: the freedom button sends "0" and the team
	 * button sends "1".
	 */
	private RadioButton rb_freedom;
	private RadioButton rb_team;
	private RadioGroup rg_condition;
	/**
	 * Checking yes sends "condition" as "0"; checking no sends "1". The draft uses the same
	 * encoding.
	 */
	private RadioButton rb_yes;
	private RadioButton rb_no;
	private EditText et_detail;
	private EditText et_notice;
	/**
	 * The toolbar's publish button, looked up in initActionbarView. It is disabled while a request
	 * is in flight and re-enabled in every response callback.
	 */
	private TextView tv_right;
	/**
	 * Built once on the first showConfirm call and reused on later calls.
	 */
	protected CustomDialog alertDialog;
	public static final String IMAGE_PATH = "My_weixin";
	/**
	 * These paths are computed once, when the class loads. Camera shots are written under
	 * <external storage>/IMAGE_PATH/images/screenshots.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
	/**
	 * * 从相机中获得的图片保存的文件名
	 */
	private static String localTempImageFileName = "";
	/**
	 * Request codes for onActivityResult. A gallery pick (5) or a camera shot (6) leads to the
	 * crop screen (7), and 9 is the address picker.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	private static final int FLAG_CHOOSE_ADDRESS = 9;

	/**
	 * Each picker dialog is built lazily on its first click and then reused, so the wheels keep
	 * their last position.
	 */
	private CustomDialog peopleNumDialog;
	private CustomDialog playTimeDialog;
	private CustomDialog cutoffTimeDialog;
	private CustProgressDialog dialog;
	/**
	 * These stay empty until the address picker returns. A non-empty lat is the signal to pass the
	 * current location back into the picker, and lat and lng are sent as latitude and longitude.
	 */
	private String  lat = "", lng = "", addressName = "";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_launch_action);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);

		et_action = (EditText) findViewById(R.id.et_action);
		iv_showImg = (ImageView) findViewById(R.id.iv_showImg);
		tv_play_time = (TextView) findViewById(R.id.tv_play_time);
		tv_cutofftime = (TextView) findViewById(R.id.tv_cutofftime);
		et_play_area = (TextView) findViewById(R.id.et_play_area);
		et_pay = (EditText) findViewById(R.id.et_pay);
		et_detail = (EditText) findViewById(R.id.et_detail);
		et_notice = (EditText) findViewById(R.id.et_notice);

		tv_num = (TextView) findViewById(R.id.tv_num);

		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_freedom = (RadioButton) findViewById(R.id.rb_freedom);
		rb_team = (RadioButton) findViewById(R.id.rb_team);
		rg_condition = (RadioGroup) findViewById(R.id.rg_condition);
		rb_yes = (RadioButton) findViewById(R.id.rb_yes);
		rb_no = (RadioButton) findViewById(R.id.rb_no);

		// A team activity forces the head count to "1" and locks the field. Switching back unlocks
		// the field but leaves "1" in place.
		rb_team.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tv_num.setText("1");
					tv_num.setEnabled(false);
				} else {
					tv_num.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Each check returns early, so nothing is sent and tv_right stays enabled until every field
	 * passes. The FileNotFoundException comes from RequestParams.put with the picture file and is
	 * handled by the publish button's listener.
	 */
	private void launchAction() throws FileNotFoundException {

		String actionTheme = et_action.getText().toString();
		if (TextUtils.isEmpty(actionTheme)) {
			showToast(false, "请添加活动主题");
			et_action.requestFocus();
			return;
		}
		
		String playTime = tv_play_time.getText().toString();
		// The pattern string is treated as an unset value, the same as empty text.
		if (!TextUtils.isEmpty(playTime) && !"yyyy-MM-dd HH:mm:ss".equals(playTime)) {
			long newTime = new Date().getTime();
			// Kickoff must be strictly later than now. It must also not be more than 30 days away,
			// as measured by DateUtil.getDateBetween.
			if (newTime >= StringUtils.parseTime(playTime)) {
				showToast(false, "约球时间不能小于当前时间");
				tv_play_time.requestFocus();
				return;
			} else {
				if (DateUtil.getDateBetween(DateUtil.strToDateLong(playTime), new Date()) > 30) {
					showToast(false, "约球时间应该在30天以内");
					return;
				}
			}
		} else {
			showToast(false, "请输入约球时间");
			tv_play_time.requestFocus();
			return;
		}
		
		String cutoffTime = tv_cutofftime.getText().toString();
		if (!TextUtils.isEmpty(cutoffTime) && !"yyyy-MM-dd HH:mm:ss".equals(cutoffTime)) {
			long newTime = new Date().getTime();
			if (newTime >= StringUtils.parseTime(cutoffTime)) {
				showToast(false, "报名截止时间不能小于当前时间");
				tv_cutofftime.requestFocus();
				return;
			} else {
				// The cutoff may equal kickoff. For example, a kickoff at 18:00 with a cutoff at
				// 18:00 passes, while a cutoff at 18:01 is rejected.
				if (StringUtils.parseTime(cutoffTime) > StringUtils.parseTime(playTime)) {
					showToast(false, "报名截止时间要小于活动时间");
					return;
				}
			}
		} else {
			showToast(false, "请输入报名截止时间");
			tv_cutofftime.requestFocus();
			return;
		}
		String playArea = et_play_area.getText().toString();
		if (TextUtils.isEmpty(playArea)) {
			showToast(false, "请输入约球地点");
			et_play_area.requestFocus();
			return;
		}
		
		String people = tv_num.getText().toString();
		// "0" counts as unset. A team activity always carries "1" from the radio listener.
		if (TextUtils.isEmpty(people) || "0".equals(people)) {
			showToast(false, "请选择参与人数");
			tv_num.requestFocus();
			return;
		}
		
		String pay = et_pay.getText().toString();
		if (TextUtils.isEmpty(pay)) {
			showToast(false, "请输入人均费用");
			et_pay.requestFocus();
			return;
		} else {
			// Only digits are accepted. "30" passes, while "12.5" and "-3" are both rejected here.
			if (!pay.matches("^[0-9]+$")) {
				showToast(false, "金额只能输入数字");
				et_pay.requestFocus();
				return;
			}
			
			if (Double.parseDouble(pay) < 0) {
				showToast(false, "活动金额大于0");
				et_pay.requestFocus();
				return;
			}
		}

		String detail = et_detail.getText().toString();
		if (TextUtils.isEmpty(detail)) {
			showToast(false, "请输入约球详情");
			et_detail.requestFocus();
			return;
		} else if (detail.length() > 200){
			showToast(false, "约球详情不超过200字");
			et_detail.requestFocus();
			return;
		}
		
		String notice = et_notice.getText().toString();
		if (TextUtils.isEmpty(notice)) {
			showToast(false, "请输入约球须知");
			et_notice.requestFocus();
			return;
		} else if (notice.length() > 200){
			showToast(false, "约球须知不超过200字");
			et_notice.requestFocus();
			return;
		}
		// Disabled before sending so that a second tap can't post twice. Both callbacks and the
		// FileNotFoundException handler enable it again.
		tv_right.setEnabled(false);
		TreeMap<String, String> map = MapUtil.getMap(this);
		// A logged-out user sends empty token and uid strings rather than omitting the keys.
		map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
		map.put("activityTheme", actionTheme);
		map.put("playTime", playTime);
		map.put("cutoffTime", cutoffTime);
		map.put("playArea", playArea);
		map.put("peopleNumber", people);
		map.put("detail", detail);
		map.put("notice", notice);
		map.put("latitude", lat);
		map.put("longitude", lng);
		map.put("type", rb_freedom.isChecked() ? "0" : "1");
		map.put("condition", rb_yes.isChecked() ? "0" : "1");
		map.put("cost", pay);			//花费
		// The city code is read from application state at send time, not from the form.
		map.put("playCity", FootBallApplication.city.code);
		// An empty aId publishes a new activity, and subclasses can return an existing id instead.
		map.put("aId", getActionId());

		RequestParams params = new RequestParams(MapUtil.checkMap(map));

		// The picture is optional and is attached only after a crop has set file.
		if (file != null) {
			params.put("showImg", file);
		}
		dialog = new CustProgressDialog(this);
		dialog.show();
		// The reply is handled by responseHandler, which dismisses the progress dialog created
		// just above.
		HttpUtils.getInstance(this).post(HttpHelper.URL + "release", params, responseHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_num:
				// The wheel opens only for a freedom activity, because a team activity fixes the
				// count at 1.
				if(!rb_team.isChecked()) {
					tv_num.setEnabled(true);
					if (peopleNumDialog == null) {
						View view = inflate(R.layout.dialog_goodat);
						final WheelView item = (WheelView) view.findViewById(R.id.item);
						Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
						TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
						tv_title.setText("选择人数");
						// Entry i-1 holds the text of i, so the wheel lists "1" at index 0 through
						// "100" at index 99.
						String[] strs = new String[100];
						for (int i = 1; i <= 100; i++) {
							strs[i - 1] = i + "";
						}

						ArrayList<String> al = new ArrayList<String>();
						for (String str : strs
								) {
							al.add(str);
						}
						item.setData(al);

						peopleNumDialog = new CustomDialog(this, view, this.getWindowManager()
								.getDefaultDisplay().getWidth(), dip2px(360), Gravity.BOTTOM);
						btn_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The wheel's selected text is copied as-is into tv_num, which
								// launchAction later sends as peopleNumber.
								tv_num.setText(item.getSelectedText());
								peopleNumDialog.dismiss();
							}
						});
					}
					peopleNumDialog.show();
				}
				break;
			case R.id.iv_showImg:
				doTakePhoto();
				break;
			// The picker offers the current year and the next two. OK rejects a time more than 30
			// days ahead but does not reject past times, which launchAction does.
			case R.id.tv_play_time:
				if (playTimeDialog == null) {
					View view = inflate(R.layout.dialog_birthday);
					Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
					final TimePicker timepicker = (TimePicker) view.findViewById(R.id.timepicker);
					int year = DateUtil.getYear(new Date());
					ArrayList<String> years = new ArrayList<String>();
					years.add(year + "");
					years.add((year + 1) + "");
					years.add((year + 2) + "");
					timepicker.setInit(years);
					timepicker.setMode(TimePicker.Mode.YEAR_MONTH_DAY_TIME);
					playTimeDialog = new CustomDialog(this, view, this.getWindowManager()
							.getDefaultDisplay().getWidth(), dip2px(360), Gravity.BOTTOM);
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Date playTimeDate = DateUtil.strToDateLong(timepicker.getTime());
							Date nowDate = new Date();
							if (DateUtil.getDateBetween(playTimeDate, nowDate) > 30) {
								showToast(false, "约球时间应该在30天以内");
								return;
							}
							tv_play_time.setText(timepicker.getTime());
							playTimeDialog.dismiss();
						}
					});
				}
				playTimeDialog.show();
				break;
			// Uses the same three-year picker as kickoff. OK rejects a cutoff that is not after
			// now or that is later than the kickoff already shown.
			case R.id.tv_cutofftime:
				if (cutoffTimeDialog == null) {
					View view = inflate(R.layout.dialog_birthday);
					Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
					final TimePicker timepicker = (TimePicker) view.findViewById(R.id.timepicker);
					int year = DateUtil.getYear(new Date());
					ArrayList<String> years = new ArrayList<String>();
					years.add(year + "");
					years.add((year + 1) + "");
					years.add((year + 2) + "");
					timepicker.setInit(years);
					timepicker.setMode(TimePicker.Mode.YEAR_MONTH_DAY_TIME);
					cutoffTimeDialog = new CustomDialog(this, view, this.getWindowManager()
							.getDefaultDisplay().getWidth(), dip2px(360), Gravity.BOTTOM);
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//截止时间不能小于当前时间
							long newTime = new Date().getTime();
							if (newTime >= StringUtils.parseTime(timepicker.getTime())) {
								showToast(false, "报名截止时间不能小于当前时间");
								tv_cutofftime.requestFocus();
								return;
							} else {
								//截止时间不能大于活动时间
								if (!StringUtils.isEmpty(tv_play_time.getText().toString()) && 
									StringUtils.parseTime(timepicker.getTime()) > StringUtils.parseTime(tv_play_time.getText().toString())) {
									
									showToast(false, "报名截止时间要小于活动时间");
									return;
								}
							}
							tv_cutofftime.setText(timepicker.getTime());
							cutoffTimeDialog.dismiss();
						}
					});
				}
				cutoffTimeDialog.show();
				break;
			// The result comes back in onActivityResult under FLAG_CHOOSE_ADDRESS and fills lat,
			// lng and the area text.
			case R.id.et_play_area:
				Intent it = new Intent(this, GetLoactionActivity.class);
				if (!lat.equals("")) {
					it.putExtra("lat", lat);
					it.putExtra("lng", lng);
					it.putExtra("address", addressName);
				}
				startActivityForResult(it, FLAG_CHOOSE_ADDRESS);
				break;
		}
	}

	@Override
	protected void initData() {
		// Every field that opens a dialog or picker routes through onClick instead of taking typed
		// input.
		iv_showImg.setOnClickListener(this);
		tv_cutofftime.setOnClickListener(this);
		tv_num.setOnClickListener(this);
		tv_play_time.setOnClickListener(this);
		et_play_area.setOnClickListener(this);
		//如果有未发布的草稿数据就填充
		initEdits();
	}

	@Override
	protected void initActionbarView(View toolbarView) {
		// tv_right must be assigned here before launchAction or any response callback can touch
		// it.
		tv_right = (TextView) toolbarView.findViewById(R.id.tv_right);
		// The back arrow asks for confirmation. The publish action runs validation and sending,
		// and turns a missing picture file into a toast.
		ActionBarTool.setTitleActionBar(this, toolbarView, "发布活动", "发布", new ActionBarTool.OnLeftClickListener() {
			@Override
			public void OnLeftClick() {
				showConfirm();
			}
		}, new ActionBarTool.OnRightClickListener() {
			@Override
			public void OnRightClick() {
				try {
					launchAction();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// The button was already disabled in launchAction before the failing put, so
					// it has to be enabled again here.
					tv_right.setEnabled(true);
					showToast(false, "图片没找到");
				}
			}
		});
	}

	/**
	 * The first button only closes the dialog and keeps the user on the form. The second saves the
	 * draft and then closes the screen.
	 */
	private void showConfirm() {
		View view = DialogUtils.showConfirmDialog(this, "", "您未发布该活动，确定退出吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveEdits();
				alertDialog.dismiss();
				finish();
			}
		});

		// The listeners reach the dialog through the alertDialog field, so they work once it is
		// assigned here.
		if (alertDialog == null) {
			alertDialog = new CustomDialog(this, view, dip2px(280), dip2px(160),
					Gravity.CENTER);
		}
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		// The back key never closes the screen directly. Leaving goes through the confirm dialog,
		// whose exit path saves the draft.
		showConfirm();
	}

	/**
	 * 点击拍照或从图库中选取图片
	 */
	private void doTakePhoto() {
		new ActionSheetDialog(this)
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The camera option does nothing unless external storage is
								// mounted.
								String state = Environment.getExternalStorageState();
								if (state.equals(Environment.MEDIA_MOUNTED)) {
									try {
										// The name comes from the current time in milliseconds
										// plus ".png". It is kept in a static field so
										// onActivityResult can rebuild the same path after the
										// camera returns.
										localTempImageFileName = "";
										localTempImageFileName = String.valueOf((new Date()).getTime())
												+ ".png";
										File filePath = FILE_PIC_SCREENSHOT;
										if (!filePath.exists()) {
											// Creates the screenshot folder on first use so the
											// camera has a place to write its output.
											filePath.mkdirs();
										}
										Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										File f = new File(filePath, localTempImageFileName);
										Uri u = Uri.fromFile(f);
										intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
										// The camera writes the full image to this file URI
										// instead of returning a thumbnail in the result intent.
										intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
										startActivityForResult(intent, FLAG_CHOOSE_PHONE);
									} catch (ActivityNotFoundException ex) {
									}
								}
							}
						})
				.addSheetItem("本地图片", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The gallery picker returns a URI in data, which onActivityResult
								// resolves to a file path.
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent, FLAG_CHOOSE_IMG);
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is resolved through the content resolver's DATA column.
				// One without an authority is used as a plain file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					if (null == cursor) {
						showToast(false, "图片没找到");
						return;
					}
					// Only the first row is read, and the cursor is closed before the crop screen
					// starts.
					cursor.moveToFirst();
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Log.i("InformationActivity", "path=" + path);
					Intent cropIntent = new Intent(this, CropImageActivity.class);
					cropIntent.putExtra("path", path);
					startActivityForResult(cropIntent, FLAG_MODIFY_FINISH);
				} else {
					Log.i("InformationActivity", "path=" + uri.getPath());
					Intent cropIntent = new Intent(this, CropImageActivity.class);
					cropIntent.putExtra("path", uri.getPath());
					startActivityForResult(cropIntent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK) {
			// The camera returns no path, so it is rebuilt from the saved temporary name in the
			// same folder.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent cropIntent = new Intent(this, CropImageActivity.class);
			cropIntent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(cropIntent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String path = data.getStringExtra("path");
				Log.i("InformationActivity", "截取到的图片路径是 = " + path);
				// The cropped file becomes the upload, and the preview is decoded from that same
				// path.
				file = new File(path);
				Bitmap b = BitmapFactory.decodeFile(path);
				iv_showImg.setImageBitmap(b);
			}
		} else if (requestCode == FLAG_CHOOSE_ADDRESS && resultCode == RESULT_OK) {
			if (data != null) {
				lat = data.getStringExtra("lat");
				lng = data.getStringExtra("lng");
				addressName = data.getStringExtra("address");
				// An empty address keeps the current area text, while lat and lng are still
				// replaced.
				if (addressName != null && !addressName.equals("")) {
					et_play_area.setText(addressName);
				}
			}
		}
	}
	/**
	 * Stays null until a crop finishes, and launchAction uploads it as showImg.
	 */
	private File file;

	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			tv_right.setEnabled(true);
			Gson gson = new Gson();
			try {
				// A reply with status 200 counts as success, and any other status is handed to
				// ExceptionUtil along with its info text.
				Model o = gson.fromJson(content, Model.class);
				if (o != null && o.status == 200) {
					showToast(true, o.info);
					// Saving an empty string clears the draft, because initEdits treats empty text
					// as no draft.
					SharedPreferencesUtils.saveString(LaunchActionActivity.this, draftKey(), "");
					// Sets a global flag that lets other screens know they need to reload.
					FootBallApplication.needRefresh = true;
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// On a rejected publish the form is saved as a draft, so the input survives if
					// the screen is closed.
					saveEdits();
					ExceptionUtil.dealException(LaunchActionActivity.this, o.status, o.info);
				}
			} catch (Exception e) {
				// Reached when the reply can't be parsed or handled; the draft is saved here as
				// well.
				saveEdits();
				e.printStackTrace();
				showToast(false, "发布失败");
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			tv_right.setEnabled(true);
			// The toast shows the response body text supplied by the failure callback.
			showToast(false, content);
		}

	};
	
	/**
	 * Every field is stored as its current text. type and condition use the same "0"/"1" encoding
	 * as the request, while the picture and the address name are not kept.
	 */
	public void saveEdits() {
		ActionBean actionBean = new ActionBean();
		actionBean.activityTheme = et_action.getText().toString();
		actionBean.activityType = rb_freedom.isChecked() ? "0" : "1";
		actionBean.condition = rb_yes.isChecked() ? "0" : "1";
		actionBean.latitude = lat;
		actionBean.longitude = lng;
		actionBean.cutoffTime = tv_cutofftime.getText().toString();
		actionBean.playTime = tv_play_time.getText().toString();
		actionBean.playArea = et_play_area.getText().toString();
		actionBean.detail = et_detail.getText().toString();
		actionBean.cost = et_pay.getText().toString();
		actionBean.notice = et_notice.getText().toString();
		actionBean.peopleNumber = tv_num.getText().toString();

		Gson gson = new Gson();
		String action = gson.toJson(actionBean);
		SharedPreferencesUtils.saveString(this, draftKey(), action);
	}

	public void initEdits() {
		// An empty string, whether never saved or cleared after a successful publish, leaves the
		// form as laid out.
		String actionStr = SharedPreferencesUtils.getString(this, draftKey(), "");
		if (actionStr.length() > 0) {
			Gson gson = new Gson();
			ActionBean actionBean  = gson.fromJson(actionStr, ActionBean.class);
			et_action.setText(actionBean.activityTheme == null ? "" : actionBean.activityTheme);
			tv_play_time.setText(actionBean.playTime == null ? "" : actionBean.playTime);
			tv_cutofftime.setText(actionBean.cutoffTime == null ? "" : actionBean.cutoffTime);
			et_play_area.setText(actionBean.playArea == null ? "" : actionBean.playArea);
			et_pay.setText(actionBean.cost == null ? "" : actionBean.cost);
			et_detail.setText(actionBean.detail == null ? "" : actionBean.detail);
			et_notice.setText(actionBean.notice == null ? "" : actionBean.notice);
			tv_num.setText(actionBean.peopleNumber == null ? "" : actionBean.peopleNumber);
			// The team button is checked after tv_num is filled, so its listener overrides a
			// restored count with "1". For example, a draft with type "1" and 12 people reopens
			// with "1" shown and the field locked.
			if (actionBean.activityType.equals("1")) {
				rb_team.setChecked(true);
			} else {
				rb_freedom.setChecked(true);
			}
			if (actionBean.condition.equals("1")) {
				rb_no.setChecked(true);
			} else {
				rb_yes.setChecked(true);
			}
			// addressName is not restored, so the picker receives the old coordinates with an
			// empty address.
			lat = actionBean.latitude;
			lng = actionBean.longitude;
		}
	}

	/**
	 * The preference the form's draft is kept under.
	 */
	protected String draftKey() {
		// saveEdits, initEdits and the success path all use this one key, so a subclass that
		// overrides it keeps its own draft separately.
		return "action_half";
	}

	/**
	 * The id of the activity "release" changes; "" publishes a new one.
	 */
	protected String getActionId() {
		return "";
	}
}
