/*
 * Edits the logged-in user's gift delivery address. initData fills the four fields from the user's
 * stored rec values, or blanks them when logged out, and onClick checks them in turn before
 * posting them in a background task. A 200 status copies the values back into
 * FootBallApplication.user and closes the screen; other outcomes show an error and keep the form.
 */
package com.zenratix.football.ui.activity;

import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.GiftAddressProtocol;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;

import java.util.TreeMap;

public class GiftAddressActivity extends BaseActivity {
	private EditText et_name, et_phone, et_id, et_address;
	private Button btn_ip;

	@Override
	protected void initActionbarView(View mActionView) {
		ActionBarTool.setTitleActionBar(this, mActionView, "编辑收货地址",
				new ActionBarTool.OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						finish();
					}

				});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_address_gift);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_id = (EditText) findViewById(R.id.et_id);
		et_address = (EditText) findViewById(R.id.et_address);
		btn_ip = (Button) findViewById(R.id.btn_ip);
	}

	@Override
	protected void initData() {
		et_name.setText(FootBallApplication.isLogin() ? FootBallApplication.user.recName
				: "");
		et_phone.setText(FootBallApplication.isLogin() ? FootBallApplication.user.recPhone
				: "");
		et_id.setText(FootBallApplication.isLogin() ? FootBallApplication.user.recZipCode
				: "");
		et_address.setText(FootBallApplication.isLogin() ? FootBallApplication.user.recAddress
				: "");
		// The activity itself is the click listener, so onClick below handles this button.
		btn_ip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 收货人姓名
		final String name = et_name.getText().toString().trim();
		// Fields are trimmed, so whitespace alone counts as empty; only the first empty field, in
		// the order name, phone, zip code, address, gets focus and a toast.
		if (TextUtils.isEmpty(name)) {
			et_name.requestFocus();
			showToast(false,"请输入收货人姓名");
		} else {
			// 电话
			final String phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				et_phone.requestFocus();
				showToast(false,"请输入收货人电话");
			} else {
				// 邮政编码
				final String zipCode = et_id.getText().toString().trim();
				if (TextUtils.isEmpty(zipCode)) {
					et_id.requestFocus();
					showToast(false,"请输入邮政编码");
				} else {
					// 地址
					final String address = et_address.getText().toString()
							.trim();
					if (TextUtils.isEmpty(address)) {
						et_address.requestFocus();
						showToast(false,"请输入收货地址");
					} else {
						// The button stays disabled until onPostExecute, so a second tap cannot
						// send a duplicate request while one is in flight.
						btn_ip.setEnabled(false);
						// 提交网络参数
						new AsyncTask<Void, Void, Model>() {
							@Override
							protected Model doInBackground(Void... params) {
								TreeMap<String, String> map = MapUtil
										.getMap(GiftAddressActivity.this);

								// Logged-out users send empty strings for accessToken and uId.
								map.put(
										"accessToken",
										FootBallApplication.isLogin() ? FootBallApplication.user.accessToken
												: "");
								map.put("uId",
										FootBallApplication.isLogin() ? FootBallApplication.user.uId
												: "");
								map.put("name", name); // 名字
								map.put("phone", phone); // 电话
								map.put("zipCode", zipCode); // 邮编
								map.put("address", address); // 地址
								BaseProtocol<Model> protocol = new GiftAddressProtocol();
								return protocol.loadInfo(
										GiftAddressActivity.this, map,
										BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
							}

							@Override
							protected void onPostExecute(Model result) {
								// Re-enabled on every outcome so the user can retry after an
								// error.
								btn_ip.setEnabled(true);
								if (result != null && result.status == 200) {
									showToast(true,"保存成功");
									// Only the in-memory user is updated here; nothing in this
									// method writes it to local storage.
									FootBallApplication.user.recName = name;
									FootBallApplication.user.recPhone = phone;
									FootBallApplication.user.recAddress = address;
									FootBallApplication.user.recZipCode = zipCode;
									finish();

								} else if (result == null || result.info == null) {
									// A null result or a missing info message counts as a
									// connection failure; any other non-200 status goes to
									// ExceptionUtil with its status and info.
									showToast(false,"服务器连接异常，请稍后重试。");
								} else {
									ExceptionUtil.dealException(
											GiftAddressActivity.this,
											result.status, result.info);
								}
							}
						}.execute();
					}
				}
			}
		}
	}

}
