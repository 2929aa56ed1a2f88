/*
 * Handles the local player's side of a multiplayer match: end-of-game rewards, achievement and
 * leaderboard updates, and messages sent to the other joined participants of a room. Every message
 * is a byte array whose first byte is one of the MSG_ characters, followed by either one score
 * byte or the bytes of a text payload. Each send method first checks isRoomCreatedAndNoBot, so
 * nothing goes to the network without a room id or while BotMultiplayer is running. Each send also
 * skips the sender's own id and any participant not in STATUS_JOINED.
 */
package bramevel.calculmental.multiplayer;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

import dorrovio.android.app.MApplication;
import dorrovio.android.googlegms.GoogleScores;
import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.libgdx.core.convert.ByteTools;
import dorrovio.android.libgdx.core.user.UserGamer;
import dorrovio.android.libgdx.core.utils.MyVibrator;
import dorrovio.android.objects.AlertBox;

import bramevel.calculmental.R;
import bramevel.calculmental.tools.CoinsTools;
import bramevel.calculmental.tools.SoundToolsExtends;

public class FunctionsMultiplayer
{
	/**
	 * Message type markers written as the first byte of every buffer; BotMultiplayer builds its
	 * fake messages with the same markers.
	 */
	public static final char MSG_POINT = 'U'; // UPDATE.
	public static final char MSG_FINISH = 'F'; // FINISH THE GAME.
	public static final char MSG_REPLAY = 'R'; // REPLAY THE GAME.
	public static final char MSG_STATS = 'W'; // WINS - DEFEATS.
	public static final char MSG_PSEUDO = 'P'; // PSEUDO of players.
	public static final char MSG_BONUS = 'B'; // BONUS received (ex: vibration).
	
	public static final String BONUS_VIBRATE = "vibrate";
	public static final String BONUS_ROTATE = "rotate";
	
	public Activity mActivity;
	private AlertBox mAlert;
	private UserGamer mUser;
	private SoundToolsExtends soundTools;
	int difficulty = 20;
	
	public GoogleApiClient gamesClientGlobal;
	
	public FunctionsMultiplayer (GoogleApiClient ggGamesClient, Activity activity, int difficulty)
	{
		this.mActivity = activity;
		this.mUser = MApplication.getCurrentUser (mActivity);
		this.mAlert = new AlertBox (mActivity);
		this.gamesClientGlobal = ggGamesClient;
		soundTools = new SoundToolsExtends (mActivity);
		this.difficulty = difficulty;
	}
	
	public void winGame ()
	{
		mAlert.toastSimple (getString (R.string.youWin));
		soundTools.playSound ("up");
		incrementGameStats (true);
		// A win pays 10 coins and a loss pays 5, so the player earns coins either way.
		incrementCoins (10);
	}
	
	public void loseGame ()
	{
		mAlert.toastSimple (getString (R.string.youLose));
		soundTools.playSound ("lose");
		incrementGameStats (false);
		incrementCoins (5);
	}
	
	private void incrementCoins (int coins)
	{
		CoinsTools.incrementCoins (mActivity, coins);
	}
	
	public void incrementGameStats (boolean isWin)
	{
		// The whole update sits in one try, so an exception in any step skips every later step,
		// including the stats counters and the leaderboard submit.
		try
		{
			// Achievements.
			GoogleTools.incrementAchievement (gamesClientGlobal, getString (R.string.achievement_release_118), 1);
			GoogleTools.incrementAchievement (gamesClientGlobal, getString (R.string.achievement_here_is_218), 1);
			
			// Stays 0 on a loss, so a defeat submits 0 to the leaderboard; on a win it takes the
			// value returned by incrementWins.
			long score = 0;
			
			if (isWin)
			{
				GoogleTools.unlockAchievement (gamesClientGlobal, getString (R.string.achievement_first_win));
				GoogleTools.incrementAchievement (gamesClientGlobal, getString (R.string.achievement_10_wins), 1);
				GoogleTools.incrementAchievement (gamesClientGlobal, getString (R.string.achievement_50_wins), 1);
				GoogleTools.incrementAchievement (gamesClientGlobal, getString (R.string.achievement_100_wins), 1);
				
				try { score = mUser.incrementWins (); } catch (Exception e) { }
				
				mUser.incrementRowWins ();
				
				// Row-win achievements fire only when the streak equals exactly 10 or 50; a loss
				// sets the streak back through resetRowWins.
				if (mUser.getRowWins () == 10)
					GoogleTools.unlockAchievement (gamesClientGlobal, getString (R.string.achievement_10_wins_in_a_row));
				else
					if (mUser.getRowWins () == 50)
						GoogleTools.unlockAchievement (gamesClientGlobal, getString (R.string.achievement_good_luck));
			}
			else
			{
				GoogleTools.unlockAchievement (gamesClientGlobal, getString (R.string.achievement_first_defeat));
				GoogleTools.incrementAchievement (gamesClientGlobal, getString (R.string.achievement_10_defeats), 1);
				mUser.incrementDefeats ();
				mUser.resetRowWins ();
			}
			
			mUser.incrementGamesPlayed ();
			GoogleScores.submitScore (gamesClientGlobal, getString (R.string.leaderboard_multiplayer), score); // Add nb wins as score.
		}
		catch (Exception e)
		{			
		}
	}
	
