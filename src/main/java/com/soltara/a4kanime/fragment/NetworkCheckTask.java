/*
 * Probes connectivity on a background thread through CategoryFragment.isOnline. When online, it
 * then swaps the error layout for the loading view on the main thread. If categories is empty,
 * ShowContentRunnable reveals the grid and reloads after 1200 ms; otherwise the grid is only
 * revealed after 1000 ms. When offline, the screen is left unchanged.
 */
package com.soltara.a4kanime.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

final class NetworkCheckTask extends AsyncTask<Void, Void, Void>{
    final CategoryFragment fragment;

    NetworkCheckTask(final CategoryFragment fragment){
        this.fragment=fragment;
    }

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after
     * doInBackground finishes.
     */
    boolean connected;

    @Override
    protected final Void doInBackground(Void[] voids) {
        connected=CategoryFragment.isOnline();
        return null;
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        if (connected) {
            if (fragment.categories.isEmpty()) {
                fragment.binding.loadingView.setVisibility(View.VISIBLE);
                fragment.binding.errorLayout.setVisibility(View.GONE);
                Handler handler=new Handler();
                handler.postDelayed(new ShowContentRunnable(this), 1200);
            }
            else {
                fragment.binding.loadingView.setVisibility(View.VISIBLE);
                fragment.binding.errorLayout.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(this::showContent, 1000);
            }
        }
        super.onPostExecute(aVoid);
    }

    private void showContent(){
        fragment.binding.loadingView.setVisibility(View.GONE);
        fragment.binding.recyclerView.setVisibility(View.VISIBLE);
    }

}
