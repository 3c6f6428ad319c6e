/*
 * Signs the user in either by phone or through a platform account, and both paths end in
 * onLoginResult. The phone path checks the fields on the main thread, then runs an AsyncTask that
 * posts the phone and the password's MD5 through LoginProtocol; the login button stays disabled
 * until the answer arrives. The platform path has the share SDK authorize the account, reads its
 * uid, fetches the profile, and then runs an AsyncTask that posts the mapped id, name, picture and
 * sex through PlatformLoginProtocol, with a progress dialog up the whole time. On success the user
 * is stored, push is switched back on, the open main and settings screens are refreshed and the
 * screen slides away.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.LoginProtocol;
import com.zenratix.football.http.protocol.PlatformLoginProtocol;
import com.zenratix.football.ui.bean.UserBean;
import com.zenratix.football.ui.bean.UserInfo;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.util.Md5Utils;
import com.zenratix.football.widget.CustProgressDialog;

import java.util.Map;
import java.util.TreeMap;

/**
 * 登录: phone and password through "login", or a QQ, 微信 or 微博 account through the share SDK and
 * then "thirdlogin". The user that comes back is kept and the open screens are refreshed.
 */
public class LoginActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_psw;
    private Button btn_login;
    /**
     * Created by showDialog on the first platform attempt and reused by later ones.
     */
    private CustProgressDialog dialog;
    /** The share SDK's controller, under the descriptor ShareView uses. */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void initView() {
        // This screen uses its own layout instead of the base LoadingPage, so it calls initToolbar
        // itself.
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_psw = (EditText) findViewById(R.id.et_psw);
        btn_login = (Button) findViewById(R.id.btn_login);
    }

    @Override
    protected void initData() {
        // All six clickable views are routed to onClick below.
        btn_login.setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.tv_find_psw).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_sina).setOnClickListener(this);
        // The handlers are registered during onCreate, before any platform button can be tapped.
        initSocialSDK();
    }

    /**
     * The platforms sign in through the same handlers ShareView shares with.
     */
    private void initSocialSDK() {
        new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET").addToSocialSDK();
        new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
        // 微博's sign-on handler goes in through the controller's config, while the other two
        // platforms register themselves.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_regist:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_find_psw:
                startActivity(new Intent(this, FindPswActivity.class));
                break;
            case R.id.tv_qq:
                platformLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_wechat:
                platformLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_sina:
                platformLogin(SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
    }

    /**
     * 手机号登录; the password goes as its MD5, as RegisterActivity stores it.
     */
    private void login() {
        final String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(false, "请输入您的手机号");
            et_phone.requestFocus();
            return;
        } else if (!phone.matches("^1\\d{10}$")) {
            showToast(false, "请输入正确的手机号");
            et_phone.requestFocus();
            return;
        }
        final String password = et_psw.getText().toString();
        // The only check on the password is that it is not empty.
        if (TextUtils.isEmpty(password)) {
            showToast(false, "请输入密码");
            et_psw.requestFocus();
            return;
        }
        // Disabled so that a second tap can't start a parallel request; onPostExecute enables it
        // again whatever the result.
        btn_login.setEnabled(false);
        new AsyncTask<Void, Void, UserBean>() {
            @Override
            protected UserBean doInBackground(Void... params) {
                BaseProtocol<UserBean> protocol = new LoginProtocol();
                // MapUtil supplies the common parameters, and the TreeMap keeps the keys in sorted
                // order.
                TreeMap<String, String> map = MapUtil.getMap(LoginActivity.this);
                map.put("phone", phone);
                // getBytes() encodes the password in the platform's default charset before it is
                // hashed.
                map.put("password", Md5Utils.getMD5(password.getBytes()));
                return protocol.loadInfo(LoginActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(UserBean result) {
                btn_login.setEnabled(true);
                // A null result means the request itself failed, and onLoginResult handles that
                // case too.
                onLoginResult(result);
            }
        }.execute();
    }

    /**
     * 第三方登录: the platform signs the user in, gives the account's details, and "thirdlogin"
     * turns them into our user.
     */
    private void platformLogin(SHARE_MEDIA platform) {
        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // The dialog stays up through authorization, the profile fetch and thirdlogin, and
                // every failure branch dismisses it.
                showDialog();
            }

            @Override
            public void onComplete(Bundle value, final SHARE_MEDIA platform) {
                // A missing bundle or an empty uid counts as failed authorization.
                final String openId = value == null ? null : value.getString("uid");
                if (TextUtils.isEmpty(openId)) {
                    dismissDialog();
                    showToast(false, "授权失败");
                    return;
                }
                mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // The flow continues only on status 200 with a map; anything else ends it
                        // here, with the dialog dismissed.
                        if (status == 200 && info != null) {
                            thirdLogin(platform, openId, info);
                        } else {
                            dismissDialog();
                            showToast(false, "获取用户信息失败");
                        }
                    }
                });
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                dismissDialog();
                showToast(false, "授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                dismissDialog();
                showToast(false, "授权已取消");
            }
        });
    }

    /**
     * Runs on the main thread from the profile callback; only the request itself runs in the
     * background.
     */
    private void thirdLogin(final SHARE_MEDIA platform, final String openId, final Map<String, Object> info) {
        new AsyncTask<Void, Void, UserBean>() {
            @Override
            protected UserBean doInBackground(Void... params) {
                BaseProtocol<UserBean> protocol = new PlatformLoginProtocol();
                TreeMap<String, String> map = MapUtil.getMap(LoginActivity.this);
                // The platform value goes to the server as its toString() text.
                map.put("type", platform.toString());
                map.put("openId", openId);
                // QQ and 微博 name these screen_name and profile_image_url, 微信 nickname and headimgurl.
                map.put("nickName", value(info, "screen_name", "nickname"));
                map.put("headerImg", value(info, "profile_image_url", "headimgurl"));
                // 0 is a woman here, as in UserInfo.sex: QQ says "女", 微博 0 and 微信 2.
                String gender = value(info, "gender", "sex");
                // For example, 微信 sex 2 becomes 0 and sex 1 becomes 1, and a missing gender reads
                // as "" and so becomes 1.
                map.put("sex", "女".equals(gender) || "0".equals(gender) || "2".equals(gender) ? "0" : "1");
                return protocol.loadInfo(LoginActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(UserBean result) {
                dismissDialog();
                onLoginResult(result);
            }
        }.execute();
    }

    /** The first of the keys that the platform filled in, or "". */
    private static String value(Map<String, Object> info, String key, String otherKey) {
        // otherKey is used only when key is missing or null; for example, a 微信 profile with no
        // screen_name yields its nickname.
        Object o = info.get(key) != null ? info.get(key) : info.get(otherKey);
        return o == null ? "" : o.toString();
    }

    private void onLoginResult(UserBean result) {
        // Success needs all three: an answer, status 200 and a user.
        if (result != null && result.status == 200 && result.user != null) {
            onLogin(result.user);
        } else if (result != null && result.info != null) {
            //显示服务器端返回的错误信息
            ExceptionUtil.dealException(this, result.status, result.info);
        } else {
            // Reached when there was no answer at all, or a failure came back with no info text.
            showToast(false, "服务器连接异常，请稍后重试。");
        }
    }

    /**
     * Keeps the user, tells the open screens, and closes.
     */
    private void onLogin(UserInfo user) {
        FootBallApplication.user = user;
        ((FootBallApplication) getApplication()).savelogin(user);
        // Raised for any screen that rereads the shared user data.
        FootBallApplication.needRefresh = true;
        // Logging out turned push off (SettingActivity); a login turns it on again.
        PushAgent.getInstance(this).enable();
        // Only MainActivity and SettingActivity instances among the open screens are touched.
        for (BaseActivity activity : mActivities) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).refreshMy();
                ((MainActivity) activity).refreshHomeList();
            } else if (activity instanceof SettingActivity) {
                ((SettingActivity) activity).setLoginButton();
            }
        }
        showToast(true, "登录成功");
        close();
    }

    private void showDialog() {
        // Created lazily, so a phone-only login never builds it.
        if (dialog == null) {
            dialog = new CustProgressDialog(this);
        }
        dialog.show();
    }

    private void dismissDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Slides down, as the callers slid it up. */
    private void close() {
        finish();
        // Called right after finish() so the slide-down replaces the default exit animation.
        overridePendingTransition(R.anim.slide_out_to_no, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // The back key, the toolbar's left button and a successful login all leave through close.
        close();
    }

    @Override
    protected void initActionbarView(View toolbarView) {
        ActionBarTool.setTitleActionBar(this, toolbarView, "登录", new ActionBarTool.OnLeftClickListener() {
            @Override
            public void OnLeftClick() {
                close();
            }
        });
    }
}
