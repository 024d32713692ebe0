package com.elnoren.mobile.group.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.google.gson.JsonObject;

import app.core.toolkit.json.JsonUtils;
import app.core.toolkit.network.HttpClient;
import app.server.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group topic list's jobs, run on the list as ContainerFragmentActivity hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicListJobsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private ContainerFragmentActivity activity;
    private TopicSubListFragment fragment;

    @Before
    public void openTheGroup() throws Exception {
        HttpClient.cookies.put("UID", "1001");
        Bundle data = new Bundle();
        data.putParcelable("group", JsonUtils.GSON.fromJson("{\"id\":\"3001\",\"bbsid\":\"b1\",\"name\":\"Reading club\",\"status_join\":1}", Group.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerFragmentActivity.class)
                .putExtra("class", TopicSubListFragment.class.getName()).putExtra("data", data);
        activity = Robolectric.buildActivity(ContainerFragmentActivity.class, intent).setup().get();
        fragment = (TopicSubListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitFor(() -> fragment.topics.size() == 12);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Topic topic(String title) {
        for (Topic topic : fragment.topics) {
            if (topic.getTitle().equals(title)) {
                return topic;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a topic, as the list shows it. */
    private View row(Topic topic) {
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            if (fragment.adapter.getItem(i) == topic) {
                return fragment.adapter.getView(i, null, fragment.listView);
            }
        }
        return null;
    }

    /** Taps the topic's operate button, then the toolbar entry of that label. */
    private void toolbar(Topic topic, int label) {
        find(row(topic), Button.class, "···").performClick();
        find(fragment.popupWindow.getContentView(), Button.class, activity.getString(label)).performClick();
    }

    @Test
    public void pullToRefreshBringsNewTopics() throws Exception {
        JsonObject added = JsonUtils.GSON.fromJson("{\"id\":120,\"uuid\":\"t120\",\"title\":\"New member hello\",\"createrId\":\"1002\",\"create_time\":1800000000000,\"reply_count\":0,\"praise_count\":0}", JsonObject.class);
        rule.server.group("b1").getAsJsonArray("topics").add(added);
        fragment.listView.startRefresh();
        waitFor(() -> !fragment.listView.isRefreshing() && fragment.topics.size() == 13);
        // the pinned topic comes in the top list, then the page, newest after the pinned one
        assertEquals("Reading schedule", fragment.allTopicList.get(0).getTitle());
        assertEquals("New member hello", fragment.topics.get(1).getTitle());
    }

    @Test
    public void pinnedTopicComesFirst() throws Exception {
        Topic topic = topic("Meeting notes");
        toolbar(topic, R.string.pcenter_replyme_Top);
        waitFor(() -> fragment.allTopicList.contains(topic));
        assertEquals(topic, fragment.adapter.getItem(0));
        assertEquals(1, topic.getTop());
        assertEquals(1, rule.server.topic("t111")[1].get("top").getAsInt());
    }

    @Test
    public void deletedTopicIsGone() throws Exception {
        Topic topic = topic("Meeting notes");
        toolbar(topic, R.string.topiclist_code_Delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !fragment.topics.contains(topic));
        assertEquals(null, rule.server.topic("t111"));
        fragment.listView.startRefresh();
        waitFor(() -> !fragment.listView.isRefreshing());
        assertEquals(11, fragment.topics.size());
    }

    @Test
    public void tappingATopicOpensIt() throws Exception {
        Topic topic = topic("Meeting notes");
        // a tap within half a second of the last one is dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(topic).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TopicBodyActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(opened.getExtras().isEmpty());
    }
}
