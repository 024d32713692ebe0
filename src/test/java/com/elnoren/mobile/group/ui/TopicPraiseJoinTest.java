/*
 * Drives the group topic list through its real host and a server whose state each test seeds first
 * and reads back afterwards. open builds the group JSON, hands it to GroupListHost and blocks
 * until the twelve topics arrive, leaving activity and fragment for the test body. Any server
 * seeding must happen before open, because the list reads the server as it opens. Each test then
 * clicks real views, polls with waitFor until the screen or the group object changes, and finally
 * checks that the change also reached the server.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.google.gson.JsonPrimitive;

import app.core.toolkit.json.JsonUtils;
import app.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static com.elnoren.mobile.group.ui.GroupListHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group topic list's praise, join, bottom-bar and cover jobs, on the list as
 * ContainerFragmentActivity hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPraiseJoinTest {

    /**
     * Supplies rule.server, whose groups, topics, members and uploaded files these tests seed and
     * then read back.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Both are set by open and read by every test after it; they are null until open runs.
     */
    private ContainerFragmentActivity activity;
    private TopicSubListFragment fragment;

    /** Opens the group's list as its host does, the group (with these fields) as the caller passes it. */
    private void open(String fields) throws Exception {
        // The caller's fields are spliced in as extra members, so they must be valid JSON
        // key-value pairs with no leading or trailing comma, e.g. "status_join":1.
        GroupListHost host = new GroupListHost("{\"id\":\"3001\",\"bbsid\":\"b1\",\"name\":\"Reading club\",\"mem_count\":8,"
                + fields + ",\"groupAuth\":{\"modifyShowPic\":1}}", new Bundle());
        activity = host.activity;
        fragment = host.fragment;
        // Twelve is the number of topics group b1 holds outside its folders, so this returns only
        // once the first page has loaded.
        waitFor(() -> fragment.topics.size() == 12);
    }

    /**
     * Depth-first, pre-order search for the first TextView whose text equals text exactly; returns
     * null when nothing under view matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof check in the condition gives a plain view zero iterations, so leaves end
        // the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void praisingTheGroupChangesItsCount() throws Exception {
        // Seeded before open so the bar reads 2 on its first load.
        rule.server.group("b1").add("praisers", JsonUtils.GSON.toJsonTree(Arrays.asList("1002", "1003")));
        open("\"status_join\":1");
        TextView count = (TextView) activity.findViewById(R.id.tvPraise_bar);
        assertEquals("2", count.getText().toString());
        activity.findViewById(R.id.llPraise_bar).performClick();
        waitFor(() -> count.getText().toString().equals("3"));
        // The tap must also reach the server, which now lists 1001 among the praisers.
        assertTrue(rule.server.group("b1").getAsJsonArray("praisers").contains(new JsonPrimitive("1001")));
        // a second tap takes the praise back
        activity.findViewById(R.id.llPraise_bar).performClick();
        waitFor(() -> count.getText().toString().equals("2"));
    }

    @Test
    public void praisingATopicCountsIt() throws Exception {
        open("\"status_join\":1");
        // Keeps the last topic titled Meeting notes; if none matches, topic stays null and
        // getPraise_count below throws NullPointerException.
        Topic topic = null;
        for (Topic t : fragment.topics) {
            topic = t.getTitle().equals("Meeting notes") ? t : topic;
        }
        int before = topic.getPraise_count();
        // Topics fill the adapter's last topics.size() rows, so the offset is the count of other
        // rows: with 14 rows and 12 topics, index 5 maps to row 7. This holds for topics after the
        // pinned first one, which the adapter shows before the folders.
        int row = fragment.adapter.getCount() - fragment.topics.size() + fragment.topics.indexOf(topic);
        find(fragment.adapter.getView(row, null, fragment.listView), "Praise").performClick();
        // A copy that is never reassigned, because the lambda cannot capture topic, which the loop
        // reassigns.
        Topic praised = topic;
        waitFor(() -> praised.getIsPraise() == 1);
        assertEquals(before + 1, praised.getPraise_count());
        assertEquals(before + 1, rule.server.topic("t111")[1].get("praise_count").getAsInt());
    }

    @Test
    public void joiningTheGroupMakesTheUserAMember() throws Exception {
        open("\"status_join\":0");
        activity.findViewById(R.id.tvAddGroup).performClick();
        waitFor(() -> fragment.group.getStatus_join() == 1);
        // Joining raises the member count by one, from the 8 in open's JSON.
        assertEquals(9, fragment.group.getMem_count());
        assertTrue(rule.server.group("b1").getAsJsonArray("members").contains(new JsonPrimitive("1001")));
        // The button is enabled again once the join request has completed.
        assertTrue(fragment.joinButton.isEnabled());
    }

    @Test
    public void theBottomBarOpensTheTopicEditor() throws Exception {
        open("\"status_join\":1");
        activity.findViewById(R.id.tvCreate_bar).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateTopicActivityNew.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("Reading club", ((Group) opened.intent.getBundleExtra("args").getParcelable("groupInfo")).getName());
        // Only the low 16 bits are compared, because a support-library fragment's request reaches
        // the activity with the fragment's index in the upper bits.
        assertEquals(65298, opened.requestCode & 0xffff);
    }

    @Test
    public void theCoverShowsAndAPickedImageReplacesIt() throws Exception {
        open("\"status_join\":1,\"showPic\":1,\"introduceImgList\":[\"https://group.example/old.png\"]");
        // showPic 1 with a non-empty introduceImgList makes the cover header visible.
        assertEquals(View.VISIBLE, fragment.headerContainer.getVisibility());
        File image = File.createTempFile("cover", ".png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        // a long press lets the user pick the new cover
        fragment.introduceImageView.performLongClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Delivers the temp file's Uri as the result of the pick request, which the activity
        // passes back to the fragment.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The old cover URL has no /download/ path, so this waits until the upload has finished
        // and the group has taken the server's new URL.
        waitFor(() -> fragment.group.getIntroduceImgList().get(0).contains("/download/"));
        String cover = rule.server.group("b1").getAsJsonArray("introduceImgList").get(0).getAsString();
        assertEquals(cover, fragment.group.getIntroduceImgList().get(0));
        // The server keys uploaded files by the last path segment of their URL, and the stored
        // bytes must be the ones written to the temp file.
        assertArrayEquals(new byte[] {1, 2, 3}, rule.server.files.get(cover.substring(cover.lastIndexOf('/') + 1)));
        // a tap shows the cover full screen
        fragment.introduceImageView.performClick();
        assertEquals(TopicImageViewerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
