/*
 * Exercises the search page: keywords typed and sent with the keyboard's search action, hot words,
 * the history list and paging of the results. Results are counted through the car list's adapter,
 * and the saved history is read from DataManager's search content, which each test compares after
 * its searches.
 */
package com.jalrenix.bibicar;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalrenix.bibicar.manager.DataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchTest extends AppTest {

    private RecyclerView results() {
        return (RecyclerView) top().findViewById(R.id.car_recycleview);
    }

    /**
     * Types the keyword, then fires IME_ACTION_SEARCH on the field as the keyboard's search key
     * would.
     */
    private void search(String keyword) {
        type(R.id.et_search, keyword);
        ((EditText) top().findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void keywordSearchPagesAndOpensTheCar() throws Exception {
        launch();
        click(R.id.rl_search);
        openedPage();
        search("款");
        // The first page brings 5 cars; each pull-up adds 5 more, to 10 and then 15.
        waitFor(() -> results().getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, top().findViewById(R.id.ll1).getVisibility());
        RecyclerView list = results();
        // Scrolling to the last row first leaves the list unable to scroll down, so the refresh
        // layout takes the upward drag (y 300 to 100) as a load-more.
        list.scrollToPosition(4);
        idleFor(100);
        drag(top().findViewById(R.id.smartRefreshLayout), 100, 300, 100, 100);
        waitFor(() -> results().getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        idleFor(100);
        drag(top().findViewById(R.id.smartRefreshLayout), 100, 300, 100, 100);
        waitFor(() -> results().getAdapter().getItemCount() == 15);
        // Paging adds nothing to the history: one search, one entry.
        assertEquals(Arrays.asList("款"), DataManager.getInstance().getSearchContent());
        click(row(list, 0).findViewById(R.id.ll));
        openedPage();
        waitFor(() -> text(R.id.tv_model_name).startsWith("法拉利F8"));
    }

    @Test
    public void hotWordsAndHistoryEntriesSearchToo() throws Exception {
        launch();
        click(R.id.rl_search);
        openedPage();
        // tv2 is the hot word 宾利, which must fill the field and search.
        click(R.id.tv2);
        waitFor(() -> results().getAdapter().getItemCount() == 2);
        assertEquals("宾利", text(R.id.et_search));
        search("保时捷");
        waitFor(() -> results().getAdapter().getItemCount() == 4);
        // Newest first: 保时捷 ahead of 宾利.
        assertEquals(Arrays.asList("保时捷", "宾利"), DataManager.getInstance().getSearchContent());
        // The keyboard comes up: the window's visible height shrinks, and the history shows.
        RuntimeEnvironment.setQualifiers("h200dp");
        // Dispatching a global layout makes the page re-check its visible height after the
        // qualifier change.
        top().getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        RecyclerView history = (RecyclerView) top().findViewById(R.id.recycleview);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2, history.getAdapter().getItemCount());
        // Row 1 is 宾利; searching it again moves it back to the head of the history instead of
        // adding a copy.
        click(row(history, 1).findViewById(R.id.rl_history));
        waitFor(() -> results().getAdapter().getItemCount() == 2);
        assertEquals("宾利", text(R.id.et_search));
        assertEquals(Arrays.asList("宾利", "保时捷"), DataManager.getInstance().getSearchContent());
    }

    @Test
    public void historyKeepsTenNewestWithoutRepeats() throws Exception {
        launch();
        click(R.id.rl_search);
        openedPage();
        ArrayList<String> expected = new ArrayList<>();
        // After 11 searches 词11 leads and 词1 has dropped off; searching 词5 again moves it to the
        // front, giving 词5, 词11 … 词6, 词4 … 词2.
        for (int i = 1; i <= 11; i++) {
            search("词" + i);
            expected.add(0, "词" + i);
        }
        search("词5");
        expected.remove("词5");
        expected.add(0, "词5");
        assertEquals(expected.subList(0, 10), DataManager.getInstance().getSearchContent());
        // A blank keyword is refused with a toast and leaves the history at 10 entries.
        search("   ");
        assertEquals("请输入搜索内容", lastToast());
        assertEquals(10, DataManager.getInstance().getSearchContent().size());
    }
}
