/*
 * Shows the user's contacts as a fast-scrolling list that can be narrowed by typing. load()
 * fetches a TeamBean from the server using the access token, the user id and the "type" extra, and
 * createLoadedView turns its members into FriendBean rows and wires up taps and the search box.
 * Each edit of the search box starts a SearchListTask, which filters contactList off the main
 * thread. When the task completes it swaps in a new adapter and stores its result in filterList
 * and inSearchMode, which the tap handler reads. The "from" extra, read in onCreate, decides
 * whether a tap opens a profile or returns the friend to the caller.
 */
package com.zenratix.football.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.ContactProtocol;
import com.zenratix.football.ui.adapter.FriendsAdapter;
import com.zenratix.football.ui.bean.FriendBean;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.ClearEditText;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.contact.ContactItemInterface;
import com.zenratix.football.widget.contact.ContactListViewImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ContactActivityNew extends BaseActivity implements TextWatcher{
	
	/**
	 * The inner search task uses this to build its adapters.
	 */
	private Context context_=this;
	private TeamBean contacts;
	/**
	 * This is the request type sent to the server. Each load() re-reads it from the "type" extra,
	 * defaulting to 1.
	 */
	private int type=1;
	/**
	 * 0 makes a tap open the friend's profile; any other value turns this screen into a picker
	 * that returns the tapped friend. It is set in onCreate from the "from" extra.
	 */
	private int from=0;
	private Object searchLock = new Object();
	private ClearEditText searchBox;
	private ContactListViewImpl listview;
	
	/**
	 * contactList holds every friend, filterList holds the latest search result, and inSearchMode
	 * tells the tap handler which of the two the visible rows come from.
	 */
	List<ContactItemInterface> contactList;
	List<ContactItemInterface> filterList;
	boolean inSearchMode = false;
	private String searchString;
	/**
	 * The latest search is kept here so that the next keystroke can cancel it if it is still
	 * running.
	 */
	private SearchListTask curSearchTask = null;
	private static final String TAG = "MainActivity2";
	@Override
	protected void initActionbarView(View view) {
		ActionBarTool.setTitleActionBar(this, view, "球友",
				new ActionBarTool.OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						finish();
					}
				});
	}

	@Override
	protected View createLoadedView() {
		View view= inflate(R.layout.activity_friends_list);
		
		filterList = new ArrayList<ContactItemInterface>();
	    contactList = getSampleContactList();
	    FriendsAdapter adapter = new FriendsAdapter(this, R.layout.friends_item, contactList);
			listview = (ContactListViewImpl) view.findViewById(R.id.friend_listview);
		listview.setFastScrollEnabled(true);
	    listview.setAdapter(adapter);
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FriendBean bean = null;
				// The position is read from the same list the current adapter was built on: the
				// filtered list while a search is active, the full list otherwise.
				if(inSearchMode)
					bean = (FriendBean) filterList.get(position);
				else
					bean=(FriendBean) contactList.get(position);
				// In picker mode, result code 200 returns the friend in the "id" and "username"
				// extras and closes the screen.
				if(from==0){
					enterUserInfo(bean.uId,2000);
				}else{
					Intent intent=new Intent();
					intent.putExtra("id", bean.uId);
					intent.putExtra("username", bean.nickName);
					setResult(200,intent);
					finish();
				}
			}
		});
	     
	    
	    searchBox = (ClearEditText) view.findViewById(R.id.filter_edit);
	    searchBox.addTextChangedListener(this);
		
		return view;
	}
	
	public List<ContactItemInterface> getSampleContactList() {
	    List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
	        try {
		    	// If load() has not filled contacts yet, the resulting exception is swallowed and
		    	// an empty list is returned.
		    	for(int i=0;i<contacts.members.size();++i){
					Member member = contacts.members.get(i);
					list.add(new FriendBean(member));
				}
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    
	    return list;
	}
	

	@Override
	protected LoadingPage.LoadResult load() {
		type = getIntent().getIntExtra("type",1);
		TreeMap<String,String> map = MapUtil.getMap(this);
		// When no one is logged in, both accessToken and uId are sent as empty strings.
		map.put("accessToken", FootBallApplication.isLogin()?FootBallApplication.user.accessToken:"");
		map.put("uId", FootBallApplication.isLogin()?FootBallApplication.user.uId:"");
		map.put("type", type+"");
		BaseProtocol<TeamBean> protocol = new ContactProtocol();
		contacts = protocol.loadInfo(this,
				map,BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		if (contacts == null) {
			return LoadingPage.LoadResult.ERROR;
		}
		// A response without members is normalised to an empty list, so it still counts as success
		// and simply yields zero rows.
		if(contacts.members == null)
			contacts.members = new ArrayList<Member>();
		return LoadingPage.LoadResult.SUCCEED;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		from=getIntent().getIntExtra("from", 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The keyword is trimmed and upper-cased once here. For example, " li " becomes "LI",
		// which then matches the nickname "Oliver" because names are upper-cased too.
		this.searchString = searchBox.getText().toString().trim().toUpperCase();

	    // An unfinished earlier search is cancelled. A cancelled AsyncTask never reaches
	    // onPostExecute, so only the newest keyword's result gets shown.
	    if (curSearchTask != null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED) {
	     try {
	      curSearchTask.cancel(true);
	     }
	     catch (Exception e) {
	      Log.i(TAG, "Fail to cancel running search task");
	     }

	    }
	    curSearchTask = new SearchListTask();
	    curSearchTask.execute(this.searchString);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	 private class SearchListTask extends AsyncTask<String, Void, String> {
		  // Each search fills a list and flag of its own, which the screen takes over in
		  // onPostExecute, so the rows shown and the taps read no search half done.
		  private List<ContactItemInterface> filterList = new ArrayList<ContactItemInterface>();
		  private boolean inSearchMode;

		  @Override
		  protected String doInBackground(String... params) {
		   filterList.clear();

		   String keyword = params[0];

		   // An empty keyword leaves the task's list empty and turns search mode off, so
		   // onPostExecute restores the full list.
		   inSearchMode = (keyword.length() > 0);

		   if (inSearchMode) {
		    for (ContactItemInterface contact : contactList) {
		     FriendBean cContact = (FriendBean) contact;

		     // The full name and the nickname are upper-cased before matching, as the keyword is.
		     boolean isPinyin = cContact.fullName.toUpperCase().indexOf(keyword) > -1;  
		     boolean nickIndex = cContact.nickName.toUpperCase().indexOf(keyword) > -1;

		      // A contact is kept when the keyword occurs anywhere in either its full name or its
		      // nickname.
		      if (!isPinyin && !nickIndex) {
		       continue;
		      }

		      filterList.add(contact);
		    }
		   } 
		   return null;
		  }

		  @Override
		  protected void onPostExecute(String resultList) {
		   synchronized (searchLock) {
		    ContactActivityNew.this.filterList = filterList;
		    ContactActivityNew.this.inSearchMode = inSearchMode;
		    // Both the adapter and the list view are switched into search mode together, and back
		    // out again in the else branch.
		    if (inSearchMode) {
			      FriendsAdapter adapter = new FriendsAdapter(context_, R.layout.friends_item, filterList);
			      adapter.setInSearchMode(true);
			      listview.setInSearchMode(true);
			      listview.setAdapter(adapter);
		    }
		    else {
			      FriendsAdapter adapter = new FriendsAdapter(context_, R.layout.friends_item, contactList);
			      adapter.setInSearchMode(inSearchMode);
			      listview.setInSearchMode(inSearchMode);
			      listview.setAdapter(adapter);
		    }
		   }
		  }
	 }

}
