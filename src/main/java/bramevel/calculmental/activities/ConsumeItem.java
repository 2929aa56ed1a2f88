/*
 * Lets the player spend an owned score-changing in-app item on one row of an online ranking. The
 * item id from the intent picks sprint or rally mode. The player then picks difficulty, serie and
 * period with selector buttons, each routed through coloration, which highlights the button and
 * stores the value. The go button loads the ranking for those values. Tapping a row runs
 * canBeatThisScore, then determineNewScore (which calls determineNewPosition) to preview the
 * result in a confirm box. Confirming sends the consume request with the ranking values captured
 * at load time and the ranks from the preview, then consumes the item locally.
 */
package bramevel.calculmental.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.Functions;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.views.SquareView;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.PopupCustom;
import bramevel.calculmental.records.CustomFlagAdapter;
import bramevel.calculmental.shop.ItemsExtends;
import bramevel.calculmental.tools.InAppSQL;
import bramevel.calculmental.tools.ScoresTools;

/**
 * Selector values live in serie, difficulty and date, and the loaded ranking in
 * mArrayHashMapScores; the click handlers and the preview methods share these fields.
 */
public class ConsumeItem extends MActivityImmersive {
    TextView day, week, month, year;
    ImageView imgeasy, imgmedium, imghard, imgsprint, imgrally;
    /**
     * dix, vingt and cinquante are sprint serie buttons, the others rally ones;
     * showSprintOrHideRally keeps only one group visible.
     */
    ImageView imgvingt, imgdix, imgcinquante, imgdixrally, imgvingtrally, imgtrente, imgsoixante;

    ListView listItems;
    LinearLayout layoutGo;
    ItemsExtends mItems;
    /**
     * purchaseToken and inAppItem are replaced by intent extras in onCreate. typeGame is set to
     * sprint or rally from the item id and goes with both the score query and the consume request.
     */
    String purchaseToken = "0", inAppItem = "item", typeGame = "sprint", inAppItemName = "Bonus";
    /**
     * Written by coloration and read when the go button is pressed: difficulty takes 10, 20 or 50,
     * date 1, 8, 31 or 365, and serie 10, 20, 30, 50 or 60.
     */
    int serie = 10, difficulty = 10, date = 31;
    /** The serie, difficulty and period of the ranking shown, which the consume request names. */
    int shownSerie, shownDifficulty, shownDate;
    /**
     * Rows of the loaded ranking in the order returned; each map is read for ranking, nickname and
     * score as strings. Sprint scores are time strings, rally scores are integers.
     */
    ArrayList<HashMap<String, String>> mArrayHashMapScores;
    private ScoresTools mScoreTools;
    /**
     * Score of the first row of the last loaded ranking; the default only holds before any ranking
     * has loaded.
     */
    private String bestScoreOfThisRanking = "59:59:999";
    /**
     * Set when a consume request starts, so a second confirm tap does not send another request.
     */
    private boolean isChangingScore = false;
    /**
     * Old and predicted ranks of the chosen row. determineNewScore fills them while building the
     * confirm box, and the consume request sends them as strings.
     */
    private int newPosition = 1000, currentPosition = 1000;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemesNew.setActionBarBackArrow(this, true);
        setContentView(R.layout.activity_consumeitem);

        mItems = new ItemsExtends(this);
        mScoreTools = new ScoresTools(this);

        day = (TextView) findViewById(R.id.day);
        week = (TextView) findViewById(R.id.week);
        month = (TextView) findViewById(R.id.month);
        year = (TextView) findViewById(R.id.year);
        imgeasy = (ImageView) findViewById(R.id.easy);
        imgmedium = (ImageView) findViewById(R.id.medium);
        imghard = (ImageView) findViewById(R.id.hard);
        imgsprint = (ImageView) findViewById(R.id.imgsprint);
        imgrally = (ImageView) findViewById(R.id.imgrally);
        imgdix = (ImageView) findViewById(R.id.imgdix);
        imgvingt = (ImageView) findViewById(R.id.imgvingt);
        imgdixrally = (ImageView) findViewById(R.id.imgdixrally);
        imgvingtrally = (ImageView) findViewById(R.id.imgvingtrally);
        imgtrente = (ImageView) findViewById(R.id.imgtrente);
        imgcinquante = (ImageView) findViewById(R.id.imgcinquante);
        imgsoixante = (ImageView) findViewById(R.id.imgsoixante);
        listItems = (ListView) findViewById(R.id.listItems);
        layoutGo = (LinearLayout) findViewById(R.id.layoutGo);

