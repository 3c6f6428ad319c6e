/*
 * Hosts the app's four bottom tabs, swapping fragments through FragmentFactory into the shared
 * mainFragments array and reconfiguring the toolbar for each tab. During creation it starts the
 * update check, parses faces on a worker thread, sends a trigger request with event code 7, and
 * starts a location client that writes coordinates into FootBallApplication's static fields every
 * ten minutes. Other screens reach the cached tab fragments through the public refresh and init
 * methods, or through results handled in onActivityResult. setCity and the tab handler read
 * toolbarView, so initActionbarView must have supplied it before either runs.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hugo.android.scanner.CaptureActivity;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.factory.FragmentFactory;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.TriggerProtocol;
import com.zenratix.football.ui.fragment.AccountFragment;
import com.zenratix.football.ui.fragment.BaseFragment;
import com.zenratix.football.ui.fragment.HomeFragment;
import com.zenratix.football.ui.fragment.MyFragmentNew;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.FaceConversionUtil;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.util.SharedPreferencesUtils;
import com.umeng.update.UmengUpdateAgent;

import java.util.Date;
import java.util.TreeMap;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private PopupWindow pop;
    private View toolbarView;
    LocationClient mLocClient;
    public MyLocationListener myListener = new MyLocationListener();
    private RadioButton rb_home;
    private BaseFragment[] mainFragments = new BaseFragment[4];
    private static final int SCANNING_REQUEST_CODE = 1;
    private RadioGroup rg;
    private long lastTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Wi-Fi-only update flag comes from stored preferences and defaults to false, so
        // unless the user enabled it the update check may download on any network.
        boolean updateOnlyWifi = SharedPreferencesUtils.getBoolean(this, "updateOnlyWifi", false);
        UmengUpdateAgent.setUpdateOnlyWifi(updateOnlyWifi);
        UmengUpdateAgent.update(this);
        super.onCreate(savedInstanceState);

        // 提前进行表情解析
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs on its own thread so the face parse does not hold up the UI thread during
                // startup; it is started and never joined.
                FaceConversionUtil.getInstance().getFileText(getApplication());

            }
        }).start();
        // Sends the event code 7 trigger request; its reply is ignored.
        firstOpen();
        mLocClient = new LocationClient(this);
        // The listener is registered before start() is called, so it also receives the first fix.
        mLocClient.registerLocationListener(myListener);
        // 位置客户端配置类
        LocationClientOption option = new LocationClientOption();
        // 打开GPS
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 返回详细地址信息
        option.setIsNeedAddress(true);
        // 每10分钟请求一次位置
        option.setScanSpan(10 * 60 * 1000);
        // The scan span is in milliseconds: 10 * 60 * 1000 = 600000, one request every ten
        // minutes.
        mLocClient.setLocOption(option);
        mLocClient.start();

    }

    private void firstOpen() {
        // The request runs in doInBackground because loadInfo goes to the server; onPostExecute
        // receives the result but does nothing with it.
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... params) {
                TreeMap<String, String> map = MapUtil.getMap(MainActivity.this);
                // When no user is logged in, uId and accessToken are sent as empty strings rather
                // than left out of the map.
                map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
                map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
                map.put("eventCode", "7");
                BaseProtocol<String> protocol = new TriggerProtocol();
                return protocol.loadInfo(MainActivity.this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
            }

            protected void onPostExecute(String result) {

            }
        }.execute();

    }

    @Override
    protected void onDestroy() {
        // Stops the periodic requests started in onCreate, so no further location updates arrive
        // after this activity ends.
        mLocClient.stop();
        super.onDestroy();
    }

    /**
     * 跳转到登录页面
     */
    public void initMyPage() {
        // Acts only when the MY slot holds a MyFragmentNew; while that tab's slot is still null
        // the call does nothing.
        if ((mainFragments[FragmentFactory.MY] != null) && (mainFragments[FragmentFactory.MY] instanceof MyFragmentNew)) {
            MyFragmentNew my = (MyFragmentNew) mainFragments[FragmentFactory.MY];
            my.showLoginSms();
        }
        if (mainFragments[FragmentFactory.ACCOUNT] != null) {
            if (mainFragments[FragmentFactory.ACCOUNT] instanceof AccountFragment) {
            }
        }
    }

    /**
     * 跳转到我的 刷新
     */

    public void refreshMy() {
        if ((mainFragments[FragmentFactory.MY] != null) && (mainFragments[FragmentFactory.MY] instanceof MyFragmentNew)) {
            MyFragmentNew my = (MyFragmentNew) mainFragments[FragmentFactory.MY];
            my.initHeader();
        }
    }

    /**
     * 跳转到首页，根据点击状态修改该活动本地的数据
     *
     * @param peopleNum
     * @param joinType
     * @param aId
     */
    public void refreshHome(String peopleNum, int joinType, String aId) {
        // Passes the new join state to HomeFragment so it can update that one activity locally
        // instead of downloading the list again.
        if ((mainFragments[FragmentFactory.HOME] != null) && (mainFragments[FragmentFactory.HOME] instanceof HomeFragment)) {
            HomeFragment home = (HomeFragment) mainFragments[FragmentFactory.HOME];
            home.refreshData(peopleNum, joinType, aId);
        }
    }

    /**
     * 跳转到首页,重新下载数据
     */
    public void refreshHome() {
        if ((mainFragments[FragmentFactory.HOME] != null) && (mainFragments[FragmentFactory.HOME] instanceof HomeFragment)) {
            HomeFragment home = (HomeFragment) mainFragments[FragmentFactory.HOME];
            home.reloadList();
        }
    }

    public void refreshHomeList() {
        if ((mainFragments[FragmentFactory.HOME] != null) && (mainFragments[FragmentFactory.HOME] instanceof HomeFragment)) {
            HomeFragment home = (HomeFragment) mainFragments[FragmentFactory.HOME];
            home.refreshData();
        }
    }

    public void refreshAccount() {
        if (mainFragments[FragmentFactory.ACCOUNT] != null) {
            if (mainFragments[FragmentFactory.ACCOUNT] instanceof AccountFragment) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 must also come back with result code 200; joinType falls back to 0 when the
        // extra is absent. Request 300 is the scan started from the popup, and on RESULT_OK the
        // home list is reloaded.
        if (requestCode == 200 && resultCode == 200) {
            String peopleNum = data.getStringExtra("peopleNum");
            int joinType = data.getIntExtra("joinType", 0);
            String aId = data.getStringExtra("aId");
            refreshHome(peopleNum, joinType, aId);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            refreshHome();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on each location callback and stores coordinates as strings, e.g. 39.9 becomes "39.9";
     * a null location leaves the previous lat and lng in place.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                FootBallApplication.lat = location.getLatitude() + "";
                FootBallApplication.lng = location.getLongitude() + "";
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * 设置城市
     *
     * @param city
     */
    public void setCity(String city) {
        // Needs toolbarView to be set and to contain tv_address; it is called from initView and
        // can also be called from elsewhere to show a new city.
        TextView tv_address = (TextView) toolbarView.findViewById(R.id.tv_address);
        tv_address.setText(city);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbar(toolbar);
        rg = (RadioGroup) findViewById(R.id.rg);
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        // The listener must be attached before rb_home is checked. Checking it fires
        // onCheckedChanged, which sets up the home toolbar and shows the home fragment; without
        // the listener the first screen would stay empty.
        rg.setOnCheckedChangeListener(this);
        rb_home.setChecked(true);
        // The home bar's left label names the chosen city; CityActivity changes it.
        setCity(FootBallApplication.city.name);

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initActionbarView(View view) {
        // Keeps the toolbar view that setCity and each tab's toolbar setup need.
        toolbarView = view;
    }

    /**
     * 切换底部标签页
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case first rebuilds the toolbar for its tab, then asks FragmentFactory to show that
        // tab's fragment, caching it in mainFragments.
        switch (checkedId) {
            case R.id.rb_home:
                ActionBarTool.setIndexActionBar(this, toolbarView, new ActionBarTool.OnLeftClickListener() {

                    @Override
                    public void OnLeftClick() {
                        // The home toolbar's left button opens the city picker, sliding in from
                        // the bottom.
                        Intent intent = new Intent(MainActivity.this, CityActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_no);
                    }
                }, new ActionBarTool.OnRightClickListener() {

                    @Override
                    public void OnRightClick() {
                        // The right button toggles the popup. It is built the first time it is
                        // needed and reused after that, so the listeners below capture the same
                        // pop instance.
                        if (pop != null && pop.isShowing()) {
                            pop.dismiss();
                        } else {
                            // init pop
                            if (pop == null) {
                                View view = View.inflate(MainActivity.this, R.layout.pop_main, null);
                                // 发起活动
                                TextView tv_add_action = (TextView) view.findViewById(R.id.tv_add_action);
                                tv_add_action.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Each item closes the popup before navigating, so it is
                                        // not still showing when the user comes back.
                                        pop.dismiss();
                                        // Launching an activity needs a logged-in user; otherwise
                                        // the login screen opens instead.
                                        if (!FootBallApplication.isLogin()) {// 未登录--->登录
                                            Intent intent = new Intent();
                                            intent.setClass(MainActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_no);
                                        } else {// 已登录
                                            Intent intent = new Intent(MainActivity.this, LaunchActionActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                // 扫一扫
                                TextView tv_add_friend = (TextView) view.findViewById(R.id.tv_add_friend);
                                tv_add_friend.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        pop.dismiss();
                                        if (!FootBallApplication.isLogin()) {// 未登录--->登录
                                            Intent intent = new Intent();
                                            intent.setClass(MainActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_no);
                                        } else {
                                            Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                                            // Request code 300 is the one onActivityResult matches
                                            // to reload the home list after a successful scan.
                                            startActivityForResult(intent, 300);
                                        }
                                    }
                                });
                                // 搜索
                                TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
                                tv_search.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        pop.dismiss();
                                        Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                // The size is 120 by 150 dp, converted to pixels with dip2px.
                                pop = new PopupWindow(view, dip2px(120), dip2px(150));
                                // The transparent background drawable, set together with outside
                                // touch and focus, lets a tap outside the popup or the back key
                                // close it.
                                pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                                pop.setOutsideTouchable(true);
                                pop.setFocusable(true);

                            }
                            if (!pop.isShowing()) {// not showing
                                int location[] = new int[2];
                                // Anchors the popup to the add icon's on-screen y. For example,
                                // with the icon at y = 50 px on a density-2 screen, the popup's
                                // top sits at 48 + 50 = 98 px and it is 20 px from the right edge.
                                toolbarView.findViewById(R.id.iv_add).getLocationOnScreen(location);
                                int y = location[1];
                                pop.showAtLocation((View) toolbarView.findViewById(R.id.iv_add), Gravity.TOP | Gravity.RIGHT, dip2px(10), dip2px(24) + y);
                            }
                        }
                    }
                });
                FragmentFactory.getInstance().replaceFragment(FragmentFactory.HOME, this, mainFragments);
                break;
            case R.id.rb_account:

                ActionBarTool.setAccountActionBar(this, toolbarView, new ActionBarTool.OnLeftClickListener() {

                    @Override
                    public void OnLeftClick() {
                    }
                }, new ActionBarTool.OnRightClickListener() {

                    @Override
                    public void OnRightClick() {

                    }
                });
                FragmentFactory.getInstance().replaceFragment(FragmentFactory.ACCOUNT, this, mainFragments);
                break;
            case R.id.rb_discovery:

                // The discovery tab gets a title-only toolbar, and the MY tab below hides it.
                ActionBarTool.setDiscoveryActionBar(this, toolbarView, "发现");
                FragmentFactory.getInstance().replaceFragment(FragmentFactory.DISCOVERY, this, mainFragments);
                break;
            case R.id.rb_my:

                ActionBarTool.setNoActionBar(this, toolbarView);
                FragmentFactory.getInstance().replaceFragment(FragmentFactory.MY, this, mainFragments);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        long cur = new Date().getTime();
        // Two presses within 2000 ms exit. Because lastTime starts at 0, the first press always
        // shows the toast. For example, a press at t = 10000 sets lastTime to 10000; a second at
        // 11500 (a gap of 1500) exits, while one at 12500 shows the toast again and resets
        // lastTime.
        if (cur - lastTime <= 2000) {
            super.onBackPressed();
        } else {
            showToast(false, "再按一次退出!");
            lastTime = new Date().getTime();
        }
    }
}
