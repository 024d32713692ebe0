package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.common.util.DisplayUtil;
import app.common.util.StringUtil;
import app.core.data.manager.DataManager;
import app.core.mobile.ApiUrls;
import app.core.mobile.group.TopicChangeNotifier;
import app.core.mobile.group.base.GroupBaseFragment;
import app.core.mobile.group.cache.TopicFolderCache;
import app.core.mobile.group.event.TopicListRefreshEvent;
import app.core.mobile.group.folder.FolderReadTimeManager;
import app.core.mobile.group.util.CourseClassHelper;
import app.core.mobile.topic.TopicListFragmentCallback;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the topics of a group or one of its folders, and folds results from the screens it opens
 * back into its lists, reloading only when a result asks for it.
 */
@NBSInstrumented
public class TopicSubListFragment extends GroupBaseFragment implements TopicListFragmentCallback {

    /**
     * Request codes passed through a support fragment must fit in 16 bits; 65297 and 36928 both
     * do.
     */
    public static final int REQUEST_CODE_EDIT = 65297;

    public static final int REQUEST_REFRESH_TOPIC = 36928;

    public static final int ACTION_SHARE = 9;

    public static final int MODE_EMBEDDED = 1;

    public RelativeLayout contentLayout;

    public View topBtnsView;

    public TextView titleView;

    public View bottomView;

    public Button actionButton;

    public TopicFolderCache folderCache;

    public static final int FOLDER_LOADER = 6;

    public static final int ROLE_CODE = 9;

    /**
     * Defaults used until initTitles replaces them from resources. These fields are static, so
     * every instance sees the values set by the most recent call.
     */
    public static String MENU_GROUP_CHAT = "一键群聊";

    public static String MENU_SEND_NOTICE = "发通知";

    public static String MENU_GROUP_SETTING = "小组设置";

    public static String MENU_GROUP_MANAGE = "小组管理";

    public static String MENU_GROUP_INFO = "小组详情";

    public static String MENU_CREATE_FOLDER = "建文件夹";

    public static String MENU_BATCH_EDIT = "批量编辑";

    public static String MENU_FORWARD_GROUP = "转发小组";

    public static String MENU_FORWARD = "转发";

    public static String MENU_TOPIC_SORT = "话题排序";

    public LoaderManager loaderManager;

    public Activity activity;

    public DataManager dataManager;

    public PullToRefreshListView listView;

    public View emptyView;

    public ArrayList<Topic> topics = new ArrayList<>();

    public ArrayList<Topic> cachedTopics = new ArrayList<>();

    public TopicSubListAdapter adapter;

    public boolean isRefresh;

    public boolean manageable;

    public ArrayList<Topic> deletedTopics = new ArrayList<>();

    public boolean hasMore = false;

    public TopicFolder parentFolder;

    public TopicFolder currentFolder;

    public List<Topic> allTopicList = new ArrayList<>();

    public List<String> folderNames = new ArrayList<>();

    public Group group;

    public TopicListFooter listFooter;

    public Topic selectedTopic;

    public DelayHandler handler = new DelayHandler();

    public CourseGroupClassItem courseClassItem;

    public int listType;

    public boolean hideRight = false;

    public ArrayList<TopicFolder> folders = new ArrayList<>();

    public ArrayList<TopicFolder> folderList = new ArrayList<>();

    public boolean batchEditing;

    public int pageIndex = 0;

    public ArrayList<Topic> selectedTopics = new ArrayList<>();

    public int currentPage = 0;

    public boolean autoRefresh = true;

    public View headerView;

    public List<Topic> fixedTopics = new ArrayList<>();

    public List<TopicFolder> fixedFolders = new ArrayList<>();

    public View contentView;

    public static final int JOIN_GROUP_LOADER = 4;

