/*
 * Turns a level's score into a star rating from 1 to 5 and keeps star counts in one preference
 * file. Each level is stored under its type plus its level number, and each section under the type
 * alone. The score is first reduced to a ratio, and the star thresholds are scaled by a factor
 * taken from the level number. A level's stored count only ever rises. Section averages and an
 * overall progress percentage are computed from these counts.
 */
package bramevel.calculmental.tools;

import android.content.Context;

import bramevel.calculmental.R;
import bramevel.calculmental.activities.TypeLevelsActivity;
import bramevel.calculmental.levels.ListTypeLevels;

/**
 * Le nombre d'étoiles obtenues sera enregistré pour chaque niveau de section.
 *
 */
public class StarsTools {
	
	public final static int		STARS_MIN				= 3,
								STARS_MAX				= 5;
	
	public final static	float	EASY_COEF				= 1f,
								MEDIUM_COEF				= 2f,
								HARD_COEF				= 4f;
	
	/**
	 * Upper bounds on the score ratio for each rating, multiplied by the difficulty factor; a
	 * lower ratio earns more stars.
	 */
	public final static	float	FIVE_STARS				= 1,
								FOUR_STARS				= 2,
								THREE_STARS				= 3.5f,
								TWO_STARS				= 5;
	
	public final static String 	STARS					= "STARS",
								STARS_BY_LEVEL			= "STARS_BY_LEVEL";
	
	/**
	 * pour établir le nb d'étoiles possibles. 
	 * @param isSprint
	 * @param score
	 * @param serieNumberNotBlank
	 */
	public static float determineRatioOfScore(boolean isSprint, long score, int serieNumberNotBlank){
		// Timed scores arrive in milliseconds and are cut to whole seconds by integer division,
		// e.g. 45999 ms becomes 45.
		if(!isSprint)//recup en seconde
			score = score/1000;
		
		// The division is in float, so a zero divisor gives Infinity or NaN instead of an
		// exception. Example: 45 s over 10 items gives 4.5.
		if(isSprint)
			return (float)serieNumberNotBlank/score;
		else
			return (float)score/serieNumberNotBlank;
	}
	
	/**
	 * Detemine le nombre d'étoiles
	 * @param isSprint
	 * @param score
	 * @param serieNumberNotBlank
	 * @param currentLevelNumberInserie
	 */
	public static int determineNumberOfStarsOfThisScore(boolean isSprint, long score, int serieNumberNotBlank, int currentLevelNumberInserie){
		float coef = 1;
		int nbStars = 1;
		float ratioScore = determineRatioOfScore(isSprint, score, serieNumberNotBlank);

		//nb d'étoiles tenant compte de la difficultée
		if(serieNumberNotBlank < 0)
			return nbStars;
		
		// Level 10 keeps factor 1, levels 15 and 20 use 2, and levels 30 and 50 use 4; any other
		// level keeps 1.
		if(currentLevelNumberInserie == 10)
			coef = EASY_COEF;
		else if(currentLevelNumberInserie == 15 || currentLevelNumberInserie == 20)
			coef = MEDIUM_COEF;
		else if(currentLevelNumberInserie == 30 || currentLevelNumberInserie == 50)
			coef = HARD_COEF;
		
		// attribution étoiles
		if(ratioScore <= FIVE_STARS*coef)
			nbStars = 5;
		else if(ratioScore > FIVE_STARS*coef && ratioScore <= FOUR_STARS*coef)
			nbStars = 4;
		else if(ratioScore > FOUR_STARS*coef && ratioScore <= THREE_STARS*coef)
			nbStars = 3;
		else if(ratioScore > THREE_STARS*coef && ratioScore <= TWO_STARS*coef)
			nbStars = 2;
		else if(ratioScore > TWO_STARS*coef)
			nbStars = 1;
		
		// Example: ratio 4.5 at level 20 (factor 2) is above 4 and at most 7, so 3 stars; a NaN
		// ratio matches no branch and stays at 1.
		return nbStars;
	}
	
