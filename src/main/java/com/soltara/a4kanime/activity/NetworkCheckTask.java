/*
 * Runs MainActivity.hasInternet on a background thread and, back on the main thread, reports
 * connected or disconnected through updateFragmentState along with the activity's current Wi-Fi
 * change count.
 */
package com.soltara.a4kanime.activity;

import android.os.AsyncTask;

final class NetworkCheckTask extends AsyncTask {
    final MainActivity mainActivity;
    boolean connected;

    NetworkCheckTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // The result is kept in a field because doInBackground returns nothing.
        connected = MainActivity.hasInternet();
        return null;
    }

    @Override
    protected final void onPostExecute(Object o) {
        if (!connected) {
            mainActivity.updateFragmentState(MainActivity.STATE_DISCONNECTED, mainActivity.wifiChangeCount);
        } else {
            mainActivity.updateFragmentState(MainActivity.STATE_CONNECTED, mainActivity.wifiChangeCount);
        }
        super.onPostExecute(o);
    }
}
