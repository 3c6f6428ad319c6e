/*
 * Renders the global user's card (avatar, name, age and sex icon) together with a QR code built
 * from the uId. initView binds the views from the layout. initData fills them from
 * FootBallApplication.user and calls createQRImage. createQRImage encodes the text with ZXing into
 * a 600x600 BitMatrix, copies it pixel by pixel into an ARGB_8888 bitmap and shows the bitmap in
 * iv_code.
 */
package com.zenratix.football.ui.activity;

import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

public class MyQRCodeActivity extends BaseActivity {

	private ImageView iv_code;
	private TextView tv_name;
	private RoundImageView riv_icon;
	private TextView tv_age;
	private ImageView iv_sex;
	/**
	 * The bitmap size in pixels, also requested from the encoder, so each matrix cell maps to
	 * exactly one pixel of the image.
	 */
	private int QR_WIDTH = 600, QR_HEIGHT = 600;// 宽度值、高度值

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "我的二维码", new ActionBarTool.OnLeftClickListener() {

			@Override
			public void OnLeftClick() {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_qrcode);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		tv_name = (TextView) findViewById(R.id.tv_name);
		riv_icon = (RoundImageView) findViewById(R.id.riv_icon);
		tv_age = (TextView) findViewById(R.id.tv_age);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
	}

	@Override
	protected void initData() {
		// Reads FootBallApplication.user directly, so the user must be set before this screen
		// opens; a sex of 0 selects the female styles.
		if (FootBallApplication.user.sex == 0) {
			ImageLoader.getInstance().displayImage(FootBallApplication.user.headerImg, riv_icon, womanOptions);
			tv_age.setBackgroundResource(R.drawable.icon_age_female_bg);
			iv_sex.setImageResource(R.drawable.icon_sex_female);
		} else {
			ImageLoader.getInstance().displayImage(FootBallApplication.user.headerImg, riv_icon, manOptions);
			tv_age.setBackgroundResource(R.drawable.icon_age_male_bg);
			iv_sex.setImageResource(R.drawable.icon_sex_male);
		}
		tv_name.setText(FootBallApplication.user.nickName);
		tv_age.setText(FootBallApplication.user.age);
		// The encoded text is the prefix "ZENRATIX_" followed by the uId.
		createQRImage("ZENRATIX_" + FootBallApplication.user.uId);
	}

	public void createQRImage(String url) {

		try {

			// 判断URL合法性

			if (url == null || "".equals(url) || url.length() < 1) {

				return;

			}

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();

			// UTF-8 lets characters outside ASCII in the text encode correctly.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// 图像数据转换，使用了矩阵转换

			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

			// A row-major buffer: pixel (x, y) sits at y * QR_WIDTH + x, so (10, 2) is at index 2
			// * 600 + 10 = 1210.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			// 下面这里按照二维码的算法，逐个生成二维码的图片，

			// 两个for循环是图片横列扫描的结果

			for (int y = 0; y < QR_HEIGHT; y++) {

				for (int x = 0; x < QR_WIDTH; x++) {

					if (bitMatrix.get(x, y)) {

						// Set cells become opaque black and unset cells an opaque light grey.
						pixels[y * QR_WIDTH + x] = 0xff000000;

					} else {

						pixels[y * QR_WIDTH + x] = 0xfff4f4f4;

					}

				}

			}

			// 生成二维码图片的格式，使用ARGB_8888

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);

			// The stride QR_WIDTH matches the row length used when filling pixels, so the rows
			// line up.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			iv_code.setImageBitmap(bitmap);

		} catch (WriterException e) {

			// An encoding failure is only logged, and iv_code keeps no QR image.
			e.printStackTrace();

		}
	}

}
