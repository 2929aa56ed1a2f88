/*
 * Draws a line chart of recent scores for the mode, series and operators chosen on the previous
 * screen. onCreate builds three coloured formatters, reads the Intent extras and passes them to
 * loadSeries. loadSeries asks ScoresTools for the last scores at the values 10, 20 and 50 and adds
 * one series per value to the plot. The rest of onCreate styles the plot's axes, colours and
 * steps. onCreateOptionsMenu reads the same extras to title the menu with the mode and series.
 */
package bramevel.calculmental.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.text.DecimalFormat;
import java.util.Arrays;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ThemesNew;

import bramevel.calculmental.R;
import bramevel.calculmental.tools.AdsToolsExtends;
import bramevel.calculmental.tools.ScoresTools;

public class StatisticsShow extends MActivityImmersive {

	private XYPlot plot;
	/**
	 * Line and point colours per series: green for series1, blue for series2, red for series3,
	 * each with black point labels.
	 */
	LineAndPointFormatter series1Format,series2Format,series3Format,series4Format;
	ScoresTools scoresTool;
	String typeSerie = "";
	String serie = "";
	
	/**
	 * Kept as fields so onDestroy can release them.
	 */
	XYSeries series1,series2,series3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIcon(R.drawable.statistics);
		ThemesNew.setOrientation(this,false,false);
		setContentView(R.layout.activity_statistics_show);
		
		scoresTool = new ScoresTools(this);
		
		plot = (XYPlot) findViewById(R.id.mySimpleXYPlot);
		
		
		series1Format = new LineAndPointFormatter(
				getResources().getColor(R.color.green_500),
				getResources().getColor(R.color.green_900),
				null, new PointLabelFormatter(Color.BLACK)
				);
		
		series2Format = new LineAndPointFormatter(
				getResources().getColor(R.color.blue_500),
				getResources().getColor(R.color.blue_900),
				null, new PointLabelFormatter(Color.BLACK));
		
		series3Format = new LineAndPointFormatter(
				getResources().getColor(R.color.red_500),
				getResources().getColor(R.color.red_900),
				null, new PointLabelFormatter(Color.BLACK));
		
		
		MyLog.log("=========== onCreate statistics 1");
		
		// Get the operators
		Intent intent = getIntent();
		// Defaults match the previous screen's starting operator flags, all on except racine; type
		// and serie have no default and arrive null when absent.
		loadSeries(
			intent.getStringExtra("type"),
			intent.getStringExtra("serie"),
			intent.getBooleanExtra("addition", true),
			intent.getBooleanExtra("soustraction", true),
			intent.getBooleanExtra("multiplication", true),
			intent.getBooleanExtra("division", true),
			intent.getBooleanExtra("racine", false)
			);
		
		
		MyLog.log("=========== onCreate statistics 2");
		
		// Makes the graph widget fill the whole plot view.
		plot.getGraphWidget().setSize(new SizeMetrics(0, SizeLayoutType.FILL, 0, SizeLayoutType.FILL));
		plot.setGridPadding(20, 20, 20, 20);

