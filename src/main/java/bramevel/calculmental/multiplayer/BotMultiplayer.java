/*
 * Simulates a remote opponent by building the same byte messages a peer would send and passing
 * them straight to the activity's actionToDoWithMessageReceived handler. A Handler-driven timer
 * (botTimer) sends one point and sometimes a bonus, then reposts itself after a random delay from
 * randomTime, whose bounds randomDifficulty sets. start and stop toggle the shared static
 * botIsRunning flag, which FunctionsMultiplayer reads to skip network sends while a bot plays.
 */
package bramevel.calculmental.multiplayer;

import android.os.Handler;

import java.util.Random;

import dorrovio.android.libgdx.core.convert.ByteTools;

import bramevel.calculmental.activities.BungMultiplayer;
import bramevel.calculmental.objects.PseudoList;

public class BotMultiplayer
{
	/**
	 * Static bounds shared by every bot instance; randomDifficulty rewrites them, and randomTime
	 * adds MIN to a random draw below MAX.
	 */
	private static int TIME_MAX_BETWEEN_CALCUL = 2000;
	private static int TIME_MIN_BETWEEN_CALCUL = 1500;
	
	private static Handler	handler = new Handler ();
	public static boolean	botIsRunning;

	private static String	pseudo;
	
	private BungMultiplayer	mMultiplayerActivity;
	
	public BotMultiplayer (BungMultiplayer activity)
	{
		this.mMultiplayerActivity = activity;
		randomDifficulty ();
		// The generated name has the form "pseudo[countryCode]", the same shape as a real player's
		// "nickname[country]".
		pseudo = generateRandomFakePseudo ();
	}
	
	public String generateRandomFakePseudo ()
	{
		// Random pseudo followed by a random country code.
		pseudo = PseudoList.pseudo.get (new Random ().nextInt (PseudoList.pseudo.size ())) + "[" + PseudoList.countryCodes.get (new Random ().nextInt (PseudoList.countryCodes.size ())) + "]" ;
		return pseudo;
	}
	
	public void sendFakePseudo ()
	{
		byte[] buf = ByteTools.concatenate (FunctionsMultiplayer.MSG_PSEUDO, pseudo);
				
		mMultiplayerActivity.actionToDoWithMessageReceived (buf);
	}
	
	public void sendPoint ()
	{
		byte[] buf = new byte[] { FunctionsMultiplayer.MSG_POINT, 1 };
		
		mMultiplayerActivity.actionToDoWithMessageReceived (buf);
	}
	
	public void sendRandomBonus ()
	{
		// One call in five sends a bonus; the other calls return with nothing sent.
		if (new Random ().nextInt (5) != 0)
			return;
		int choice = new Random ().nextInt (2);
		
		String bonus = choice == 1 ? FunctionsMultiplayer.BONUS_VIBRATE : FunctionsMultiplayer.BONUS_ROTATE;
		
		byte[] buf = ByteTools.concatenate (FunctionsMultiplayer.MSG_BONUS, bonus);

		mMultiplayerActivity.actionToDoWithMessageReceived (buf);
	}
	
	public void randomDifficulty ()
	{
		TIME_MAX_BETWEEN_CALCUL = 2000;
		TIME_MIN_BETWEEN_CALCUL = 1500;
		// Picks one of seven cases with equal odds: cases 0 to 4 only change the minimum delay,
		// while cases 5 and 6 each give a one-in-two chance of a 0 minimum and otherwise keep the
		// 1500/2000 defaults set above.
		switch (new Random().nextInt (7))
		{
			case 0 : TIME_MIN_BETWEEN_CALCUL = 2500; break;
			case 1 : TIME_MIN_BETWEEN_CALCUL = 2000; break;
			case 2 : TIME_MIN_BETWEEN_CALCUL = 1500; break;
			case 3 : TIME_MIN_BETWEEN_CALCUL = 1250; break;
			case 4 : TIME_MIN_BETWEEN_CALCUL = 1000; break;
			case 5 :
				if (new Random().nextInt (2) == 0)
				{
					TIME_MIN_BETWEEN_CALCUL = 0;
					TIME_MAX_BETWEEN_CALCUL = 2000;
				}
			break;
			
			case 6 :
				if (new Random().nextInt (2) == 0)
				{
					TIME_MIN_BETWEEN_CALCUL = 0;
					TIME_MAX_BETWEEN_CALCUL = 2000;
				}
			break;
			
			default :
			break;
		}
	}
	
	public boolean randomLeaveGame ()
	{
		if (new Random().nextInt (2) == 0)
		{
			stop ();
			return true; // The bot leave the game (cancel).
		}

		return false;
	}
	
	public int randomTime ()
	{
		// The result lies in [MIN, MIN + MAX): with the defaults 1500 and 2000, delays run from
		// 1500 to 3499 ms.
		return new Random ().nextInt (TIME_MAX_BETWEEN_CALCUL) + TIME_MIN_BETWEEN_CALCUL;
	}
	
	public void stop ()
	{
		try { handler.removeCallbacks (botTimer); } catch (Exception e) { }
		botIsRunning = false;
	}
	
	public void start ()
	{
		// Clears any pending botTimer first, so repeated start calls never leave two
		// self-reposting chains running.
		stop ();
		
		handler.postDelayed (botTimer, randomTime ());
		
		botIsRunning = true;
	}

	private Runnable botTimer = new Runnable ()
	{
		@Override
		public void run ()
		{
			// A run already queued when stop cleared the flag does nothing and posts no further
			// run, which ends the chain.
			if (botIsRunning)
			{
				sendPoint ();
				sendRandomBonus ();
				
				handler.postDelayed (this, randomTime ());
			}
		}
	};
}
