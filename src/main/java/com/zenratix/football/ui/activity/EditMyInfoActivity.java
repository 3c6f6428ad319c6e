/*
 * Lets the signed-in user edit their profile and save it to the server. The starting values come
 * from a UserInfo passed in the "userInfo" extra. Birthday and "good at" are picked from bottom
 * dialogs, and a new header image comes from the camera or the gallery. Either image goes through
 * CropImageActivity, and the cropped file is kept in file. Saving posts the form, plus the image
 * when there is one, and on success returns the new UserInfo with result code 200.
 */
package com.zenratix.football.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.HttpHelper;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.LabelProtocol;
import com.zenratix.football.ui.bean.Labels;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.UserInfo;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ActionBarTool.OnLeftClickListener;
import com.zenratix.football.util.ActionBarTool.OnRightClickListener;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.HttpUtils;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.ActionSheetDialog;
import com.zenratix.football.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zenratix.football.widget.ActionSheetDialog.SheetItemColor;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.RoundImageView;
import com.zenratix.football.widget.wheelview.TimePicker;
import com.zenratix.football.widget.wheelview.WheelView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photo.CropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EditMyInfoActivity extends BaseActivity {
	/**
	 * Name of the camera output file, set in doTakePhoto and read back in onActivityResult to
	 * rebuild the same path. It is the current time in milliseconds plus ".png". Being static, it
	 * is shared by every instance of this activity in the process.
	 */
	private static String localTempImageFileName = "";
	public static final String IMAGE_PATH = "My_weixin";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Resolves to <external storage>/My_weixin/images/screenshots, the folder where camera shots
	 * are written before cropping.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	/**
	 * Request codes for startActivityForResult. FLAG_CHOOSE_IMG is the gallery pick and
	 * FLAG_CHOOSE_PHONE is the camera shot. FLAG_MODIFY_FINISH is the crop result, which both of
	 * the others lead into.
	 */
	private final static int FLAG_CHOOSE_IMG = 5;
	private final static int FLAG_CHOOSE_PHONE = 6;
	private final static int FLAG_MODIFY_FINISH = 7;
	private TextView tv_birthday;
	private TextView tv_goodat;
	private EditText et_nickName;
	private TextView tv_idcard;
	private EditText et_profile;
	private RadioGroup rg_sex;
	private RadioButton rb_male;
	private RadioButton rb_female;
	private RoundImageView riv_header;
	private EditText et_address;
	private EditText et_shirtNo;
	private Button refresh_label;
	/**
	 * userInfo is the incoming profile and is never changed here. info is the copy built by
	 * commitUserInfo, which the response handler later returns to the caller.
	 */
	private UserInfo userInfo;
	private CustomDialog timeDialog;
	private CustomDialog goodAtDialog;
	private UserInfo info;
	private Labels labels;
	/**
	 * The cropped header image. It stays null until a crop succeeds, and while null no icon is
	 * uploaded.
	 */
	private File file;
	Drawable[] array;
	/**
	 * Used as a set: each label is stored as both key and value, and only the keys are read.
	 */
	private Map<String, String> tags = new HashMap<String, String>();

	@Override
	protected void initView() {
		// Binds every view field; initData, onClick and commitUserInfo read these fields and would
		// throw if they were unset.
		setContentView(R.layout.activity_edit_my_info);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_goodat = (TextView) findViewById(R.id.tv_goodAt);
		et_nickName = (EditText) findViewById(R.id.et_nickName);
		tv_idcard = (TextView) findViewById(R.id.tv_idcard);
		et_profile = (EditText) findViewById(R.id.et_profile);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		riv_header = (RoundImageView) findViewById(R.id.riv_header);
		et_address = (EditText) findViewById(R.id.et_address);
		et_shirtNo = (EditText) findViewById(R.id.et_shirtNo);
		refresh_label = (Button)findViewById(R.id.refresh_label);
	}

	@Override
	protected void getIntentValue() {
		// initData and initActionbarView dereference userInfo directly, so the starting intent
		// must carry this extra.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
	}

	@Override
	public void onClick(View v) {
		// Only the four views that initData registers reach this method.
		switch (v.getId()) {
		case R.id.riv_header:
			doTakePhoto();
			break;
		case R.id.tv_birthday:
			showBirthdayDialog();
			break;
		case R.id.tv_goodAt:
			showGoodAtDialog();
			break;
		case R.id.refresh_label:
			refreshLabel();
			break;
		default:
			break;
		}
	}

	private void refreshLabel() {
		// Runs the label request off the main thread and stores the parsed Labels in the labels
		// field. The background step maps a null result to "fail" and anything else to "succ".
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				TreeMap<String, String> map = MapUtil
						.getMap(EditMyInfoActivity.this);
				// When no user is logged in, both credentials are sent as empty strings instead of
				// being left out.
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
						: "");
				map.put("accessToken",
						FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
								: "");
				BaseProtocol<Labels> protocol = new LabelProtocol();
				labels = protocol.loadInfo(EditMyInfoActivity.this, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
				return labels != null ? "succ" : "fail";
			}

			@Override
			protected void onPostExecute(String result) {
				if ("succ".equals(result)) {
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	private void showGoodAtDialog() {
		// The dialog is built only on first use and reused afterwards, so the wheel keeps its last
		// position between openings.
		if (goodAtDialog == null) {
			View view = inflate(R.layout.dialog_goodat);
			final WheelView item = (WheelView) view.findViewById(R.id.item);
			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			// The wheel items come from the good_at string array, copied into a list because
			// setData takes an ArrayList.
			String[] strs = getStringArray(R.array.good_at);
			ArrayList<String> al = new ArrayList<String>();
			for(String str:strs){
				al.add(str);
			}
			item.setData(al);
			// Sized to the full display width, 360dp tall and anchored to the bottom of the
			// screen.
			goodAtDialog = new CustomDialog(this, view, getWindowManager().getDefaultDisplay().getWidth(), dip2px(360), Gravity.BOTTOM);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_goodat.setText(item.getSelectedText());
					goodAtDialog.dismiss();
				}
			});
		}
		goodAtDialog.show();
	}

	private void showBirthdayDialog() {
		// Built once and reused, like the good-at dialog; OK writes the picker's time text into
		// tv_birthday.
		if (timeDialog == null) {
			View view = inflate(R.layout.dialog_birthday);
			final TimePicker timepicker = (TimePicker) view
					.findViewById(R.id.timepicker);
			Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
			timeDialog = new CustomDialog(this, view, getWindowManager()
					.getDefaultDisplay().getWidth(), dip2px(360),
					Gravity.BOTTOM);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					tv_birthday.setText(timepicker.getTime());
					timeDialog.dismiss();
				}
			});
		}
		timeDialog.show();
	}

	@Override
	protected void initData() {
		// A sex of 0 selects the female placeholder options and any other value selects the male
		// ones, the same split used for the radio buttons below.
		if (userInfo.sex == 0) {
			ImageLoader.getInstance().displayImage(userInfo.headerImg,
					riv_header, womanOptions);
		} else {
			ImageLoader.getInstance().displayImage(userInfo.headerImg,
					riv_header, manOptions);
		}
		tv_birthday.setText(userInfo.birthday);
		tv_goodat.setText(userInfo.goodAt);
		et_nickName.setText(userInfo.nickName);
		tv_idcard.setText(userInfo.userCode);
		et_profile.setText(userInfo.profile);
		et_address.setText(userInfo.address);
		et_shirtNo.setText(userInfo.shirtNO);
		// The user's labels are sent back on save, so saving keeps them.
		for (String label : userInfo.label) tags.put(label, label);
		if (userInfo.sex == 0) {
			rb_female.setChecked(true);
		} else {
			rb_male.setChecked(true);
		}
		tv_birthday.setOnClickListener(this);
		tv_goodat.setOnClickListener(this);
		riv_header.setOnClickListener(this);
		refresh_label.setOnClickListener(this);
	}

	@Override
	protected void initActionbarView(View toolbarView) {
		// The toolbar title is the nickname as it was on entry. The left button closes without
		// setting a result, and the right button starts the save.
		ActionBarTool.setTitleActionBar(this, toolbarView, userInfo.nickName,
				"保存",new OnLeftClickListener() {
					
					@Override
					public void OnLeftClick() {
						finish();
					}
				}, new OnRightClickListener() {

					@Override
					public void OnRightClick() {
						try {
							commitUserInfo();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
	}

	protected void commitUserInfo() throws FileNotFoundException {
		info = new UserInfo();
		info.uId = userInfo.uId;
		String birthday = tv_birthday.getText().toString();
		info.birthday = birthday;
		String goodAt = tv_goodat.getText().toString();
		info.goodAt = goodAt;
		String nickName = et_nickName.getText().toString();
		// length() counts UTF-16 units, so 20 characters pass and 21 are rejected before anything
		// is sent.
		if (nickName.length() > 20) {
			showToast(false, "昵称太长啦！请不要超过20个字");
			return;
		}
		info.nickName = nickName;
		String profile = et_profile.getText().toString();
		info.profile = profile;
		String address = et_address.getText().toString();
		info.address = address;
		String shirtNo = et_shirtNo.getText().toString();
		info.shirtNO = shirtNo;
		info.sex = rg_sex.getCheckedRadioButtonId() == R.id.rb_male ? 1 : 0;
		// headerImg holds the local path of the cropped file, or "" when no new image was chosen.
		if (file != null) {
			info.headerImg = file.getAbsolutePath();
		} else {
			info.headerImg = "";
		}

		TreeMap<String, String> map = MapUtil.getMap(EditMyInfoActivity.this);
		map.put("accessToken",
				FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
						: "");
		map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId
				: "");
		map.put("address", address);
		map.put("birthday", birthday);
		map.put("favStar", "");
		map.put("goodAt", goodAt);
		map.put("nickName", nickName);
		map.put("profile", profile);
		map.put("shirtNO", shirtNo);
		// Joins the label keys with commas. For tags {a, b} the loop builds ",a,b", and
		// replaceFirst drops the leading comma to give "a,b". With no tags the value stays "". The
		// order follows HashMap iteration.
		String label = "";
		for(String tag:tags.keySet()){
			label += ","+tag;
		}
		if(label.length()>0){
			label = label.replaceFirst(",", "");
		}
		map.put("label", label);
		// Recomputed from the radio group with the same rule as info.sex: the male button gives
		// "1" and anything else gives "0".
		map.put("sex",
				rg_sex.getCheckedRadioButtonId() == R.id.rb_male ? "1" : "0");
		RequestParams params = new RequestParams(MapUtil.checkMap(map));
		if (file != null) {
			// Sent as a multipart file part. RequestParams.put throws FileNotFoundException here
			// when the file cannot be opened.
			params.put("icon", file);
		}
		HttpUtils.getInstance(EditMyInfoActivity.this).post(
				HttpHelper.URL + "editpersoninfo", params, responseHandler);
	}

	/**
	 * Shared by every save. onSuccess reads info, so it depends on commitUserInfo having built
	 * info first.
	 */
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(Throwable error, String content) {
			showToast(false, "保存失败");
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			Gson gson = new Gson();
			try {
				Model model = gson.fromJson(content, Model.class);
				// Only status 200 counts as saved. Any other status with a message goes to
				// ExceptionUtil, and a null model or message gives a generic connection toast.
				if (model != null && model.status == 200) {
					showToast(true, "保存成功");
					Intent intent = new Intent();
					// Copies the current label set into the returned profile, since info was built
					// without labels.
					info.label = tags.keySet().toArray(new String[]{});
					intent.putExtra("userInfo", info);
					// The result code is 200 rather than RESULT_OK, so the caller has to check for
					// 200.
					setResult(200, intent);
					finish();
				} else if (model != null && model.info != null) {
					ExceptionUtil.dealException(EditMyInfoActivity.this,
							model.status, model.info);
				} else {
					showToast(false, "服务器连接异常，请稍后重试。");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(false, "数据解析异常");
			}
		}

	};

	private void doTakePhoto() {
		new ActionSheetDialog(EditMyInfoActivity.this).builder()
				.setCancelable(false).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								String status = Environment
										.getExternalStorageState();
								// With no mounted storage the camera item does nothing at all.
								if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有存储卡
									try {
										localTempImageFileName = "";
										localTempImageFileName = String
												.valueOf((new Date()).getTime())
												+ ".png";
										File filePath = FILE_PIC_SCREENSHOT;
										// 判断相应的文件夹是否已经存在
										if (!filePath.exists()) {
											// Creates the whole folder chain on first use, because
											// the camera cannot write into a missing directory.
											filePath.mkdirs();
										}
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										File f = new File(filePath,
												localTempImageFileName);
										Uri u = Uri.fromFile(f);
										intent.putExtra("orientation", 0);
										// EXTRA_OUTPUT makes the camera write the full-size image
										// to this file rather than returning a thumbnail in the
										// result intent.
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT, u);
										startActivityForResult(intent,
												FLAG_CHOOSE_PHONE);
									} catch (ActivityNotFoundException e) {
									}
								}
							}
						})
				.addSheetItem("本地图片", SheetItemColor.Blue, new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent,
										FLAG_CHOOSE_IMG);

							}
						}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three branches pass through CropImageActivity with a "path" extra. Only the crop
		// result, FLAG_MODIFY_FINISH, changes file and the preview.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is resolved through the content provider's DATA column.
				// One without an authority is treated as a direct file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor || !cursor.moveToFirst()) {
						// The cursor is closed on this early return as well as after the path is
						// read.
						if (cursor != null) {
							cursor.close();
						}
						showToast(true, "图片没找到");
						return;
					}
					// 光标移动至开头 获取图片路径
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Log.i("InformationActivity", "path=" + path);
					Intent i = new Intent(EditMyInfoActivity.this,
							CropImageActivity.class);
					i.putExtra("path", path);
					startActivityForResult(i, FLAG_MODIFY_FINISH);
				} else {
					Log.i("InformationActivity", "path=" + uri.getPath());
					Intent i = new Intent(EditMyInfoActivity.this,
							CropImageActivity.class);
					i.putExtra("path", uri.getPath());
					startActivityForResult(i, FLAG_MODIFY_FINISH);
				}
			}

		} else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == Activity.RESULT_OK) {
			// Rebuilds the path from the static file name set before the camera was launched,
			// because the camera result carries no path here.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent i = new Intent(EditMyInfoActivity.this,
					CropImageActivity.class);
			i.putExtra("path", f.getAbsolutePath());
			startActivityForResult(i, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String path = data.getStringExtra("path");
				Log.i("InformationActivity", "截取到的图片路径是 = " + path);
				// From here on commitUserInfo will upload this file, and the decoded bitmap
				// replaces the header preview.
				file = new File(path);
				Bitmap b = BitmapFactory.decodeFile(path);
				riv_header.setImageBitmap(b);
			}
		}
	}
}
