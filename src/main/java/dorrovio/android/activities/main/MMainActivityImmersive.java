package dorrovio.android.activities.main;

import android.os.Bundle;

import dorrovio.android.activities.MActivityImmersive;

/*
Main activity based on "MActivityImmersive", to use the Immersive mode at start
 */
public class MMainActivityImmersive extends MActivityImmersive {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the shared main-activity startup after super.onCreate, as MMainActivity does.
        super.onCreate(savedInstanceState);
        MMainActivity.initializeMainActivity(mFunctionsActivity
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MMainActivity.onDestroy(this);
    }
}
