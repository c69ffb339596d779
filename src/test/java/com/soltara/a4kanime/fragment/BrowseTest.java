/*
 * Exercises MainActivity's browsing screens with Robolectric, comparing what the fragments hold
 * with what the wallpaper server answers for the same paths. Each test starts from a fresh
 * MainActivity built after AppTestSupport.startServer. The helpers find the fragment in root_main
 * (current) and its child pages (page), switch to the categories tab and wait for six categories
 * (categories), and open a card into a DetailFragment (open). Expected ids and names come from
 * server, which fetches the raw JSON and pulls fields out with regular expressions rather than
 * through the app's parsing. Tests that break the connectivity probe overwrite the static
 * Constants.PROBE_PORT, and restoreProbe puts the saved value back after each test.
 */
package com.soltara.a4kanime.fragment;

import static com.soltara.a4kanime.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anime.wallpaper.uhd.R;
import com.soltara.a4kanime.AppTestSupport;
import com.soltara.a4kanime.activity.MainActivity;
import com.soltara.a4kanime.model.CategoryItem;
import com.soltara.a4kanime.model.Wallpaper;
import com.soltara.a4kanime.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Browsing jobs of the running app against the stand-in server: the categories tab, a category's
 * grid, the home images tab and search, and the load-more rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {
    /**
     * Both the home images tab and the first category card load this path, as the id comparisons
     * below show; later pages add ?start=15 and ?start=30.
     */
    private static final String ANIME = "categories/56/wallpapers";
    /**
     * Captured when the instance is built, before the test body changes the static; JUnit builds a
     * new instance for each test, so this always holds the value in force before that test.
     */
    private final int probePort = Constants.PROBE_PORT;
    private MainActivity main;

    @Before
    public void start() throws IOException {
        AppTestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restoreProbe() {
        // Runs even when a test fails midway, so a dead probe port set by one test does not reach
        // the next.
        Constants.PROBE_PORT = probePort;
    }

    @Test
    public void categoriesTabListsServerCategoriesAnimeFirstAndTapOpensThatGrid() throws IOException {
        List<String> expected = server("categories", "\"name\":\"([^\"]+)\"");
        // The server's first name must not be Anime, so the check really proves that the tab moves
        // Anime to the front and keeps the rest in server order, e.g. X, Anime, Y becomes Anime,
        // X, Y.
        assertNotEquals("Anime", expected.get(0));
        expected.remove("Anime");
        expected.add(0, "Anime");
        CategoryFragment tab = categories();
        List<String> names = new ArrayList<>();
        tab.items.forEach(c -> names.add(c.name));
        assertEquals(expected, names);
        assertEquals("Anime", card(tab, 0).getText().toString());
        DetailFragment grid = open(tab, 1);
        // Card 1's label, the toolbar title of the grid it opens and the second name after the
        // reordering must all agree.
        assertEquals(card(tab, 1).getText().toString(), grid.binding.toolbar.getTitle().toString());
        assertEquals(expected.get(1), grid.binding.toolbar.getTitle().toString());

        // A category with a single wallpaper gets its card too.
        tab.items.add(new CategoryItem("Single", 1, tab.items.get(0).wallpapers.subList(0, 1), 1));
        // The tab's list is changed directly, so the adapter must be told. The added item is at
        // position 6, after the six server categories and below the first screen, hence the scroll
        // and the wait for its view holder.
        tab.adapter.notifyDataSetChanged();
        tab.binding.recyclerView.scrollToPosition(6);
        await(() -> tab.binding.recyclerView.findViewHolderForAdapterPosition(6) != null);
        assertEquals("Single", card(tab, 6).getText().toString());
    }

    /** With the service down the categories tab shows its error layout; retry loads them once it is back. */
    @Test
    public void categoryListFailureShowsTheErrorLayoutAndRetryLoadsIt() throws IOException {
        // The server is stopped before MainActivity is rebuilt, so the tab's first load fails. The
        // finally block restarts the server even if the wait times out, which keeps later tests
        // working.
        AppTestSupport.stopServer();
        CategoryFragment tab;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            tab = page(CategoryFragment.class);
            View error = tab.binding.errorLayout;
            await(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            AppTestSupport.startServer();
        }
        tab.binding.retryAction.performClick();
        // Six is the category count the server answers, as categories() also expects; the error
        // layout must be gone as well.
        await(() -> tab.items.size() == 6 && tab.binding.errorLayout.getVisibility() != View.VISIBLE);
    }

    @Test
    public void categoryGridShowsFirstPageAndScrollingAppendsTheNext() throws IOException {
        DetailFragment grid = open(categories(), 0);
        List<Integer> first = server(ANIME);
        assertEquals(first, ids(grid.items));
        // Position 14 is the 15th item, the last of the first page. Bringing it into view asks for
        // the next page, whose ids must follow the first page's ids in order.
        grid.binding.recyclerView.scrollToPosition(14);
        await(() -> grid.items.size() >= 30);
        first.addAll(server(ANIME + "?start=15"));
        assertEquals(first, ids(grid.items));
    }

    @Test
    public void homeImagesShowAnimeAndScrollingAppendsTheNextPage() throws IOException {
        HomeImageFragment home = page(HomeImageFragment.class);
        await(() -> home.items.size() >= 15);
        List<Integer> expected = server(ANIME);
        assertEquals(expected, ids(home.items));
        ((RecyclerView) home.getView().findViewById(R.id.recycler_view)).scrollToPosition(14);
        await(() -> home.items.size() >= 30);
        expected.addAll(server(ANIME + "?start=15"));
        assertEquals(expected, ids(home.items));
    }

    /**
     * A retry brings the grid back without appending its page again; content asked for while
     * offline shows the no-connection layout.
     */
    @Test
    public void homeImagesShowNoConnectionWhenTheProbeFailsAndRetryBringsTheGridBack() throws IOException {
        HomeImageFragment home = page(HomeImageFragment.class);
        await(() -> home.items.size() >= 15);
        View root = home.getView();
        View offline = root.findViewById(R.id.no_connection_layout);
        View grid = root.findViewById(R.id.recycler_view);
        // The socket is bound to a free port and then closed at once, so nothing listens on that
        // port and the app's connectivity probe fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            Constants.PROBE_PORT = socket.getLocalPort();
        }
        // A Wi-Fi disabled broadcast, sent while the probe port is dead, must lead to the
        // no-connection layout replacing the grid.
        main.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        await(() -> offline.getVisibility() == View.VISIBLE);
        assertNotEquals(View.VISIBLE, grid.getVisibility());
        Constants.PROBE_PORT = probePort;
        root.findViewById(R.id.retry_action).performClick();
        await(() -> offline.getVisibility() != View.VISIBLE && grid.getVisibility() == View.VISIBLE);
        // Waits out delayed work after the retry, so that a second append, if one were made, would
        // be in items before the comparison with the single first page.
        settle();
        assertEquals(server(ANIME), ids(home.items));

        try (ServerSocket socket = new ServerSocket(0)) {
            Constants.PROBE_PORT = socket.getLocalPort();
        }
        // The categories tab's retry asks the home images for their content.
        page(CategoryFragment.class).binding.retryAction.performClick();
        await(() -> offline.getVisibility() == View.VISIBLE);
    }

    /**
     * A failed request for the home images' next page and an error status for the category grid's
     * next page each clear the loading flag, so a later scroll asks again.
     */
    @Test
    public void failedNextPagesClearTheLoadingFlag() throws IOException {
        HomeImageFragment home = page(HomeImageFragment.class);
        await(() -> home.items.size() >= 15);
        CategoryFragment tab = categories();
        AppTestSupport.stopServer();
        try {
            ((RecyclerView) home.getView().findViewById(R.id.recycler_view)).scrollToPosition(14);
            // Both waits are needed: the first proves that the scroll started a request, and the
            // second proves that the failure reset the flag. A flag that was never set would pass
            // the second wait alone.
            await(() -> home.loading);
            await(() -> !home.loading);
        } finally {
            AppTestSupport.startServer();
        }

        // Setting the first category's id to 999 before opening it makes the grid's requests use
        // that id, which is the error-status case this test's doc comment describes.
        tab.items.get(0).id = 999;
        DetailFragment grid = open(tab, 0);
        grid.binding.recyclerView.scrollToPosition(14);
        await(() -> grid.loading);
        await(() -> !grid.loading);
    }

    @Test
    public void searchShowsTheServersMatchesAndTheEmptyViewForNoMatch() throws IOException {
        HomeFragment home = (HomeFragment) current();
        // Opens search through the toolbar's menu item, as a tap would. The new fragment replaces
        // the one in root_main, so the wait checks current().
        home.binding.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        await(() -> current() instanceof SearchFragment);
        SearchFragment search = (SearchFragment) current();
        List<Integer> expected = server("search?q=sakura");
        // Guards against an empty server answer, which would let the next equality pass even if
        // search showed nothing.
        assertFalse(expected.isEmpty());
        search(search, "sakura");
        assertEquals(expected, ids(search.items));
        assertEquals(View.GONE, search.binding.emptyView.getVisibility());
        // The word zebra gets no match from the server, so items must be empty and the empty view
        // must be visible.
        search(search, "zebra");
        assertEquals(0, search.items.size());
        assertEquals(View.VISIBLE, search.binding.emptyView.getVisibility());
    }

    /**
     * The viewer's onEmptyHook and a scroll to the end each ask for the page after the last item,
     * in the category grid and on the home images tab; a second scroll event while that page
     * loads asks for nothing more.
     */
    @Test
    public void loadMoreStartsWhereTheListEndsAndAsksOncePerScroll() throws IOException {
        // Three pages of 15 in order: the first loads on its own, the second comes from
        // onEmptyHook, and the third from the double scroll.
        List<Integer> all = server(ANIME);
        all.addAll(server(ANIME + "?start=15"));
        all.addAll(server(ANIME + "?start=30"));

        HomeImageFragment home = page(HomeImageFragment.class);
        await(() -> home.items.size() >= 15);
        home.onEmptyHook();
        await(() -> home.items.size() >= 30);
        scrollTwiceAtEnd(home.getView().findViewById(R.id.recycler_view), home.items);
        // Exactly three pages prove that the two scroll events asked only once and that each
        // request started after the last item.
        assertEquals(all, ids(home.items));

        DetailFragment grid = open(categories(), 0);
        grid.onEmptyHook();
        await(() -> grid.items.size() >= 30);
        scrollTwiceAtEnd(grid.binding.recyclerView, grid.items);
        assertEquals(all, ids(grid.items));
    }

    /** Lets 1.5 s pass, for what the app runs after its delays. */
    private static void settle() {
        // Uses wall time, not the looper clock. Each await turn idles the looper for 100 ms but
        // sleeps only about 10 ms, so 1.5 s of wall time moves the looper clock far beyond 1.5 s.
        long settled = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > settled);
    }

    /** Two scroll events with the last item in view, in one go as a fling's last frames give them. */
    private static void scrollTwiceAtEnd(RecyclerView list, List<Wallpaper> items) {
        int size = items.size();
        // Scrolls past the end, which RecyclerView clamps, and then back by one pixel, so the
        // scroll listener gets two events in a row with the last item visible.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -1);
        // Waits for one append; settle then gives a second request time to add another page, which
        // the caller's equality check would catch.
        await(() -> items.size() > size);
        settle();
    }

    private static void search(SearchFragment search, String word) {
        search.binding.searchInput.setText(word);
        // Fires the search action as the keyboard's search key would.
        search.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> search.binding.progressBar.getVisibility() == View.GONE);
    }

    private CategoryFragment categories() {
        main.findViewById(R.id.tab_theme).performClick();
        CategoryFragment tab = page(CategoryFragment.class);
        // Six categories loaded and at least two cards laid out, so positions 0 and 1 have view
        // holders for card and open.
        await(() -> tab.items.size() == 6 && tab.binding.recyclerView.getChildCount() >= 2);
        return tab;
    }

    private static TextView card(CategoryFragment tab, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers pass only positions that are on screen or were scrolled to first.
        return tab.binding.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.theme_content);
    }

    private DetailFragment open(CategoryFragment tab, int position) {
        tab.binding.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        await(() -> current() instanceof DetailFragment);
        return (DetailFragment) current();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.root_main);
    }

    private <T> T page(Class<T> type) {
        // Searches the children of the fragment in root_main, where the home tabs live. It throws
        // rather than returning null, so a missing page fails with its class named.
        for (Fragment f : current().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static List<Integer> ids(List<Wallpaper> wallpapers) {
        List<Integer> ids = new ArrayList<>();
        wallpapers.forEach(w -> ids.add(w.id));
        return ids;
    }

    /** The wallpaper ids the server answers for the path. */
    private static List<Integer> server(String path) throws IOException {
        List<Integer> ids = new ArrayList<>();
        // Matches each id that is directly followed by a links field, so other id fields are not
        // collected. This relies on the server's compact JSON, with no spaces around the colon.
        server(path, "\"id\":(\\d+),\"links\"").forEach(id -> ids.add(Integer.valueOf(id)));
        return ids;
    }

    private static List<String> server(String path, String regex) throws IOException {
        // Reads the whole body through a plain JDK URL stream, not the app's client, and collects
        // group 1 of each match in body order.
        try (InputStream in = new URL(Constants.API_URL + path).openStream()) {
            Matcher m = Pattern.compile(regex).matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<String> found = new ArrayList<>();
            while (m.find()) {
                found.add(m.group(1));
            }
            return found;
        }
    }
}
