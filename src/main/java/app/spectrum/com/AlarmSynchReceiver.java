/*
 * Whenever a broadcast is delivered to it, starts the synchronisation action of
 * SynchDataIntentService with the received context, ignoring the intent's contents.
 */
package app.spectrum.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmSynchReceiver extends BroadcastReceiver {

    public static final String ACTION="com.codepath.example.servicesdemo.alarm";
    public static final int REQUEST_CODE = 101;
    @Override
    public void onReceive(Context context, Intent intent) {
        SynchDataIntentService.startActionSynch(context);
    }
}
