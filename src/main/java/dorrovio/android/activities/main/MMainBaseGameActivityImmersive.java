package dorrovio.android.activities.main;

import android.os.Bundle;

import dorrovio.android.activities.MBaseGameActivityImmersive;

/*
Main activity based on "MBaseGameActivityImmersive", to use the Immersive mode at start
 */
public class MMainBaseGameActivityImmersive extends MBaseGameActivityImmersive {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the shared main-activity startup after super.onCreate, using the immersive game
        // base.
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
