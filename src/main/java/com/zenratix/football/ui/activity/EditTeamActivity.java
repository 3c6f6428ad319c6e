/*
 * Lets the user change a team's name, slogan and header image, then saves them to the server. The
 * TeamBean passed in the intent fills the two text fields. Tapping the round header opens a sheet
 * that takes a photo or picks one from the gallery. Either image is sent to CropImageActivity, and
 * the path it returns becomes both the upload file and the preview. The toolbar's save action
 * posts the fields and the optional image. On a status 200 reply, the edited values are written
 * back into the bean, the bean is returned to the caller with result code 50, and the screen
 * closes.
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
import android.view.View;
import android.widget.EditText;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.HttpHelper;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ActionBarTool.OnLeftClickListener;
import com.zenratix.football.util.ActionBarTool.OnRightClickListener;
import com.zenratix.football.util.HttpUtils;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.ActionSheetDialog;
import com.zenratix.football.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zenratix.football.widget.ActionSheetDialog.SheetItemColor;
import com.zenratix.football.widget.RoundImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.photo.CropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a team's name, slogan and header image.
 */
public class EditTeamActivity extends BaseActivity {
	
	private EditText et_team_name;

	private RoundImageView riv_header;

	private EditText et_team_slogan;

	private TeamBean team;

	public static final String IMAGE_PATH = "My_weixin";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	/**
	 * Camera photos are stored under the external storage directory in
	 * My_weixin/images/screenshots; the directory is created, if missing, just before each
	 * capture.
	 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	/**
	 * The cropped image chosen by the user. It stays null until a crop returns a path. While it is
	 * null, no headerImg part is uploaded and the bean's header path is set to an empty string.
	 */
	private File file;
	/**
	 * Request code for the gallery pick. 6 is the camera capture and 7 is the crop step, and
	 * onActivityResult dispatches on these three codes.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	/** 拍照标识 */
	private static final int FLAG_CHOOSE_PHONE = 6;
	/**
	 * Name of the file the camera app is asked to write, kept so the FLAG_CHOOSE_PHONE result can
	 * rebuild the same path. It is static, so it is shared by every instance of this screen.
	 */
	private static String localTempImageFileName = "";

	private static final int FLAG_MODIFY_FINISH = 7;
	
	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "修改球队信息", "保存", new OnLeftClickListener() {

			@Override
			public void OnLeftClick() {
				EditTeamActivity.this.finish();
			}
		},new OnRightClickListener() {
			
			@Override
			public void OnRightClick() {
				// Save handler: builds the form from the current field text. Without a login, uId
				// and accessToken are sent as empty strings; invites is always empty, and tId
				// comes from the bean received in the intent.
				String tName = et_team_name.getText().toString();
				String slogan = et_team_slogan.getText().toString();
				TreeMap<String, String> map = MapUtil
						.getMap(EditTeamActivity.this);
				map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
				map.put("slogan", slogan);
				map.put("accessToken",FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
				map.put("tName", tName);
				map.put("invites", "");
				map.put("tId", team.teamId);
				// The map is passed through MapUtil.checkMap before it becomes the request
				// parameters.
				RequestParams params = new RequestParams(
						MapUtil.checkMap(map));
				try {
					// The image is attached only when one was cropped. If the file can't be
					// opened, an error toast is shown and nothing is posted.
					if (file != null) {
						params.put("headerImg", file);
					}
				} catch (FileNotFoundException exception) {
					showToast(false, "头像错误");
					exception.printStackTrace();
					return;
				}

				// The reply is handled by responseHandler below.
				HttpUtils.getInstance(EditTeamActivity.this).post(
						HttpHelper.URL + "newTeam", params, responseHandler);
			}
		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_add_team);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		et_team_name = (EditText) findViewById(R.id.et_name);
		// team must already be set by getIntentValue when this runs, since its name and slogan
		// fill the fields.
		et_team_name.setText(team.teamName);
		riv_header = (RoundImageView) findViewById(R.id.riv_header);
		et_team_slogan = (EditText) findViewById(R.id.et_slogan);
		et_team_slogan.setText(team.teamSlogan);
	}

