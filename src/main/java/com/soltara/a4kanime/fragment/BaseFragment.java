package com.soltara.a4kanime.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.anime.wallpaper.uhd.R;
import com.karumi.dexter.Dexter;

/**
 * Base for the app's screens: keeps the attached context in a field and runs onViewReady after the
 * view is set up.
 */
public abstract class BaseFragment extends Fragment {
    public Context context;

    /**
     * Returns the context saved on attach, so subclasses get it even where super.getContext() would give
     * something else; falls back to super.getContext() before attach.
     */
    @Override
    public final Context getContext() {
        Context attached = this.context;
        if (attached != null) {
            return attached;
        }
        return super.getContext();
    }

    /**
     * Hook for subclasses; called once per view creation, after super.onViewCreated(view, savedInstanceState)
     * has run, so bindings made in the inflate step are ready.
     */
    protected void onViewReady() {
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass call so subclass setup sees a fully initialised view.
        onViewReady();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored after super.onAttach so context is only set once the superclass attach step has
        // completed.
        this.context = context;
    }

    /**
     * Returns whatever the fragment's manager holds in the root_main container.
     */
    public final Fragment getCurrentFragment() {
        if (getParentFragmentManager() != null) {
            return getParentFragmentManager().findFragmentById(R.id.root_main);
        }
        return null;
    }

    /**
     * Adds the fragment over root_main and puts it on the back stack under its simple class name,
     * so back navigation pops it.
     */
    public final void showFragment(Fragment fragment, boolean animated) {
        if(animated) {
            // The four animations are enter, exit, pop enter and pop exit, in that order; swapping
            // them changes which plays on back.
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter,
                            R.anim.exit, R.anim.pop_enter,
                            R.anim.pop_exit)
                    .add(R.id.root_main, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        } else {
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_main, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        }

    }

    /**
     * Intentionally empty; called when every requested permission is granted.
     */
    public void onEmptyHook() {

    }

    /**
     * Asks only when at least one permission is missing; with an empty array, granted stays true
     * and nothing is asked.
     */
    private void requestPermissions(String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            // Short-circuits after the first denial, so later permissions are not checked.
            granted = granted && ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return;
        }
        Dexter.withActivity(getActivity())
                .withPermissions(permissions)
                .withListener(new PermissionListener(this))
                .check();
    }

    /**
     * True only if every permission is granted; an empty array gives true.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            granted = granted && ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }


}