	public String getString (int strId)
	{
		return mActivity.getString (strId);
	}
	
	private boolean isRoomCreatedAndNoBot (String roomID)
	{
		// No room id means no match has been set up, so the send is refused.
		if (roomID == null)
			return false;
		
		// While a bot is running there is no real peer, so messages are dropped instead of sent.
		return !BotMultiplayer.botIsRunning;
	}
	
	public void sendScoreAtAllParticipants (char type, String myID, String roomID, ArrayList<Participant> participants, int score)
	{
		if (!isRoomCreatedAndNoBot (roomID))
			return;
		
		// The cast keeps only the low 8 bits: a score of 200 arrives as -56, so scores outside
		// -128..127 do not survive unchanged.
		byte[] buf = new byte[] { (byte) type, (byte) score };
		
		for (Participant p : participants)
		{
			if (!p.getParticipantId ().equals (myID) && p.getStatus () == Participant.STATUS_JOINED)
			{
				// The finish message goes over the reliable channel; every other message type uses
				// the unreliable one and may be lost.
				if (type == FunctionsMultiplayer.MSG_FINISH)
					GoogleTools.sendReliableMessage (gamesClientGlobal, null, buf, roomID, p.getParticipantId ());
				else
					GoogleTools.sendUnreliableMessage (gamesClientGlobal, buf, roomID, p.getParticipantId ());
			}
		}
	}
	
	/**
	 * Send the name of localplayer to all other players
	 */
	public void sendPseudo (String pID, String rID, ArrayList<Participant> players)
	{
		if (!isRoomCreatedAndNoBot (rID))
			return;
		
		String username = mUser.getNickname ();
		String country = mUser.getUserCountryCode ();
		
		// An empty nickname sends nothing, which leaves peers without a name for this player.
		if (username.isEmpty ())
			return;
				
		// The payload "nickname[country]" has the same shape as the bot's fake name, so the
		// receiver handles both the same way.
		byte[] buf = ByteTools.concatenate (FunctionsMultiplayer.MSG_PSEUDO,
											username + "[" + country + "]");

		for (Participant p : players)
		{
			if (!p.getParticipantId ().equals (pID) && p.getStatus () == Participant.STATUS_JOINED)
				GoogleTools.sendReliableMessage (gamesClientGlobal, null, buf, rID, p.getParticipantId ());
		}
	}
	
	public void sendStats (String pID, String rID, ArrayList<Participant> players)
	{
		if (!isRoomCreatedAndNoBot (rID))
			return;
		
		// The text payload reads "wins - defeats", for example "12 - 4".
		byte[] buf = ByteTools.concatenate (FunctionsMultiplayer.MSG_STATS,
											String.valueOf (mUser.wins) + " - " + String.valueOf (mUser.defeats));
				
		for (Participant p : players)
		{
			if (!p.getParticipantId ().equals (pID) && p.getStatus () == Participant.STATUS_JOINED)
				GoogleTools.sendReliableMessage (gamesClientGlobal, null, buf, rID, p.getParticipantId ());
		} 
	}
	
	public void sendBonus (String bonus, String pID, String rID, ArrayList<Participant> players)
	{
		if (!isRoomCreatedAndNoBot (rID))
			return;
		
		byte[] buf = ByteTools.concatenate (FunctionsMultiplayer.MSG_BONUS, bonus);
		
		for (Participant p : players)
		{
			if (!p.getParticipantId ().equals (pID) && p.getStatus () == Participant.STATUS_JOINED)
				GoogleTools.sendReliableMessage (gamesClientGlobal, null, buf, rID, p.getParticipantId ());
		}
	}
	
	public void vibrate (int timeMs)
	{
		MyVibrator.vibrate (mActivity, timeMs);
	}
	
	public void rotateCalcul (View calcul_moving, Animation rotation)
	{
		calcul_moving.startAnimation (rotation);
	}

}
