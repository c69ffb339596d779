/*
 * Runs an image search screen: focusing the input opens the keyboard, and the search IME action
 * clears the old results and sends the typed text to ApiClient.searchImages. SearchCallback fills
 * the shared items list that the three-column grid's adapter draws from. Tapping a result opens
 * PhotoViewerFragment over the same list, and the back button pops this screen and hides the
 * keyboard. A banner ad loads under the results.
 */
package com.soltara.a4kanime.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.anime.wallpaper.uhd.R;
import com.bsoft.core.AdBuilder;
import com.soltara.a4kanime.adapter.DetailAdapter;
import com.soltara.a4kanime.api.ApiClient;
import com.soltara.a4kanime.databinding.FragmentSearchLayoutBinding;
import com.soltara.a4kanime.model.Wallpaper;
import com.soltara.a4kanime.util.KeyboardUtils;
import com.soltara.a4kanime.view.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements DetailAdapter.OnImageClickListener, PhotoViewerFragment.PhotoPageListener {

    FragmentSearchLayoutBinding binding;
    DetailAdapter adapter;
    List<Wallpaper> items = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = (FragmentSearchLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_search_layout, container, false);
        return binding.getRoot();
    }


    @Override
    protected void onViewReady() {

        // The back button is routed to onSearchClick, which pops the back stack.
        binding.backButton.setOnClickListener(this::onSearchClick);

        // This local Activity shadows BaseFragment's context field; the lines below use
        // this.context explicitly where they mean the field.
        Context context = getActivity();
        EditText editText = binding.searchInput;
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input is focused first so the forced soft keyboard attaches to it as the screen
        // opens.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

        binding.searchInput.setOnEditorActionListener(this::onEditorAction);
        // All three callbacks are empty, so typing alone never searches; only the IME search
        // action does.
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        GridSpacingDecoration decoration = new GridSpacingDecoration(this.context);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        binding.recyclerView.setLayoutManager(manager);
        adapter = new DetailAdapter(this.context, items, this);
        // The adapter is built over items, which clearAndSearch and SearchCallback mutate before
        // calling notifyDataSetChanged.
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(decoration);

        AdBuilder.with(binding.getRoot().getContext(), binding.adContainer).setAdUnitId(getString(R.string.admob_banner_id)).load();
    }

    private void onSearchClick(View view) {
        // The fragment manager is null-checked before use; when it is null, the back button neither
        // pops nor hides the keyboard.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
            // Hides the keyboard after popping so it does not stay open over the previous screen.
            KeyboardUtils.hideKeyboard(getActivity(), binding.searchInput);
        }

    }

    private void reloadAd() {
        AdBuilder.with(binding.getRoot().getContext(), binding.adContainer).setAdUnitId(getString(R.string.admob_banner_id)).load();
    }

    private void setupList() {
        GridSpacingDecoration decoration = new GridSpacingDecoration(context);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        binding.recyclerView.setLayoutManager(manager);
        adapter = new DetailAdapter(context, items, this);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(decoration);
    }


    /**
     * The old results are cleared and redrawn, and the progress bar is shown, before the request
     * is enqueued. SearchCallback then hides the progress bar on every outcome.
     */
    private void clearAndSearch() {
        binding.emptyView.setVisibility(View.GONE);
        items.clear();
        adapter.notifyDataSetChanged();
        binding.progressBar.setVisibility(View.VISIBLE);
        // The input text is sent as typed, and concat("") leaves it unchanged.
        ApiClient.getService().searchImages(binding.searchInput.getText().toString().concat(""), 15).enqueue(new SearchCallback(this));
    }

    private void searchAgain() {
        ApiClient.getService().searchImages(binding.searchInput.getText().toString().concat(""), 15).enqueue(new SearchCallback(this));
    }


    @Override
    public void onItemClick(int position) {
        // The viewer receives the current result list and the tapped position, with this fragment
        // as its page listener.
        showFragment(PhotoViewerFragment.newInstance(items, position, this, true), true);
    }

    private boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
        // Only the search action is consumed; returning false for other actions leaves them to the
        // default editor handling.
        if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
            clearAndSearch();
            return true;
        }

        return false;
    }

    /**
     * Nothing is done when this callback fires for the search screen.
     */
    @Override
    public void onEmptyHook() {

    }
}
