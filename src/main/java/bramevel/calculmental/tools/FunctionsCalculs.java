/*
 * Generates a random mental-arithmetic question and checks the digits the player types against its
 * answer. displayCalculs sets numberToFind and calculsToDisplay, and chiffreClicked compares the
 * growing typed number with numberToFind. A question must therefore be generated before digits are
 * checked.
 */
package bramevel.calculmental.tools;

import java.util.Random;

import dorrovio.android.libgdx.core.utils.Functions;

import bramevel.calculmental.objects.Operations;

public class FunctionsCalculs {

	public static int			AUTO_CORRECTION_DELAY	= 1000;

	boolean	achievementTwelve	= false;
	String	doublon				= "";
	String	calculsToDisplay	= "";
	String	numberWrited		= "";
	int		numberToFind;

	int		number1;
	int		number2;
	Random	random	= new Random();

	public final static String lessSymbol = "-";

	public final static String divideSymbol = "/";

	int	ACHIEVEMENT_TWELVE	= 12;

	public String displayCalculs(int max, Operations operations) {
		// When no operation is chosen, all are enabled so the loop below can produce a question.
		if (operations.isNoOperations())
			operations.setAllOperations();
		int nb1Min = 4;
		int nb2Min = 10;
		// max sets the lower bounds of the two operands. For example, max 20 draws number1 from 2
		// and number2 from 10 up to 20. Values not listed fall back to bounds of 1 and 1.
		if (max == 10) {
			nb1Min = 1;
			nb2Min = 1;
		} else if (max == 15) {
			nb1Min = 4;
			nb2Min = 4;
		} else if (max == 20) {
			nb1Min = 2;
			nb2Min = 10;
		} else if (max == 30) {
			nb1Min = 5;
			nb2Min = 10;
		} else if (max == 50) {
			nb1Min = 10;
			nb2Min = 10;
		} else {
			nb1Min = 1;
			nb2Min = 1;
		}

		// The loop repeats until the text differs from the previous question, and a draw whose
		// operation is disabled leaves the text unchanged and loops again. The first call enters
		// because both strings start empty.
		while (doublon.equals(calculsToDisplay)) {
			number1 = Functions.randomBetween(nb1Min, max);
			number2 = Functions.randomBetween(nb2Min, max);
			switch (random.nextInt(5) + 1) {
			case 1:
				// Addition
				if (operations.addition) {
					numberToFind = number1 + number2;
					calculsToDisplay = String.valueOf(number1 + " + " + number2);
				}
				break;
			case 2:
				// Soustraction
				if (operations.soustraction) {
					// The larger operand goes first, so the answer is never negative.
					if (number2 > number1) {
						numberToFind = number2 - number1;
						calculsToDisplay = String.valueOf(number2 + " " + lessSymbol + " " + number1);
					} else {
						numberToFind = number1 - number2;
						calculsToDisplay = String.valueOf(number1 + " " + lessSymbol + " " + number2);
					}
				}
				break;
			case 3:
				// Multiplication
				if (operations.multiplication) {
					numberToFind = number1 * number2;
					calculsToDisplay = String.valueOf(number1 + " \u00D7 " + number2);
				}
				break;
			case 4:
				// Divison
				if (operations.division) {
					// The dividend is the product, so the answer is number1: 7 and 3 show 21 / 3
					// with answer 7.
					numberToFind = number1 * number2 / number2;
					calculsToDisplay = String.valueOf(number1 * number2 + " " + divideSymbol + " " + number2);
				}
				break;
			case 5:
				// Racine
				if (operations.racine) {
					// Shows the square of number2 under the root sign, so 6 gives √36 with answer
					// 6.
					numberToFind = number2 * number2 / number2;
					calculsToDisplay = "\u221A" + String.valueOf(number2 * number2);
				}
				break;

			}
		}
		doublon = calculsToDisplay;
		return calculsToDisplay;
	}

	public int getChiffreToFind() {
		return numberToFind;
	}

	public String getCalculDisplayed() {
		return calculsToDisplay;
	}

	public boolean checkAchievementTwelve() {
		return achievementTwelve;
	}

	public boolean chiffreClicked(String chiffre) {
		if (numberWrited.length() < 6) {
			numberWrited += chiffre;
			// A leading zero is dropped once a second digit arrives, so typing 0 then 5 holds 5.
			if ((numberWrited.indexOf("0") == 0) && (numberWrited.length() > 1))
				numberWrited = numberWrited.substring(1);
		}
		// The check runs on every press, including presses where the six-character limit blocked
		// the append. A match clears the input.
		if (Integer.valueOf(numberWrited) == numberToFind) {
			if (Integer.valueOf(numberWrited) == ACHIEVEMENT_TWELVE)
				achievementTwelve = true;
			eraseNumberWrited();
			return true;
		}
		return false;
	}

	public String getNumberWrited() {
		return numberWrited;
	}

	public void eraseNumberWrited() {
		numberWrited = "";
	}

}
