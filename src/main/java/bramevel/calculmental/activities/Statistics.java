/*
 * Lets the player choose which statistics to view, then opens StatisticsShow with that choice.
 * onCreate shows the coin balance and the current user's win, defeat, streak and game counters. It
 * then wires each button to coloration, which updates the selection fields and repaints the
 * matching button. Operator buttons flip five boolean flags. The sprint and rally buttons swap
 * which group of series buttons is visible and set rally, and series buttons write serie. The go
 * button hands all of this to displayStatistics, which packs it into Intent extras.
 */
package bramevel.calculmental.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;

import bramevel.calculmental.R;
import bramevel.calculmental.tools.CoinsTools;

public class Statistics extends MActivityImmersive {

	/**
	 * The first five are operator toggles whose backgrounds mirror the matching boolean fields;
	 * imggo opens the statistics screen.
	 */
	ImageView imgplus, imgmoins, imgfois, imgdiviser, imgRacine, imggo;
	ImageView imgsprint, imgrally;
	/**
	 * imgdix, imgvingt and imgcinquante form the sprint group and the other four the rally group;
	 * showSprintOrHideRally shows only one group at a time.
	 */
	ImageView imgdix, imgvingt, imgdixrally, imgvingtrally, imgtrente, imgcinquante,
			imgsoixante;
	
	TextView wins, defeats, rowWins, soldeCoins;

	/**
	 * One field serves both modes, so it holds whichever series button was pressed last; this is
	 * the value sent as the serie extra.
	 */
	String serie = "10";
	String serieSprint = "10";
	String serieRally = "10";
	
	/**
	 * Set only by showSprintOrHideRally and turned into the type extra, rally or sprint.
	 */
	boolean rally = false;
	
	/**
	 * Operators included in the statistics; all start on except racine.
	 */
	boolean addition = true;
	boolean soustraction = true;
	boolean multiplication = true;
	boolean division = true;
	boolean racine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setIcon(R.drawable.statistics);
	    ThemesNew.setFullScreenPortaitActionBar(this,true,true);
	    setContentView(R.layout.activity_statistics);

		soldeCoins = (TextView) findViewById(R.id.soldeCoins);
		// Coin balance is read once here and not refreshed on resume.
		soldeCoins.setText(TypesVar.stringValue(CoinsTools.getCoins(this)));
		
		imgplus = (ImageView) findViewById(R.id.imgplus);
		imgmoins = (ImageView) findViewById(R.id.imgmoins);
		imgfois = (ImageView) findViewById(R.id.imgfois);
		imgdiviser = (ImageView) findViewById(R.id.imgdiviser);
		imgRacine = (ImageView) findViewById(R.id.imgRacine);

		 rowWins = (TextView) findViewById(R.id.rowWins);
		 
		imgsprint = (ImageView) findViewById(R.id.imgsprint);
		imgrally = (ImageView) findViewById(R.id.imgrally);
		
		imgdix = (ImageView) findViewById(R.id.imgdix);
		imgvingt = (ImageView) findViewById(R.id.imgvingt);
		imgdixrally = (ImageView) findViewById(R.id.imgdixrally);
		imgvingtrally = (ImageView) findViewById(R.id.imgvingtrally);
		imgtrente = (ImageView) findViewById(R.id.imgtrente);				
		imgcinquante = (ImageView) findViewById(R.id.imgcinquante);	
		imgsoixante = (ImageView) findViewById(R.id.imgsoixante);	
		
		imggo = (ImageView) findViewById(R.id.imggo);
		
		wins = (TextView) findViewById(R.id.wins);
		defeats = (TextView) findViewById(R.id.defeats);
		loadAds();
		// If reading the current user throws, the exception is swallowed and the four counters
		// keep whatever text the layout gives them.
		try{
			 wins.setText(TypesVar.stringValue(getCurrentUser().wins));
			 defeats.setText(TypesVar.stringValue(getCurrentUser().defeats));
			 rowWins.setText(TypesVar.stringValue(getCurrentUser().rowWins));
			 ((TextView) findViewById(R.id.numberTotalGames)).setText(""+getCurrentUser().gamesPlayed);
		}catch(Exception e){
		}
		
