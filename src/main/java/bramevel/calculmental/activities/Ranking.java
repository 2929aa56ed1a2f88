/*
 * Screen where the player picks a series length, a difficulty and a time period for one game type,
 * sees the champion for that choice, and can open the full ranking. The three choices live in the
 * fields serie, difficulty and date. coloration sets them, and getChampion and openRanking read
 * them. When Records.isGoogleRankings is true, results come from Google leaderboards through
 * GoogleScores and GoogleTools; otherwise ScoresTools fetches both the champion and the score
 * list. Back first closes an open list and only then leaves the screen, possibly after an
 * interstitial ad that is paced by a static count of ranking openings.
 */
package bramevel.calculmental.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import googlegameservices.GoogleScoresExtends;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.activities.MBaseGameActivityImmersive;
import dorrovio.android.googlegms.GoogleScores;
import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.googlegms.listeners.ListenerChampion;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.objects.ProgressAlertBox;
import dorrovio.android.themes.Animations;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.ApiTools;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.views.ImageTools;

import bramevel.calculmental.R;
import bramevel.calculmental.records.CustomFlagAdapter;
import bramevel.calculmental.tools.AdsToolsExtends;
import bramevel.calculmental.tools.ScoresTools;

public class Ranking extends MBaseGameActivityImmersive {
    private ProgressAlertBox mProgressAlert;
    private InterstitialNew mInterstitialAdmob;
    /**
     * Period codes kept in date and matched in getChampion; the non-Google backend receives them
     * as strings, e.g. MONTH becomes "31". They differ from the button codes 11, 7, 300 and 365
     * that coloration takes.
     */
    public static final int MONTH = 31;
    public static final int WEEK = 8;
    public static final int YEAR = 365;
    public static final int DAY = 1;
    /**
     * Static, so the count is shared by every Ranking instance in the process; openRanking
     * increments it and showInterstitial reads it.
     */
    private static int countOpenRanking = 0;

    TextView year, month, week, day;
    ImageView dix, vingt, trente, cinquante, soixante;
    ImageView easy, medium, hard;
    String typeGame;
    ScoresTools scoresTool;

    View ranking, layoutChampion, layoutRankingSettings;
    ImageView imgRanking;
    ListView listItems;
    TextView nickname, txtScore;
    /**
     * Only the non-Google champion callback assigns this, so in Google mode it keeps its previous
     * value or stays empty.
     */
    String idChampion = "";
    /**
     * Holds the nickname exactly as received, including any "[...]" suffix, so getUserScores gets
     * the full form while the screen shows the trimmed one.
     */
    private String nicknameAndCountryCodeChampion;

    /**
     * These defaults match the initial coloration calls: year period, easy difficulty (stored as
     * 10, not as the button code 1), and a 10-question series.
     */
    int date = YEAR;
    int difficulty = 10;
    int serie = 10;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemesNew.setFullScreenPortaitActionBar(this, true, true);
        setContentView(R.layout.activity_ranking);

        mProgressAlert = new ProgressAlertBox(this);
        // Cancelable, so the user can dismiss the loading box while a request is still pending.
        mProgressAlert.setCancelable(true);

        scoresTool = new ScoresTools(this);
        scoresTool.mPopupCustom.loadAdView();

        loadAds();

        layoutChampion = findViewById(R.id.layoutChampion);
        layoutRankingSettings = findViewById(R.id.layoutRankingSettings);
        ranking = findViewById(R.id.seeRanking);
        nickname = (TextView)layoutChampion.findViewById(R.id.nickname);
        txtScore = (TextView)layoutChampion.findViewById(R.id.score);
        listItems = (ListView)findViewById(R.id.listItems);
        easy = (ImageView)findViewById(R.id.easy); medium = (ImageView)findViewById(R.id.medium); hard = (ImageView)findViewById(R.id.hard);
        day = (TextView)findViewById(R.id.day); week = (TextView)findViewById(R.id.week); month = (TextView)findViewById(R.id.month); year = (TextView)findViewById(R.id.year);
        dix = (ImageView)findViewById(R.id.dix); vingt = (ImageView)findViewById(R.id.vingt); trente = (ImageView)findViewById(R.id.trente); cinquante = (ImageView)findViewById(R.id.cinquante); soixante = (ImageView)findViewById(R.id.soixante);
        imgRanking = (ImageView)findViewById(R.id.imgRanking);
        // A missing "type" extra means "sprint"; any other value gets the rally layout, title and
        // icon.
        typeGame = ApiTools.getStringFromBundle(getIntent().getExtras(), "type", "sprint");
        // Sprint offers series 10, 20 and 50, while the other type offers 10, 20, 30 and 60; the
        // separators beside hidden buttons are hidden too.
        if (typeGame.equals("sprint")){
            findViewById(R.id.view30).setVisibility(View.GONE);
            findViewById(R.id.view60).setVisibility(View.GONE);
            soixante.setVisibility(View.GONE); trente.setVisibility(View.GONE);
            setIcon(R.drawable.chronometre);
        }
        else {
            findViewById(R.id.view50).setVisibility(View.GONE);
            cinquante.setVisibility(View.GONE);
            setTitle(getString(R.string.rally));
            setIcon(R.drawable.drapeau);
        }
        // Stays hidden until displayChampionInLayout receives the first champion result.
        layoutChampion.setVisibility(View.GONE);
        // The month button is hidden in Google mode because getChampion maps only day, week and
        // year to Google time spans, so month would fall back to all-time.
        if (Records.isGoogleRankings(this)) {
            month.setVisibility(View.GONE);
            findViewById(R.id.viewMonth).setVisibility(View.GONE);
        }

