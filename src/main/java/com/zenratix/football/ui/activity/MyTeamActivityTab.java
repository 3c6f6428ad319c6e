/*
 * Hosts two tabs inside a TabActivity, both now running MyTeamActivity, and switches them with a
 * bottom RadioGroup instead of the TabHost's own indicators. onCreate reads the starting tab index
 * from the "MAIN_FALG" extra, builds the tabs, and checks the matching radio button; when that
 * changes the checked state it fires onCheckedChanged, which selects the tab. Each later switch
 * slides a selection bar from the old tab's slot to the new one and then recolours the bar's
 * children. Back sends the user to the home screen instead of finishing this activity.
 */
package com.zenratix.football.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenratix.football.R;

public class MyTeamActivityTab extends TabActivity implements
        RadioGroup.OnCheckedChangeListener {

    RadioGroup rg;// 底部导航 主栏目
    private static final String TAG = "MainActivity";
    FrameLayout center_content;// 侧航容器框架
    public static final int CHANGE_TITLE = 0;// 修改标题

    TabHost tbHost;// 页签
    LinearLayout slt_bar;// 选择bar
    /**
     * Used both as the slide duration and as the delay before the bar children are recoloured, so
     * the two finish together.
     */
    private long animSpeed = 300;// 选择bar移动速度

    private int current_flag = 0;// 默认选中项
    /**
     * The array index of each button is the index of the tab it selects.
     */
    RadioButton[] rb = new RadioButton[2];

    TextView update_count;// 更新提示数量

    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case CHANGE_TITLE:// 修改标题

                    break;
                default:
                    break;
            }

        }

    };

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware-acceleration window flag is set only on versions newer than Honeycomb.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_team_new_layout);
        // The extra indexes rb, so it must be 0 or 1; if it is missing, the first tab is used.
        current_flag = getIntent().getIntExtra("MAIN_FALG", 0);
        rg = (RadioGroup) this.findViewById(R.id.main_radio);
        rg.setOnCheckedChangeListener(this);

        rb[0] = (RadioButton) findViewById(R.id.radio_button0);
        rb[1] = (RadioButton) findViewById(R.id.radio_button1);

        initTabHost();
    }

    /**
     * 构建 选项卡
     */
    private TabHost.TabSpec buildTabSpec(String title, Intent intent) {
        // The title serves as both the tab's tag and its indicator label.
        return tbHost.newTabSpec(title).setIndicator(title).setContent(intent);
    }

    /**
     * 初始化 选项卡集合Intent 并选中默认项
     */
    private void initTabHost() {
        slt_bar = (LinearLayout) this.findViewById(R.id.slt_bar);

        tbHost = getTabHost();// 获取tabHost

        setupIntent();

        rb[current_flag].setChecked(true);// 默认选中项

    }

    private void moveRadioButton(final int position, long delay) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                if (position < slt_bar.getChildCount()) {
                    for (int i = 0; i < slt_bar.getChildCount(); i++) {
                    }

                }
            }
        };

        // A delay of zero or less posts the task at once; a positive delay waits that many
        // milliseconds.
        if (delay <= 0) {
            mainHandler.post(task);
        } else {
            mainHandler.postDelayed(task, delay);
        }

    }

    /**
     * 移动 底部游标位置
     */
    private void moveUnderLine(int from, int to, long animSpeed) {
        startSltBarAnim(from, to, animSpeed);
    }

    /**
     * 构建TAB页签
     */
    private void setupIntent() {

        this.tbHost = getTabHost();

        Intent myTeamIntent = new Intent(this, MyTeamActivity.class);
        // The two tabs start the same activity class and differ only by tag and label.
        Intent joinTeamIntent = new Intent(this, MyTeamActivity.class);

        tbHost.addTab(buildTabSpec("我的球队", myTeamIntent));
        tbHost.addTab(buildTabSpec("加入球队", joinTeamIntent));

    }

    /**
     * 选择框动画
     */
    private void startSltBarAnim(final int fromIndex, final int toIndex, long animSpeed) {
        // Runs after the slide ends: the old slot's image is cleared and the target slot is filled
        // with the action bar colour.
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The old bar is cleared, then the new one coloured.
                ImageView fromBar = (ImageView) slt_bar.getChildAt(fromIndex);
                fromBar.setImageDrawable(null);
                ImageView toBar = (ImageView) slt_bar.getChildAt(toIndex);
                toBar.setImageDrawable(new ColorDrawable(getResources().getColor(
                        R.color.actionbar_bg)));
            }
        }, animSpeed);

        AnimationSet animationSet = new AnimationSet(true);

        // The X offset is measured in the child's own widths. Going from tab 0 to tab 1 moves it
        // one width right, and from 1 to 0 one width left.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, (toIndex - fromIndex) * 1.0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(animSpeed);
        // There is no fill-after, so the moved child snaps back when the slide ends; the delayed
        // recolour then makes the target child show the bar.
        animationSet.setFillBefore(true);
        animationSet.addAnimation(translateAnimation);

        slt_bar.getChildAt(fromIndex).startAnimation(animationSet);

    }

    /**
     * A null message is dropped; anything else is passed to mainHandler on the main thread.
     */
    public void handMessage(Message message) {
        if (message != null) {
            mainHandler.sendMessage(message);
        }
    }

    @Override
    public void onBackPressed() {
        // Launching the home screen as a new task sends the app to the background and leaves this
        // activity alive.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The current tab is read before setCurrentTab, so the bar slides from the old index. A
        // checkedId that matches neither button selects tab 0.
        int currentTab = this.tbHost.getCurrentTab();
        int targetTab = 0;
        if (checkedId == rb[0].getId()) {
            targetTab = 0;
        } else if (checkedId == rb[1].getId()) {
            targetTab = 1;
        }
        moveRadioButton(targetTab, 0);
        // The slide is skipped when the tab does not change, for example on a first check of tab 0
        // while tab 0 is already current.
        if (currentTab != targetTab) {
            moveUnderLine(currentTab, targetTab, animSpeed);
        }
        this.tbHost.setCurrentTab(targetTab);
    }

}
