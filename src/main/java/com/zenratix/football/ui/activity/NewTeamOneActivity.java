/*
 * Collects a team name, a slogan and an optional cropped crest image, then opens
 * NewTeamTwoActivity with inviteType 0. Tapping the round image opens an action sheet. The camera
 * option writes the photo to a timestamped file under FILE_PIC_SCREENSHOT. The gallery option
 * resolves the picked image to a file path. Either way the image goes to CropImageActivity, and
 * the cropped path it returns is kept in the field path and shown. When the second step returns
 * RESULT_OK, this screen closes too.
 */
package com.zenratix.football.ui.activity;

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

import com.zenratix.football.R;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.widget.ActionSheetDialog;
import com.zenratix.football.widget.RoundImageView;
import com.photo.CropImageActivity;

import java.io.File;
import java.util.Date;

/**
 * 创建球队第一步：填写球队名称、口号并选择队徽
 */
public class NewTeamOneActivity extends BaseActivity {

	/**
	 * Request code for the second step; only its RESULT_OK closes this activity.
	 */
	public final static int TEAM_ADD_MEMBER = 9000;
	// 本地保存目录
	public static final String IMAGE_PATH = "My_weixin";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	/**
	 * Built once when the class loads: the external storage root plus IMAGE_PATH.
	 */
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Camera output goes here; doTakePhoto creates the directory when it is missing.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	// 裁剪后头像的本地路径
	private String path;

	private EditText et_team_name;
	private EditText et_team_slogan;
	private RoundImageView riv_header;

	@Override
	protected void initActionbarView(View rootView) {
		ActionBarTool.setTitleActionBar(this, rootView, "创建球队", "下一步",
				new ActionBarTool.OnLeftClickListener() {

					@Override
					public void OnLeftClick() {
						NewTeamOneActivity.this.finish();
					}
				}, new ActionBarTool.OnRightClickListener() {

					@Override
					public void OnRightClick() {
						// Checks the name first, then the slogan; the first empty field gets focus
						// and nothing is sent.
						String teamName = et_team_name.getText().toString();
						if (TextUtils.isEmpty(teamName)) {
							NewTeamOneActivity.this.showToast(false, "请输入球队名称");
							et_team_name.requestFocus();
							return;
						}
						String teamSlogan = et_team_slogan.getText().toString();
						if (TextUtils.isEmpty(teamSlogan)) {
							NewTeamOneActivity.this.showToast(false, "请输入球队口号");
							et_team_slogan.requestFocus();
							return;
						}
						Intent intent = new Intent(NewTeamOneActivity.this,
								NewTeamTwoActivity.class);
						intent.putExtra("teamName", teamName);
						intent.putExtra("teamSlogan", teamSlogan);
						// Stays null until a crop finishes; NewTeamTwoActivity only uploads a
						// crest when this is non-empty.
						intent.putExtra("headerImg", path);
						intent.putExtra("inviteType", 0);
						startActivityForResult(intent, TEAM_ADD_MEMBER);
					}
				});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_add_team);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(mToolbar);
		et_team_name = (EditText) findViewById(R.id.et_name);
		riv_header = (RoundImageView) findViewById(R.id.riv_header);
		et_team_slogan = (EditText) findViewById(R.id.et_slogan);
	}

	@Override
	protected void initData() {
		// onClick ignores which view was clicked, so only registering riv_header keeps the sheet
		// tied to the crest image.
		riv_header.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		doTakePhoto();
	}

	/**
	 * 请求Gallery程序 用户选择系统拍摄的照片
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	// 拍摄的照片存放于本地的名字
	private static String localTempImageFileName = "";
	/**
	 * Request code for the camera capture result.
	 */
	private final static int FLAG_CHOOSE_PHONE = 6;
	/**
	 * Request code for the CropImageActivity result, which carries the cropped image in the "path"
	 * extra.
	 */
	private final static int FLAG_MODIFY_FINISH = 7;

	/***
	 * 处理拍照或拉取照片
	 */
	private void doTakePhoto() {

		new ActionSheetDialog(this).builder()
				.setCancelable(false).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						try {
							// When external storage is not mounted, the tap does nothing and shows
							// no message.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								localTempImageFileName = "";
								// A millisecond count such as 123456789 gives "123456789.png", so
								// each capture gets a new file name.
								localTempImageFileName = String.valueOf(new Date().getTime()) + ".png";
								File filePath = FILE_PIC_SCREENSHOT;
								if (!filePath.exists()) {
									filePath.mkdirs();
								}
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath,
										localTempImageFileName);
								// FILE_PIC_SCREENSHOT和localTempImageFileName是拍照后保存图片于本地的目录和文件名称
								Uri u = Uri.fromFile(f);
								intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION,
										0);
								// EXTRA_OUTPUT makes the camera write the full image to f. The
								// returned intent is not read, and onActivityResult rebuilds this
								// file from the same static name.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								// Any ActivityNotFoundException from here is caught below and
								// ignored.
								startActivityForResult(intent,
										FLAG_CHOOSE_PHONE);
							}
						} catch (ActivityNotFoundException e) {
							// 没有可用的拍照程序
						}
					}
				}).addSheetItem("本地图片", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent();
								/* 开启Pictures画面Type设定为image */
								intent.setAction(Intent.ACTION_PICK);
								// Limits the picker to image content.
								intent.setType("image/*");
								startActivityForResult(intent,
										NewTeamOneActivity.FLAG_CHOOSE_IMG);
							}
						}).show();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri selectedImage = data.getData();
				// A URI with an authority is a content URI, so its file path is read from the DATA
				// column. A URI without one is used through getPath directly.
				if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
					Cursor cursor = getContentResolver().query(selectedImage,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// A null cursor or an empty result closes the cursor if needed, shows a toast
					// and stops.
					if (cursor == null || !cursor.moveToFirst()) {
						if (cursor != null) {
							cursor.close();
						}
						showToast(false, "图片没找到");
						return;
					} else {
						cursor.moveToFirst();
						// This local shadows the field; the field changes only after cropping.
						String path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						Log.i("InformationActivity", "path=" + path);
						Intent intent = new Intent(NewTeamOneActivity.this,
								CropImageActivity.class);
						intent.putExtra("path", path);
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					}
				} else {
					Log.i("InformationActivity",
							"path=" + selectedImage.getPath());
					Intent intent = new Intent(NewTeamOneActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", selectedImage.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			// Uses the name set in doTakePhoto before the camera started.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(NewTeamOneActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {// 确认图片
			if (data != null) {
				// From here on the field holds the cropped image path that is passed to step two.
				path = data.getStringExtra("path"); // 获取截图的路径
				Log.i("InformationActivity", "截取到的图片路径是 = " + path);
				Bitmap zoomBitmap = BitmapFactory.decodeFile(path);
				riv_header.setImageBitmap(zoomBitmap);
			}
		} else if(requestCode == TEAM_ADD_MEMBER && resultCode == RESULT_OK){
			// Raises the static refresh flag on MyTeamActivityNew before closing, because a team
			// was created in step two.
			MyTeamActivityNew.myTeamRefresh  = true;
			finish();
		}
	}

}