        // Marks the default buttons without loading scores (getScores is false), so no request is
        // sent until the user taps a choice.
        coloration(1, false); coloration(10, false); coloration(365, true);

        // Each row is a HashMap from the list built in openRanking; its "nickname" and "id"
        // entries identify whose scores to show.
        listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String nickname = ((HashMap<String, String>) listItems.getItemAtPosition(position)).get("nickname");
                String idChampion = ((HashMap<String, String>) listItems.getItemAtPosition(position)).get("id");
                getUserScores(idChampion, nickname);
            }
        });

        // Uses the id and untrimmed nickname saved by the last champion result.
        layoutChampion.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {	super.fade(v);
                getUserScores(idChampion, nicknameAndCountryCodeChampion);
            }
        });
        ranking.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {	super.fade(v);
                // Keeps the button highlighted while the ranking is open; onBackPressed and
                // onResume reset it to unselected.
                v.setBackgroundResource(R.drawable.shadow_button_selected);
                openRanking();
            }
        });
        easy.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {super.fade(v);
                coloration(1, true);
            }
        });
        medium.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {  super.fade(v);
                coloration(2, true);
            }
        });
        hard.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {	  super.fade(v);
                coloration(3, true);
            }
        });
        day.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {	super.fade(v);
                // Day uses code 11, not 1, because all the button codes share one switch in
                // coloration and 1 already means easy.
                coloration(11, true);
            }
        });
        week.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                coloration(7, true);
            }
        });
        month.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {	super.fade(v);
                coloration(300, true);
            }
        });
        year.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {	super.fade(v);
                coloration(365, true);
            }
        });
        dix.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {	 super.fade(v);
                coloration(10, true);
            }
        });
        vingt.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {super.fade(v);
                coloration(20, true);
            }
        });
        trente.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {	super.fade(v);
                coloration(30, true);
            }
        });
        cinquante.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {super.fade(v);
                coloration(50, true);
            }
        });
        soixante.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {super.fade(v);
                coloration(60, true);
            }
        });
    }

    public void Shop(){
        startActivity(new Intent(this, Shop.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Selects a button by its code: 1-3 difficulty, 10/20/30/50/60 series,
     * 11/7/300/365 period (day, week, month, year).
     */
    public void coloration(int nbr, boolean getScores){
        // Each code updates one button group and one field. For example, coloration(300, true)
        // highlights month, sets date to MONTH (31), and then reloads the champion; an unknown
        // code changes nothing but still triggers the reload.
        switch (nbr) {
            case 1:
                colorationDifficulty(easy);
                difficulty = 10;
                break;
            case 2:
                colorationDifficulty(medium);
                difficulty = 20;
                break;
            case 3:
                colorationDifficulty(hard);
                difficulty = 50;
                break;
            case 10:
                colorationSerie(dix);
                serie = 10;
                break;
            case 20:
                colorationSerie(vingt);
                serie = 20;
                break;
            case 30:
                colorationSerie(trente);
                serie = 30;
                break;
            case 50:
                colorationSerie(cinquante);
                serie = 50;
                break;
            case 60:
                colorationSerie(soixante);
                serie = 60;
                break;
            case 11:
                colorationDate(day);
                date = DAY;
                break;
            case 7:
                colorationDate(week);
                date = WEEK;
                break;
            case 300:
                colorationDate(month);
                date = MONTH;
                break;
            case 365:
                colorationDate(year);
                date = YEAR;
                break;
        }
        // Every tap passes true, so every change of selection fetches the champion for the new
        // combination.
        if (getScores)
            getChampion();
    }

    /**
     * The three coloration helpers first reset every button in their group and then highlight v,
     * so exactly one button per group appears selected.
     */
    private void colorationDifficulty(View v){
        easy.setBackgroundResource(R.drawable.shadow_button_unselected);
        medium.setBackgroundResource(R.drawable.shadow_button_unselected);
        hard.setBackgroundResource(R.drawable.shadow_button_unselected);
        v.setBackgroundResource(R.drawable.shadow_button_selected);
    }

    private void colorationSerie(View v){
        dix.setBackgroundResource(R.drawable.shadow_button_unselected);
        vingt.setBackgroundResource(R.drawable.shadow_button_unselected);
        cinquante.setBackgroundResource(R.drawable.shadow_button_unselected);
        trente.setBackgroundResource(R.drawable.shadow_button_unselected);
        soixante.setBackgroundResource(R.drawable.shadow_button_unselected);
        v.setBackgroundResource(R.drawable.shadow_button_selected);
    }

    private void colorationDate(View v){
        day.setBackgroundResource(R.drawable.shadow_button_unselected);
        week.setBackgroundResource(R.drawable.shadow_button_unselected);
        month.setBackgroundResource(R.drawable.shadow_button_unselected);
        year.setBackgroundResource(R.drawable.shadow_button_unselected);
        v.setBackgroundResource(R.drawable.shadow_button_selected);
    }

    /**
     * Only the non-Google backend shows a player's scores. While ScoresTools.gettingUserScores is
     * set, a tap does nothing, so a second tap during a pending request opens no extra popup.
     */
    public void getUserScores(String idPlayer, String nickname){
        if (!Records.isGoogleRankings(this)){
            if (!ScoresTools.gettingUserScores){
                mProgressAlert.showLoading();
                scoresTool.getUserScoresInPopup(getActivity(), idPlayer, nickname, new ScoresTools.ListenerScoresResults() {
                    @Override
                    public void onSucces(String result) {
                        // The loading box is dismissed on both success and error; the popup itself
                        // is shown by ScoresTools.
                        mProgressAlert.dismiss();
                    }

                    @Override
                    public void onError(String error) {
                        mProgressAlert.dismiss();
                    }
                });
            }
        }
    }

    public void getChampion(){
        mProgressAlert.showLoading();
        // Dims the champion block and resets the picture to the gold medal while loading;
        // displayChampionInLayout restores full opacity.
        UiThreadTools.setAlpha(layoutChampion, 0.70f);
        UiThreadTools.setImage(imgRanking, R.drawable.goldmedal);

        if (Records.isGoogleRankings(this)) {
            // MONTH has no case, so it keeps the ALL default; YEAR also maps to ALL.
            int timeSpan = GoogleScores.ALL;
            switch (date) {
                case DAY:
                    timeSpan = GoogleScores.DAY;
                    break;
                case WEEK:
                    timeSpan = GoogleScores.WEEK;
                    break;
                case YEAR:
                    timeSpan = GoogleScores.ALL;
                    break;
            }

            // The leaderboard id is built from series, difficulty and game type only, while the
            // period goes separately as the time span. Sprint scores are formatted as a time, and
            // other types show the raw number.
            GoogleScores.getChampion(getApiClient(), GoogleScoresExtends.determineLeaderboardId(this, TypesVar.stringValue(serie), TypesVar.stringValue(difficulty), typeGame),
                    timeSpan, new ListenerChampion() {
                        @Override
                        public void onScoreResult(String nick, long score, String imageUrl) {
                            displayChampionInLayout(nick, typeGame.equals("sprint") ? TypesVar.formatScoreInTime(score) : "" + score, imageUrl);
                            mProgressAlert.dismiss();
                        }
                    });
        } else {
            // All four choices are sent as strings; for example, series 20, hard and week become
            // "20", "50" and "8".
            scoresTool.getChampion(typeGame, TypesVar.stringValue(serie), TypesVar.stringValue(difficulty), TypesVar.stringValue(date), new ScoresTools.ListenerScoreChampion() {
                @Override
                public void onSucces(String idChampion, String nick, String score, String scoreDate) {
                    // Saved so that tapping the champion block later opens this player's scores.
                    Ranking.this.idChampion = idChampion;
                    displayChampionInLayout(nick, score, null);
                    mProgressAlert.dismiss();
                }

                @Override
                public void onError(String msg) {
                    mProgressAlert.dismiss();
                    mAlert.toastSimple(getString(R.string.common_google_play_services_unknown_issue));
                }
            });
        }
    }

    private void displayChampionInLayout(String nick, String score, String imageUrl) {
        // Stored before the null check, so a null nick also clears the saved champion name used by
        // the champion click.
        nicknameAndCountryCodeChampion = nick;
        // For example, a nick of "Player[...]" displays as "Player"; without a "[" the whole nick
        // is shown.
        if (nick != null) {
            // the nickname may be followed by a "[...]" country suffix, which is not displayed
            UiThreadTools.setText(nickname, nick.substring(0, nick.indexOf("[") > -1 ? nick.indexOf("[") : nick.length()));
        }
        if (score != null)
            UiThreadTools.setText(txtScore, score);
        // Google results supply a profile image URL. Online results pass null, so the picture
        // stays the gold medal set in getChampion, and instead a flag derived from the nickname
        // goes into the flag view.
        if (imageUrl != null)
            ImageTools.setImageFromUrl(imgRanking, imageUrl);
        else
            UiThreadTools.setImage((ImageView)findViewById(R.id.layoutChampion).findViewById(R.id.layoutNicknameAndCountry).findViewById(R.id.flag),
                    CustomFlagAdapter.getFlagFromNickname(getActivity(), nick));
        // Making the block visible here is what reveals it after the first result, since onCreate
        // hid it.
        UiThreadTools.setVisibility(layoutChampion, View.VISIBLE);
        UiThreadTools.setAlpha(layoutChampion, 1.0f);
        Animations.fade(layoutChampion, 500L);
    }

    public void openRanking(){
        // Counted on every tap, including taps that only start a Google sign-in, which affects
        // when showInterstitial fires.
        countOpenRanking++;
        if (Records.isGoogleRankings(this)) {
            // If the client is not connected, only sign-in starts; onSignInSucceeded is empty, so
            // the leaderboard opens on the next tap.
            if (!getApiClient().isConnected()) {
                this.beginUserInitiatedSignIn();
            }
            else {
                GoogleTools.openLeaderboard(this, getApiClient(), GoogleScoresExtends.determineLeaderboardId(this, TypesVar.stringValue(serie), TypesVar.stringValue(difficulty), typeGame));
            }
        } else {
            mProgressAlert.showLoading();
            scoresTool.getOnlineScores(typeGame, TypesVar.stringValue(serie), TypesVar.stringValue(difficulty), TypesVar.stringValue(date), new ScoresTools.ListenerScoresResultsHashMap() {
                        @Override
                        public void onSucces(final ArrayList<HashMap<String, String>> arrayHashMap) {
                            // UI changes run through runOnUiThread. The settings panel is swapped
                            // for the list, and the adapter maps the "ranking", "nickname" and
                            // "score" keys to the matching row views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressAlert.dismiss();
                                    listItems.setVisibility(View.VISIBLE);
                                    layoutRankingSettings.setVisibility(View.GONE);
                                    listItems.setAdapter(new CustomFlagAdapter(getActivity(), arrayHashMap, R.xml.custom_listview_scores,
                                            new String[]{"ranking", "nickname", "score"},
                                            new int[]{R.id.ranking, R.id.nickname, R.id.score}));
                                }
                            });
                        }

                        @Override
                        public void onError(String error) {
                            mProgressAlert.dismiss();
                            mAlert.toastSimple(getString(R.string.common_google_play_services_unknown_issue));
                        }
                    });
        }
    }

    @Override
    public void onSignInFailed() {
    }

    @Override
    public void onSignInSucceeded() {
    }

    @Override
    public void onBackPressed() {
        // Back works in two steps: while the list is shown it returns to the settings panel and
        // clears the ranking button highlight, and only then does a press leave the screen.
        if (listItems.getVisibility() == View.VISIBLE) {
            listItems.setVisibility(View.GONE);
            layoutRankingSettings.setVisibility(View.VISIBLE);
            ranking.setBackgroundResource(R.drawable.shadow_button_unselected);
        }
        else {
            // The interstitial is requested just before finish, so it appears as the user leaves
            // the screen.
            showInterstitial();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the highlight set on tap, for example after returning from the Google leaderboard
        // screen.
        ranking.setBackgroundResource(R.drawable.shadow_button_unselected);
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


    private void loadAds() {
        // When ads are not allowed, mInterstitialAdmob stays null, so showInterstitial does
        // nothing; adView is a field of the base activity.
        if (AdsToolsExtends.canDisplayAds(this)) {
            adView = new AdViewNew(this).createAdView(getString(R.string.adIdBannerAdmob), R.id.adViewBottom);
            mInterstitialAdmob = new InterstitialNew(this, false, getString(R.string.adIdInterstitialAdmob));
        }
    }

    private void showInterstitial() {
        // The ad shows when the opening count is a multiple of the frequency. With a frequency of
        // 3, it shows after 3 or 6 openings, and also at 0 if the ranking was never opened.
        if (mInterstitialAdmob != null && countOpenRanking % AdsToolsValues.getInstance(this).getInterstitialFrequence() == 0) {
            mInterstitialAdmob.showInterstitial();
        }
    }

}
