/*
 * Shows a three-column grid of wallpapers that grows page by page from ApiClient, with a
 * no-connection layout and retry button when the network is unreachable. onViewReady builds the
 * grid, starts the first load and registers the fragment in RefreshHolder. onContentReady then
 * checks connectivity off the main thread and reports back to HomeFragment through ActionHolder.
 * Scrolling to the last item sets the shared loading flag and, after a delay, fetches more through
 * ItemsCallback, which appends and clears the flag. HomeFragment.refreshChildren reaches
 * handleRefreshState.
 */
package com.soltara.a4kanime.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Response;

import com.anime.wallpaper.uhd.R;
import com.bsoft.core.InterstitialAds;
import com.soltara.a4kanime.adapter.DetailAdapter;
import com.soltara.a4kanime.api.ApiClient;
import com.soltara.a4kanime.databinding.FragmentHomeimageLayoutBinding;
import com.soltara.a4kanime.listener.ActionHolder;
import com.soltara.a4kanime.listener.ContentListener;
import com.soltara.a4kanime.listener.RefreshHolder;
import com.soltara.a4kanime.listener.RetryHolder;
import com.soltara.a4kanime.model.CategoryId;
import com.soltara.a4kanime.model.CategoryListResponse;
import com.soltara.a4kanime.model.Wallpaper;
import com.soltara.a4kanime.model.ImageResponse;
import com.soltara.a4kanime.util.Constants;
import com.soltara.a4kanime.view.GridSpacingDecoration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class HomeImageFragment extends BaseFragment implements View.OnClickListener, DetailAdapter.OnImageClickListener, PhotoViewerFragment.PhotoPageListener, ContentListener {
    private FragmentHomeimageLayoutBinding binding;

    /**
     * The adapter is built over this list, and every fetch callback appends to it and then calls
     * notifyDataSetChanged. Replacing the list object would leave the adapter showing a stale one.
     */
    List<Wallpaper> items = new ArrayList<>();
    DetailAdapter adapter;
    /**
     * While true, scroll events do not start another fetch; ItemsCallback and handleRefreshState
     * set it back to false.
     */
    boolean loading;
    /**
     * Sent as the second argument of getImages; checkAndFill sets it to the current item count,
     * with 15 as the minimum.
     */
    private int currentPage = 0;
    private List<CategoryId> categories = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = (FragmentHomeimageLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_homeimage_layout, container, false);
        return binding.getRoot();
    }


    @Override
    protected void onViewReady() {
        // setupLayout also starts the first page load, so the grid fills without waiting for
        // onContentReady.
        setupLayout();
        binding.retryButton.setOnClickListener(this);
        // Registers this fragment as the ContentListener, so onContentReady and the fetchData
        // check run when the holder's listener is called.
        RefreshHolder.getInstance().listener = this;
    }

    private void setupScrollListener() {

        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds for the GridLayoutManager set in setupRecycler, because
                // GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!loading) {
                    // Fires only when the very last item is visible; with 30 items that means
                    // position 29, and later scroll events are skipped until the flag clears.
                    if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                        binding.loadMoreView.show();
                        reloadAfterDelay();
                        // The flag is set in the same main-thread pass as the post, so it is
                        // already true when checkAndFill runs 500 ms later.
                        loading = true;
                    }
                }
            }
        });
    }

    private void reloadAfterDelay() {
        binding.loadMoreView.show();
        // The no-argument Handler uses the calling thread's looper, here the main thread, so
        // checkAndFill can touch views.
        new Handler().postDelayed(() -> checkAndFill(), 500);
    }

    private void checkAndFill() {
        // Takes the item count with a floor of 15; 8 items gives 15, and 40 items gives 40.
        int pageStart = (items.size() > 15) ? items.size() : 15;
        if (pageStart - 1 < Constants.LOAD_OFFSET + pageStart) {
            currentPage = pageStart;
            ApiClient.getService().getImages(56, currentPage).enqueue(new ItemsCallback(this));
        }
        // Redraws and hides the load-more view at once, without waiting for the request;
        // ItemsCallback redraws again when the images arrive.
        adapter.notifyDataSetChanged();
        binding.loadMoreView.hide();
    }

    private void loadNextPage() {
        ApiClient.getService().getImages(56, currentPage).enqueue(new retrofit2.Callback<ImageResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Response<ImageResponse> response) {
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    items.addAll(response.body().images);
                    adapter.notifyDataSetChanged();
                    loading = false;
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Throwable t) {

            }
        });

    }

    /**
     * On success it appends and hides the load-more view; on failure it switches to the
     * no-connection layout. Neither path touches the loading flag.
     */
    private void loadRefreshedPage() {
        ApiClient.getService().getImages(56, currentPage).enqueue(new retrofit2.Callback<ImageResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Response<ImageResponse> response) {
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    items.addAll(response.body().images);
                    adapter.notifyDataSetChanged();
                    binding.loadMoreView.hide();
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<ImageResponse> call, @NonNull Throwable t) {
                binding.loadMoreView.hide();
                binding.noConnectionLayout.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void reloadCurrentPage() {
        ApiClient.getService().getImages(56, currentPage).enqueue(new ItemsCallback(this));
    }

    private void setupRecycler() {
        // The same decoration and a fixed three-column grid are used in SearchFragment.
        GridSpacingDecoration decoration = new GridSpacingDecoration(context);
        adapter = new DetailAdapter(context, items, this);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(decoration);
    }

    /**
     * Opens a real TCP connection to the probe host and port, with a 10-second timeout. It returns
     * true only if the connect succeeds. It blocks, so it must run off the main thread, as
     * fetchData does inside doInBackground.
     */
    public static boolean isNetworkAvailable() {
        try (Socket sock = new Socket()) {
            SocketAddress socketAddress = new InetSocketAddress(Constants.PROBE_HOST, Constants.PROBE_PORT);

            sock.connect(socketAddress, 10000);
            sock.close();

            return true;
        } catch (IOException e) {
            return false;
        } catch (OutOfMemoryError e) {
            return false;
        }
    }

    @Override
    public void onContentReady() {
        fetchData();
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchData() {
        // A null active network is treated as offline without probing; any active network still
        // has to pass isNetworkAvailable.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null;
        if (isConnected) {
            new AsyncTask<Void, Void, Void>() {
                boolean connected;

                @Override
                protected Void doInBackground(Void... voids) {
                    // Runs on a background thread; the result is read in onPostExecute on the main
                    // thread.
                    connected = isNetworkAvailable();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (connected) {
                        if (categories.isEmpty()) {
                            binding.loadingView.setVisibility(View.VISIBLE);
                            binding.noConnectionLayout.setVisibility(View.GONE);
                            binding.recyclerView.setVisibility(View.VISIBLE);
                            // The spinner stays for one second, and then the first page loads only
                            // if the grid is still empty.
                            new Handler().postDelayed(() -> {
                                binding.loadingView.setVisibility(View.GONE);
                                // Only while the grid is empty, so a page already shown is not
                                // appended again.
                                if (items.isEmpty()) {
                                    loadRefreshedPage();
                                }
                            }, 1000);
                        } else {
                            binding.loadingView.setVisibility(View.VISIBLE);
                            binding.noConnectionLayout.setVisibility(View.GONE);
                            binding.recyclerView.setVisibility(View.VISIBLE);
                            // Same visible state as above, but only the spinner is hidden after a
                            // second, with no fetch.
                            new Handler().postDelayed(() -> binding.loadingView.setVisibility(View.GONE), 1000);
                        }
                    } else {
                        // The probe failed even though a network was active, so the offline layout
                        // replaces the grid.
                        binding.noConnectionLayout.setVisibility(View.VISIBLE);
                        binding.recyclerView.setVisibility(View.INVISIBLE);
                    }

                    // Loading finished
                    ActionHolder.getInstance().listener.onEmpty();

                    // In both branches ActionHolder's listener has already been told loading
                    // ended, which reloads HomeFragment's banner.
                    super.onPostExecute(aVoid);
                }
            }.execute();
        } else {
            // Without an active network, neither the probe nor the ActionHolder notification
            // happens.
            binding.noConnectionLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.INVISIBLE);
        }

    }

    private void loadCategories() {
        ApiClient.getService().getCategories().enqueue(new retrofit2.Callback<CategoryListResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<CategoryListResponse> call, @NonNull Response<CategoryListResponse> response) {
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    for (int i = 0; i < response.body().total; i++) {
                        categories.add(new CategoryId(response.body().categories.get(i).id, response.body().categories.get(i).name));
                    }
                    setupLayout();
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<CategoryListResponse> call, @NonNull Throwable t) {

            }
        });
    }


    /**
     * Always clears the loading flag so the next scroll to the end can fetch again. Codes 0 and 2
     * switch to the offline view only when page is 1 or less. Code 1 and other values change
     * nothing else; for example, refresh 2 with page 3 only resets the flag.
     */
    void handleRefreshState(int refresh, int page) {
        loading = false;
        switch (refresh) {
            case 0:
                if (page <= 1) {
                    binding.noConnectionLayout.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.INVISIBLE);
                    binding.loadMoreView.hide();
                }
                break;
            case 1:
                break;
            case 2:
                if (page <= 1) {
                    binding.noConnectionLayout.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.INVISIBLE);
                    binding.loadMoreView.hide();
                }
                break;
        }

    }

    /**
     * The recycler and adapter must exist before loadRefreshedPage, because its callback calls
     * adapter.notifyDataSetChanged. Each call adds another decoration and scroll listener.
     */
    private void setupLayout() {
        setupRecycler();
        loadRefreshedPage();
        setupScrollListener();
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.loadMoreView.setVisibility(View.VISIBLE);
        binding.noConnectionLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        // A retry re-runs the connectivity check and then passes the hook on to RetryHolder's
        // listener.
        if (v.getId() == R.id.retry_action) {
            fetchData();

            RetryHolder.getInstance().listener.onEmptyHook();
        }
    }

    private void loadMoreItems() {
        currentPage = (items.size() - 1) + Constants.LOAD_OFFSET;
        ApiClient.getService().getImages(56, currentPage).enqueue(new RefreshCallback(this));
    }

    private void retryLoad() {
        ApiClient.getService().getImages(56, currentPage).enqueue(new RefreshCallback(this));
    }

    @Override
    public void onItemClick(int position) {
        // Prevents a second viewer from opening over one already on top when a grid item is tapped
        // again.
        if (!(getCurrentFragment() instanceof PhotoViewerFragment)) {
            // An interstitial shows only when the current millisecond count is even.
            if (System.currentTimeMillis() % 2 == 0) {
                InterstitialAds.show();
            }
            // The viewer gets the whole item list, the tapped position and this fragment as its
            // page listener.
            showFragment(PhotoViewerFragment.newInstance(items, position, this, true), false);
        }
    }

    /**
     * Requests from items.size() - 1 + LOAD_OFFSET, so 30 items give 29 + LOAD_OFFSET.
     * RefreshCallback appends the result but leaves the loading flag as it is.
     */
    @Override
    public void onEmptyHook() {
        currentPage = (items.size() - 1) + Constants.LOAD_OFFSET;
        ApiClient.getService().getImages(56, currentPage).enqueue(new RefreshCallback(this));
    }

    private static void noop() {
    }
}