	/**
	 * reactualise le nb d'étoiles du typeLevel sélectionné
	 * @param context
	 */
	public static void refreshNbStarsOfTheTypeLevel(Context context){
		int totalStars = 0;
		for(int i=1;i<=20;i++){
			totalStars += getStarsOfThisLevel(context, TypeLevelsActivity.TYPE_LEVEL_SELECTED+i);
		}
		
		// Integer division truncates the average, e.g. 70 stars over 20 levels gives 3.
		totalStars = totalStars/(20);
		setStarsOfThisSection(context, TypeLevelsActivity.TYPE_LEVEL_SELECTED, totalStars);
	}

	public static String getProgressionPercents(Context context) {
		int nbStars = 0;
		for(String levelType : ListTypeLevels.ALL_TYPES){
			for(int i=1;i<=20;i++){
				nbStars += getStarsOfThisLevel(context, levelType+i);
			}
		}
		
		float percents = 0;
		try{
			// Divides by the maximum possible stars, e.g. 150 stars over 2 types is 150 / 200 = 75
			// %; with no types the result is NaN, which (int) turns into 0.
			percents = (((float)nbStars / ((float)ListTypeLevels.ALL_TYPES.length*20f*(float)StarsTools.STARS_MAX))*100);
		}catch(Exception e){
		}
		return String.valueOf((int) percents);
	}
	
	/** USER PREFERENCES
	 * @return nombre d'étoiles de la section
	 */
	public static int getStarsOfThisSection(Context context, String typeLevel){
		return context.getSharedPreferences(StarsTools.STARS_BY_LEVEL, Context.MODE_PRIVATE).getInt(typeLevel, 0);
	}
	
	public static void setStarsOfThisSection(Context context, String typeLevel, int nbStars){
		context.getSharedPreferences(StarsTools.STARS_BY_LEVEL, Context.MODE_PRIVATE).edit().putInt(typeLevel, nbStars).commit();
	}
	
	/** 
	 * @return nombre d'étoiles de ce niveau
	 */
	public static int getStarsOfThisLevel(Context context, String typeAndLevelNumber){
		return context.getSharedPreferences(StarsTools.STARS_BY_LEVEL, Context.MODE_PRIVATE).getInt(typeAndLevelNumber, 0);
	}
	
	public static void setStarsOfThisLevel(Context context, String typeAndLevelNumber, int nbStars){
		int nbStarsOld = getStarsOfThisLevel(context, typeAndLevelNumber);
		// A lower or equal new count is ignored, so replaying a level never loses stars.
		if(nbStars > nbStarsOld)
			context.getSharedPreferences(StarsTools.STARS_BY_LEVEL, Context.MODE_PRIVATE).edit().putInt(typeAndLevelNumber, nbStars).commit();
	}
	
	/**
	 * Nb d'étoiles à ajouter selon le pourcentage (plafonné à 50) et la difficulté
	 * @param lastNumberOfStars
	 * @param percents
	 * @param levelDifficulty
	 */
	public static int determineNbStarsToAdd(int lastNumberOfStars, int percents, int levelDifficulty){
		int nbStarsToAdd = lastNumberOfStars;
		
		// The percentage is capped at 50, so the multiplier never exceeds 5.
		if(percents>50) percents=50;
		

		if(levelDifficulty == 10)
			nbStarsToAdd *= 1;
		else if(levelDifficulty == 20)
			nbStarsToAdd *= 2;
		else if(levelDifficulty == 50)
			nbStarsToAdd *= 4;
		
		// Example: 3 stars at difficulty 20 with 35 % gives 3 × 2 × 3.5 = 21; the result is
		// truncated toward zero.
		return (int)(nbStarsToAdd*(percents/10.0));
	}

	public static int getStarsImageId(int nbStars) {
		switch (nbStars) {
		case 0:
			return R.drawable.zero_star;
		case 1:
			return R.drawable.one_star;
		case 2:
			return R.drawable.two_stars;
		case 3:
			return R.drawable.three_stars;
		case 4:
			return R.drawable.four_stars;
		case 5:
			return R.drawable.five_stars;
		default:
			break;
		}
		// Counts outside 0 to 5 fall back to the zero-star image.
		return R.drawable.zero_star;
	}
}