	@Override
	protected void getIntentValue() {
		team = (TeamBean) getIntent().getSerializableExtra("team");
	}

	@Override
	protected void initData() {
		riv_header.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The header image is the only view registered with this listener, so any click opens the
		// picker sheet.
		doTakePhoto();
	}

	private void doTakePhoto() {
		new ActionSheetDialog(EditTeamActivity.this).builder()
		.setCancelable(false).setCanceledOnTouchOutside(true)
		.addSheetItem("拍照", SheetItemColor.Blue,
				new OnSheetItemClickListener() {
					public void onClick(int which) {
						// Capture proceeds only while external storage is mounted, because the
						// photo is written there; otherwise the tap does nothing.
						if (Environment.getExternalStorageState()
								.equals(Environment.MEDIA_MOUNTED)) {
							try {
								localTempImageFileName = "";
								// The file name is the current time in milliseconds plus .png, for
								// example 1234567890123.png, so each capture gets a new file.
								localTempImageFileName = String
										.valueOf((new Date())
												.getTime())
										+ ".png";
								File filePath = FILE_PIC_SCREENSHOT;
								if (!filePath.exists()) {
									filePath.mkdirs();
								}
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath,
										localTempImageFileName);
								Uri u = Uri.fromFile(f);
								intent.putExtra(
										MediaStore.Images.ImageColumns.ORIENTATION,
										0);
								// EXTRA_OUTPUT asks the camera app to write the image to that
								// file. The FLAG_CHOOSE_PHONE result therefore reads the file
								// rather than the returned intent.
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										u);
								startActivityForResult(intent,
										FLAG_CHOOSE_PHONE);
							} catch (ActivityNotFoundException e) {
							}
						}
					}
				})
		.addSheetItem("本地图片", SheetItemColor.Blue,
				new OnSheetItemClickListener() {
					public void onClick(int which) {
						Intent intent = new Intent();
						// Any app that handles ACTION_PICK for an image type can answer; its URI
						// comes back under FLAG_CHOOSE_IMG.
						intent.setAction(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent,
								FLAG_CHOOSE_IMG);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						showToast(false, "图片没找到");
						return;
					}
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Log.i("InformationActivity", "path=" + path);
					Intent intent = new Intent(this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Log.i("InformationActivity", "path=" + uri.getPath());
					Intent intent = new Intent(this,
							CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == Activity.RESULT_OK) {
			// The path is rebuilt from the directory and the stored file name given to the camera.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(this,
					CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH
				&& resultCode == Activity.RESULT_OK) {
			// The crop screen returns its output path in the path extra. That file becomes the
			// upload and is decoded into the header preview.
			if (data != null) {
				String path = data.getStringExtra("path");
				Log.i("InformationActivity", "截取到的图片路径是 = " + path);
				file = new File(path);
				Bitmap b = BitmapFactory.decodeFile(path);
				riv_header.setImageBitmap(b);
			}
		}

	}
	
	AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {

		}
		
		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				JSONObject json = new JSONObject(content);

				// Only status 200 counts as success; any other status, or a body that is not valid
				// JSON, falls through to the failure toast.
				if (json.optInt("status") == 200) {
					showToast(true, "修改成功");
					team.teamName = et_team_name.getText().toString().trim();
					team.teamSlogan = et_team_slogan.getText().toString().trim();
					// The bean receives the local path of the cropped file, not a server address,
					// before it is returned to the caller with result code 50.
					team.teamHeaderImg = file == null ? "" : file
							.getAbsolutePath();
					Intent intent = new Intent();
					intent.putExtra("team", team);
					setResult(50, intent);
					EditTeamActivity.this.finish();
					return;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			showToast(false, "修改失败");
		}

		@Override
		public void onFailure(Throwable error, String content) {

		}
	};

}
