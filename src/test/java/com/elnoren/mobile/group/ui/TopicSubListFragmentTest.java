/*
 * Loads the topic list for group b1 and checks how it lays out the server's topics and folders,
 * and what it shows when the group has none. The first test attaches the fragment by hand, so it
 * must set the signed-in account and the group argument itself before the fragment is created. The
 * second test uses GroupListHost instead and empties the server's lists before opening.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.elnoren.mobile.group.Group;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.google.gson.JsonArray;

import app.core.toolkit.json.JsonUtils;
import app.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elnoren.mobile.group.ui.GroupListHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicSubListFragmentTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void showsTheFirstPageOfTheGroupsTopics() throws Exception {
        // Set before the fragment is added, so its first load runs as user 1001.
        Account account = new Account();
        account.puid = "1001";
        AccountManager.getInstance().account = account;
        Bundle args = new Bundle();
        args.putParcelable("group", JsonUtils.GSON.fromJson("{\"id\":\"3001\",\"bbsid\":\"b1\",\"name\":\"Reading club\",\"status_join\":1}", Group.class));
        TopicSubListFragment fragment = TopicSubListFragment.newInstance(args);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment at once, so its views exist before the wait below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Up to 500 rounds of 10 ms, about five seconds; each round runs the main looper's pending
        // work so the load's callbacks can fill topics.
        for (int i = 0; i < 500 && fragment.topics.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the group's twelve topics outside its folders, the pinned one first, and its two folders
        assertEquals(12, fragment.topics.size());
        assertEquals("Reading schedule", fragment.topics.get(0).getTitle());
        assertEquals(2, fragment.folders.size());
        // the list shows the pinned topic, the folders, then the other topics
        assertEquals(14, fragment.listView.getAdapter().getCount() - fragment.listView.getHeaderViewsCount() - fragment.listView.getFooterViewsCount());
        // Rows 1 and 2 hold the folders, so the second topic comes at row 3.
        assertEquals(fragment.topics.get(1), fragment.adapter.getItem(3));
    }

    @Test
    public void anEmptyGroupShowsTheLinkToWriteATopic() throws Exception {
        // Emptying both topics and folders leaves nothing to list.
        rule.server.group("b1").add("topics", new JsonArray());
        rule.server.group("b1").add("folders", new JsonArray());
        TopicSubListFragment fragment = new GroupListHost("{\"id\":\"3001\",\"bbsid\":\"b1\",\"name\":\"Reading club\",\"status_join\":1}", new Bundle()).fragment;
        // The empty text becomes a Spanned only once the fragment has set its linked message.
        waitFor(() -> fragment.emptyText.getText() instanceof Spanned);
        Spanned text = (Spanned) fragment.emptyText.getText();
        assertEquals("暂无话题，去发表", text.toString());
        // Exactly one clickable span carries the link.
        assertEquals(1, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }
}