        // Makes the bonus image square by copying its layout height into its width.
        findViewById(R.id.imgBonus).getLayoutParams().width = findViewById(R.id.imgBonus).getLayoutParams().height;
        // get Item selected
        purchaseToken = getIntent().getStringExtra("bramevel.calculmental.EXTRA_PURCHASETOKEN");
        inAppItem = getIntent().getStringExtra("bramevel.calculmental.EXTRA_ITEM_ID");
        // Looks up a string resource named after the item id with dots removed, so improve0.5
        // becomes improve05. A result of 0 means no such resource, so the raw id is used as the
        // title.
        int idString = Functions.getResourceIdWithString(this, inAppItem.replace(".", ""), TypesVar.TypeR.STRING);
        inAppItemName = idString == 0 ? inAppItem : getString(idString);
        this.setTitle(inAppItemName);
        if (inAppItem == null) {
            this.finish();
        }
        // set image bonus
        try {
            ((SquareView) findViewById(R.id.imgBonus)).setImageResource(this.getResources().getIdentifier(inAppItem.replace(".", ""), "drawable", this.getPackageName()));
        } catch (Exception e) {
        }

        // Event choose Player
        listItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Runs when a ranking row is tapped; the row map comes from the adapter data set by
            // the go button handler.
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                HashMap<String, String> objectItemData = (HashMap<String, String>) listItems.getItemAtPosition(position);

                final String nickname = objectItemData.get("nickname");
                final String score = objectItemData.get("score");

                // canBeatThisScore shows its own error alert, so the handler just stops here.
                if (!canBeatThisScore(score)){
                    return;
                }