    /**
     * Needs an attached activity. MENU_BATCH_EDIT depends on group at the time of the call, so
     * this must run after group is assigned to pick the right text.
     */
    private void initTitles() {
        Resources res = getActivity().getResources();
        MENU_GROUP_CHAT = res.getString(R.string.pcenter_notes_group_topic_groupchat);
        MENU_SEND_NOTICE = res.getString(R.string.pcenter_notes_group_topic_sendNotice);
        MENU_GROUP_SETTING = res.getString(R.string.pcenter_notes_group_topic_groupsetting);
        MENU_GROUP_INFO = res.getString(R.string.pcenter_notes_group_topic_groupinfo);
        MENU_GROUP_MANAGE = res.getString(R.string.pcenter_notes_group_topic_setting);
        MENU_CREATE_FOLDER = res.getString(R.string.pcenter_notes_group_topic_createFolder);
        MENU_FORWARD_GROUP = res.getString(R.string.pcenter_notes_group_topic_forward);
        if (isDeptGroup(group)) {
            MENU_BATCH_EDIT = res.getString(R.string.grouplist_PresstoMove_pl);
        } else {
            MENU_BATCH_EDIT = res.getString(R.string.menu_group_ht_manage);
        }
        MENU_FORWARD = res.getString(R.string.pcenter_notes_group_topic_forward);
        MENU_TOPIC_SORT = res.getString(R.string.menu_group_topic_sort);
    }

    /**
     * Returns the cachedTopics list itself, not topics, so callers share it and can change it.
     */
    public ArrayList<Topic> getTopicList() {
        return cachedTopics;
    }

    public ArrayList<Topic> getDeletedTopics() {
        return deletedTopics;
    }

    public Group getGroup() {
        return group;
    }

    public List<String> getFolderNames() {
        return folderNames;
    }

    /**
     * A null group or any status other than 1 counts as not joined.
     */
    public boolean isGroupJoined() {
        return group != null && group.getStatus_join() == 1;
    }

    public boolean getManageable() {
        return manageable;
    }

    public void loadTopicList() {
        // group must already be set, since its id is read before anything else. An empty id or a
        // detached fragment skips loading.
        if (StringUtil.isEmpty(group.getId())) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // initLoader reuses an existing loader with id 2 and ignores the new args, so destroying
        // it first is what makes a changed folder or class produce a fresh request. The id must
        // match the one passed to initLoader below.
        getLoaderManager().destroyLoader(2);
        emptyView.setVisibility(View.GONE);
        Bundle args = new Bundle();
        // Half of the screen width minus 36 dp. Example: 1080 px wide at density 3 gives (1080 -
        // 108) / 2 = 486.
        int padding = (DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dpToPx(getActivity(), 36.0F)) / 2;
        int folderId = 0;
        if (currentFolder != null) {
            folderId = currentFolder.getId();
        }
        String url;
        // List type 10 reads currentFolder without a null check, so it requires an open folder and
        // loads by folder uuid.
        if (listType == 10) {
            String folderUuid = currentFolder.getFolder_uuid();
            url = ApiUrls.getTopicListUrlByFolderUuid(group.getBbsid(), AccountManager.getInstance().getAccount().getPuid(), padding, 0, folderUuid, CourseClassHelper.buildClassParam(courseClassItem, 1));

        } else {
            // Otherwise the uuid stays empty when there is no folder or the folder has none, and
            // folderId stays 0 when there is no folder.
            String folderUuid = "";
            if (currentFolder != null && !TextUtils.isEmpty(currentFolder.getFolder_uuid())) {
                folderUuid = currentFolder.getFolder_uuid();
            }
            url = ApiUrls.getTopicListUrl(group.getBbsid(), AccountManager.getInstance().getAccount().getPuid(), "", padding, 0, folderId, CourseClassHelper.buildClassParam(courseClassItem, 1), folderUuid);
        }
        args.putString("apiUrl", url);
        getLoaderManager().initLoader(2, args, new TopicLoaderCallbacks());
    }

