/*
 * Resets a forgotten password using a phone number and an SMS verification code. The captcha
 * button validates the number, starts a 60-second countdown that keeps the button disabled, and
 * requests a code in the background. The submit button checks all four fields, then sends the
 * phone, the hashed new password and the code. Both requests run in an AsyncTask whose Model
 * result is handled on the UI thread. Status 200 means success, a result carrying info goes to
 * ExceptionUtil, and anything else shows a generic connection error. A successful reset closes the
 * screen.
 */
package com.zenratix.football.ui.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.BaseProtocol.ResultType;
import com.zenratix.football.http.protocol.CaptchaProtocol;
import com.zenratix.football.http.protocol.FindPswProtocol;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ActionBarTool.OnLeftClickListener;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.util.Md5Utils;

import java.util.TreeMap;

/**
 * 密码重置
 * 
 */
public class FindPswActivity extends BaseActivity {

    private EditText et_psw, et_confirm, et_captcha, et_username;
    private Button btn_regist;
    private Button btn_captcha;
    private CheckBox cb, cb_confirm;
    /**
     * Message code for the countdown ticks posted to mHandler.
     */
    private final int COUNTTIME = 0X00;
    /**
     * Seconds left on the captcha button; it starts at 60 and is reset to 60 when the countdown
     * ends.
     */
    int countdown = 60;

    @Override
    protected void initView() {
        // Reuses the registration layout and relabels its button for submitting the reset.
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
        et_psw = (EditText) findViewById(R.id.et_psw);
        et_confirm = (EditText) findViewById(R.id.et_confirm);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        et_username = (EditText) findViewById(R.id.et_username);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        btn_regist.setText("提交");
        btn_captcha = (Button) findViewById(R.id.btn_captcha);
        cb = (CheckBox) findViewById(R.id.cb);
        cb_confirm = (CheckBox) findViewById(R.id.cb_confirm);
    }

    @Override
    protected void initData() {
        btn_regist.setOnClickListener(this);
        btn_captcha.setOnClickListener(this);
        cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked shows the password as plain text and checked masks it again; the
                // confirm field below follows the same rule.
                if (!isChecked) {
                    et_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_psw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        cb_confirm.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    et_confirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_confirm.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:
                findPsw();
                break;
            case R.id.btn_captcha:
                sendCaptcha();
                break;
        }
    }

    private void sendCaptcha() {
        final String username = et_username.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast(false, "请输入您的手机号");
        } else if (!username.matches("^1\\d{10}$")) {
            showToast(false, "请输入正确的手机号");
            et_username.requestFocus();
        } else {
            // The button is disabled before the request and is re-enabled only when the countdown
            // ends, whatever the server replies.
            btn_captcha.setEnabled(false);
            mHandler.sendEmptyMessage(COUNTTIME);
            new AsyncTask<Void, Void, Model>() {
                @Override
                protected Model doInBackground(Void... params) {
                    @SuppressWarnings("unchecked")
                    BaseProtocol<Model> protocol = new CaptchaProtocol();
                    TreeMap<String, String> map = MapUtil.getMap(FindPswActivity.this);
                    map.put("phone", username);
                    // type 1 is sent with both the captcha request and the reset request.
                    map.put("type", "1");
                    return protocol.loadInfo(FindPswActivity.this, map, ResultType.USE_DATA_FROM_SERVER);
                }

                @Override
                protected void onPostExecute(Model result) {
                    // A null result, or a non-200 result without info, shows the generic
                    // connection error instead of going to ExceptionUtil.
                    if (result != null && result.status == 200) {
                        showToast(true, "验证码已以短信形式发送至您的手机，请注意查收");
                    } else if (result != null && result.info != null) {
                        ExceptionUtil.dealException(FindPswActivity.this, result.status, result.info);
                    } else {
                        showToast(false, "服务器连接异常，请稍后重试。");
                    }
                }

            }.execute();
        }
    }

    /**
     * Checks the fields in order: phone, password, captcha, confirmation. It stops at the first
     * problem with a toast and focuses that field. A mismatch between password and confirmation
     * stops without moving focus.
     */
    private void findPsw() {
        final String username = et_username.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast(false, "请输入您的手机号");
            et_username.requestFocus();
            return;
        } else if (!username.matches("^1\\d{10}$")) {
            showToast(false, "请输入正确的手机号");
            et_username.requestFocus();
            return;
        }
        final String password = et_psw.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(false, "请输入密码");
            et_psw.requestFocus();
            return;
        }
        final String captcha = et_captcha.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            showToast(false, "请输入验证码");
            et_captcha.requestFocus();
            return;
        }
        String confirm = et_confirm.getText().toString();
        if (TextUtils.isEmpty(confirm)) {
            showToast(false, "请输入确认密码");
            et_confirm.requestFocus();
            return;
        }
        if (!password.equals(confirm)) {
            showToast(false, "两次密码不一致");
            return;
        }

        // Disabled so the form can't be sent twice while the request runs. onPostExecute
        // re-enables it before looking at the result, so a failed reset allows another attempt.
        btn_regist.setEnabled(false);
        new AsyncTask<Void, Void, Model>() {
            @Override
            protected Model doInBackground(Void... params) {
                @SuppressWarnings("unchecked")
                BaseProtocol<Model> protocol = new FindPswProtocol();
                TreeMap<String, String> map = MapUtil.getMap(FindPswActivity.this);
                map.put("phone", username);
                // The new password is sent as the value Md5Utils.getMD5 returns for its bytes, not
                // as the typed text.
                map.put("nPassword", Md5Utils.getMD5(password.getBytes()));
                map.put("captcha", captcha);
                map.put("type", "1");
                return protocol.loadInfo(FindPswActivity.this, map, ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(Model result) {
                btn_regist.setEnabled(true);
                if (result != null && result.status == 200) {
                    showToast(true, "密码重置成功");
                    finish();
                    return;
                } else if (result != null && result.info != null) {
                    ExceptionUtil.dealException(FindPswActivity.this, result.status, result.info);
                } else {
                    showToast(false, "服务器连接异常，请稍后重试。");
                }
            }

        }.execute();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Each tick shows the current value and then decrements it. When 60 is shown, 59 is stored
        // and another tick is posted after 1000 ms. When 0 is shown, the value drops to -1, so it
        // is reset to 60, the button is re-enabled and relabelled, and no further tick is posted.
        // That gives 61 shown values over about 60 seconds.
        if (countdown <= 60) {
            btn_captcha.setText("倒计时:" + String.valueOf(countdown));

            countdown--;

            if (countdown < 0) {
                countdown = 60;
                btn_captcha.setEnabled(true);
                btn_captcha.setText("获取验证码");
            } else {
                mHandler.sendEmptyMessageDelayed(COUNTTIME, 1000);
            }
        }
        super.onHandleMessage(msg);
    }

    @Override
    protected void initActionbarView(View toolbar) {
        ActionBarTool.setTitleActionBar(this, toolbar, "密码重置", new OnLeftClickListener() {

            @Override
            public void OnLeftClick() {
                FindPswActivity.this.finish();
            }
        });
    }

}
