/*
 * Logs whether the invitation screen reported success. Results with other request codes are
 * ignored, so the owner may pass every result here.
 */
package dorrovio.android.googlegms;

import android.app.Activity;
import android.content.Intent;

import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * Google App Invites: the screen that sends invitations to friends answers its owner activity,
 * which hands the result here.
 */
public class AppInvites {
    /** Request code of the invitation screen. */
    public static final int RC_INVITE = 5002;

    /**
     * Any result code other than RESULT_OK, a cancel included, counts as not sent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_INVITE)
            MyLog.log(resultCode == Activity.RESULT_OK ? "App invitations sent" : "App invitations not sent");
    }
}
