/*
 * Runs the settings screen: entries for changing password, inviting friends, about, feedback and
 * login/logout, plus a switch for updating only over Wi-Fi. initView sets the layout and finds the
 * views; initData then sets the login button label and hands every entry's clicks to onClick, so
 * it needs those views first. The feedback dialog is built on first use and reused; sendContent
 * posts its text through FeedbackProtocol on a background thread. Logging out goes through the
 * application object, calls initMyPage on each MainActivity in mActivities, disables push and
 * opens the login screen.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.FeedbackProtocol;
import com.zenratix.football.ui.bean.Model;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ExceptionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.util.SharedPreferencesUtils;
import com.zenratix.football.widget.CustomDialog;
import com.zenratix.football.widget.Setting_Item;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.TreeMap;

public class SettingActivity extends BaseActivity {

    private TextView change_psw,feedback,remmend_firend,assess;
    private CustomDialog dialog,feedbackDialog;
    /**
     * btn_send_comment is only set once the feedback dialog has been built; sendContent disables
     * and re-enables it.
     */
    private Button logout,btn_send_comment;

    @Override
    protected void initData() {
        // The label matches the login state at this moment; setLoginButton lets other code switch
        // it to the logged-in text later.
        if (FootBallApplication.isLogin()) {
            logout.setText("退出登录");
        } else {
            logout.setText("登录");
        }
		logout.setOnClickListener(this);
        feedback.setOnClickListener(this);
        assess.setOnClickListener(this);
        remmend_firend.setOnClickListener(this);
        change_psw.setOnClickListener(this);
    }

    /**
     * Changes only the label; it neither logs in nor touches the click listener.
     */
    public void setLoginButton() {
   		logout.setText("退出登录");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.change_psw:
                intent = new Intent(this,FindPswActivity.class);
                startActivity(intent);
                break;
            case R.id.remmend_firend :
                // When logged in, the invite code screen opens and settings closes; otherwise
                // login opens with a slide-up animation and settings stays open.
                if(FootBallApplication.isLogin()){
                    intent = new Intent(this,MyInventCodeActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_no);
                }
                break;
            case R.id.assess :
                intent = new Intent(this,AboutUs.class);
                startActivity(intent);
                break;
            case R.id.feedback:
                // Built on the first click only; later clicks reuse the same dialog and edit text,
                // so unsent text is still there after the dialog is closed.
                if(feedbackDialog == null){
                    View view = inflate(R.layout.dialog_text);
                    final EditText et_content = (EditText) view
                            .findViewById(R.id.et_content);
                    et_content.setHint("请留下您宝贵的意见！");
                    btn_send_comment = (Button) view
                            .findViewById(R.id.btn_send_comment);
                    // The dialog is as wide as the display and 240dp tall, converted to pixels by
                    // dip2px.
                    feedbackDialog = new CustomDialog(this, view, getWindowManager()
                            .getDefaultDisplay().getWidth(), dip2px(240), Gravity.CENTER);
                    btn_send_comment.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            sendContent(et_content);
                        }
                    });
                }
                feedbackDialog.show();
                break;
            case R.id.logout:
                // When logged in the button acts as logout; otherwise it only opens the login
                // screen.
                if (FootBallApplication.isLogin()) {
                    ((FootBallApplication)getApplication()).logout();
                    //刷新mypager
	                 for (BaseActivity activity : mActivities) {
	 				  // Every MainActivity still in mActivities gets initMyPage called after the
	 				  // session has ended.
	 				  if(activity instanceof MainActivity){
	 					  ((MainActivity) activity).initMyPage();
	 				  }
	 				}
					// Push messages are disabled for this device once the user logs out.
					PushAgent.getInstance(this).disable();
					logout.setText("登录");
					  intent = new Intent(this, LoginActivity.class);
                      startActivity(intent);
                      finish();
				} else {
					intent = new Intent(this, LoginActivity.class);
                     startActivity(intent);
                     overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_no);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Trimmed text is sent; blank or whitespace-only input only shows a toast and focuses the
     * field, with no request.
     */
    protected void sendContent(final EditText et_content) {
        final String content = et_content.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            showToast(false, "请输入反馈的内容");
            et_content.requestFocus();
            return;
        }
        // Disabled until the reply arrives, so the button cannot start a second send while one is
        // running.
        btn_send_comment.setEnabled(false);
        new AsyncTask<Void, Void, Model>() {
            @Override
            protected Model doInBackground(Void... params) {
                TreeMap<String, String> map = MapUtil.getMap(SettingActivity.this);
                // Without a login, uId and accessToken are sent as empty strings, so the request
                // is still made.
                map.put("uId", FootBallApplication.isLogin()? FootBallApplication.user.uId : "");
                map.put("content", content);
                map.put("accessToken",FootBallApplication.isLogin()? FootBallApplication.user.accessToken : "");
                BaseProtocol<Model> protocol = new FeedbackProtocol();
                return protocol.loadInfo(SettingActivity.this, map,
                        BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            @Override
            protected void onPostExecute(Model result) {
                // Re-enabled before the result is checked, so every outcome lets the user try
                // again.
                btn_send_comment.setEnabled(true);
                // Status 200 clears the text, thanks the user and closes the dialog; any other
                // status that has info, such as 500 with a message, goes to ExceptionUtil; a null
                // result or one without info shows a connection error toast.
                if (result != null && result.status == 200) {
                    et_content.setText("");
                    showToast(true,"反馈成功！感谢您的意见");
                    feedbackDialog.dismiss();
                } else if(result != null && result.info != null){
                    ExceptionUtil.dealException(SettingActivity.this, result.status, result.info);
                }else {
                    showToast(false, "服务器连接异常，请稍后重试。");
                }
            }
        }.execute();
    }
    @Override
    protected void initActionbarView(View view) {
        ActionBarTool.setTitleActionBar(this, view, "设置", new ActionBarTool.OnLeftClickListener() {
             @Override
             public void OnLeftClick() {
                SettingActivity.this.finish();
                  }
        });
    }

    @Override
    protected void initView() {
        // The toolbar must be found in the layout set just above before initToolbar can use it.
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
		logout = (Button) findViewById(R.id.logout);
        feedback = (TextView) findViewById(R.id.feedback);
        change_psw  = (TextView) findViewById(R.id.change_psw);
        assess = (TextView) findViewById(R.id.assess);
        remmend_firend = (TextView) findViewById(R.id.remmend_firend);
        //是否仅在WiFi下检查更新
        Setting_Item allow_download_show = (Setting_Item) findViewById(R.id.allow_download_show);
        // Each toggle is saved under "updateOnlyWifi" and passed straight to UmengUpdateAgent, so
        // the change applies without a restart.
        allow_download_show.setOnChangeListener(new Setting_Item.OnChangeListener() {
            @Override
            public void doWhat(boolean isChecked) {
                SharedPreferencesUtils.setBoolean(SettingActivity.this, "updateOnlyWifi", isChecked);
                UmengUpdateAgent.setUpdateOnlyWifi(isChecked);
            }
        });
    }

}
