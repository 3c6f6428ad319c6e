/*
 * Runs phone-number registration: the user enters an eleven-digit number starting with 1, asks for
 * an SMS captcha, then submits the captcha, a password and an invitation code. initView binds the
 * widgets and initData attaches their listeners, so initView must run first. onClick sends the two
 * buttons to sendCaptcha and regist. Both network calls run in an AsyncTask. Its onPostExecute
 * treats status 200 as success, passes a non-null info to ExceptionUtil, and otherwise shows a
 * connection error. The captcha button's countdown is driven by messages posted to mHandler and
 * handled in onHandleMessage, with the seconds left kept in the shared field i.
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
import android.widget.EditText;

import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.CaptchaProtocol;
import com.zenratix.football.http.protocol.RegistProtocol;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.ui.bean.UserBean;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.util.Md5Utils;

import java.util.TreeMap;

public class RegisterActivity extends BaseActivity {

    private EditText et_psw;
    private EditText et_confirm;
    private EditText et_captcha;
    private CheckBox cb;
    private CheckBox cb_confirm;
    private EditText et_username;
    private Button btn_regist;
    private Button btn_captcha;
    private EditText et_invent_code;
    /**
     * Message code posted to mHandler for each countdown tick; sendCaptcha and onHandleMessage
     * both use it.
     */
    private final int COUNTTIME = 0x00;
    /**
     * Seconds left on the captcha countdown. It runs from 60 down to 0 and is set back to 60 when
     * the countdown ends, so the next countdown starts full.
     */
    int i = 60;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);

        et_psw = (EditText) findViewById(R.id.et_psw);
        et_confirm = (EditText) findViewById(R.id.et_confirm);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        et_invent_code = (EditText) findViewById(R.id.et_invent_code);
        cb = (CheckBox) findViewById(R.id.cb);
        cb_confirm = (CheckBox) findViewById(R.id.cb_confirm);
        et_username = (EditText) findViewById(R.id.et_username);

        btn_regist = (Button) findViewById(R.id.btn_regist);
        btn_captcha = (Button) findViewById(R.id.btn_captcha);

    }

    @Override
    protected void initData() {
        // The activity itself is the click listener; onClick tells the two buttons apart by view
        // id.
        btn_regist.setOnClickListener(this);
        btn_captcha.setOnClickListener(this);
        // Each checkbox changes the input type of its own field only, so the password and confirm
        // fields are shown or masked separately.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // 未选中时显示密码
                    et_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 选中时隐藏密码
                    et_psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        cb_confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // 未选中时显示密码
                    et_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 选中时隐藏密码
                    et_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_captcha:
                sendCaptcha();
                break;
            case R.id.btn_regist:
                regist();
                break;
            default:
                break;
        }
    }

    /**
     * 注册方法
     */
    private void regist() {
        // Checks run in a fixed order (phone, captcha, password, confirm, match) and stop at the
        // first failure, moving focus to the field that failed, so each tap shows at most one
        // toast.
        final String username = et_username.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast(false, "请输入您的手机号");
            et_username.requestFocus();
            return;
        } else if (!username.matches("^1\\d{10}$")) {
            showToast(false, "请输入正确的手机号");
            et_username.requestFocus();
            return;
        } else {
            final String captcha = et_captcha.getText().toString();
            if (TextUtils.isEmpty(captcha)) {
                showToast(false, "请输入验证码");
                et_captcha.requestFocus();
                return;
            } else {
                final String password = et_psw.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToast(false, "请输入密码");
                    et_psw.requestFocus();
                    return;
                } else {
                    String confirm = et_confirm.getText().toString();
                    if (TextUtils.isEmpty(confirm)) {
                        showToast(false, "请输入确认密码");
                        et_confirm.requestFocus();
                        return;
                    } else if (!password.equals(confirm)) {
                        showToast(false, "两次密码不一致");
                        return;
                    } else {
                        // Stays disabled until onPostExecute runs, so repeated taps cannot start a
                        // second registration request while one is in flight.
                        btn_regist.setEnabled(false);
                        new AsyncTask<Void, Void, UserBean>() {
                            @Override
                            protected UserBean doInBackground(Void... params) {
                                BaseProtocol<UserBean> protocol = new RegistProtocol();
                                // MapUtil.getMap supplies the base parameters, and the form fields
                                // are added on top of them.
                                TreeMap<String, String> map = MapUtil.getMap(RegisterActivity.this);
                                map.put("phone", username);
                                // The password is sent as the result of Md5Utils.getMD5 on its
                                // bytes, not as typed text; the confirm value is only compared
                                // locally and never sent.
                                map.put("password", Md5Utils.getMD5(password.getBytes()));
                                map.put("captcha", captcha);
                                map.put("type", "0");
                                // The invitation code is sent as typed, including an empty string,
                                // since regist never checks it.
                                map.put("invitationCode", et_invent_code.getText().toString());
                                return protocol.loadInfo(RegisterActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
                            }

                            @Override
                            protected void onPostExecute(UserBean result) {
                                // Re-enabled on every outcome, so a failed attempt can be retried.
                                btn_regist.setEnabled(true);
                                if (result != null && result.status == 200) {
                                    // On success the screen just closes; the returned UserBean is
                                    // not used further here.
                                    finish();
                                } else if (result != null && result.info != null) {
                                    //显示服务器端返回的错误信息
                                    ExceptionUtil.dealException(RegisterActivity.this, result.status, result.info);
                                } else {
                                    showToast(false, "服务器连接异常，请稍后重试。");
                                }
                            }
                        }.execute();
                    }
                }
            }
        }
    }

    /**
     * 发送验证码
     */
    private void sendCaptcha() {
        final String username = et_username.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showToast(false, "请输入您的手机号");
            et_username.requestFocus();
            return;
        } else if (!username.matches("^1\\d{10}$")) {
            showToast(false, "请输入正确的手机号");
            et_username.requestFocus();
            return;
        } else {
            // 发送短信验证码
            btn_captcha.setEnabled(false);
            // The countdown starts when the request is sent, not when it succeeds, and btn_captcha
            // stays disabled until the countdown ends even if the request fails.
            mHandler.sendEmptyMessage(COUNTTIME);
            new AsyncTask<Void, Void, Model>() {
                @Override
                protected Model doInBackground(Void... params) {
                    BaseProtocol<Model> protocol = new CaptchaProtocol();
                    TreeMap<String, String> map = MapUtil.getMap(RegisterActivity.this);
                    map.put("phone", username);
                    // Sends the same "type" value that regist sends.
                    map.put("type", "0");
                    return protocol.loadInfo(RegisterActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
                }

                @Override
                protected void onPostExecute(Model result) {
                    if (result != null && result.status == 200) {
                        showToast(true, "验证码已以短信形式发送至您的手机，请注意查收");
                    } else if (result != null && result.info != null) {
                        //显示服务器端返回的错误信息
                        ExceptionUtil.dealException(RegisterActivity.this, result.status, result.info);
                    } else {
                        showToast(false, "服务器连接异常，请稍后重试。");
                    }
                }
            }.execute();
        }
    }

    @Override
    protected void initActionbarView(View toolbarView) {
        // The left action bar button closes the screen without registering.
        ActionBarTool.setTitleActionBar(this, toolbarView, "注册", new ActionBarTool.OnLeftClickListener() {
            @Override
            public void OnLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Each message shows the current i and then counts down by one. With i at 60 the button
        // reads 60, i becomes 59 and the next tick is posted 1000 ms later. After the tick that
        // shows 0, i drops to -1, so it is reset to 60 and the button is restored: 61 ticks in
        // all, about one minute.
        if (i <= 60) {
            btn_captcha.setText("倒计时:" + String.valueOf(i));
            i--;
            if (i < 0) {
                i = 60;
                btn_captcha.setEnabled(true);
                btn_captcha.setText("获取验证码");
            } else {
                mHandler.sendEmptyMessageDelayed(COUNTTIME, 1000);
            }
        }
        // Hands the message on to BaseActivity after the countdown step.
        super.onHandleMessage(msg);
    }
}
