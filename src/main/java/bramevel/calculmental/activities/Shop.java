/*
 * Builds a two-tab screen whose tabs each host a separate activity, ShopAllItems and
 * ShopYourItems, which are started through intents. After both tabs are added, it recolors every
 * tab title. A help entry in the options menu shows the shop alert from AlertBoxExtends. It also
 * defines the two intent extra keys that ShopYourItems sends to ConsumeItem.
 */
package bramevel.calculmental.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TextView;

import dorrovio.android.googlegms.inapp.InAppTools;
import dorrovio.android.themes.ThemesNew;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.AlertBoxExtends;

public class Shop extends TabActivity {
	InAppTools inAppTools;
	AlertBoxExtends mAlertExtends;
	
	/**
	 * These keys carry a purchase token and a product id to ConsumeItem, so the sender and the
	 * receiver must both use these same constants.
	 */
	public static final String EXTRA_PURCHASETOKEN = "bramevel.calculmental.EXTRA_PURCHASETOKEN";
	public static final String EXTRA_ITEM_ID = "bramevel.calculmental.EXTRA_ITEM_ID";
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemesNew.setFullScreenPortaitActionBar(this, true, true);
		setContentView(R.layout.activity_shop);
		
		mAlertExtends = new AlertBoxExtends(this);
		
		// TabActivity finds the TabHost by the framework id android.R.id.tabhost, so the layout
		// must declare it under that id.
		TabHost  mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		 
		TabHost.TabSpec tabs1 = mTabHost.newTabSpec("Tab 1");
		TabHost.TabSpec tabs2 = mTabHost.newTabSpec("Tab 2");
 
		tabs1.setIndicator(getString(R.string.allItems), getResources().getDrawable(R.drawable.shop));
		tabs1.setContent(new Intent(this, ShopAllItems.class));
 
		tabs2.setIndicator(getString(R.string.yourItems), getResources().getDrawable(R.drawable.safe));
		tabs2.setContent(new Intent(this, ShopYourItems.class));
 
		mTabHost.addTab(tabs1);
		mTabHost.addTab(tabs2);
		
		TabHost tabHost = this.getTabHost();
		
		// This loop runs after both addTab calls, so the tab widget already holds its two
		// indicator views, and each title is looked up by android.R.id.title.
		for (int i=0; i < mTabHost.getTabWidget().getChildCount(); i++)
		{
		    TextView tv = (TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
		    tv.setTextColor(getResources().getColor(R.color.calculDisplayed));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public InAppTools getInAppTools() {
		return inAppTools;	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.help_shop, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			// Returning true marks the help click as handled, so it never reaches the superclass.
			case R.id.help:
				mAlertExtends.alertShop();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extras) {
		inAppTools.onActivityResult(requestCode, resultCode, extras);
	}
}
