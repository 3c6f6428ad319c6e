/*
 * Shows the user's contacts as an alphabetically sectioned list, with a letter strip down the
 * side, a search box and a pop-up letter overlay. load() fetches a TeamBean from the server, and
 * createLoadedView builds the overlay window and turns the members into FriendBean rows for
 * ListAdapter. ListAdapter sorts the rows in place and rebuilds alphaIndexer and sections, the
 * tables the letter strip uses to jump. Typing runs SearchListTask, which filters off the main
 * thread and swaps in a new adapter. Row and avatar taps open chat or a profile, or return the
 * friend to the caller, depending on the "from" extra; a profile that returns 2000 triggers
 * reload().
 */
package com.zenratix.football.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.ContactProtocol;
import com.zenratix.football.ui.bean.FriendBean;
import com.zenratix.football.ui.bean.Member;
import com.zenratix.football.ui.bean.TeamBean;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.ClearEditText;
import com.zenratix.football.widget.LoadingPage;
import com.zenratix.football.widget.MyLetterListView;
import com.zenratix.football.widget.RoundImageView;
import com.zenratix.football.widget.contact.ContactItemComparator;
import com.zenratix.football.widget.contact.ContactItemInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class ContactActivityNew2 extends BaseActivity implements TextWatcher{
	
	private Context context_=this;
	private TeamBean contacts;
	private int type=1;
	private int from=0;
	private Object searchLock = new Object();
	private ClearEditText searchBox;
	private ListView listview;
	/**
	 * This handler schedules the delayed hiding of the overlay on the main thread.
	 */
	private Handler handler;  
	private OverlayThread overlayThread;  
	private TextView overlay;
	/**
	 * The array is indexed by row position and holds a letter only at the first row of each letter
	 * group; every other slot is null.
	 */
	private String[] sections;
	/**
	 * Maps each letter to the first row that carries it. Every new ListAdapter replaces this map,
	 * so after a search it indexes the filtered rows.
	 */
	private HashMap<String,Integer> alphaIndexer;
	private MyLetterListView letterListView;
	
	List<ContactItemInterface> contactList;
	List<ContactItemInterface> filterList;
	boolean inSearchMode = false;
	private String searchString;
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
	

	@SuppressWarnings("unchecked")
	public void reload(){
		new AsyncTask<Void, Void, LoadingPage.LoadResult>() {

			@Override
			protected LoadingPage.LoadResult doInBackground(Void... params) {
				return load();
			}

			@Override
			protected void onPostExecute(LoadingPage.LoadResult result) {
				if (result == LoadingPage.LoadResult.SUCCEED){
					contactList = getSampleContactList();
				    ListAdapter adapter = new ListAdapter(ContactActivityNew2.this, contactList);
					listview.setAdapter(adapter);
				}
			}
		}.execute();
	}
	@Override
	protected View createLoadedView() {
		View view= inflate(R.layout.activity_friends_new);
		
		alphaIndexer = new HashMap<String, Integer>();  
        handler = new Handler();  
        overlayThread = new OverlayThread();  
        // The overlay window is added here, which is why onDestroy has to check whether it exists.
        initOverlay();
		
		filterList = new ArrayList<ContactItemInterface>();
	    contactList = getSampleContactList();
	    // The adapter constructor sorts contactList in place, so the list itself is in letter
	    // order from this point on.
	    ListAdapter adapter = new ListAdapter(this, contactList);
	    
		letterListView = (MyLetterListView) view.findViewById(R.id.MyLetterListView01);  
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		listview = (ListView) view.findViewById(R.id.friend_listview);
		listview.setFastScrollEnabled(true);
	    listview.setAdapter(adapter);
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FriendBean bean = null;
				if(inSearchMode)
					bean = (FriendBean) filterList.get(position);
				else
					bean=(FriendBean) contactList.get(position);
			}
		});
	     
	    
	    searchBox = (ClearEditText) view.findViewById(R.id.filter_edit);
	    searchBox.addTextChangedListener(this);
		return view;
	}
	
	public List<ContactItemInterface> getSampleContactList() {
	    List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
	    try {
	    	// If contacts is still null, the exception is swallowed and an empty list is returned.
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
		// When no one is logged in, accessToken and uId go out as empty strings. Null members
		// become an empty list, so a reply with no members still succeeds and gives zero rows.
		type = getIntent().getIntExtra("type",1);
		TreeMap<String,String> map = MapUtil.getMap(this);
		map.put("accessToken", FootBallApplication.isLogin()?FootBallApplication.user.accessToken:"");
		map.put("uId", FootBallApplication.isLogin()?FootBallApplication.user.uId:"");
		map.put("type", type+"");
		BaseProtocol<TeamBean> protocol = new ContactProtocol();
		contacts = protocol.loadInfo(this,
				map,BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		if (contacts == null) {
			return LoadingPage.LoadResult.ERROR;
		}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The profile opened from an avatar returns 2000 when the friend was removed.
		if (requestCode == 2000 && resultCode == 2000) {
			reload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void afterTextChanged(Editable s) {
		this.searchString = searchBox.getText().toString().trim().toUpperCase();

	    // A running earlier search is cancelled so that its onPostExecute never runs and cannot
	    // overwrite the newer result.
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

		   // An empty keyword turns search mode off and leaves the task's list empty, so the full
		   // list comes back.
		   inSearchMode = (keyword.length() > 0);

		   if (inSearchMode) {
		    for (ContactItemInterface contact : contactList) {
		     FriendBean cContact = (FriendBean) contact;

		     // The full name and the nickname are upper-cased before matching, as the keyword is.
		     boolean isPinyin = cContact.fullName.toUpperCase().indexOf(keyword) > -1;  
		     boolean nickIndex = cContact.nickName.toUpperCase().indexOf(keyword) > -1;

		      // A contact is kept when the upper-cased keyword appears anywhere in either name.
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
		    // The task's own list and flag become the screen's state only at this point, on the
		    // main thread.
		    ContactActivityNew2.this.filterList = filterList;
		    ContactActivityNew2.this.inSearchMode = inSearchMode;
		    if (inSearchMode) {
		    	// A new ListAdapter is built in both branches so that alphaIndexer and sections
		    	// always describe the rows on screen. The constructor sorts whichever list it is
		    	// given.
		    	ListAdapter adapter = new ListAdapter(context_, filterList);
				listview.setAdapter(adapter);
		    }
		    else {
		    	ListAdapter adapter = new ListAdapter(context_, contactList);
				listview.setAdapter(adapter);
		    }
		   }
		  }
	 }
	 

	/**
	 * Adapter over a contact list. It sorts the list in place with ContactItemComparator and, as a
	 * side effect, replaces the activity's alphaIndexer and sections for that list. Each row shows
	 * the nickname and the avatar, plus a section header at the first row of each letter group.
	 */
	private class ListAdapter extends BaseAdapter {  
        
        private LayoutInflater inflater;  
        
        private List<ContactItemInterface> list;  
    
        public ListAdapter(Context context, List<ContactItemInterface> list) {  
            Collections.sort(list, new ContactItemComparator()); 
             
            inflater = LayoutInflater.from(context);  
            this.list = list;

            alphaIndexer = new HashMap<String, Integer>();  
            // This array is sized to the row count so that it can be indexed by the positions
            // stored in alphaIndexer.
            sections = new String[list.size()];  
    
            for (int i = 0; i < list.size(); i++) {   
                // 当前汉语拼音首字母  
                String currentStr = list.get(i).getAlpha();  
                // 前一个汉语拼音首字母  
                String previousStr = (i - 1) >= 0 ? list.get(i - 1).getAlpha() : " ";  
                // Only the first row of each letter group is recorded. For example, the letters A,
                // A, B give alphaIndexer {A=0, B=2} and sections [A, null, B].
                if (!previousStr.equals(currentStr)) {  
                	String name = list.get(i).getAlpha();  
                    alphaIndexer.put(name, i);  
                    sections[i] = name;  
                }   
            }  
        }  
    
        @Override  
        public int getCount() {  
            return list.size();  
        }  
    
        @Override  
        public Object getItem(int position) {  
            return list.get(position);  
        }  
    
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
    
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) { 
        	ViewHolder holder;
            if (convertView == null) {  
                convertView = inflater.inflate(R.layout.friends_item, null);  
                holder = new ViewHolder();  
                holder.sectionTextView = (TextView) convertView.findViewById(R.id.sectionTextView);  
                holder.name = (TextView) convertView.findViewById(R.id.cityName);  
                holder.icon = (RoundImageView) convertView.findViewById(R.id.riv_icon);  
                
                convertView.setTag(holder);  
            } else {  
                holder = (ViewHolder) convertView.getTag(); 
                
            }  
            
            final FriendBean bean = (FriendBean) list.get(position);  
            holder.name.setText(bean.nickName);  
            holder.sectionTextView.setText(bean.getAlpha());  
            
            String currentStr = bean.getAlpha();  
            String previousStr = (position - 1) >= 0 ? list.get(position - 1).getAlpha() : "";  
            // The header is shown only when this row's letter differs from the previous row's;
            // with A, A, B it appears on rows 0 and 2. Both branches set the visibility because a
            // recycled view keeps whatever state it had last.
            if(!previousStr.equals(currentStr)){  
                holder.sectionTextView.setVisibility(View.VISIBLE);  
                holder.sectionTextView.setText(currentStr);   
            }else{  
                holder.sectionTextView.setVisibility(View.GONE);  
            }
            ImageLoader.getInstance().displayImage(bean.headerIcon, holder.icon,manOptions);
            // The listeners are set again on every getView, so a recycled view always acts on its
            // current bean. In the default mode the avatar opens the profile with 2000, the same
            // code onActivityResult tests; in picker mode it returns the friend with result code
            // 200.
            holder.icon.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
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
            
            // In the default mode a row tap opens ChatActivity with the friend's id, icon and name
            // in the "tId", "icon" and "tName" extras. In picker mode it returns the friend in the
            // same way as the avatar tap.
            convertView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(from==0){
    					Intent intent = new Intent(ContactActivityNew2.this,ChatActivity.class);
    					intent.putExtra("tId", bean.uId);
    					intent.putExtra("icon", bean.headerIcon);
    					intent.putExtra("tName", bean.nickName);
    					startActivity(intent);
    				}else{
    					Intent intent=new Intent();
    					intent.putExtra("id", bean.uId);
    					intent.putExtra("username", bean.nickName);
    					setResult(200,intent);
    					finish();
    				}
    			}
    		});
            
            return convertView;  
        }  
    
        private class ViewHolder {  
            TextView sectionTextView;  
            TextView name;  
            RoundImageView icon;
        }  
    } 
	 
	/** 
     * 初始化汉语拼音首字母弹出提示框 
     */  
    private void initOverlay() {  
         LayoutInflater inflater = LayoutInflater.from(this);  
         overlay = (TextView) inflater.inflate(R.layout.overlay, null);  
         overlay.setVisibility(View.INVISIBLE);  
         // The letter TextView is added as a window of its own: translucent, not focusable and not
         // touchable, so it never takes input from the list underneath. It stays hidden until a
         // letter is touched.
         WindowManager.LayoutParams lp = new WindowManager.LayoutParams(  
                    WindowManager.LayoutParams.WRAP_CONTENT,   
                    WindowManager.LayoutParams.WRAP_CONTENT,  
                    WindowManager.LayoutParams.TYPE_APPLICATION,  
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |   
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,  
                    PixelFormat.TRANSLUCENT);  
         WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
         windowManager.addView(overlay, lp);  
    }  
      
    @Override
    protected void onDestroy() {
        // The overlay exists only once the list has loaded.
        if (overlay != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        }
        super.onDestroy();
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override  
        public void onTouchingLetterChanged(String s) {  
            // Letters with no rows in the current list are ignored. sections[position] is never
            // null here, because every position in alphaIndexer is the start of a letter group.
            if(alphaIndexer.get(s) != null){  
                int position = alphaIndexer.get(s);  
                listview.setSelection(position);  
                overlay.setText(sections[position]);  
                overlay.setVisibility(View.VISIBLE);  
                // Dropping the pending hide first means that quickly sliding across several
                // letters keeps the overlay up until the delay after the last letter.
                handler.removeCallbacks(overlayThread);  
                //延迟1.5秒后执行，让overlay为不可见  
                handler.postDelayed(overlayThread, 1500);  
            }  
         }
    }  
      
    //设置overlay不可见  
    private class OverlayThread implements Runnable {  
        @Override  
        public void run() {  
            // This runs on the main thread because it is posted through handler from the letter
            // listener.
            overlay.setVisibility(View.GONE);  
              
        }  
    } 
}
