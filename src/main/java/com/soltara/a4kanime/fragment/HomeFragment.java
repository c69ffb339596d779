/*
 * Hosts the main screen: a toolbar with a two-colour title and search/download menu, a ViewPager
 * of category pages driven by a bottom bar, and a banner ad. onViewReady builds these in order and
 * registers the fragment in ActionHolder. Through that holder, HomeImageFragment calls onEmpty to
 * reload the banner once its loading ends. TabSelectListener and PageChangeListener keep tabs and
 * pages in step, and refreshChildren pushes a refresh state down to whichever child pages are
 * attached.
 */
package com.soltara.a4kanime.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.anime.wallpaper.uhd.R;
import com.bsoft.core.AdBuilder;
import com.bsoft.core.InterstitialAds;
import com.soltara.a4kanime.adapter.CategoryPagerAdapter;
import com.soltara.a4kanime.databinding.FragmentHomeLayoutBinding;
import com.soltara.a4kanime.listener.ActionHolder;
import com.soltara.a4kanime.listener.EmptyListener;
import com.soltara.a4kanime.model.Wallpaper;
import com.soltara.a4kanime.util.PermissionUtil;
import com.soltara.a4kanime.util.PermissionUtil.PermissionResultListener;
import com.karumi.dexter.Dexter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeFragment extends BaseFragment implements EmptyListener, PermissionResultListener {
     private CategoryPagerAdapter adapter;
    /**
     * Package-visible so TabSelectListener and PageChangeListener can reach the pager and bottom
     * bar directly.
     */
    FragmentHomeLayoutBinding binding;

    private AdBuilder adLoader;
    public static List<Wallpaper> items = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = (FragmentHomeLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_home_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewReady() {
        setupToolbar();
        initPager();
        setupAd();
        // HomeImageFragment's fetchData calls onEmpty through this holder, so the registration has
        // to happen before any child page finishes loading.
        ActionHolder.getInstance().listener = this;
    }

    private void setupAd() {
        // A new banner load into adContainer is started on every call; onEmpty calls this again
        // after child loading finishes.
        AdBuilder.with(binding.getRoot().getContext(), binding.adContainer).setAdUnitId(getString(R.string.admob_banner_id)).load();
    }

    private void initPager() {
        // The tab is picked before the tab listener is attached, and tab position 1 matches page
        // 1, which TabSelectListener maps to the home tab.
        binding.bottomBar.selectTabAtPosition(1);
        adapter = new CategoryPagerAdapter(getChildFragmentManager());
        ViewPager pager = binding.viewPager;
        pager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so switching pages
        // through the bottom bar does not destroy and rebuild them.
        pager.setOffscreenPageLimit(3);
        binding.bottomBar.setOnTabSelectListener(new TabSelectListener(this));
        binding.viewPager.addOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Forwards a refresh state and page number to every child page that passes the isAdded() check, with
     * each fragment type reacting in its own way.
     */
    public void refreshChildren(int refresh, int page) {
        // requireNonNull throws NullPointerException if this runs before initPager has set the
        // adapter; the page count is re-read on each pass.
        for (int i = 0; i < Objects.requireNonNull(binding.viewPager.getAdapter()).getCount(); i++) {
            // Here the adapter's instantiateItem(pager, i) is expected to hand back the fragment for position i;
            // each result is then cast to Fragment.
            Fragment childFragment = (Fragment) binding.viewPager.getAdapter().instantiateItem(binding.viewPager, i);

            // Pages not yet attached are skipped, so their views and bindings are never touched
            // here.
            if (childFragment.isAdded()) {
                if (childFragment instanceof CategoryFragment) {
                    CategoryFragment categoryFragment = (CategoryFragment) childFragment;
                    categoryFragment.updateVisibility(refresh, page);
                } else if (childFragment instanceof HomeImageFragment) {
                    HomeImageFragment imageFragment = (HomeImageFragment) childFragment;
                    imageFragment.handleRefreshState(refresh, page);
                } else if (childFragment instanceof FavoriteFragment) {
                    FavoriteFragment favoriteFragment = (FavoriteFragment) childFragment;
                    // Favorites ignore both refresh and page and only reload their data.
                    favoriteFragment.notifyDataChanged();
                }
            }
        }
    }

    /**
     * Wraps text in an HTML font tag for Html.fromHtml; for example ("A", "#ffffff") gives <font
     * color=#ffffff>A</font>.
     */
    private static String formatColor(String txt, String color) {
        String open = "<font color=" + color + ">";
        String close = "</font>";
        return open + txt + close;
    }

    private void setupToolbar() {
        String textColor = "#f7be16";
        String textColor2 = "#ffffff";

        String text = formatColor(getString(R.string.name_app), textColor);
        String text2 = formatColor(getString(R.string.anime), textColor2);
        // The app name in yellow and the second word in white are joined by a space into one HTML
        // string, which Html.fromHtml turns into styled title text.
        binding.toolbar.setTitle(Html.fromHtml(text + " " + text2));

        binding.toolbar.inflateMenu(R.menu.home_menu);

        // Menu clicks go to handleMenuItem.
        binding.toolbar.setOnMenuItemClickListener(this::handleMenuItem);
    }

    private boolean handleMenuItem(MenuItem i) {
        switch (i.getItemId()) {
            case R.id.action_search:
                showFragment(new SearchFragment(), true);
                break;
            case R.id.action_download:
                // The download screen and an interstitial open only when PermissionUtil reports
                // storage access, with this fragment passed as its result listener.
                if (PermissionUtil.checkStoragePermission(getActivity(), this)) {
                    showFragment(new DownloadFragment(), true);
                    InterstitialAds.show();
                }
                // Independently of the branch above, both storage permissions are checked again
                // here.
                String[] PERMISSIONS = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };

                // A result of 0 means the permission is granted
                boolean granted = true;
                for (String permission : PERMISSIONS) {
                    // The AND across the loop means one missing permission makes granted false.
                    granted = granted && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                }

                // If either permission is missing, Dexter requests both together and
                // PermissionListener receives the outcome.
                if (!granted) {
                    Dexter.withActivity(getActivity())
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new PermissionListener(this))
                            .check();
                }
                break;
        }
        // Returns false for every item, so the toolbar is never told the click was handled.
        return false;
    }

    private void setupPager(ViewPager pager) {
        adapter = new CategoryPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(3);
    }

    private static void noop() {
    }

    /**
     * Nothing is done when this callback fires for this fragment.
     */
    @Override
    public void onEmptyHook() {

    }

    @Override
    public void onEmpty() {
        // Reloads the banner each time a child page reports that loading has ended.
        setupAd();
    }
}
