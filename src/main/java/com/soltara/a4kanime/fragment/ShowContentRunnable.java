/*
 * Delayed step that NetworkCheckTask posts when no categories are loaded: it hides the loading
 * view, shows the grid and starts loadCategories again.
 */
package com.soltara.a4kanime.fragment;

import android.view.View;

final class ShowContentRunnable implements Runnable{
    final NetworkCheckTask task;
    ShowContentRunnable(NetworkCheckTask task){
        this.task=task;
    }


    @Override
    public final void run() {
        task.fragment.binding.loadingView.setVisibility(View.GONE);
        task.fragment.binding.recyclerView.setVisibility(View.VISIBLE);
        task.fragment.loadCategories();
    }
}
