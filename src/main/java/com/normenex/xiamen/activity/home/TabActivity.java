/*
 * Hosts the five bottom tabs (home, tools, nearby, favorite and more), each running its own
 * activity inside a TabHost. onCreate first builds the five intents, then creates a
 * LocalActivityManager, binds the TabHost to it and adds one tab per intent, starting on home.
 * Checking a button in the bottom radio group switches the TabHost to the tab with the matching
 * tag. The lifecycle callbacks forward resume, pause and destroy to the manager so the child
 * activities follow this one.
 */
package com.normenex.xiamen.activity.home;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.normenex.xiamen.R;
import com.normenex.xiamen.activity.favorite.FavoriteActivity;
import com.normenex.xiamen.activity.more.MoreActivity;
import com.normenex.xiamen.activity.nearby.NearbyActivity;
import com.normenex.xiamen.activity.tools.ToolsActivity;
import com.normenex.xiamen.tools.Utils;

/**
 * 底部tab的切换框架 
 *
 */
public class TabActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	/**
	 * Built in prepareIntent and consumed by setupIntent, so prepareIntent must run first.
	 */
	private Intent homeIntent,toolsIntent,nearbyIntent,favoriteIntent,moreIntent;
	private TabHost tabhost;
	private RadioGroup rg_group;
	/**
	 * Created in setupIntent and dereferenced in onResume, onPause and onDestroy.
	 */
	private LocalActivityManager localActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// tabhost and rg_group are assigned only in findViewById and must already be set when
		// super.onCreate returns, since setupIntent uses tabhost.
		super.onCreate(savedInstanceState);
		
		//准备intent
		prepareIntent();
		
		//准备tag
		setupIntent(savedInstanceState);
	}
	
	/**
	 * Child activities get their lifecycle from this LocalActivityManager, so onResume, onPause and
	 * onDestroy below must forward to it or the tabs never resume, pause or get destroyed.
	 */
	private void setupIntent(Bundle savedInstanceState) {  
		/*
		 * 每个tab中的开始调用onCreate的时候，使用LocalActivityManager的dispatchCreate方法
		 * 页面恢复调用onResume的时候，使用LocalActivityManager.dispatchResume方法
		 * 页面暂停调用onPause的时候，使用LocalActivityManager.dispatchPause方法
		 */
		localActivityManager = new LocalActivityManager(this, true);  
		// The true argument selects single mode, where one child activity runs at a time;
		// dispatchCreate hands the saved state bundle on so the children's state can be restored.
		localActivityManager.dispatchCreate(savedInstanceState);  

        // setup with the manager is required before adding tabs whose content is an Intent,
        // because the TabHost launches those child activities through it.
        tabhost.setup(localActivityManager);  
        
        /*
         * 调用TabHost.newTabSpec("tag")创建一个新的TabSpec：
		 * 该TabSpec并非由构造函数而是通过调用TabHost.newTabSpec()创建的。
		 * 该对象是TabHost的内部类，它通常作为TabHost.addTab()的参数传入。
		 * 其中的tag参数系用于唯一标记该TabSpec的字符串。
         */
        tabhost.addTab(buildTagSpec("home", 
        		R.string.app_name, R.drawable.bottom_home, homeIntent));  
        
        // Tabs take their index in the order they are added; onCheckedChanged switches by these
        // tags, so a renamed tag must change in both places.
        tabhost.addTab(buildTagSpec("tools", 
        		R.string.app_name, R.drawable.bottom_tools, toolsIntent));

  		tabhost.addTab(buildTagSpec("nearby", 
  				R.string.app_name, R.drawable.bottom_nearby, nearbyIntent)); 
  		tabhost.addTab(buildTagSpec("favorite", 
  				R.string.app_name, R.drawable.bottom_favorite,favoriteIntent)); 
  		tabhost.addTab(buildTagSpec("more", 
  				R.string.app_name, R.drawable.bottom_more,moreIntent));
  		
  		// Only the TabHost is switched to home here; the radio group's checked button is not
  		// changed by this code.
  		tabhost.setCurrentTabByTag("home");
    }
	
	/**此方法用于生成TabHost的TabSpec
	 */
	private TabHost.TabSpec buildTagSpec(String tag, int resLabel, int resIcon, final Intent content) {  
	    // The label comes from a string resource and the icon from a drawable resource; setContent
	    // with an Intent makes the tab start that activity through the manager.
	    return tabhost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * 准备点击后对应的Intent对象
	 */
	private void prepareIntent() {
		//首页
		homeIntent = new Intent(this, HomeActivity.class);
		//便民
		toolsIntent = new Intent(this, ToolsActivity.class);
		//周边
		nearbyIntent = new Intent(this, NearbyActivity.class);
		//收藏
		favoriteIntent = new Intent(this, FavoriteActivity.class);
		//更多
		moreIntent = new Intent(this, MoreActivity.class);
	}
	
	/**
	 * 加载布局文件
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.tabgroup);
	}

	/**
	 * 实例化控件
	 */
	@Override
	protected void findViewById() {
		tabhost = (TabHost) findViewById(R.id.tabhost);
		rg_group = (RadioGroup) findViewById(R.id.rg_tabgroup_group);
		RadioButton rb_home = (RadioButton) findViewById(R.id.rb_tabgroup_home);
		RadioButton rb_tools = (RadioButton) findViewById(R.id.rb_tabgroup_tools);
		RadioButton rb_nearby = (RadioButton) findViewById(R.id.rb_tabgroup_nearby);
		RadioButton rb_favorite = (RadioButton) findViewById(R.id.rb_tabgroup_favorite);
		RadioButton rb_more = (RadioButton) findViewById(R.id.rb_tabgroup_more);
		
		// One computed width and height are applied to all five buttons, replacing whatever size
		// the layout gave them.
		int showHight = Utils.getScreenPicHeight(this, 480, 72);
		int showWidth = Utils.getScreenPicWidth(this, 96);
		rb_home.setLayoutParams(new RadioGroup.LayoutParams(showWidth,showHight));
		rb_tools.setLayoutParams(new RadioGroup.LayoutParams(showWidth,showHight));
		rb_nearby.setLayoutParams(new RadioGroup.LayoutParams(showWidth,showHight));
		rb_favorite.setLayoutParams(new RadioGroup.LayoutParams(showWidth,showHight));
		rb_more.setLayoutParams(new RadioGroup.LayoutParams(showWidth,showHight));
		
		
	}
	/**
	 * 设置监听器
	 */
	@Override
	protected void setListener() {
		rg_group.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button id to its tab tag; an id that is not listed leaves the current
		// tab unchanged.
		switch(checkedId){
		case R.id.rb_tabgroup_home:
			tabhost.setCurrentTabByTag("home");
			break;
		case R.id.rb_tabgroup_tools:
			tabhost.setCurrentTabByTag("tools");
			break;
		case R.id.rb_tabgroup_nearby:
			tabhost.setCurrentTabByTag("nearby");
			break;
		case R.id.rb_tabgroup_favorite:
			tabhost.setCurrentTabByTag("favorite");
			break;
		case R.id.rb_tabgroup_more:
			tabhost.setCurrentTabByTag("more");
			break;
		}
	}
	
    @Override  
    protected void onResume() {  
        super.onResume(); 
        // Forwarded after super.onResume so the current child activity resumes along with this
        // one.
        localActivityManager.dispatchResume();  
    }  
  
    @Override  
    protected void onPause() {  
        super.onPause();  
        // isFinishing tells the manager whether this activity is going away, so the children can
        // be finished rather than only paused.
        localActivityManager.dispatchPause(isFinishing());  
    }  

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing isFinishing lets the manager also finish the children when this activity is
        // finishing.
        localActivityManager.dispatchDestroy(isFinishing());
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
    	// getHeight reads the bottom group's laid-out height, printed on every focus change,
    	// whether focus is gained or lost.
    	System.out.println("onWindowFocusChanged  rg_group.getHeight():-----"+rg_group.getHeight());
    }
}
