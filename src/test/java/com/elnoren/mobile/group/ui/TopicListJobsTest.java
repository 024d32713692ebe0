/*
 * Runs the topic list's everyday jobs against the ServerRule server: refresh, paging, pinning,
 * deleting, highlighting, sorting, forwarding, choice mode, attachment menus and EventBus updates.
 * Before each test the list opens with addMem and addTopicFolder rights and waits for its first
 * twelve topics. Tests act through rows built by the adapter, the row's operate popup, the title
 * bar menu or posted events. They then wait on the fragment's topics, allTopicList and folders, or
 * on the server's JSON. Activities the list starts are read from the shadow activity, and their
 * results are fed back with receiveResult.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.topic.TopicFolderListActivity;
import com.google.gson.JsonObject;

import app.core.toolkit.json.JsonUtils;
import app.server.ServerRule;
import base.app.mobile.group.event.RefreshDataEvent;
import base.app.mobile.group.ui.TopicOpenEvent;
import base.app.mobile.topic.event.TopicDeleteEvent;
import ext.base.mobile.group.data.TopicSelectionManager;

import org.greenrobot.eventbus.EventBus;
import ui.dialog.MessageDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.elnoren.mobile.group.ui.GroupListHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The group topic list's jobs, run on the list as ContainerFragmentActivity hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicListJobsTest {

    /**
     * rule.server holds the group, folders, topics and users the list works against; tests edit it
     * to set up cases and read it to check what requests stored.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    private ContainerFragmentActivity activity;
    private TopicSubListFragment fragment;

    /**
     * JUnit runs this before every test; the choice-mode test and the offline test open further
     * hosts on top of it.
     */
    @Before
    public void openTheGroup() throws Exception {
        open(false);
    }

    /** Opens the group's list as its host does, in choice mode or not. */
    private void open(boolean choice) throws Exception {
        Bundle data = new Bundle();
        // In choice mode a row click checks the topic, and the right button hands the checked
        // topics to TopicSelectionManager's callback and finishes.
        data.putBoolean("group_choiceModel", choice);
        GroupListHost host = new GroupListHost("{\"id\":\"3001\",\"bbsid\":\"b1\",\"name\":\"Reading club\",\"status_join\":1"
                + ",\"groupAuth\":{\"addMem\":1,\"addTopicFolder\":1}}", data);
        activity = host.activity;
        fragment = host.fragment;
        // Twelve is the baseline the tests count from: 11 after a deletion, 13 after one new
        // topic, 20 after ten old notes and a refresh.
        waitFor(() -> fragment.topics.size() == 12);
    }

    private Topic topic(String title) {
        for (Topic topic : fragment.topics) {
            // equals on the title assumes every listed topic has one; the first match wins, and
            // null means the title is not listed.
            if (topic.getTitle().equals(title)) {
                return topic;
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type, String text) {
        // With a non-null text the view is cast to TextView, so type must be TextView or a
        // subclass; a null text matches the first view of the type.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return view;
        }
        // The search is depth first and returns the first match in child order; leaf views end the
        // loop at once because the instanceof check fails.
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
            // Items are compared by identity, so a topic must be the same object the adapter
            // holds; an equal copy gives no row and a null result.
            if (fragment.adapter.getItem(i) == topic) {
                return fragment.adapter.getView(i, null, fragment.listView);
            }
        }
        return null;
    }

    /** Taps the topic's operate button, then the toolbar entry of that label. */
    private void toolbar(Topic topic, int label) {
        // The "···" button fills fragment.popupWindow with the toolbar, and the label is then
        // found inside that popup.
        find(row(topic), Button.class, "···").performClick();
        find(fragment.popupWindow.getContentView(), Button.class, activity.getString(label)).performClick();
    }

    /** A new member's topic, the group's newest, added on the server. */
    private void addNewTopic() {
        // Its create_time is above every other topic's, so it is the newest and is listed right
        // behind the pinned topic; createrId 1002 differs from the signed-in 1001.
        rule.server.group("b1").getAsJsonArray("topics").add(JsonUtils.GSON.fromJson("{\"id\":120,\"uuid\":\"t120\",\"title\":\"New member hello\",\"createrId\":\"1002\",\"create_time\":1800000000000,\"reply_count\":0,\"praise_count\":0}", JsonObject.class));
    }

    @Test
    public void pullToRefreshBringsNewTopics() throws Exception {
        addNewTopic();
        // startRefresh starts the same reload as a pull, and isRefreshing stays true until the
        // answer is handled.
        fragment.listView.startRefresh();
        waitFor(() -> !fragment.listView.isRefreshing() && fragment.topics.size() == 13);
        // the pinned topic comes in the top list, then the page, newest after the pinned one
        assertEquals("Reading schedule", fragment.allTopicList.get(0).getTitle());
        assertEquals("New member hello", fragment.topics.get(1).getTitle());
    }

    @Test
    public void aPullStartingOnARowRefreshes() throws Exception {
        // the last row shown is a topic's, which takes the finger's down
        float y = fragment.listView.getChildAt(fragment.listView.getChildCount() - 1).getTop() + 1;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y, then move and up 100 px lower: a downward drag that starts on a row.
            fragment.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? y : y + 100, 0));
        }
        assertTrue(fragment.listView.isRefreshing());
        // its answer comes before the server stops, not in the next test
        waitFor(() -> !fragment.listView.isRefreshing());
    }

    @Test
    public void aRefreshTheServerRefusesIsToldAndTheListStays() throws Exception {
        // With another id on the server, the group asked for by 3001 is refused, and the toast
        // text comes from that refusal.
        rule.server.group("b1").addProperty("id", "3999");
        fragment.listView.startRefresh();
        waitFor(() -> "unknown group".equals(ShadowToast.getTextOfLatestToast()));
        // The failed refresh keeps the twelve topics already shown and ends the refreshing state.
        assertEquals(12, fragment.topics.size());
        assertFalse(fragment.listView.isRefreshing());
        // once the server knows the group again, a pull lists its new topic
        rule.server.group("b1").addProperty("id", "3001");
        addNewTopic();
        fragment.listView.startRefresh();
        waitFor(() -> !fragment.listView.isRefreshing() && fragment.topics.size() == 13);
    }

    @Test
    public void pinnedTopicComesFirst() throws Exception {
        Topic topic = topic("Meeting notes");
        // Pinning from the toolbar puts the topic into allTopicList, the top list, and makes it
        // adapter item 0.
        toolbar(topic, R.string.pcenter_replyme_Top);
        waitFor(() -> fragment.allTopicList.contains(topic));
        assertEquals(topic, fragment.adapter.getItem(0));
        assertEquals(1, topic.getTop());
        // Element 1 of the server's topic entry is the stored JSON, where the pin is saved as top
        // = 1.
        assertEquals(1, rule.server.topic("t111")[1].get("top").getAsInt());
    }

    @Test
    public void thePinnedTopicShowsPinnedFirstOnOpening() throws Exception {
        // The pinned row shows its title behind a "[Top] " prefix; find compares the whole text
        // exactly.
        assertTrue(find(fragment.adapter.getView(0, null, fragment.listView), TextView.class, "[Top] Reading schedule") != null);
    }

    @Test
    public void deletedTopicIsGone() throws Exception {
        Topic topic = topic("Meeting notes");
        toolbar(topic, R.string.topiclist_code_Delete);
        ((MessageDialog) ShadowDialog.getLatestDialog()).btnPositive.performClick();
        waitFor(() -> !fragment.topics.contains(topic));
        assertEquals(null, rule.server.topic("t111"));
        // A refresh after the delete shows the server no longer returns it: 11 topics.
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
        assertEquals("Reading club", ((Group) opened.getBundleExtra("args").getParcelable("groupInfo")).getName());
        // the topic screen reports the topic deleted there
        Bundle result = new Bundle();
        result.putParcelable("topic", topic);
        result.putBoolean("isDeleted", true);
        // A result with isDeleted true removes the topic at once, with no wait.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("args", result));
        assertFalse(fragment.topics.contains(topic));
    }

    @Test
    public void aPinnedTopicDeletedOnItsScreenLeavesBothItsRows() throws Exception {
        // Item 0 of allTopicList is the pinned topic, which is listed in the top list and also
        // among the topics.
        Topic pinned = fragment.allTopicList.get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(pinned).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bundle result = new Bundle();
        result.putParcelable("topic", pinned);
        result.putBoolean("isDeleted", true);
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("args", result));
        // Both lists lose the topic: the top list is emptied and its title is gone from topics.
        assertTrue(fragment.allTopicList.isEmpty());
        assertEquals(null, topic("Reading schedule"));
    }

    @Test
    public void tappingAFolderOpensItsList() throws Exception {
        // Row 1 is the first folder, shown with its name and its topic count.
        find(fragment.adapter.getView(1, null, fragment.listView), TextView.class, "Poetry (2)").performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TopicListInFolderActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("fu1", ((TopicFolder) opened.intent.getParcelableExtra("folder")).getFolder_uuid());
        // The mask drops the fragment index the support library packs above the low 16 bits of the
        // request code.
        assertEquals(65450, opened.requestCode & 0xffff);
    }

    @Test
    public void plusOpensTheTopicEditor() throws Exception {
        activity.findViewById(R.id.btnRight2).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateTopicActivityNew.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(65298, opened.requestCode & 0xffff);
        // a topic posted there asks the topic lists to load again, 800 ms later, and is listed
        rule.server.group("b1").getAsJsonArray("topics").add(JsonUtils.GSON.fromJson("{\"id\":140,\"uuid\":\"t140\",\"title\":\"My first topic\",\"create_time\":1800000000000,\"reply_count\":0,\"praise_count\":0}", JsonObject.class));
        // The result carries the new topic's id as a long; the topic is already on the server, so
        // the reload can list it.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("TopicId", 140L));
        // Idling 800 ms of looper time runs the delayed reload request, and waitFor then lets its
        // load finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> topic("My first topic") != null);
    }

    @Test
    public void moveOpensTheFolderPicker() throws Exception {
        toolbar(topic("Meeting notes"), R.string.topiclist_code_Move);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TopicFolderListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theToolbarForwardsEachTopicAsItsCard() throws Exception {
        toolbar(topic("Meeting notes"), R.string.forward_copy);
        assertEquals("t111", shadowOf(activity).getNextStartedActivity().<Attachment>getParcelableExtra("attachment").getAtt_topic().getUuid());
        // The second topic must give its own uuid, so the toolbar forwards the topic it was opened
        // for, not the first one.
        toolbar(topic("Character map"), R.string.forward_copy);
        assertEquals("t108", shadowOf(activity).getNextStartedActivity().<Attachment>getParcelableExtra("attachment").getAtt_topic().getUuid());
    }

    /** Ten older topics more, so that the group's topics take two pages; the list shows the first. */
    private void addOldNotes() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ids run from 130 to 139 and create_time is 1600000000000 + i, below every other
            // topic's, so all ten are the group's oldest; Old note 0 is the oldest of all.
            rule.server.group("b1").getAsJsonArray("topics").add(JsonUtils.GSON.fromJson("{\"id\":" + (130 + i) + ",\"uuid\":\"t" + (130 + i)
                    + "\",\"title\":\"Old note " + i + "\",\"create_time\":" + (1600000000000L + i) + ",\"reply_count\":0,\"praise_count\":0}", JsonObject.class));
        }
        fragment.listView.startRefresh();
        // The refreshed first page shows 20 topics, so the other 2 of the 22 wait for the next
        // page.
        waitFor(() -> !fragment.listView.isRefreshing() && fragment.topics.size() == 20);
    }

    @Test
    public void sortByReplyCount() throws Exception {
        addOldNotes();
        activity.findViewById(R.id.btnRight).performClick();
        // The first popup is the title bar menu; its sort entry opens a second popup, which then
        // becomes the latest one.
        find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), TextView.class, TopicSubListFragment.MENU_LABEL_TOPIC_SORT).performClick();
        find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), TextView.class,
                activity.getString(R.string.topic_list_order_reply_count)).performClick();
        // The check is on index 1 because the pinned topic stays at index 0 under every order.
        waitFor(() -> fragment.topics.get(1).getTitle().equals("Chapter one questions"));
        // the pinned topic, then the most replied to
        assertEquals("Reading schedule", fragment.topics.get(0).getTitle());
        assertEquals("Character map", fragment.topics.get(2).getTitle());
        // Sorting keeps the 20 topics already loaded rather than adding or dropping any.
        assertEquals(20, fragment.topics.size());
        // the group is no department's: no department page opens
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void choiceModeGivesTheCheckedTopicsBack() throws Exception {
        open(true);
        List<List<Topic>> picked = new ArrayList<>();
        // The callback records only the topics list; the groups, folders and current arguments are
        // ignored.
        TopicSelectionManager.getInstance().setCallback((groups, topics, folders, current) -> picked.add(topics));
        // Each click toggles the row's check, so two clicks on different rows check two topics.
        row(topic("Meeting notes")).performClick();
        row(topic("Character map")).performClick();
        activity.findViewById(R.id.btnRight).performClick();
        assertEquals(2, picked.get(0).size());
        assertTrue(picked.get(0).contains(topic("Character map")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFooterLoadsTheNextPage() throws Exception {
        addOldNotes();
        reachTheBottom();
        waitFor(() -> fragment.topics.size() == 22);
        // Old note 0 has the smallest create_time, so it ends the 22 at index 21.
        assertEquals("Old note 0", fragment.topics.get(21).getTitle());
        // at the bottom again: there is nothing more, and the list keeps its pages
        reachTheBottom();
        // A null text makes find return the footer's first TextView, which shows the no-more text
        // once the last page is reached.
        waitFor(() -> "No more topics".equals(((TextView) find(fragment.listFooter, TextView.class, null)).getText().toString()));
        assertEquals(22, fragment.topics.size());
    }

    @Test
    public void theFoldersStayAfterTheNextPage() throws Exception {
        addOldNotes();
        reachTheBottom();
        waitFor(() -> fragment.topics.size() == 22);
        assertEquals(2, fragment.folders.size());
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    private void reachTheBottom() {
        // setSelection moves to the last row, and the idle lets the list lay out there.
        fragment.listView.setSelection(fragment.listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's scroll listener is called directly with the idle state, as if a fling had
        // stopped at the bottom.
        shadowOf(fragment.listView).getOnScrollListener().onScrollStateChanged(fragment.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theSearchBarOpensTheSearchAndItsDeletionsLeaveTheList() throws Exception {
        activity.findViewById(R.id.searchBar).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TopicSearchActivity.class.getName(), opened.getComponent().getClassName());
        Bundle result = new Bundle();
        // The search screen returns its deleted topics as a serializable list in its args bundle.
        result.putSerializable("deletedTopicList", new ArrayList<>(Collections.singletonList(topic("Meeting notes"))));
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("args", result));
        assertEquals(null, topic("Meeting notes"));
        // The deleted topic is removed from the list directly, leaving 11 of the 12.
        assertEquals(11, fragment.topics.size());
    }

    @Test
    public void highlightAndDim() throws Exception {
        Topic topic = topic("Meeting notes");
        toolbar(topic, R.string.topiclist_code_Highlight);
        // Highlighting sets choice to 1 on both the topic and the server, and dimming sets it back
        // to 0.
        waitFor(() -> topic.getChoice() == 1);
        assertEquals(1, rule.server.topic("t111")[1].get("choice").getAsInt());
        toolbar(topic, R.string.topiclist_code_Dimmed);
        waitFor(() -> topic.getChoice() == 0);
        assertEquals(0, rule.server.topic("t111")[1].get("choice").getAsInt());
    }

    @Test
    public void aTopicDeletedElsewhereLeavesTheList() throws Exception {
        Topic topic = topic("Meeting notes");
        EventBus.getDefault().post(new TopicDeleteEvent(topic));
        // The assertion follows the post with no wait, so the subscriber removes the topic during
        // the post itself.
        assertFalse(fragment.topics.contains(topic));
    }

    @Test
    public void aTopicOpenedElsewhereIsLoadedAgain() throws Exception {
        rule.server.topic("t111")[1].addProperty("reply_count", 7);
        // The server's reply_count is raised first, so a finished reload of that topic shows 7.
        EventBus.getDefault().post(new TopicOpenEvent(topic("Meeting notes"), true));
        waitFor(() -> topic("Meeting notes").getReply_count() == 7);
    }

    @Test
    public void aRefreshAskedElsewhereReloadsTheList() throws Exception {
        rule.server.topic("t111")[1].addProperty("reply_count", 7);
        // The "all" refresh reloads the whole list, which picks up the changed reply count of
        // t111.
        EventBus.getDefault().post(new RefreshDataEvent("all"));
        waitFor(() -> topic("Meeting notes").getReply_count() == 7);
    }

    @Test
    public void aChatGroupSharedAsATopicIsListed() throws Exception {
        // Sharing creates a topic on the server, stored as t116, with a chat-group attachment
        // built from these arguments; the list then holds 13 topics, the new one behind the pinned
        // one.
        fragment.shareToChatGroup("chat-91", "Birdwatch chat", new ArrayList<>(Arrays.asList("a.png", "b.png")));
        waitFor(() -> fragment.topics.size() == 13);
        assertEquals(30, fragment.topics.get(1).getAttachment().get(0).getAttachmentType());
        JsonObject stored = rule.server.topic("t116")[1].getAsJsonArray("attachment").get(0).getAsJsonObject();
        assertEquals("Birdwatch chat", stored.getAsJsonObject("att_chat_group").get("groupName").getAsString());
    }

    @Test
    public void theReplyCountOpensTheTopicAtItsLastReply() throws Exception {
        // The text must equal the row's counts exactly; tapping it opens the topic screen.
        find(row(topic("Meeting notes")), TextView.class, "0 replies · 1 praises").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TopicBodyActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theMenuCreatesAFolder() throws Exception {
        activity.findViewById(R.id.btnRight).performClick();
        find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), TextView.class, TopicSubListFragment.MENU_LABEL_CREATE_FOLDER).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TopicCreateFolderActivity.class.getName(), opened.intent.getComponent().getClassName());
    }

    @Test
    public void theAttachmentMenuForwardsTheAttachment() throws Exception {
        Topic topic = topic("Meeting notes");
        Attachment attachment = new Attachment();
        topic.setAttachment(Collections.singletonList(attachment));
        // Once the topic has an attachment its row shows an Attachment entry, and tapping it opens
        // an AlertDialog of actions.
        find(row(topic), TextView.class, "Attachment").performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> labels = Arrays.asList(shadowOf(menu).getItems());
        // indexOf gives -1 when the label is missing, and clicking item -1 then fails the test.
        shadowOf(menu).clickOnItem(labels.indexOf(activity.getString(R.string.grouplist_forward)));
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(attachment, forward.<Attachment>getParcelableArrayListExtra("attachments").get(0));
    }

    @Test
    public void aFoldersTopicsReadOfflineOpenTheirAttachmentMenu() throws Exception {
        // a member with no operation rights reads a folder, then reads it again with no network
        rule.server.group("b1").getAsJsonObject("userAuth").remove("operationAuth");
        Bundle data = new Bundle();
        data.putParcelable("folder", JsonUtils.GSON.fromJson("{\"id\":11,\"folder_uuid\":\"fu1\",\"name\":\"Poetry\"}", TopicFolder.class));
        String group = "{\"id\":\"3001\",\"bbsid\":\"b1\",\"name\":\"Reading club\",\"status_join\":1}";
        // The first host gets a copy of the bundle, since each host adds the group to the bundle
        // it is given, and the second host uses the original.
        TopicSubListFragment online = new GroupListHost(group, new Bundle(data)).fragment;
        waitFor(() -> online.topics.size() == 2);
        // With no active network, the second host's two topics have to come without a network
        // request.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fragment = new GroupListHost(group, data).fragment;
        waitFor(() -> fragment.topics.size() == 2);
        Topic topic = fragment.topics.get(0);
        topic.setAttachment(Collections.singletonList(new Attachment()));
        find(row(topic), TextView.class, "Attachment").performClick();
        List<CharSequence> labels = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        // labels.toString() is the failure message, so a missing forward entry prints the items
        // that were offered.
        assertTrue(labels.toString(), labels.contains(activity.getString(R.string.grouplist_forward)));
    }

    @Test
    public void theAttachmentMenuSavesTheAttachmentToTheCloudDisk() throws Exception {
        Topic topic = topic("Meeting notes");
        Attachment attachment = new Attachment();
        // The type set here is checked on the server's saved copy, so the saved entry carries the
        // attachment as given.
        attachment.setAttachmentType(18);
        topic.setAttachment(Collections.singletonList(attachment));
        find(row(topic), TextView.class, "Attachment").performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(Arrays.asList(shadowOf(menu).getItems()).indexOf(activity.getString(R.string.save_to_cloud)));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Saved to the cloud disk", ShadowToast.getTextOfLatestToast());
        // The save goes to user 1001's disk array on the server, where the first entry holds the
        // attachment.
        JsonObject saved = rule.server.user("1001").getAsJsonArray("disk").get(0).getAsJsonObject();
        assertEquals(18, saved.getAsJsonObject("attachment").get("attachmentType").getAsInt());
    }
}
