/*
 * Shows wallpaper categories in a two-column grid, with error and retry handling. onViewReady
 * binds ThemeAdapter to the shared items list. loadCategories then fetches the category list,
 * moves Anime to the front and sends one image request per category; each CategoryLoadCallback
 * appends a card and refreshes the adapter. Retry clicks and onEmptyHook run NetworkCheckTask,
 * which probes the network off the main thread and reloads when categories is still empty.
 */
package com.soltara.a4kanime.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import retrofit2.Response;

import com.anime.wallpaper.uhd.R;
import com.bsoft.core.AdBuilder;
import com.bsoft.core.InterstitialAds;
import com.soltara.a4kanime.adapter.ThemeAdapter;
import com.soltara.a4kanime.api.ApiClient;
import com.soltara.a4kanime.databinding.FragmentThemeLayoutBinding;
import com.soltara.a4kanime.listener.RefreshHolder;
import com.soltara.a4kanime.listener.RetryHolder;
import com.soltara.a4kanime.listener.RetryListener;
import com.soltara.a4kanime.model.CategoryId;
import com.soltara.a4kanime.model.CategoryItem;
import com.soltara.a4kanime.model.CategoryListResponse;
import com.soltara.a4kanime.util.Constants;
import com.soltara.a4kanime.view.GridSpacingDecoration;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryFragment extends BaseFragment
        implements View.OnClickListener, ThemeAdapter.OnThemeClickListener, RetryListener {
    FragmentThemeLayoutBinding binding;
    ThemeAdapter adapter;
    /**
     * Ids and names from the last list response. NetworkCheckTask checks whether it is empty to
     * decide between reloading and only revealing the grid.
     */
    List<CategoryId> categories = new ArrayList<>();
    /**
     * Backing list of ThemeAdapter. CategoryLoadCallback appends to it, and onItemClick indexes it
     * by position.
     */
    ArrayList<CategoryItem> items=new ArrayList<>();
private AdBuilder adBuilder;
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        binding = (FragmentThemeLayoutBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_theme_layout, viewGroup, false);
        return binding.rootLayout;
    }

    /**
     * The adapter is built before any request goes out, because both response paths call
     * adapter.notifyDataSetChanged.
     */
    @Override
    public final void onViewReady() {
        binding.retryAction.setOnClickListener(this);
        populateAdapter(items);

        loadCategories();
        RetryHolder.getInstance().listener = this;
    }

    /**
     * The adapter holds list itself, so later appends need only a notify. Each call adds one more
     * spacing decoration to the RecyclerView.
     */
    private void populateAdapter(List<CategoryItem> list){
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(context);
        adapter =  new ThemeAdapter(context, list);
        adapter.listener = this;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Both lists are cleared before the asynchronous request. An unsuccessful response leaves the
     * screen unchanged.
     */
    final void loadCategories() {
        categories.clear();
        items.clear();
        ApiClient.getService().getCategories().enqueue(new retrofit2.Callback<CategoryListResponse>() {
            @Override
            public final void onResponse(@NonNull retrofit2.Call<CategoryListResponse> call, @NonNull Response<CategoryListResponse> response) {
                if (response.isSuccessful()) {
                    assert response.body() != null;
                    // Copies the first total entries, so total must not exceed the size of the
                    // body's categories list.
                    for (int i=0; i<response.body().total; i++){
                        categories.add(new CategoryId(response.body().categories.get(i).id, response.body().categories.get(i).name));
                    }
                    loadAllCategoryPages();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public final void onFailure(@NonNull retrofit2.Call<CategoryListResponse> call, @NonNull Throwable t) {
                // Shows the error layout, whose retry asks again.
                updateVisibility(0, items.size());
            }
        });
    }

    private void loadAllCategoryPages() {
        // Move the "Anime" category (id 56) to the front of the list
        for (int i=0; i<categories.size(); i++){
            // Only a category named Anime with id 56 moves. Example: [Cars, Anime/56, Sky] matches
            // at i=1, and the swap gives [Anime/56, Cars, Sky]. If Anime/56 is already first, the
            // loop stops at once; if it is absent, the order is kept.
            if (categories.get(0).name.equals("Anime")&&categories.get(i).id==56){
                break;
            }
            if (categories.get(i).name.equals("Anime")&&categories.get(i).id==56){
                Collections.swap(categories, 0, i);
                break;
            }
        }
        for (int i=0; i<categories.size(); i++){
            final int id=categories.get(i).id;
            final String name=categories.get(i).name;
            // One request per category. Each result is appended to items when it arrives; ApiClient
            // answers them in request order, so the Anime card stays at the front.
            ApiClient.getService().getCategoryImages(id).enqueue(new CategoryLoadCallback(this, name, id));
        }
    }

    private void loadCategory(final int category, final String name){
        ApiClient.getService().getCategoryImages(category).enqueue(new CategoryLoadCallback(this, name, category));
    }

    /**
     * Focus 0 and focus 2 show the error layout and hide the grid when itemCount is 0 or 1; any
     * other focus does nothing. Example: a failure with items empty passes (0, 0) and shows the
     * error, while with 5 items nothing changes.
     */
    final void updateVisibility(int currentFocus, int itemCount) {
        switch (currentFocus){
            case 2:
                if(itemCount<=1) {
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                break;

            case 0:
                if(itemCount<=1) {
                    binding.errorLayout.setVisibility(View.VISIBLE);
                    binding.recyclerView.setVisibility(View.INVISIBLE);
                }
        }
    }


    @Override
    public final void onItemClick(int i) {
        // Ignores taps while a DetailFragment is current, so repeated taps do not stack detail
        // screens.
        if (!(getCurrentFragment() instanceof DetailFragment)) {
            InterstitialAds.getInstance();
           showFragment(DetailFragment.newInstance(items.get(i)), true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() ==R.id.retry_action) {
            checkConnection();
            // The probe is still running at this point, so the listener is told before its result
            // is known.
            RefreshHolder.getInstance().listener.onContentReady();
        }
    }

    // Checks real connectivity by opening a TCP connection to a public DNS server
    static boolean isOnline() {
        // Blocks for up to 10000 ms, so it must run off the main thread, as it does in
        // NetworkCheckTask. Any IOException, including a timeout, or an OutOfMemoryError yields
        // false.
        try (Socket socket = new Socket()) {
            SocketAddress socketAddress = new InetSocketAddress(Constants.PROBE_HOST, Constants.PROBE_PORT);
            socket.connect(socketAddress, 10000);
            socket.close();
            return true;
        } catch (IOException unused) {
            return false;
        }catch (OutOfMemoryError outOfMemoryError){
            return false;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void checkConnection() {
        // Without an active network nothing runs and the screen stays as it is. Otherwise each
        // call starts a new task holding this fragment.
        if(((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo() != null){
            NetworkCheckTask networkCheckTask=new NetworkCheckTask(this);
            networkCheckTask.execute();
        }
    }

    @Override
    public final void onEmptyHook() {
        checkConnection();
    }

    @Override
    public void onDestroy() {
        // Clears only its own registration, so a newer fragment that registered in the meantime
        // stays.
        if (RetryHolder.getInstance().listener == this) {
            RetryHolder.getInstance().listener = null;
        }
        super.onDestroy();
    }
}