		 Animation mAnimFondu = AnimationUtils.loadAnimation(this,
		 R.anim.fondu);
		mAnimFondu.reset();
		
		imggo.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				// Shows the go button as pressed; onResume sets it back to unselected when the
				// user returns from StatisticsShow.
				imggo.setBackgroundResource(R.drawable.shadow_button_selected);
				displayStatistics();
			}
		});
		imgplus.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				// Each operator button flips its flag, then repaints with that operator's code (11
				// to 15), so the background matches the new value.
				addition = !addition;
				coloration(11);
			}
		});

		imgmoins.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				soustraction = !soustraction;
				coloration(12);
			}
		});

		imgfois.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				multiplication = !multiplication;
				coloration(13);
			}
		});

		imgdiviser.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				division = !division;
				coloration(14);
			}
		});

		imgRacine.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				racine = !racine;
				coloration(15);
			}
		});
		
		
		imgsprint.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				// Switching to sprint also selects series 20, so serie matches a button in the
				// group that is now visible.
				coloration(21);
				coloration(2120);
			}
		});
		
		imgrally.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				// Switching to rally selects series 30 in the same way.
				coloration(22);
				coloration(2230);
			}
		});
		
		
		imgdix.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				coloration(2110);
				
			}
		});
		
		imgvingt.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				coloration(2120);
			}
		});
		
		
		imgdixrally.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				coloration(2210);
			}
		});
		
		imgvingtrally.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				coloration(2220);
			}
		});
		
		imgtrente.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				coloration(2230);
			}
		});
		
		imgcinquante.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				coloration(2150);
			}
		});
		
		imgsoixante.setOnClickListener(new OnClickListenerNew() {
			@Override
			public void onClick(View v) {
				super.fade(v);
				coloration(2260);
			}
		});
		
		//Default settings
		coloration(2110);
		// Together with coloration(2110) above, the screen opens in sprint mode with series 10
		// highlighted and serie set to 10.
		showSprintOrHideRally(true);
	}
	
	private void loadAds() {
	}
	
	/**
	 * Sends five operator booleans, serie as a string, and type as rally or sprint to
	 * StatisticsShow.
	 */
	private void displayStatistics(){
		Intent intent = new Intent(this, StatisticsShow.class);

		// Prevent display without selectioned operations
		if (!addition && !soustraction && !multiplication && !division
				&& !racine){
			// With every operator off there would be nothing to show, so all five are turned back
			// on and their buttons repainted through codes 11 to 15 before launch; the flags stay
			// on when the user comes back.
			racine = true;
			division = true;
			multiplication = true;
			soustraction = true;
			addition = true;
			for (int operator = 11; operator <= 15; operator++)
				coloration(operator);
		}
		
		intent.putExtra("addition", addition);
		intent.putExtra("soustraction", soustraction);
		intent.putExtra("multiplication", multiplication);
		intent.putExtra("division", division);
		intent.putExtra("racine", racine);
		intent.putExtra("serie", serie);
		intent.putExtra("type", rally?"rally":"sprint");
		startActivity(intent);
	}

	/**
	 * Dispatches on a numeric code. 11 to 15 repaint an operator button from its flag, and 21 or
	 * 22 switch to sprint or rally. A four-digit code 21xx or 22xx sets serie to xx and highlights
	 * that button in the sprint or rally group. For example, 2150 sets serie to 50, highlights
	 * imgcinquante and clears imgdix and imgvingt. Unknown codes do nothing.
	 */
	public void coloration(int code) {
		int img_id_unselected = R.drawable.shadow_button_unselected;
		int img_id_selected = R.drawable.shadow_button_selected;
		switch (code) {
		case 11:
			imgplus
					.setBackgroundResource(addition ? img_id_selected
							: img_id_unselected);

			break;
		case 12:
			imgmoins.setBackgroundResource(soustraction ? img_id_selected
					: img_id_unselected);
			break;
		case 13:
			imgfois.setBackgroundResource(multiplication ? img_id_selected
					: img_id_unselected);
			break;
		case 14:
			imgdiviser.setBackgroundResource(division ? img_id_selected
					: img_id_unselected);
			break;
		case 15:
			imgRacine.setBackgroundResource(racine ? img_id_selected
					: img_id_unselected);
			break;
		case 21:			
			showSprintOrHideRally(true);
			break;
		case 22:
			showSprintOrHideRally(false);
			break;
		case 2110:
			serie = "10";
			colorationSerieSprint(imgdix);
			break;			
		case 2120:
			serie = "20";
			colorationSerieSprint(imgvingt);
			break;
		case 2150:
			serie = "50";
			colorationSerieSprint(imgcinquante);
			break;
		case 2210:
			serie = "10";
			colorationSerieRally(imgdixrally);
			break;
		case 2220:
			serie = "20";
			colorationSerieRally(imgvingtrally);
			break;
		case 2230:
			serie = "30";
			colorationSerieRally(imgtrente);
			break;	
		case 2260:
			serie = "60";
			colorationSerieRally(imgsoixante);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Acts as a radio choice within the sprint group: clears all three sprint buttons, then
	 * highlights option.
	 */
	private void colorationSerieSprint(View option) {
		int img_id_unselected = R.drawable.shadow_button_unselected;
		int img_id_selected = R.drawable.shadow_button_selected;
		imgdix.setBackgroundResource(img_id_unselected);
		imgvingt.setBackgroundResource(img_id_unselected);
		imgcinquante.setBackgroundResource(img_id_unselected);
		option.setBackgroundResource(img_id_selected);
	}

	
	/**
	 * Acts as a radio choice within the rally group: clears all four rally buttons, then
	 * highlights option.
	 */
	private void colorationSerieRally(View option) {
		int img_id_unselected = R.drawable.shadow_button_unselected;
		int img_id_selected = R.drawable.shadow_button_selected;
		imgdixrally.setBackgroundResource(img_id_unselected);
		imgvingtrally.setBackgroundResource(img_id_unselected);
		imgtrente.setBackgroundResource(img_id_unselected);
		imgsoixante.setBackgroundResource(img_id_unselected);
		option.setBackgroundResource(img_id_selected);
	}

	
	/**
	 * Hidden buttons use GONE so they take no space, and viewAfter30 is shown only in rally mode.
	 * Also repaints the two mode buttons and sets rally. It leaves serie unchanged, so callers
	 * pick a series separately.
	 */
	private void showSprintOrHideRally(boolean showSprint) {
		int img_id_unselected = R.drawable.shadow_button_unselected;
		int img_id_selected = R.drawable.shadow_button_selected;
		if (showSprint) {
			imgcinquante.setVisibility(View.VISIBLE);
			imgdix.setVisibility(View.VISIBLE);
			imgvingt.setVisibility(View.VISIBLE);
			imgdixrally.setVisibility(View.GONE);
			imgvingtrally.setVisibility(View.GONE);
			imgtrente.setVisibility(View.GONE);
			imgsoixante.setVisibility(View.GONE);
			findViewById(R.id.viewAfter30).setVisibility(View.GONE);
			imgsprint.setBackgroundResource(img_id_selected);
			imgrally.setBackgroundResource(img_id_unselected);
			rally = false;
		} else {
			imgcinquante.setVisibility(View.GONE);
			imgdix.setVisibility(View.GONE);
			imgvingt.setVisibility(View.GONE);
			imgdixrally.setVisibility(View.VISIBLE);
			imgvingtrally.setVisibility(View.VISIBLE);
			imgtrente.setVisibility(View.VISIBLE);
			imgsoixante.setVisibility(View.VISIBLE);
			findViewById(R.id.viewAfter30).setVisibility(View.VISIBLE);
			imgsprint.setBackgroundResource(img_id_unselected);
			imgrally.setBackgroundResource(img_id_selected);
			rally = true;
		}
	}

	@Override
	protected void onStart() {
	    super.onStart();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Removes the pressed look set by the go button's click.
	    imggo.setBackgroundResource(R.drawable.shadow_button_unselected);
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
	}

}
