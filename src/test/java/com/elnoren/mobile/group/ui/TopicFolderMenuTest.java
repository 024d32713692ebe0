/*
 * Tests the group topic list's folder actions, title bar menu, search, creator taps and
 * folder-move updates against the server that ServerRule provides. Each test opens the list
 * through GroupListHost with its own groupAuth JSON and waits for the first load. It then
 * long-presses folder rows, picks menu entries or taps row text, and checks the fragment's topics
 * and folders together with the server's stored data. Started activities are read from the shadow
 * activity, and their results are fed back with receiveResult so that the fragment's result
 * handling runs.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.group.topic.BatchEditTopicFolderActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.google.gson.JsonObject;

import app.core.toolkit.json.JsonUtils;
import app.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import ui.dialog.MessageDialog;

import java.util.ArrayList;

import static com.elnoren.mobile.group.ui.GroupListHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group topic list's folder actions, group menu, search, creator taps and live updates, on
 * the list as ContainerFragmentActivity hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicFolderMenuTest {

    /**
     * rule.server holds the group, folder and topic JSON that the list loads; tests edit it
     * directly to set up a case or to check what a request stored.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    private ContainerFragmentActivity activity;
    private TopicSubListFragment fragment;

    /** Opens the group's list; a department's group (deptId 10000) lets its folders be managed. */
    private void open(String groupAuth) throws Exception {
        // from 0 is the group's own list, which loads at once and is awaited until its twelve
        // topics are in.
        open(groupAuth, 0);
    }

    /** from 1: the list of a search, which the host narrows by keyword. */
    private void open(String groupAuth, int from) throws Exception {
        Bundle data = new Bundle();
        data.putInt("from", from);
        // groupAuth is spliced in as raw text, so it must be a JSON object literal; deptId 10000
        // makes this a department's group.
        GroupListHost host = new GroupListHost("{\"id\":\"3001\",\"bbsid\":\"b1\",\"name\":\"Reading club\",\"status_join\":1"
                + ",\"deptId\":10000,\"groupAuth\":" + groupAuth + "}", data);
        activity = host.activity;
        fragment = host.fragment;
        // a search list loads once the host gives its keyword
        waitFor(() -> from == 1 || fragment.topics.size() == 12);
    }

    /** The first shown view whose text holds this one. */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when nothing matches, which fails the calling test.
        return found.get(0);
    }

    /** Long-presses the folder's row and taps the action of that label. */
    private void folderAction(int position, String action) {
        // getView with a null convertView builds a new row rather than returning the one on
        // screen; clicks on it still reach the fragment's listeners.
        View row = fragment.adapter.getView(position, null, fragment.listView);
        row.performLongClick();
        // The long press shows the folder's actions inside the row itself, which is why the search
        // starts from the row.
        find(row, action).performClick();
    }

    private void menu(String label) {
        activity.findViewById(com.elnoren.mobile.R.id.btnRight).performClick();
        // The menu is a popup window, and the application shadow records the latest one shown.
        find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), label).performClick();
    }

    @Test
    public void aManagerDeletesAFolderWithItsTopicsOnceConfirmed() throws Exception {
        open("{\"addMem\":1,\"addTopicFolder\":1}");
        // Row 1 is the first folder, folders.get(0); deleting it leaves the second folder,
        // Library, and removes its topic t113 from the server.
        folderAction(1, "Delete");
        ((MessageDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
        waitFor(() -> fragment.folders.size() == 1);
        assertEquals("Library", fragment.folders.get(0).getName());
        assertEquals(null, rule.server.topic("t113"));
    }

    @Test
    public void aFolderHoldingTopicsAsksTheServerFirst() throws Exception {
        // With addMem 0 the delete asks the server first; the folder list keeps both folders until
        // the answer is confirmed.
        open("{\"addMem\":0}");
        folderAction(2, "Delete");
        // the server asks whether its topics go too
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        MessageDialog ask = (MessageDialog) ShadowDialog.getLatestDialog();
        // The count of 1 in the message comes from the server's answer for this folder.
        assertEquals("The folder holds 1 topics: delete them too?", ask.tvMessage.getText().toString());
        assertEquals(2, fragment.folders.size());
        ask.btnPositive.performClick();
        waitFor(() -> fragment.folders.size() == 1);
        assertEquals(null, rule.server.topic("t115"));
    }

    @Test
    public void editingAFolderRenamesIt() throws Exception {
        open("{\"addMem\":1}");
        folderAction(1, "Edit");
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TopicCreateFolderActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The editor receives the folder as a parcelable extra; the test renames that copy and
        // returns it with folderType 1.
        TopicFolder renamed = opened.intent.getParcelableExtra("folder");
        renamed.setName("Poems");
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK,
                new Intent().putExtra("folderType", 1).putExtra("topicFolder", renamed));
        // The rename shows with no wait, so the list updates its folder in place instead of
        // reloading.
        assertEquals("Poems", fragment.folders.get(0).getName());
    }

    @Test
    public void aFolderCreatedIsListed() throws Exception {
        open("{\"addMem\":1,\"addTopicFolder\":1}");
        menu(TopicSubListFragment.MENU_LABEL_CREATE_FOLDER);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // the folder editor saves the folder on the server
        rule.server.group("b1").getAsJsonArray("folders").add(JsonUtils.GSON.fromJson(
                "{\"id\":13,\"folder_uuid\":\"fu3\",\"name\":\"Essays\",\"count\":0}", JsonObject.class));
        // The result carries no folder, so the list has to reload from the server to show the new
        // third folder.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> fragment.folders.size() == 3);
        assertEquals("Essays", fragment.folders.get(2).getName());
    }

    @Test
    public void theMenuEditsTheTopicsTogetherAndForwardsTheGroup() throws Exception {
        open("{\"addMem\":1,\"batchOperation\":1}");
        menu(TopicSubListFragment.MENU_LABEL_BATCH_EDIT);
        Intent batch = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatchEditTopicFolderActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("Reading club", batch.<Group>getParcelableExtra("group").getName());
        menu(TopicSubListFragment.MENU_LABEL_FORWARD);
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), forward.getComponent().getClassName());
        // The forward carries the group itself; its id 3001 comes from the JSON the list was
        // opened with.
        assertEquals(47, forward.getIntExtra("sourceType", 0));
        assertEquals("3001", forward.<Group>getParcelableExtra("group").getId());
    }

    @Test
    public void searchingByKeywordNarrowsTheList() throws Exception {
        open("{\"addMem\":1}", 1);
        // Setting the keyword starts the search load, and two of the group's topics match it.
        fragment.setSearchKeyword("questions");
        waitFor(() -> fragment.topics.size() == 2);
        assertTrue(fragment.topics.get(0).getTitle().endsWith("questions"));
    }

    @Test
    public void theCreatorsNameOpensTheirProfile() throws Exception {
        open("{\"addMem\":1}");
        // Row 3 holds a topic, as the cast on the next line requires.
        View row = fragment.adapter.getView(3, null, fragment.listView);
        Topic topic = (Topic) fragment.adapter.getItem(3);
        find(row, topic.getCreaterName()).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ValidateFriendActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The support library packs a fragment index above the low 16 bits of a fragment's request
        // code, so the mask leaves the code the fragment passed.
        assertEquals(65446, opened.requestCode & 0xffff);
    }

    @Test
    public void aLinkInATopicsTextOpensInTheWebViewer() throws Exception {
        open("{\"addMem\":1}");
        Topic topic = (Topic) fragment.adapter.getItem(3);
        // The content is changed on the adapter's own item, so the row built next shows the new
        // text with its link.
        topic.setContent("The notes: https://group.example/notes/7");
        find(fragment.adapter.getView(3, null, fragment.listView), topic.getContent()).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://group.example/notes/7", opened.<WebViewerParams>getParcelableExtra("webViewerParams").getUrl());
    }

    @Test
    public void aTopicMovedIntoAFolderLeavesTheGroupsList() throws Exception {
        open("{\"addMem\":1}");
        Topic topic = fragment.topics.get(3);
        // the folder picker tells the lists of the move
        fragment.folderTopicListener.onTopicMoved(new TopicFolder(), fragment.folders.get(0), topic);
        assertFalse(fragment.topics.contains(topic));
    }

    @Test
    public void aTopicMovedInFromAFolderIsListed() throws Exception {
        open("{\"addMem\":1}");
        // Element 1 of the server's topic entry is the stored topic JSON, as the other tests use
        // it; dropping its folder puts t113 back at group level.
        rule.server.topic("t113")[1].remove("folder");
        // A move out of a folder to the group level makes the list load again, so its size goes
        // from 12 to 13.
        fragment.folderTopicListener.onTopicMoved(fragment.folders.get(0), new TopicFolder(), new Topic());
        // the list loads again from its first page, which now holds the topic
        waitFor(() -> fragment.topics.size() == 13);
    }
}
