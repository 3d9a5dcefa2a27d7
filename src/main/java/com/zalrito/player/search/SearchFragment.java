/*
 * Builds the search screen from the fragment_search layout and ties it to a SearchViewModel scoped
 * to this fragment. Every edit of the search box asks the view model for suggestions, and an
 * editor action or a tapped row commits a search through search(). Three view-model results, keyed
 * "suggestion_query", "refresh_history" and "refresh_hot_searches", each fill one of the three row
 * lists through showRows. History and hot searches are requested once each time the view is
 * created.
 */
package com.zalrito.player.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zalrito.player.room.entity.SearchHistoryInfo;
import com.zalrito.player.search.data.HotSearchInfo;
import com.zalrito.player.search.viewmodel.SearchViewModel;
import com.zalrito.videodownload.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search screen, the destination of the main screen's search icon (search_action): type-ahead
 * suggestions while typing, the search history (tap to search again, long-press to delete, clear
 * all) and the hot searches. A search is committed from the keyboard or by tapping an entry.
 */
public class SearchFragment extends Fragment {
    private SearchViewModel viewModel;
    private EditText etSearch;
    private LinearLayout llSuggestions;
    private LinearLayout llHistory;
    private LinearLayout llHotSearches;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the same view model, and its loaded results, survive a
        // re-created view.
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        etSearch = view.findViewById(R.id.etSearch);
        llSuggestions = view.findViewById(R.id.llSuggestions);
        llHistory = view.findViewById(R.id.llHistory);
        llHotSearches = view.findViewById(R.id.llHotSearches);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box clears the old suggestion rows at once; the empty text is still
                // sent on, so the view model decides what an empty query yields.
                if (s.length() == 0) {
                    llSuggestions.removeAllViews();
                }
                viewModel.requestSuggestionQuery(s.toString());
            }
        });
        // Any editor action commits, whatever its actionId; returning true consumes it, so the
        // keyboard's default handling does not run as well.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString());
            return true;
        });
        view.findViewById(R.id.tvClearHistory).setOnClickListener(v -> viewModel.deleteAllSearchHistory());
        // Observed with the view's lifecycle owner, so the observers go away with the view and a
        // re-created view does not add a second set; each result must be a List or null, since it
        // is cast.
        viewModel.getResult("suggestion_query").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object result) {
                showRows(llSuggestions, (List<?>) result);
            }
        });
        viewModel.getResult("refresh_history").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object result) {
                showRows(llHistory, (List<?>) result);
            }
        });
        viewModel.getResult("refresh_hot_searches").observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object result) {
                showRows(llHotSearches, (List<?>) result);
            }
        });
        // Fills the history and hot-search lists once the observers above are in place.
        viewModel.getAllSearchHistory();
        viewModel.getAllHotSearches();
    }

    private void search(String query) {
        // Trimmed first, so "  cats " is stored as "cats" and a blank or space-only query commits
        // nothing.
        String key = query.trim();
        if (!key.isEmpty()) {
            // A committed search no longer needs the type-ahead rows.
            llSuggestions.removeAllViews();
            viewModel.addSearchHistory(key);
        }
    }

    /** One row per entry: a search key, a history entry or a hot search. */
    private void showRows(LinearLayout list, List<?> items) {
        // Each result rebuilds the whole list; a null list leaves it empty.
        list.removeAllViews();
        for (Object item : items == null ? new ArrayList<>() : items) {
            final String text;
            // History rows show the key, hot searches their name, and anything else, such as a
            // suggestion string, its toString(); a null item or a null name gives no row.
            if (item instanceof SearchHistoryInfo) {
                text = ((SearchHistoryInfo) item).getSearchKey();
            } else if (item instanceof HotSearchInfo) {
                text = ((HotSearchInfo) item).getName();
            } else {
                text = item == null ? null : item.toString();
            }
            if (text == null) {
                continue;
            }
            TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, list, false);
            row.setText(text);
            row.setOnClickListener(v -> {
                // setText fires the text watcher first, which sends a suggestion query for this
                // text, and search() then clears the suggestion rows and stores the key.
                etSearch.setText(text);
                search(text);
            });
            // Compared by reference, so only rows of the history list can be deleted by
            // long-press, matched by their key text.
            if (list == llHistory) {
                row.setOnLongClickListener(v -> {
                    viewModel.deleteSearchHistoryBySearchKey(text);
                    return true;
                });
            }
            list.addView(row);
        }
    }
}