                Log.d("ITEM SELECTED", nickname);
                // The confirm text is the HTML preview from determineNewScore, which also sets
                // currentPosition and newPosition. If OK is pressed, the consume request sends
                // those two fields.
                mAlert.showImmersive(mAlert.createAlertBox(inAppItemName,
                        determineNewScore(objectItemData),
                        getString(android.R.string.ok),
                        getString(android.R.string.cancel),
                        null, null, false, new ListenerAlertBox() {

                            @Override
                            public void onPositiveButton() {
                                // Ignores repeat OK taps once a request has been started.
                                if (isChangingScore) {
                                    return;
                                }
                                isChangingScore = true;

                                mAlert.toastSimple(getString(R.string.please_wait));



                                // Sends the shown serie, difficulty and period, not the current
                                // selector values. Changing a selector after loading therefore
                                // cannot make the request name a ranking other than the one
                                // displayed.
                                InAppSQL.consumeInAppItem(ConsumeItem.this, nickname, inAppItem, shownSerie + "", shownDifficulty + "", shownDate + "", typeGame, currentPosition + "", newPosition + "", new InAppSQL.ListenerRequestResultInAppItem() {
                                    @Override
                                    public void onSucces(String newScore, String newPosition) {
                                        String newPositionStr = "";
                                        // Anything other than 101 is shown as the rank number
                                        // itself.
                                        if ("101".equals(newPosition)){ // means out top100
                                            newPositionStr = getString(R.string.outTop100);
                                        }else{
                                            newPositionStr = newPosition;
                                        }
                                        // The item is consumed locally only after the server
                                        // accepted the change. The go button and the list are then
                                        // hidden, so no further row can be tapped.
                                        mItems.consume(inAppItem);
                                        UiThreadTools.setVisibility(findViewById(R.id.layoutButtonLayoutGo), View.GONE);
                                        UiThreadTools.setVisibility(listItems, View.GONE);

                                        PopupCustom popupCustom = new PopupCustom(ConsumeItem.this);
                                        // The popup reports the old score, the old rank (tapped
                                        // list position plus one), the new score and the server's
                                        // rank. Its OK button closes the activity.
                                        popupCustom.createPopupConsumeItem(getString(R.string.change), nickname, getString(R.string.changeNewScorePositionPopup, score, (position+1) + "", newScore, newPositionStr), new PopupCustom.ListenerPopup() {
                                            @Override
                                            public void onClickOK() {
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onErrorNoUpdateDone(String errorCode) {
                                        // Code 0 maps to the cannot-beat-best-score message; any
                                        // other code is shown with a retry hint.
                                        mAlert.alertSimple(getString(R.string.error), errorCode.equals("0") ? getString(R.string.youCannotBeatBestScore) : "Code : " + errorCode + "\n" + getString(R.string.tryagain));
                                    }

                                    @Override
                                    public void onErrorNetwork() {
                                        // A network failure shows an alert whose OK button closes
                                        // the activity.
                                        mAlert.displayAlertBox(getString(R.string.error), "Network problem.\n" + getString(R.string.tryagain), "OK", null, null, null, false, new ListenerAlertBox() {
                                            @Override
                                            public void onPositiveButton() {
                                                finish();
                                            }

                                        });
                                    }
                                });


                            }
                        }

                ));
            }
        });

        // Starting selection is easy difficulty and the yearly period.
        coloration(1);
        coloration(365);
        // Item ids containing rally work on rally rankings and all others on sprint rankings. Each
        // branch starts on serie 10 and hides the mode image of the other mode.
        if (inAppItem.contains("rally")) {
            typeGame = "rally";
            coloration(22);
            coloration(2210);
            imgsprint.setVisibility(View.GONE);
        } else {
            typeGame = "sprint";
            coloration(21);
            coloration(2110);
            imgrally.setVisibility(View.GONE);
            findViewById(R.id.viewBetween20and50).setVisibility(View.GONE);
        }

        // Loads the ranking for the current selectors into the list.
        layoutGo.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                mAlert.toastSimple(getString(R.string.please_wait));
                // The ranking loads only while the item is still owned; otherwise a toast says it
                // was already used.
                if (mItems.isBought(inAppItem)) {
                    // Copies of the selectors at request time. They become the shown values when
                    // the reply arrives, since the selectors may change while the request is in
                    // flight.
                    final int loadingSerie = serie, loadingDifficulty = difficulty, loadingDate = date;
                    mScoreTools.getOnlineScores(typeGame, TypesVar.stringValue(serie), TypesVar.stringValue(difficulty), TypesVar.stringValue(date), new ScoresTools.ListenerScoresResultsHashMap() {
                        @Override
                        public void onSucces(final ArrayList<HashMap<String, String>> arrayHashMap) {
                            // The reply is applied on the UI thread because it touches views and
                            // the fields the row handler reads.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mArrayHashMapScores = arrayHashMap;
                                    shownSerie = loadingSerie;
                                    shownDifficulty = loadingDifficulty;
                                    shownDate = loadingDate;

                                    // The first row is taken as the ranking's best score, which
                                    // canBeatThisScore compares against.
                                    HashMap<String, String> map = arrayHashMap.get(0);
                                    bestScoreOfThisRanking = map.get("score");

                                    listItems.setVisibility(View.VISIBLE);
                                    // The adapter binds each row's ranking, nickname and score to
                                    // the matching views.
                                    listItems.setAdapter(new CustomFlagAdapter(ConsumeItem.this, arrayHashMap, R.xml.custom_listview_scores, new String[]{"ranking", "nickname", "score"}, new int[]{R.id.ranking, R.id.nickname, R.id.score}));
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode) {
                            mAlert.toastSimple(errorCode);
                        }
                    });

                } else {
                    mAlert.toastSimple(getString(R.string.error) + " - " + getString(R.string.itemAlreadyUsed));
                }

            }
        });

        // Each selector button only fades and passes a code to coloration, where the codes are
        // mapped.
        imgeasy.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(1);
            }
        });
        imgmedium.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(2);
            }
        });
        imghard.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(3);
            }
        });

        imgdix.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(2110);
            }
        });
        imgvingt.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(2120);
            }
        });
        imgdixrally.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(2210);
            }
        });
        imgvingtrally.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(2220);
            }
        });
        imgtrente.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(2230);
            }
        });
        imgcinquante.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(2150);
            }
        });
        imgsoixante.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(2260);
            }
        });
        day.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(11);
            }
        });
        week.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(7);
            }
        });
        month.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(300);
            }
        });
        year.setOnClickListener(new OnClickListenerNew() {
            public void onClick(View view) {
                super.fade(view);
                coloration(365);
            }
        });

        // Leaves serie at 10 in both modes. In rally mode it only resets the hidden sprint
        // buttons, and the rally 10 button stays highlighted.
        coloration(2110);

    }

    /**
     * Builds the confirm text: the new score, the score change and the predicted rank change for
     * the chosen row, coloured by whether the item improves or worsens the score.
     */
    private String determineNewScore(HashMap<String, String> objectHashMap) {
        String newScore = "";
        String currentScore = objectHashMap.get("score");
        String changeColor;
        String changeScore = "0";
        // Kept in the field so the consume request can send the row's old rank.
        currentPosition = TypesVar.intValue(objectHashMap.get("ranking"));

        // Sprint scores are times, so improving subtracts milliseconds; rally scores are counts,
        // so improving adds one. Example: improve0.5 on 12000 ms gives 11500 ms, formatted back
        // into a time string.
        switch (inAppItem) {
            case "improve1":
                changeColor = getString(R.color.green_500);
                newScore = TypesVar.formatScoreInTime(TypesVar.formatScoreInMs(currentScore) - 1000);
                changeScore = "-0:01:000";
                break;
            case "improve0.5":
                changeColor = getString(R.color.green_500);
                newScore = TypesVar.formatScoreInTime(TypesVar.formatScoreInMs(currentScore) - 500);
                changeScore = "-0:00:500";
                break;
            case "decrease1":
                changeColor = getString(R.color.red_500);
                newScore = TypesVar.formatScoreInTime(TypesVar.formatScoreInMs(currentScore) + 1000);
                changeScore = "+0:01:000";
                break;
            case "decrease0.5":
                changeColor = getString(R.color.red_500);
                newScore = TypesVar.formatScoreInTime(TypesVar.formatScoreInMs(currentScore) + 500);
                changeScore = "+0:00:500";
                break;
            case "improve1rally":
                changeColor = getString(R.color.green_500);
                newScore = (TypesVar.intValue(currentScore) + 1) + "";
                changeScore = "+1";
                break;
            case "decrease1rally":
                changeColor = getString(R.color.red_500);
                newScore = (TypesVar.intValue(currentScore) - 1) + "";
                changeScore = "-1";
                break;
            // Any other item id leaves newScore empty and the change shown as 0.
            default:
                changeColor = getString(R.color.green_500);
                break;
        }

        // Removes a #ff prefix from the colour string, so #ffaabbcc becomes #aabbcc for the font
        // tag.
        changeColor = changeColor.replace("#ff", "#");

        newPosition = determineNewPosition(currentPosition, newScore);
        // A positive value means the row moves up. Rank 5 to rank 3 gives 2, shown as +2; rank 3
        // to rank 5 gives -2, shown as -2 through the sign and Math.abs.
        int newPos = currentPosition - newPosition;
        String postionChange = newPos == 0 ? "=" : newPos > 0 ? "+" : "-";

        // Adds a space before a bracket in the nickname.
        String nickName = objectHashMap.get("nickname").replace("[", " [");
        // An unchanged rank gets an empty colour, so only a moved rank is coloured.
        return getString(R.string.youChoseScoresPositionsAlert, nickName, "<font  color='" + changeColor + "'><b>" + newScore + "</b></font>  <i>(" + changeScore + ")</i>", "<font color='" + (newPos == 0 ? "" : changeColor) + "'><b>" + newPosition + "</b></font>  <i>(" + postionChange + Math.abs(newPos) + ")</i>");
    }


    /**
     * Predicts the 1-based rank of the new score (passed as currentScore) in the loaded ranking.
     * It counts rows from the top until the first row the score strictly beats (a higher count in
     * rally, a lower time in sprint), so ties land after existing rows. The row's own old entry is
     * still in the list and was counted when it sat above the result, so one is taken off.
     * Example: sprint times 10, 11, 12, 13 s, row at rank 2 goes from 11 to 12 s; the loop stops
     * at 13 s with 4, and since 2 < 4 the result is 3.
     */
    private int determineNewPosition(int currentPosition, String currentScore) {
        int newPosition = 1;
        for (int i = 0; i < mArrayHashMapScores.size(); i++) {
            if (typeGame.equals("rally")) {
                if (TypesVar.intValue(currentScore) > TypesVar.intValue(mArrayHashMapScores.get(i).get("score"))) {
                    break;
                }
            } else {
                if (TypesVar.formatScoreInMs(currentScore) < TypesVar.formatScoreInMs(mArrayHashMapScores.get(i).get("score"))) {
                    break;
                }
            }
            newPosition++;
        }
        if (currentPosition < newPosition){
            newPosition--;
        }
        return newPosition;
    }

    /**
     * Refuses an improve item whose result would equal or pass the ranking's best score, and shows
     * an alert. Sprint: best 10000 ms, row 10800 ms, improve1 gives 9800 ms; 10000 >= 9800, so it
     * is refused. Rally: best 30, row 29, improve1rally gives 30; 30 <= 30, so it is refused. For
     * these three items the top row itself is always refused. Decrease items and other ids pass.
     */
    private boolean canBeatThisScore(String score) {
        switch (inAppItem) {
            case "improve1":
                if (TypesVar.formatScoreInMs(bestScoreOfThisRanking) >= TypesVar.formatScoreInMs(score) - 1000) {
                    mAlert.alertSimple(getString(R.string.error), getString(R.string.youCannotBeatBestScore));
                    return false;
                }
                break;
            case "improve0.5":
                if (TypesVar.formatScoreInMs(bestScoreOfThisRanking) >= TypesVar.formatScoreInMs(score) - 500) {
                    mAlert.alertSimple(getString(R.string.error), getString(R.string.youCannotBeatBestScore));
                    return false;
                }
                break;
            case "improve1rally":
                if (TypesVar.intValue(bestScoreOfThisRanking) <= TypesVar.intValue(score) + 1) {
                    mAlert.alertSimple(getString(R.string.error), getString(R.string.youCannotBeatBestScore));

                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Maps a code to a selector update and highlights the matching button. 1, 2, 3 set difficulty
     * 10, 20, 50; 11, 7, 300, 365 set the period to 1, 8, 31, 365; 21 and 22 show the sprint or
     * rally serie group; 21xx and 22xx set serie to xx in sprint or rally, so 2230 gives rally
     * serie 30. Unknown codes do nothing.
     */
    public void coloration(int value) {
        switch (value) {
            case 1:
                difficulty = 10;
                colorationDifficulty(imgeasy);
                break;
            case 2:
                difficulty = 20;
                colorationDifficulty(imgmedium);
                break;
            case 3:
                difficulty = 50;
                colorationDifficulty(imghard);
                break;
            case 7:
                colorationDate(week);
                date = 8;
                break;
            case 11:
                colorationDate(day);
                date = 1;
                break;
            case 21:
                showSprintOrHideRally(true);
                break;
            case 22:
                showSprintOrHideRally(false);
                break;
            case 300:
                colorationDate(month);
                date = 31;
                break;
            case 365:
                colorationDate(year);
                date = 365;
                break;
            case 2110:
                serie = 10;
                colorationSerieSprint(imgdix);
                break;
            case 2120:
                serie = 20;
                colorationSerieSprint(imgvingt);
                break;
            case 2150:
                serie = 50;
                colorationSerieSprint(imgcinquante);
                break;
            case 2210:
                serie = 10;
                colorationSerieRally(imgdixrally);
                break;
            case 2220:
                serie = 20;
                colorationSerieRally(imgvingtrally);
                break;
            case 2230:
                serie = 30;
                colorationSerieRally(imgtrente);
                break;
            case 2260:
                serie = 60;
                colorationSerieRally(imgsoixante);
                break;
        }
    }

    /**
     * Resets the three sprint serie buttons, then highlights the given one; rally buttons are
     * untouched.
     */
    private void colorationSerieSprint(View v) {
        imgdix.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgvingt.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgcinquante.setBackgroundResource(R.drawable.shadow_button_unselected);
        v.setBackgroundResource(R.drawable.shadow_button_selected);
    }

    /**
     * Same for the four rally serie buttons.
     */
    private void colorationSerieRally(View v) {
        imgdixrally.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgvingtrally.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgtrente.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgsoixante.setBackgroundResource(R.drawable.shadow_button_unselected);

        v.setBackgroundResource(R.drawable.shadow_button_selected);
    }

    /**
     * Only one difficulty button is highlighted at a time.
     */
    private void colorationDifficulty(View v) {
        imgeasy.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgmedium.setBackgroundResource(R.drawable.shadow_button_unselected);
        imghard.setBackgroundResource(R.drawable.shadow_button_unselected);

        v.setBackgroundResource(R.drawable.shadow_button_selected);
    }

    /**
     * Only one period button is highlighted at a time.
     */
    private void colorationDate(View v) {
        day.setBackgroundResource(R.drawable.shadow_button_unselected);
        week.setBackgroundResource(R.drawable.shadow_button_unselected);
        month.setBackgroundResource(R.drawable.shadow_button_unselected);
        year.setBackgroundResource(R.drawable.shadow_button_unselected);

        v.setBackgroundResource(R.drawable.shadow_button_selected);
    }

    /**
     * Shows one serie group, hides the other and marks the matching mode image as selected. No
     * stored value changes, so serie keeps whatever was last set.
     */
    private void showSprintOrHideRally(boolean sprint) {
        if (sprint) {
            imgcinquante.setVisibility(View.VISIBLE);
            imgdix.setVisibility(View.VISIBLE);
            imgvingt.setVisibility(View.VISIBLE);
            imgdixrally.setVisibility(View.GONE);
            imgvingtrally.setVisibility(View.GONE);
            imgtrente.setVisibility(View.GONE);
            imgsoixante.setVisibility(View.GONE);

            imgsprint.setBackgroundResource(R.drawable.shadow_button_selected);
            imgrally.setBackgroundResource(R.drawable.shadow_button_unselected);
        } else {
            imgcinquante.setVisibility(View.GONE);
            imgdix.setVisibility(View.GONE);
            imgvingt.setVisibility(View.GONE);
            imgdixrally.setVisibility(View.VISIBLE);
            imgvingtrally.setVisibility(View.VISIBLE);
            imgtrente.setVisibility(View.VISIBLE);
            imgsoixante.setVisibility(View.VISIBLE);

            imgsprint.setBackgroundResource(R.drawable.shadow_button_unselected);
            imgrally.setBackgroundResource(R.drawable.shadow_button_selected);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open ranking list and shows the selectors again; only a second back
        // closes the activity.
        if (listItems.getVisibility() == View.VISIBLE) {
            listItems.setVisibility(View.GONE);

        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On each return to the screen, the go button is hidden once the item is no longer owned,
        // so no ranking can be loaded to spend it.
        if (!mItems.isBought(inAppItem)) {
            layoutGo.setVisibility(View.GONE);
        }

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
