/*
 * Tests the search view model's history, hot searches and query suggestions, then the search
 * screen as reached from the main screen. Before each test a fresh MockWebServer starts, and
 * pointSuggestionsAt installs a ConfigService whose remote config always returns one fixed Config.
 * That config holds a single hot search, "Movies", and a suggest_url pointing at the server.
 * Stored history is then emptied. Results are read as vm.getResult(key).getValue(), and await
 * keeps running the main looper until an asynchronous result shows up or time runs out.
 */
package com.zalrito.player.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.zalrito.player.room.entity.SearchHistoryInfo;
import com.zalrito.player.search.data.HotSearchInfo;
import com.zalrito.player.search.viewmodel.SearchViewModel;
import com.zalrito.player.ui.activities.MainActivity;
import com.zalrito.videodownload.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.sdk.core.service.config.Config;
import app.sdk.core.service.config.ConfigService;
import java.nio.file.Paths;

import adserver.AdServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SearchViewModelTest {
    /**
     * A new server per test, because JUnit builds a new instance for each test method; it is
     * started in setup and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private final SearchViewModel vm = new SearchViewModel();

    @Before
    public void pointSuggestionsAtTheLocalServer() throws Exception {
        server.start();
        pointSuggestionsAt(server.url("/").toString());
        // Stored history is cleared so each test's expected lists start from nothing, whatever an
        // earlier run left behind.
        vm.deleteAllSearchHistory();
    }

    private static void pointSuggestionsAt(String url) throws Exception {
        // The JSON gives the hot_search list read by getAllHotSearches and the base URL that
        // suggestion requests are sent to.
        final Config search = new Config(new JSONObject("{\"hot_search\": [{\"name\": \"Movies\"}], \"suggest_url\": \"" + url + "\"}"));
        // ConfigService.configs is static, so whichever call ran last serves every later config
        // lookup; the override ignores group and key.
        ConfigService.configs = new ConfigService(ApplicationProvider.getApplicationContext()) {
            @Override
            public Config getRemoteConfig(String group, String key) {
                return search;
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Returns the history keys in List.toString form, e.g. "[cats, dogs]", so one string
     * comparison checks both order and content; it needs refresh_history to hold a list.
     */
    private String keys() {
        List<String> keys = new ArrayList<>();
        for (Object info : (List<?>) vm.getResult("refresh_history").getValue()) {
            keys.add(((SearchHistoryInfo) info).getSearchKey());
        }
        return keys.toString();
    }

    private Object await(String key) throws InterruptedException {
        // Polls up to 300 times, about 3 s, and stops early once the value is non-null; on timeout
        // it still returns the value, which may be null.
        for (int i = 0; i < 300 && vm.getResult(key).getValue() == null; i++) {
            // Running posted main-looper tasks lets results that background work posts back to the
            // main thread be delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return vm.getResult(key).getValue();
    }

    @Test
    public void historyIsNewestFirstWithEachKeyOnce() {
        vm.addSearchHistory("cats");
        vm.addSearchHistory("dogs");
        vm.addSearchHistory("cats");
        // Adding "cats" a second time moves it to the front instead of storing it twice: cats,
        // dogs, cats gives [cats, dogs].
        assertEquals("[cats, dogs]", keys());
        vm.deleteSearchHistoryBySearchKey("cats");
        assertEquals("[dogs]", keys());
        vm.deleteAllSearchHistory();
        // After deleteAll, the history is reloaded so that refresh_history holds the now-empty
        // list and keys() gives "[]".
        vm.getAllSearchHistory();
        assertEquals("[]", keys());

        vm.getAllHotSearches();
        List<?> hot = (List<?>) vm.getResult("refresh_hot_searches").getValue();
        assertEquals("Movies", ((HotSearchInfo) hot.get(0)).getName());
    }

    @Test
    public void suggestionsComeFromTheSecondElementOfTheAnswer() throws Exception {
        // An empty query sends nothing: the first request the server takes is the "ca" one, and
        // the count stays at 1.
        vm.requestSuggestionQuery("");
        // A one-element answer has no second element to read suggestions from.
        server.enqueue(new MockResponse().setBody("[\"ca\"]"));
        vm.requestSuggestionQuery("ca");
        assertEquals("/complete/search?client=firefox&q=ca", server.takeRequest().getPath());
        // Null after await's full wait shows that the one-element answer posted no suggestions.
        assertNull(await("suggestion_query"));
        assertEquals(1, server.getRequestCount());

        // The second element of this answer is the suggestion list, and its toString is "[cat
        // videos, cats]".
        server.enqueue(new MockResponse().setBody("[\"cat\",[\"cat videos\",\"cats\"]]"));
        vm.requestSuggestionQuery("cat");
        assertEquals("[cat videos, cats]", await("suggestion_query").toString());
    }

    @Test
    public void searchScreenShowsSuggestionsHistoryAndHotSearches() throws Exception {
        // Suggestions from the stand-in server of stubs/ad-server.
        AdServer standIn = new AdServer(Paths.get("stubs/ad-server"), 0);
        // The AdServer serves answers from the stubs/ad-server directory, and its baseUrl becomes
        // the suggest_url for the screen.
        standIn.start();
        pointSuggestionsAt(standIn.baseUrl());
        // Opened from the main screen's search icon, as a user does.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.llRightViews)).getChildAt(1).performClick();
        // Idling lets the click's navigation to the search screen finish before its views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout hot = activity.findViewById(R.id.llHotSearches);
        LinearLayout history = activity.findViewById(R.id.llHistory);
        LinearLayout suggestions = activity.findViewById(R.id.llSuggestions);
        // The first hot-search row shows the single name from the installed config.
        assertEquals("Movies", ((TextView) hot.getChildAt(0)).getText().toString());

        EditText query = activity.findViewById(R.id.etSearch);
        query.setText("cat");
        // Setting the text starts the suggestion request; this waits up to about 3 s for the first
        // row to be added.
        for (int i = 0; i < 300 && suggestions.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The server is stopped before the assertions, so a failing assertion cannot leave it
        // running.
        standIn.stop();
        assertEquals("cat video", ((TextView) suggestions.getChildAt(0)).getText().toString());
        // The three rows and the first one's text come from the server's stored answer for "cat".
        assertEquals(3, suggestions.getChildCount());

        // The keyboard's search action submits "cat": it becomes the newest history row and the
        // suggestion rows are removed.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("cat", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals(0, suggestions.getChildCount());
    }
}