    /**
     * 记录小组或文件夹的最近查看时间
     */
    public void markTopicsRead() {
        // Nothing is recorded outside a folder. With no parent folder the group read time is
        // saved; otherwise the time is stored against the parent folder id as a string. Times are
        // milliseconds since the epoch.
        if (currentFolder == null) {
            return;
        }
        long ts = System.currentTimeMillis();
        if (parentFolder == null) {
            GroupManager.getInstance(activity).updateReadTime(activity, group.getId(), ts);
        } else {
            FolderReadTimeManager.getInstance().saveFolderReadTime(activity, parentFolder.getId() + "", group.getId(), "uid", ts);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so this needs a matching
        // unregister before onActivityCreated can run again for this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result flags are checked in order: deletion wins over update, and only when neither is
        // set are reply counts, pinning and moves applied.
        if (requestCode == 65185 && data != null) {
            Bundle args = data.getBundleExtra("args");
            if (args == null) {
                return;
            }
            Topic topic = args.getParcelable("topic");
            boolean isDeleted = args.getBoolean("isDeleted");
            boolean isUpdate = args.getBoolean("isUpdate");
            boolean isStrik = args.getBoolean("isStrik");
            ArrayList<Topic> moveList = args.getParcelableArrayList("moveList");
            // The bundle key is spelled "isFulash" and must match the sender exactly.
            boolean isFulsh = args.getBoolean("isFulash");

            args.getParcelableArrayList("folderList");
            if (topic != null) {
                if (isDeleted) {
                    deletedTopics.add(topic);
                    // Outside listType 1, a topic found in allTopicList is removed there and the
                    // method returns at once, so topics, the group topic count and the empty-state
                    // views are left as they were for that topic.
                    if (listType != 1) {
                        for (int i = 0; i < allTopicList.size(); i++) {
                            Topic item = allTopicList.get(i);
                            if (topic.getId() == item.getId()) {
                                allTopicList.remove(i);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                    for (int i = 0; i < topics.size(); i++) {
                        if (topics.get(i).getId() == topic.getId()) {
                            topics.remove(i);
                            // The group count is floored at zero, so 0 stays 0 rather than
                            // becoming -1.
                            int count = group.getTopic_Count() - 1;
                            if (count < 0) {
                                count = 0;
                            }
                            group.setTopic_Count(count);
                            // Once topics is empty, paging stops and contentLayout is shown in
                            // place of the bottom view.
                            if (topics.isEmpty()) {
                                listFooter.setLoadEnable(false);
                                bottomView.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (isUpdate) {
                    boolean hasChanged = false;
                    // Fields are copied onto the existing objects rather than replacing them, so
                    // the adapter keeps the same references. allTopicList is only searched when
                    // the result is pinned.
                    for (Topic n : topics) {
                        if (n.getId() == topic.getId()) {
                            n.setTitle(topic.getTitle());
                            n.setContent(topic.getContent());
                            n.setContent_imgs(topic.getContent_imgs());
                            n.setAttachment(topic.getAttachment());
                            n.setPhoto(topic.getPhoto());
                            n.setLastReply(topic.getLastReply());
                            n.setReply_count(topic.getReply_count());
                            hasChanged = true;
                            break;
                        }
                    }
                    if (topic.getTop() == 1) {
                        for (Topic t : allTopicList) {
                            if (t.getId() == topic.getId()) {
                                t.setTitle(topic.getTitle());
                                t.setContent(topic.getContent());
                                t.setContent_imgs(topic.getContent_imgs());
                                t.setAttachment(topic.getAttachment());
                                t.setPhoto(topic.getPhoto());
                                t.setLastReply(topic.getLastReply());
                                t.setReply_count(topic.getReply_count());
                                hasChanged = true;
                                break;
                            }
                        }
                    }
                    // The change notifier and the cache update only run for topics with a positive
                    // id.
                    if (topic.getId() > 0) {
                        TopicChangeNotifier.getInstance().notifyChanged();
                        updateTopicCache(topic);
                    }
                    if (hasChanged) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    boolean hasChanged = false;
                    for (Topic n : topics) {
                        if (n.getId() == topic.getId()) {
                            // hasChanged starts from the reply count comparison. The read count
                            // only ever rises here; a smaller value from the result is ignored.
                            hasChanged = n.getReply_count() != topic.getReply_count();
                            n.setReply_count(topic.getReply_count());
                            if (topic.getReadPersonCount() > n.getReadPersonCount()) {
                                n.setReadPersonCount(topic.getReadPersonCount());
                                hasChanged = true;
                            }
                            break;
                        }
                    }
                    for (Topic t : allTopicList) {
                        if (t.getId() == topic.getId()) {
                            t.setReply_count(topic.getReply_count());
                            break;
                        }
                    }
                    // Pinning adds the topic to allTopicList only when it is in topics and not
                    // already there. Unpinning in listType 1 only clears the flag; elsewhere the
                    // entry leaves allTopicList and its flag in topics is reset to 0.
                    if (isStrik) {
                        if (topic.getTop() == 1) {
                            for (int i = 0; i < topics.size(); i++) {
                                Topic item = topics.get(i);
                                if (item.getId() == topic.getId()) {
                                    boolean isExist = false;
                                    for (int j = 0; j < allTopicList.size(); j++) {
                                        Topic f = allTopicList.get(j);
                                        if (f.getId() == item.getId()) {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                    if (!isExist) {
                                        // The topic from the result is inserted, not the matching
                                        // item from topics, so for this id the two lists hold
                                        // different objects and later edits to one do not show in
                                        // the other. Insertion is at the front here, while the
                                        // 65027 branch appends at the end.
                                        allTopicList.add(0, topic);
                                        item.setTop(1);
                                        adapter.notifyDataSetChanged();
                                        hasChanged = true;
                                    }
                                    break;
                                }
                            }
                        } else {
                            if (listType == 1) {
                                for (int i = 0; i < topics.size(); i++) {
                                    Topic n = topics.get(i);
                                    if (n.getId() == topic.getId()) {
                                        n.setTop(topic.getTop());
                                        hasChanged = true;
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < allTopicList.size(); i++) {
                                    Topic t = allTopicList.get(i);
                                    if (t.getId() == topic.getId()) {
                                        allTopicList.remove(i);
                                        for (int j = 0; j < topics.size(); j++) {
                                            Topic n = topics.get(j);
                                            if (t.getId() == n.getId()) {
                                                n.setTop(0);
                                                break;
                                            }
                                        }
                                        hasChanged = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (hasChanged) {
                        adapter.notifyDataSetChanged();
                        updateTopicCache(topic);
                    }
                    // A full refresh takes the place of removing moved topics one by one; moveList
                    // is only applied when no refresh is requested.
                    if (isFulsh) {
                        isRefresh = true;
                        refreshTopics(true);
                    } else {
                        if (moveList != null && moveList.size() > 0) {
                            for (int i = 0; i < moveList.size(); i++) {
                                Topic mTopic = moveList.get(i);
                                removeTopicById(mTopic.getId());
                            }
                        }
                    }
                }
            }
        } else if ((requestCode == 65026 || requestCode == 65451) && data != null) {
            Bundle args = data.getBundleExtra("data");
            if (args == null) {
                return;
            }
            // With fragments on the back stack, quitting only sets hasMore; without any, the
            // activity finishes. Either way the group from the result is still applied below.
            if (args.getBoolean("isQuit", false)) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    hasMore = true;
                } else {
                    getActivity().finish();
                }
            }
            Group group = args.getParcelable("group");
            if (group != null) {
                this.group = group;
                // Inside a folder the title keeps the folder name rather than the group name.
                if (currentFolder == null) {
                    setTitleText(this.group.getName());
                } else {
                    titleView.setText(currentFolder.getName());
                }
                if (args.getBoolean("dataChanged")) {
                    actionButton.setVisibility(View.GONE);
                    listView.startRefresh();
                }
            }
        } else if (requestCode == 65298 && data != null) {
            long topicId = data.getLongExtra("TopicId", 0);
            // Only a positive id counts as a new topic. The refresh event is posted 800 ms later
            // through handler, after the read time has been saved.
            if (topicId > 0) {
                currentPage++;
                TopicChangeNotifier.getInstance().notifyChanged();
                markTopicsRead();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new TopicListRefreshEvent());
                    }
                }, 800);
            }
        } else if (requestCode == 65027 && data != null) {
            Bundle mBundle = data.getBundleExtra("args");
            if (mBundle != null && topics != null) {
                ArrayList<Topic> deletedTopicList = (ArrayList<Topic>) mBundle.getSerializable("deletedTopicList");
                ArrayList<Topic> changedTopicList = (ArrayList<Topic>) mBundle.getSerializable("changedTopicList");
                // Edits go to a copy of topics which is swapped in at the end, so the adapter is
                // notified once after all deletions and changes are applied.
                List<Topic> topicList = new ArrayList<>();
                topicList.addAll(topics);
                if (deletedTopicList != null) {
                    for (int i = 0; i < deletedTopicList.size(); i++) {
                        Topic topic = deletedTopicList.get(i);
                        for (int j = 0; j < topicList.size(); j++) {
                            if (topic.getId() == topicList.get(j).getId()) {
                                topicList.remove(j);
                                break;
                            }
                        }
                        removeTopicFromList(allTopicList, topic.getId());
                    }
                }
                if (changedTopicList != null) {
                    for (int i = 0; i < changedTopicList.size(); i++) {
                        Topic topic = changedTopicList.get(i);
                        for (int j = 0; j < topicList.size(); j++) {
                            Topic item = topicList.get(j);
                            if (topic.getId() == item.getId()) {
                                item.setReply_count(topic.getReply_count());
                                item.setTitle(topic.getTitle());
                                item.setContent(topic.getContent());
                                item.setContent_imgs(topic.getContent_imgs());
                                item.setChoice(topic.getChoice());
                                // The praise count moves only on a state transition and never
                                // drops below zero. Example: isPraise 0 with count 5 and a result
                                // of isPraise 1 gives 6; the reverse from a count of 0 stays 0.
                                if (item.getIsPraise() == 0 && topic.getIsPraise() == 1) {
                                    item.setPraise_count(item.getPraise_count() + 1);
                                } else if (item.getIsPraise() == 1 && topic.getIsPraise() == 0) {
                                    int praiseCount = item.getPraise_count() - 1;
                                    if (praiseCount < 0) {
                                        praiseCount = 0;
                                    }
                                    item.setPraise_count(praiseCount);
                                }
                                item.setIsPraise(topic.getIsPraise());
                                if (topic.getTop() == 1 && item.getTop() != 1) {
                                    item.setTop(1);
                                    boolean isIn = false;
                                    for (Topic t : allTopicList) {
                                        if (t.getId() == topic.getId()) {
                                            isIn = true;
                                            break;
                                        }
                                    }
                                    if (!isIn) {
                                        allTopicList.add(topic);
                                    }
                                } else if (topic.getTop() != 1 && item.getTop() == 1) {
                                    item.setTop(0);
                                    removeTopicFromList(allTopicList, topic.getId());
                                }
                                break;
                            }
                        }
                    }
                }
                // This pass has no break, so every entry with a matching id is updated; unlike the
                // pass above it copies neither choice nor pin state.
                if (changedTopicList != null) {
                    for (int i = 0; i < changedTopicList.size(); i++) {
                        Topic topic = changedTopicList.get(i);
                        for (int j = 0; j < allTopicList.size(); j++) {
                            Topic item = allTopicList.get(j);
                            if (topic.getId() == item.getId()) {
                                item.setReply_count(topic.getReply_count());
                                item.setTitle(topic.getTitle());
                                item.setContent(topic.getContent());
                                item.setContent_imgs(topic.getContent_imgs());
                                if (item.getIsPraise() == 0 && topic.getIsPraise() == 1) {
                                    item.setPraise_count(item.getPraise_count() + 1);
                                } else if (item.getIsPraise() == 1 && topic.getIsPraise() == 0) {
                                    int praiseCount = item.getPraise_count() - 1;
                                    if (praiseCount < 0) {
                                        praiseCount = 0;
                                    }
                                    item.setPraise_count(praiseCount);
                                }
                                item.setIsPraise(topic.getIsPraise());
                            }
                        }
                    }
                }
                topics.clear();
                topics.addAll(topicList);
                adapter.notifyDataSetChanged();
                // topics already holds its own references, so clearing the scratch list does not
                // empty it. The two received lists are emptied after use.
                topicList.clear();
                if (deletedTopicList != null) {
                    deletedTopicList.clear();
                }
                if (changedTopicList != null) {
                    changedTopicList.clear();
                }
            }
        } else if (requestCode == 65028 && resultCode == Activity.RESULT_OK) {
            openBookDetail();
        } else if (requestCode == 65446 && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        } else if (requestCode == 65451) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle args = data.getBundleExtra("data");
                if (args == null) {
                    return;
                }
                Group group = args.getParcelable("group");
                if (group != null) {
                    this.group = group;
                }
            }
        } else if (requestCode == REQUEST_CODE_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle args = data.getBundleExtra("data");
                if (args == null) {
                    return;
                }
                String chatId = args.getString("groupChatId");
                // A blank chat id leaves the group's existing one unchanged.
                if (!StringUtil.isBlank(chatId)) {
                    group.setGroupChatId(chatId);
                }
            }
        } else if (requestCode == 65447 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                isRefresh = true;
                refreshTopics(true);
            }
        } else if (requestCode == 65448 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Only folderType 1 renames a folder. Ids are compared through their string
                    // forms.
                    if (bundle.getInt("folderType") == 1) {
                        TopicFolder topicFolder = bundle.getParcelable("topicFolder");
                        if (topicFolder != null) {
                            for (TopicFolder item : folders) {
                                if ((item.getId() + "").equals(topicFolder.getId() + "")) {
                                    item.setName(topicFolder.getName());
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (requestCode == 65450) {
            if (data != null && resultCode == 5) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<Topic> needFulshList = bundle.getParcelableArrayList("needFulsh");
                    selectedTopics.addAll(needFulshList);
                    int needFulsh = bundle.getInt("isNeedFulsh");
                    bundle.getInt("folderCreateTopicCount");
                    ArrayList<TopicFolder> removeFolderList = bundle.getParcelableArrayList("folderList");
                    if (removeFolderList != null) {
                        folderList.clear();
                        folderList.addAll(removeFolderList);
                        adapter.notifyDataSetChanged();
                    }
                    // selectedTopics may already hold topics added by earlier 65449 results, so a
                    // refresh can happen even when isNeedFulsh is not 1. Clearing after the check
                    // limits that carry-over to one refresh.
                    if (needFulsh == 1 || selectedTopics.size() > 0) {
                        isRefresh = true;
                        refreshTopics(true);
                    }

                    selectedTopics.clear();
                }
            } else if (data != null && resultCode == 1) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<Topic> selectTopicList = bundle.getParcelableArrayList("selectTopicList"); //选中的话题
                    ArrayList<TopicFolder> selectTopicFolderList = bundle.getParcelableArrayList("selectTopicFolderList"); //选中的文件夹
                    if (selectTopicList != null && selectTopicList.size() > 0) {
                        if (fixedTopics != null && fixedTopics.size() > 0) {
                            fixedTopics.clear();
                        }
                        fixedTopics.addAll(selectTopicList);
                    } else {
                        fixedTopics.clear();
                    }
                    if (selectTopicFolderList != null && selectTopicFolderList.size() > 0) {
                        if (fixedFolders != null && fixedFolders.size() > 0) {
                            fixedFolders.clear();
                        }
                        fixedFolders.addAll(selectTopicFolderList);
                    } else {
                        fixedFolders.clear();
                    }
                    updateDoneButton();
                }
            } else if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } else if (requestCode == 65449 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Topic createTopic = bundle.getParcelable("needFulsh");
                    ArrayList<TopicFolder> removeFolderList = bundle.getParcelableArrayList("folderList");
                    // The returned folder list replaces the current one only when it is longer.
                    if (removeFolderList != null && removeFolderList.size() > folderList.size()) {
                        folderList.clear();
                        folderList.addAll(removeFolderList);
                    }
                    if (createTopic != null) {
                        removeTopicById(createTopic.getId());
                        // Adding to selectedTopics here is what later makes a 65450 result with
                        // code 5 refresh the list, because that branch refreshes whenever
                        // selectedTopics is non-empty and only then clears it.
                        selectedTopics.add(createTopic);
                        deletedTopics.add(createTopic);
                    }
                }
            }
        } else if (requestCode == REQUEST_REFRESH_TOPIC) {
            if (resultCode == Activity.RESULT_OK) {
                listView.startRefresh();
            }
        } else if (requestCode == 4072) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String status = data.getStringExtra("reasonName");
                // Nothing loads unless a topic was selected before the request.
                if (selectedTopic != null) {
                    loadTopicUrl(selectedTopic, status);
                }
            }
        } else {
            // Request codes not handled here go to the base fragment.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

}
