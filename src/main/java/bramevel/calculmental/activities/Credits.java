/*
 * Shows the credits screen in immersive mode, with the launcher icon as the action-bar icon, and
 * fills its text view from the creditsText resource, rendered as HTML.
 */
package bramevel.calculmental.activities;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.libgdx.core.net.CheckAppInfos;

import bramevel.calculmental.R;

/**
 * Credits screen, opened from the Bonus menu: who made the game and its version.
 */
public class Credits extends MActivityImmersive {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setIcon(R.drawable.ic_launcher);
		setTitle(getString(R.string.titleCredits));
		// The layout must be set before findViewById runs below; the format arguments are the app
		// name and the installed version code as a string.
		setContentView(R.layout.activity_credits);

		((TextView) findViewById(R.id.txtCredits)).setText(Html.fromHtml(getString(R.string.creditsText,
				getString(R.string.app_name), "" + CheckAppInfos.getInstance(this).getVersionCode())));
	}
}
