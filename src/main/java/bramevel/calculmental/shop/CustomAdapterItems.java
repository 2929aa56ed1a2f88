package bramevel.calculmental.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dorrovio.android.utils.PackagesInstalledAndIntentTools;
import dorrovio.android.views.ImageTools;
import dorrovio.android.views.listeners.ListenerLoadBitmapFromWeb;

import bramevel.calculmental.R;

public class CustomAdapterItems extends SimpleAdapter
{
	private static Bitmap bmpSimilarApp;				//cached icon of the similar app, shared by all adapters
	
	public static int POSITION_ADVIEW = 5;
	
	private Context mContext;
	private ArrayList<HashMap<String, String>> listItems;
	
	private Integer maxWidthCoinsLayout = null;
	
	public CustomAdapterItems(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) 
	{
		super(context, data, resource, from, to);
		mContext = context;
		// This is the same list object that SimpleAdapter binds, so a removal here also changes
		// what the superclass displays. The cast fails unless data is an ArrayList of
		// HashMap<String, String>.
		listItems = (ArrayList<HashMap<String, String>>) data;
	}
	
	/**
	 * The icon is static, so this clears it for every adapter. The next similar-app row downloads
	 * it again.
	 */
	public void resetBitmapSimilarApp() {
		bmpSimilarApp = null;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	View itemView = super.getView(position, convertView, parent);
    	
    	setSimpleView(itemView, position);
    	setItemSimilarApp(listItems.get(position), itemView);
    	
        return itemView;
    }
    
    private void setSimpleView(View itemView, int position) {
    	
    	View coinsLayout = itemView.findViewById(R.id.layoutCoins);
    	// Visibility is reset first because a recycled row may still be hidden from an earlier
    	// item.
    	coinsLayout.setVisibility(View.VISIBLE);
    	
    	HashMap<String, String> item = listItems.get(position);
    	
    	// Rows priced "0" hide the coins, except "don". A row without "productId" throws here.
    	if (!item.get("productId").equals("don") && "0".equals(item.get("coins"))) {
    		coinsLayout.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Allow to display the good similar app in this list.
     * @param item
     * @param itemView
     */
    private void setItemSimilarApp(final HashMap<String, String> item, final View itemView) {
    	
    	//if this is not a similar app Item
    	if (!item.get("productId").equals(ItemsExtends.SIMILAR_APP)) {
    		return ;
    	}
    	
    	//hide coins img and num
    	itemView.findViewById(R.id.layoutCoins).setVisibility(View.GONE);
    	
    	//if is already installed, remove it
    	if (PackagesInstalledAndIntentTools.isPackageInstalled(mContext, item.get("package"))) {
    		// The offer is dropped once its package is installed: after this layout, which still
    		// counts its row, the list is redrawn without it.
    		itemView.post(new Runnable() {
    			@Override
    			public void run() {
    				listItems.remove(item);
    				notifyDataSetChanged();
    			}
    		});
    	} else {
    	//else replace image app by cached similar app
    		if (bmpSimilarApp == null) {
    			// Loaded only while nothing is cached. On error the default image stays and the
    			// cache stays null, so a later getView tries again.
    			ImageTools.getBitmapFromUrl(item.get("icon"), new ListenerLoadBitmapFromWeb() {
					
					@Override
					public void onError(String errorMessage) {	}
					
					@Override
					public void onBitmapLoaded(final Bitmap bitmap) {
						bmpSimilarApp = bitmap;
						// Redrawn from the cache, as the row's view may serve another row by now.
						notifyDataSetChanged();
					}
				});
    		} else {
    			((ImageView) itemView.findViewById(R.id.img)).setImageBitmap(bmpSimilarApp);
    		}
    	}
    	// Passing the current list keeps it and only notifies.
    	updateLessonsList(listItems);
    }
    
    /**
     * A null list keeps the current one and still notifies.
     */
    public void updateLessonsList(ArrayList<HashMap<String, String>> _items)
    {
    	if (_items != null) {
    		listItems = _items;
    	}
    	
    	this.notifyDataSetChanged();
    }
}
