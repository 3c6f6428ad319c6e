/*
 * Collects a real name and an ID card number, checks them on the device, then sends them to the
 * server for identity verification. initView binds the toolbar, the two input fields and the
 * submit button, and initData points the button at onClick. onClick checks the input, disables the
 * button and runs an AsyncTask that builds the request map and calls ValidateProtocol off the main
 * thread. On status 200 the shared user's validate field becomes 2, result code 200 goes back to
 * the caller and the screen closes.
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
import com.zenratix.football.http.protocol.ValidateProtocol;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;

import java.util.TreeMap;

public class ValidateActivity extends BaseActivity {
	/**
	 * Accepts 15 characters (14 digits plus one digit or letter) or 18 characters (17 digits plus
	 * one digit or letter). String.matches needs the whole string to match, so
	 * "12345678901234567X" passes and a 16-digit string fails.
	 */
	private final String idcard_pattern="(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
	private EditText et_username;
	private EditText et_idcard;
	private Button commit;
	@Override
	protected void initData() {
		// commit is assigned in initView, so initView must have run before this line or it throws
		// a NullPointerException.
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String username = et_username.getText().toString().trim();
		if(TextUtils.isEmpty(username)){
			showToast(false, "请输入您的姓名");
			return;
		}
		final String idcard = et_idcard.getText().toString().trim();
		if(TextUtils.isEmpty(idcard)){
			showToast(false, "请输入您的身份证号码");
			return;
		}
		if(!idcard.matches(idcard_pattern)){
			showToast(false, "请输入正确的身份证号码");
			return;
		}
		// Blocks repeat submissions while the request runs; onPostExecute turns the button back on
		// for every outcome.
		commit.setEnabled(false);
		new AsyncTask<Void, Void, Model>(){

			@Override
			protected Model doInBackground(Void... params) {
				TreeMap<String, String> map = MapUtil.getMap(ValidateActivity.this);
				// With no logged-in user, empty strings are sent for both accessToken and uId.
				map.put("accessToken", FootBallApplication.isLogin()?FootBallApplication.user.accessToken:"");
				map.put("uId", FootBallApplication.isLogin()?FootBallApplication.user.uId:"");
				map.put("idCard", idcard);
				map.put("realName", username);
				
				BaseProtocol<Model> protocol=new ValidateProtocol();
				return protocol.loadInfo(ValidateActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}
			protected void onPostExecute(Model result) {
				commit.setEnabled(true);
				// There are three outcomes: status 200 is success; any other response with info
				// goes to ExceptionUtil with its status; a null result, or a null info, shows the
				// generic connection-error toast.
				if(result!=null&&result.status==200){
					showToast(true, "实名认证申请已提交");
					FootBallApplication.user.validate=2;
					ValidateActivity.this.setResult(200);
					ValidateActivity.this.finish();
				}else if(result!=null&&result.info!=null){
					ExceptionUtil.dealException(ValidateActivity.this, result.status, result.info);
				}else{
					showToast(false, "服务器连接异常，请稍后重试。");
				}
			};
		}.execute();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_validate);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		et_username=(EditText) findViewById(R.id.et_username);
		et_idcard=(EditText) findViewById(R.id.et_idcard);
		commit=(Button) findViewById(R.id.commit);
	}

	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "实名认证", new ActionBarTool.OnLeftClickListener() {
			
			@Override
			public void OnLeftClick() {
				finish();
			}
		});
	}

}
