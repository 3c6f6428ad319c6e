/*
 * Shows four message categories, each with a red badge holding its unread count read from
 * MessageManager. Counts are read when the view is built and again on every onResume. Tapping a
 * category opens ApplyActivity with a type extra, or WarnActivity for system messages. load() does
 * no loading work, so the loaded view is built straight away.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.manager.MessageManager;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.widget.LoadingPage;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_activity;
    private TextView tv_team;
    private TextView tv_friend;
    private TextView tv_sys_msg;
    private TextView sys_tips;
    private TextView friends_tips;
    private TextView activity_tips;
    private TextView teams_tips;
    @Override
    protected LoadingPage.LoadResult load() {
        // There is nothing to fetch here; the counts are read locally, so the page always reports
        // success.
        return LoadingPage.LoadResult.SUCCEED;
    }

    @Override
    protected View createLoadedView() {
        View view = inflate(R.layout.activity_msg);
        tv_team = (TextView) view.findViewById(R.id.tv_team);
        tv_team.setOnClickListener(this);

        tv_activity = (TextView) view.findViewById(R.id.tv_activity);
        tv_activity.setOnClickListener(this);

        tv_friend = (TextView) view.findViewById(R.id.tv_friend);
        tv_friend.setOnClickListener(this);

        tv_sys_msg = (TextView) view.findViewById(R.id.tv_sys_msg);
        tv_sys_msg.setOnClickListener(this);
        
        sys_tips = (TextView)view.findViewById(R.id.sys_tips);
        friends_tips = (TextView)view.findViewById(R.id.friends_tips);
        activity_tips = (TextView)view.findViewById(R.id.activity_tips);
        teams_tips = (TextView)view.findViewById(R.id.teams_tips);
        // 消息类型: 4 系统, 3 好友, 1 球队, 0 活动
        int sysNum = MessageManager.getMessageNumber(4, this);
        int friendNum = MessageManager.getMessageNumber(3, this);
        int teamNum = MessageManager.getMessageNumber(1, this);
        int activityNum = MessageManager.getMessageNumber(0, this);
        // On first build only nonzero counts are written; a zero leaves the badge at whatever
        // visibility the layout declares.
        if(sysNum != 0){
            sys_tips.setText(sysNum + "");
            sys_tips.setVisibility(View.VISIBLE);
        }
       if(friendNum != 0){
           friends_tips.setText(friendNum + "");
           friends_tips.setVisibility(View.VISIBLE);
        }
       if(teamNum != 0){
           teams_tips.setText(teamNum + "");
           teams_tips.setVisibility(View.VISIBLE);
        }
       if(activityNum != 0){
           activity_tips.setText(activityNum + "");
           activity_tips.setVisibility(View.VISIBLE);
        }
        return view;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 每次界面onresume 重新获取显示小红点的状态
        int sysNum = MessageManager.getMessageNumber(4, this);
        int friendNum = MessageManager.getMessageNumber(3, this);
        int teamNum = MessageManager.getMessageNumber(1, this);
        int activityNum = MessageManager.getMessageNumber(0, this);
        // The badges exist only after createLoadedView has run, so an onResume before then skips
        // the update. All four are assigned together, so checking one is enough.
        if(sys_tips != null ){
            // Counts are re-read on every resume so the badges reflect messages handled on other
            // screens; a badge whose count fell to zero is hidden.
            if(sysNum != 0){
                sys_tips.setText(sysNum + "");
                sys_tips.setVisibility(View.VISIBLE);
            } else sys_tips.setVisibility(View.GONE);
           if(friendNum != 0){
               friends_tips.setText(friendNum + "");
               friends_tips.setVisibility(View.VISIBLE);
            } else friends_tips.setVisibility(View.GONE);
           if(teamNum != 0){
               teams_tips.setText(teamNum + "");
               teams_tips.setVisibility(View.VISIBLE);
            } else teams_tips.setVisibility(View.GONE);
           if(activityNum != 0){
               activity_tips.setText(activityNum + "");
               activity_tips.setVisibility(View.VISIBLE);
            } else activity_tips.setVisibility(View.GONE);
          
        }
    }
    @Override
    protected void initActionbarView(View view) {
        ActionBarTool.setTitleActionBar(this, view, "消息", "", new ActionBarTool.OnLeftClickListener() {

            @Override
            public void OnLeftClick() {
                finish();
            }
        }, new ActionBarTool.OnRightClickListener() {

            @Override
            public void OnRightClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch so each case only adds its type extra or swaps the
        // target class.
        Intent intent = new Intent();
        intent.setClass(this, ApplyActivity.class);
        switch (v.getId()) {
            case R.id.tv_team:// 球队申请
                // These type values (team 1, activity 2, friend 3) differ from MessageManager's
                // codes, where activity is 0. A view id not listed below still opens
                // ApplyActivity, with no type extra.
                intent.putExtra("type", 1);
                break;
            case R.id.tv_activity:// 活动申请
                intent.putExtra("type", 2);
                break;
            case R.id.tv_friend:// 好友申请
                intent.putExtra("type", 3);
                break;
            case R.id.tv_sys_msg:// 系统消息
                // System messages go to WarnActivity and get no type extra.
                intent.setClass(this, WarnActivity.class);
                break;
        }
        startActivity(intent);
    }

}
