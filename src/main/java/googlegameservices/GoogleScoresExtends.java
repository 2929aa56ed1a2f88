/*
 * Maps a serie, difficulty and game type to the leaderboard id held in a string resource, and
 * formats leaderboard scores as HTML lines. The id lookup goes through the resources by name, so a
 * missing combination simply yields null.
 */
package googlegameservices;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

import dorrovio.android.googlegms.GoogleScores;

/**
 * The game's Google Play Games leaderboards: which one holds a serie, difficulty and game type,
 * and how the Score screen lists their best scores.
 */
public class GoogleScoresExtends extends GoogleScores {

    /**
     * The id of the leaderboard "leaderboard_&lt;rally|sprint&gt;_&lt;serie&gt;_&lt;easy|medium|hard&gt;"
     * (string resource), or null if the game has none for these values.
     *
     * @param difficulty "10" easy, "20" medium, "50" hard (any other value counts as easy)
     * @param type       "rally" or "sprint"
     */
    public static String determineLeaderboardId(Context context, String serie, String difficulty, String type) {
        String level = "easy";
        if ("20".equals(difficulty))
            level = "medium";
        else if ("50".equals(difficulty))
            level = "hard";
        // For example, serie "10", difficulty "20" and type "sprint" look up
        // "leaderboard_sprint_10_medium"; getIdentifier returns 0 when no such string exists,
        // which becomes null. A null difficulty counts as easy.
        int id = context.getResources().getIdentifier("leaderboard_" + type + "_" + serie + "_" + level, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    /**
     * One HTML line "rank. score - player" per score, from the best, each ended by &lt;br&gt;.
     */
    public static String formatScoresRankScorePlayer(SparseArray<LeaderboardScore> scores) {
        StringBuilder text = new StringBuilder();
        // Lines follow the SparseArray's ascending key order; display score and player name are
        // HTML-encoded so that characters like < or & in a name cannot break the markup.
        for (int i = 0; i < scores.size(); i++) {
            LeaderboardScore score = scores.valueAt(i);
            text.append(score.getRank()).append(". ")
                    .append(TextUtils.htmlEncode(score.getDisplayScore())).append(" - ")
                    .append(TextUtils.htmlEncode(score.getScoreHolderDisplayName())).append("<br>");
        }
        return text.toString();
    }
}