		plot.getGraphWidget().getBackgroundPaint()
				.setColor(getResources().getColor(R.color.activityBackground));
		plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);

		plot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
		plot.getLegendWidget().getTextPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeOriginLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
		
		plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);

		plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);
				
		// One domain tick per point; with Y_VALS_ONLY series the x value is the point's index, so
		// a tick falls on each index.
		plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL,1);
		plot.setRangeValueFormat(new DecimalFormat("0"));
		plot.setTicksPerRangeLabel(2);
		plot.getGraphWidget().setDomainLabelOrientation(-45);
		
		// The range axis never starts below 0; labels use the step value of 10, appear on every
		// second tick and show no decimals.
		plot.setRangeBottomMin(0);
		
		plot.setRangeStepValue(10);
		
		// With the legend hidden, the easy, medium and hard titles are not drawn; only the colours
		// tell the series apart.
		plot.getLegendWidget().setVisible(false);
	}
    /**
     * Builds three series from the same type, serie and operator flags, differing only in
     * getLastScores' second argument: 10 labelled easy, 20 medium and 50 hard. Y_VALS_ONLY makes
     * each returned value a y value, with its position in the list as x. Any exception is logged
     * and leaves the plot with whatever series were already added.
     */
    public void loadSeries(String type,String serie,
    		boolean addition, boolean soustraction, boolean multiplication,boolean division, boolean racine
    		){
		MyLog.debug("========== StatisticsShow.java - loadSeries() -" 
				+type+"-"
				+serie+"-"
				+addition+"-"
				+soustraction+"-"
				+multiplication+"-"
				+division+"-"
				+racine
				);
		
		try{
			
			// Domain labels print as whole numbers.
			plot.setDomainValueFormat(new DecimalFormat("0"));
			
			
			series1 = new SimpleXYSeries(Arrays.asList(
					scoresTool.getLastScores(
							type,
							TypesVar.stringValue(10),
							serie,
							addition,
							soustraction,
							multiplication,
							division,
							racine
							)
					),
	            SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, getString(R.string.easy));
			
			series2 = new SimpleXYSeries(Arrays.asList(
					scoresTool.getLastScores(
							type,
							TypesVar.stringValue(20),
							serie,
							addition,
							soustraction,
							multiplication,
							division,
							racine
							)
					),
	            SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, getString(R.string.medium));
			
			series3 = new SimpleXYSeries(Arrays.asList(
					scoresTool.getLastScores(
							type,
							TypesVar.stringValue(50),
							serie,
							addition,
							soustraction,
							multiplication,
							division,
							racine
							)
					),
	            SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, getString(R.string.hard));
			
			plot.addSeries(series1, series1Format);
			plot.addSeries(series2, series2Format);
			plot.addSeries(series3, series3Format);
		}catch(Exception e){
			MyLog.error("========== StatisticsShow.java - loadSeries() error : "+e.toString());
		}		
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
	protected void onStop() {
	    super.onStop();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Clears the plot and drops the series references; any error during this cleanup is
	    // ignored.
	    try{
	    	plot.destroyDrawingCache();
	    	plot.clear();
	    	series3=null;
	    	series2=null;
	    	series1=null;
	    }catch(Exception e){}
	}
	
	/**
	 * When AdsToolsExtends allows ads, creates and loads a bottom banner. Once it loads, the
	 * banner becomes visible and the plot gets a bottom margin equal to the banner's height, so
	 * the graph sits above it.
	 */
	private void loadAds(){
		if(AdsToolsExtends.canDisplayAds(this)){
			adView = new AdViewNew(this)
			.createAdView(getString(R.string.adIdBannerAdmob),R.id.adViewBottom);
			
			adView.loadAd(new AdRequest.Builder().build());
			//Allow to listen AdMob event
			adView.setAdListener(new AdListener(){
				   @Override
				   public void onAdLoaded(){
					   try{
						 adView.setVisibility(View.VISIBLE);
						 adView.setBackgroundResource(R.drawable.adviewbackground);
						 
						 // Move the graph above the banner
						 paramsLayoutPlot = new RelativeLayout.LayoutParams(plot.getLayoutParams());
						 // Copies the plot's current params so that only the bottom margin
						 // changes.
						 paramsLayoutPlot.setMargins(0, 0, 0, adView.getHeight());
						 plot.setLayoutParams(paramsLayoutPlot);
						 
					   }catch(Exception e){}
					   
				   } 
				   @Override
	   			public void onAdFailedToLoad(int errorCode) {
				   }
				   @Override
	   			   public void onAdOpened(){	   }
			});
		}  
	}
	/**
	 * Holds the layout params applied to the plot in onAdLoaded.
	 */
	RelativeLayout.LayoutParams paramsLayoutPlot;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.statistics_show, menu);
	    Intent i=getIntent();
	    // The title reads, for example, the localized rally name followed by ": 30"; any type
	    // other than rally, including null, is shown as sprint.
	    if("rally".equals(i.getStringExtra("type")))
	    	menu.findItem(R.id.statisticsSelected).setTitle(getString(R.string.rally)+": "+i.getStringExtra("serie"));
	    else
	    	menu.findItem(R.id.statisticsSelected).setTitle(getString(R.string.sprint)+": "+i.getStringExtra("serie"));
	    
	    
	    return true;
	}
}
