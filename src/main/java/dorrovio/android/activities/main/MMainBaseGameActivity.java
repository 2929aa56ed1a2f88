/*
 * Game activity that runs the shared main-activity initialization after its base setup, and sends
 * the current user through MMainActivity when destroyed.
 */
package dorrovio.android.activities.main;

import android.os.Bundle;

import dorrovio.android.activities.MBaseGameActivity;

/*
Main activity based on "MBaseGameActivity"
 */
public class MMainBaseGameActivity extends MBaseGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
