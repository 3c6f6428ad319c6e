/*
 * Renders a mixed search-result list, where each SearchData item's own type picks one of three row
 * forms: user, team or activity. Every getView call inflates a new row, fills a holder and stores
 * it as the tag. Tapping a row opens the matching detail screen. The row's "more" view opens the
 * full search screen for that category, passing the keywords given at construction and a fixed
 * title.
 */
package com.zenratix.football.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.ui.activity.ActionDetailActivityNew;
import com.zenratix.football.ui.activity.SearchActionActivity;
import com.zenratix.football.ui.activity.SearchTeamActivity;
import com.zenratix.football.ui.activity.SearchUserActivity;
import com.zenratix.football.ui.activity.TeamDetailActivity;
import com.zenratix.football.ui.activity.UserInfoActivity;
import com.zenratix.football.ui.bean.SearchAction;
import com.zenratix.football.ui.bean.SearchData;
import com.zenratix.football.ui.bean.SearchTeams;
import com.zenratix.football.ui.bean.SearchUser;
import com.zenratix.football.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	/**
	 * These values are matched against SearchData.type in getView's switch.
	 */
	public static final int SEARCH_TYPE_USER=1;
	public static final int SEARCH_TYPE_TEAM=2;
	public static final int SEARCH_TYPE_ACTIVITY=3;
 private List<SearchData> datas;
 private Context context;
 /**
  * Forwarded unchanged to each category's "more" search screen.
  */
 private String keywords;
 private int viewType = SEARCH_TYPE_USER;
 private LayoutInflater inflater;
 public SearchAdapter(Context context, List<SearchData> datas,int type,String keywords) {
	 this.context = context;
	 this.datas = datas;
	 this.viewType = type;
	 this.keywords=keywords;
	 inflater=LayoutInflater.from(context);
 }
 
 @Override
 public int getCount() {
  return datas.size();
 }

 @Override
 public Object getItem(int position) {
  return datas.get(position);
 }

 @Override
 public long getItemId(int position) {
  return position;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
	 // convertView is not reused: each type case inflates a fresh row, so recycled rows of another
	 // type are never filled with the wrong layout.
	 switch(datas.get(position).type){
	 case SEARCH_TYPE_USER:
		 // User rows share the team layout: the name field shows the nickname and the slogan field
		 // shows the profile text.
		 convertView = inflater.inflate(R.layout.item_search_team, parent, false);
		 ViewHolder1 holder1 = new ViewHolder1();
		 holder1.textView = (TextView) convertView.findViewById(R.id.team_name);
		 holder1.textView2 = (TextView) convertView.findViewById(R.id.tv_slogan);
		 holder1.icon=(RoundImageView)convertView.findViewById(R.id.player_header);
		 holder1.more=convertView.findViewById(R.id.tv_more_team);
		 convertView.setTag(holder1);

	     holder1.textView.setText(datas.get(position).user.nickName);
	     final SearchUser user=datas.get(position).user;
	     holder1.textView2.setText(user.profile);
	     ImageLoader.getInstance().displayImage(datas.get(position).user.icon, holder1.icon);
	     convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UserInfoActivity.class);
				// The user's id travels under the "uId" key.
				intent.putExtra("uId", user.id);
				context.startActivity(intent);
			}
		});
	     holder1.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,SearchUserActivity.class);
				intent.putExtra("keywords", keywords);
				intent.putExtra("title", "更多球友");
				context.startActivity(intent);
			}
		});
		 break;
	 case SEARCH_TYPE_TEAM:
		 convertView = inflater.inflate(R.layout.item_search_team, parent, false);
		 ViewHolder2 holder2 = new ViewHolder2();
		 holder2.textView = (TextView) convertView.findViewById(R.id.team_name);
		 holder2.textView2 = (TextView) convertView.findViewById(R.id.tv_slogan);
		 holder2.more=convertView.findViewById(R.id.tv_more_team);
		 holder2.icon=(RoundImageView)convertView.findViewById(R.id.player_header);
		 convertView.setTag(holder2);
		 
		 
		 holder2.textView.setText(datas.get(position).team.teamName);
		 final SearchTeams team=datas.get(position).team;
		ImageLoader.getInstance().displayImage(team.teamHeaderImg, holder2.icon);
		holder2.textView2.setText(datas.get(position).team.teamSlogan);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TeamDetailActivity.class);
				// The whole SearchTeams object is put in the intent, so it must be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("team", team);
				context.startActivity(intent);
			}
		});
		holder2.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,SearchTeamActivity.class);
				intent.putExtra("keywords", keywords);
				intent.putExtra("title", "更多球队");
				context.startActivity(intent);
			}
		});
		 break;
	 case SEARCH_TYPE_ACTIVITY:
		 // Made final so the click listeners can read the item after getView returns.
		 final SearchAction action=datas.get(position).action;
		 convertView = inflater.inflate(R.layout.item_search_activity, parent, false);
		 ViewHolder3 holder3 = new ViewHolder3();
		 holder3.textView = (TextView) convertView.findViewById(R.id.player_title);
		 holder3.icon=(RoundImageView)convertView.findViewById(R.id.player_header);
		 holder3.image_location=(ImageView) convertView.findViewById(R.id.image_location);
		 holder3.player_age=(TextView)convertView.findViewById(R.id.player_age);
		 holder3.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
		 holder3.tv_addr=(TextView)convertView.findViewById(R.id.tv_addr);
		 holder3.image_time=(ImageView) convertView.findViewById(R.id.image_time);
		 holder3.more=convertView.findViewById(R.id.tv_more_activity);
		 holder3.tv_person_num=(TextView)convertView.findViewById(R.id.tv_person_num);
		 convertView.setTag(holder3);
		 holder3.textView.setText(datas.get(position).action.activityTheme);
		 ImageLoader.getInstance().displayImage(action.issuerIcon, holder3.icon);
		 holder3.player_age.setText(action.issuerAge);
		 // issuerSex 0 gets the female age background; every other value gets the male one.
		 if (action.issuerSex == 0) {
				holder3.player_age.setBackgroundResource(R.drawable.icon_age_female_bg);
			}else{
				holder3.player_age.setBackgroundResource(R.drawable.icon_age_male_bg);
			}
		 String ss = "球队对抗";
			// Only activityType "0" shows the free team-up label; any other value, null included,
			// keeps the team-versus-team label.
			if ("0".equals(action.activityType)) {
				ss = "自由组队";
			}
			holder3.tv_person_num.setText(ss);
			// Shows only the first ten characters of playTime; a shorter or null value throws
			// here.
			holder3.tv_time.setText(action.playTime.substring(0, 10));
			holder3.tv_addr.setText(action.playArea);
	     
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ActionDetailActivityNew.class);
				intent.putExtra("aId", action.activityId);
				// peopleNum is always sent as "0" from search results.
				intent.putExtra("peopleNum", "0");
				context.startActivity(intent);
			}
		});
		holder3.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,SearchActionActivity.class);
				intent.putExtra("keywords", keywords);
				intent.putExtra("title", "更多活动");
				context.startActivity(intent);
			}
		});
		 break;
	 }
  return convertView;
 }
 
 
 /**
  * Holder for user rows; set as the row's tag and filled once in getView.
  */
 class ViewHolder1 {
	  TextView textView,textView2;
	  RoundImageView icon;
	  View more;
	 }
 class ViewHolder2 {
	  TextView textView,textView2;
	  View more;
	  RoundImageView icon;
	 }
 /**
  * Holder for activity rows; image_location and image_time are looked up but no value is set on
  * them here.
  */
 class ViewHolder3
 {
  TextView textView;
  RoundImageView icon;
  ImageView image_location;
  ImageView image_time;
  View more;
  TextView player_age,tv_time,tv_addr,tv_person_num;
 }
}
