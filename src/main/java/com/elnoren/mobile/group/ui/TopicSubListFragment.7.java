package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttChatCourse;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.SelPersonInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.to.TData;
import com.fanzhou.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import ext.core.im.chat.ChatIntentFactory;
import ext.core.mobile.ApiUrls;
import ext.core.mobile.attachment.AttachmentLoader;
import ext.core.mobile.clouddisk.CloudDiskSaver;
import ext.core.mobile.clouddisk.CloudFolderPicker;
import ext.core.mobile.group.GroupJoinEvent;
import ext.core.mobile.group.resource.GroupResourceLauncher;
import ext.core.mobile.group.view.BaseTopicListFragment;
import ext.core.mobile.group.view.GroupApplyHelper;
import ext.core.mobile.group.view.JoinGroupHelper;
import ext.core.mobile.note.NoteExtraKeys;
import ext.core.mobile.notice.list.NoticeListFragment;
import ext.core.mobile.share.helper.TopicShareHelper;
import ext.core.mobile.stat.GroupMenuStat;
import ext.core.mobile.topic.ImageSelectedListener;
import ext.core.mobile.topic.ReplyCallbackHolder;
import ext.core.mobile.topic.db.TopicVisitDao;
import ext.core.tools.net.NetworkUtil;
import ext.util.AppConfig;
import ext.util.common.DensityUtil;
import ext.util.common.StringUtil;
import ext.util.common.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class TopicSubListFragment extends BaseTopicListFragment implements ImageSelectedListener {

    public static String MENU_LABEL_1 = "一键群聊";

    public static String MENU_LABEL_2 = "发通知";

    public static String MENU_LABEL_3 = "发签到";

    public static String MENU_LABEL_4 = "小组设置";

    public static String MENU_LABEL_5 = "小组管理";

    public static String MENU_LABEL_6 = "小组详情";

    public static String MENU_LABEL_7 = "建文件夹";

    public static String MENU_LABEL_8 = "批量编辑";

    public static String MENU_LABEL_10 = "转发";

    public static String MENU_LABEL_11 = "资料管理";

    public static String MENU_LABEL_12 = "活动管理";

    public static String MENU_LABEL_13 = "小组群聊";

    public static final int LOADER_TOPIC_LIST = 0;

    public static String MENU_LABEL_14 = "发群聊";

    public static final int LOADER_TOPIC_PAGE = 1;

    public static String MENU_LABEL_15 = "小组统计";

    public static String MENU_LABEL_16 = "统计";

    public static final int ROLE_CODE_3 = 3;

    public static final int JOIN_GROUP_LOADER = 4;

    public static String MENU_LABEL_18 = "话题排序";

    public static final int MODE_EMBEDDED = 1;

    public static final int REQUEST_FOLDER_EDIT = 65446;

    public static final int REQUEST_CODE_EDIT = 65297;

    public static final int ACTION_SHARE = 9;

    public Button actionButton;

    public View headerView;

    public ViewTopicListFooter footerView;

    public TopicListFooter listFooter;

    public PullToRefreshListView listView;

    public TopicSubListAdapter adapter;

    public View emptyBottomView;

    public boolean isLoading;

    public boolean isRefresh;

    public RelativeLayout contentLayout;

    public TextView emptyText;

    public String keyword;

    public int fromType;

    public int listType;

    public Topic selectedTopic;

    public View loadingView;

    public TopicFolder currentFolder;

    public boolean batchEditing;

    public AttachmentLoader attachmentLoader;

    public long lastRefreshTime;

    public View bottomView;

    public View emptyView;

    public TopicShareHelper shareHelper;

    public CourseGroupClassItem courseClassItem;

    public Activity activity;

    public Group group;

    public UserAuth userAuth;

    public LoaderManager loaderManager;

    public View contentView;

    public TextView titleView;

    public Button cancelButton;

    public ArrayList<Topic> topics = new ArrayList<Topic>();

    /**
     * 缓存的话题，可按id从中查找相应的话题
     */
    public ArrayList<Topic> cachedTopics = new ArrayList<Topic>();

    /**
     * 已删除的话题集合
     */
    public ArrayList<Topic> deletedTopics = new ArrayList<Topic>();

    public List<Topic> allTopicList = new ArrayList<Topic>();

    public ArrayList<TopicFolder> folders = new ArrayList<TopicFolder>();

    /**
     * Page index into the remote topic list.
     */
    public int pageIndex = 0;

    /**
     * Index of the selected entry; -1 means none is selected.
     */
    public int selectedIndex = -1;

    /**
     * Cleared by the first setSearchKeyword call.
     */
    public boolean autoRefresh = true;

    public int loadedCount = 0;

    public TopicReplyOrder replyOrder = new TopicReplyOrder();

    public List<TopicFolder> fixedFolders = new ArrayList<TopicFolder>();

    public List<TopicFolder> allFolders = new ArrayList<TopicFolder>();

    // Joins the group, or sends a join request with the given message
    private void joinGroup(String message) {
        // Only a group the user has not joined (status_join other than 1) is acted on; calling
        // this after joining does nothing.
        if (group.getStatus_join() != 1) {
            // List type 9 does not use JoinGroupHelper; it requests the join URL for the selected
            // entry, and nothing happens while selectedIndex is still -1.
            if (listType == 9) {
                int index = selectedIndex;
                if (index != -1) {
                    loadTopicPageUrl(index, 1);
                }
            } else {
                // Loader id 4 is the same value as JOIN_GROUP_LOADER, so a join started here
                // shares that loader slot.
                JoinGroupHelper joinHelper = JoinGroupHelper.create(activity, group, loaderManager, 4);
                joinHelper.setJoinListener(new JoinGroupHelper.JoinListener() {
                    @Override
                    public void onFailed(String error) {
                        String text = StringUtil.isEmpty(error) ? "加入小组失败" : error;
                        ToastUtil.showShort(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), text);
                    }

                    @Override
                    public void onFinish() {
                        TopicSubListFragment.getJoinButton(TopicSubListFragment.this).setEnabled(true);
                        TopicSubListFragment.getJoinLoadingView(TopicSubListFragment.this).setVisibility(8);
                    }

                    @Override
                    public void onStart() {
                        // The join button stays disabled from onStart until onFinish, so a second
                        // tap cannot start a parallel join.
                        TopicSubListFragment.getJoinButton(TopicSubListFragment.this).setEnabled(false);
                        // 0 is View.VISIBLE; onFinish hides it again with 8, View.GONE.
                        TopicSubListFragment.getJoinLoadingView(TopicSubListFragment.this).setVisibility(0);
                    }

                    @Override
                    public void onSuccess() {
                        // The local group is updated before the UI refresh so updateJoinState and
                        // the menu rebuild see the joined state and the new member count, e.g. 20
                        // members become 21.
                        TopicSubListFragment.getGroup(TopicSubListFragment.this).setStatus_join(1);
                        TopicSubListFragment.getGroup(TopicSubListFragment.this)
                                .setMem_count(TopicSubListFragment.getGroup(TopicSubListFragment.this).getMem_count() + 1);
                        long currentTimeMillis = System.currentTimeMillis();
                        GroupManager.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this))
                                .setJoinTime(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                                TopicSubListFragment.getGroup(TopicSubListFragment.this).getId(), currentTimeMillis);
                        TopicSubListFragment.this.updateJoinState();
                        ToastUtil.showShort(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                                "欢迎加入" + TopicSubListFragment.getGroup(TopicSubListFragment.this).getName()
                                + "小组，快去留下你的足迹吧");
                        GroupManager.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this))
                                .load((FragmentActivity) TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                                GroupManager.LoadMode.REFRESH);
                        TopicSubListFragment.accessRefreshAfterJoin(TopicSubListFragment.this);
                        TopicSubListFragment.accessRefreshMenu(TopicSubListFragment.this);
                        // The join event goes out only when a source id is set; -1 means there is
                        // no source to notify.
                        if (TopicSubListFragment.getSourceId(TopicSubListFragment.this) != -1) {
                            EventBus.getDefault()
                                    .post(new GroupJoinEvent("" + TopicSubListFragment.getSourceId(TopicSubListFragment.this), 1));
                        }
                    }

                    @Override
                    public void onJoinResult(TData<String> data) {}
                });
                joinHelper.join(contentView, message, new GroupApplyHelper.ApplyCallback() {
                    @Override
                    public void onApplySent(Group appliedGroup, String text) {
                        // The applied group's check flag is cleared once the request is out.
                        appliedGroup.setCheck(0);
                        String shown = StringUtil.isEmpty(text) ? "您的申请已发送成功" : text;
                        ToastUtil.showShort(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), shown);
                    }

                    @Override
                    public void onApplyFailed(String error) {
                        String shown = StringUtil.isEmpty(error) ? "请求发送失败" : error;
                        ToastUtil.showShort(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), shown);
                    }

                    @Override
                    public void onApplyComplete() {}

                    @Override
                    public void onApplyResult(TData<String> data) {}

                    @Override
                    public void onRequestStart() {}
                });
            }
        }
    }

    // Dispatches a group menu entry by its title
    private void handleMenuAction(String title) {
        if (StringUtil.equals(title, MENU_LABEL_1)) {
            startGroupChatAll();
        } else if (StringUtil.equals(title, MENU_LABEL_2)) {
            sendNotice();
        } else if (StringUtil.equals(title, MENU_LABEL_7)) {
            openFolderEditor(true, currentFolder);
        } else if (StringUtil.equals(title, MENU_LABEL_4)) {
            openGroupSettings();
        } else if (StringUtil.equals(title, MENU_LABEL_5)) {
            GroupMenuStat.onManageClick(0);
            openGroupDetail();
        } else if (StringUtil.equals(title, MENU_LABEL_11)) {
            GroupResourceLauncher.open(getActivity(), group.getId(), group.getBbsid(), 0, 64172);
        } else if (StringUtil.equals(title, MENU_LABEL_12)) {
            openActivityManage();
        } else if (StringUtil.equals(title, MENU_LABEL_6)) {
            GroupMenuStat.onDetailClick(1);
            openGroupDetail();
        } else if (StringUtil.equals(title, MENU_LABEL_13)) {
            openGroupChat(group.getGroupChatId());
        } else if (StringUtil.equals(title, MENU_LABEL_3)) {
            sendSignIn();
        } else if (StringUtil.equals(title, MENU_LABEL_14)) {
            createGroupChat();
        } else if (!StringUtil.equals(title, MENU_LABEL_15) && !StringUtil.equals(title, MENU_LABEL_16)) {
            if (StringUtil.equals(title, MENU_LABEL_10)) {
                forwardGroup();
            } else if (StringUtil.equals(title, MENU_LABEL_8)) {
                startBatchEdit();
            } else if (StringUtil.equals(title, MENU_LABEL_18)) {
                GroupMenuStat.onSortClick(0);
                openTopicSort();
            }
        } else {
            openStatistics();
        }
    }

    private void openWebUrl(String url) {
        // A null or empty URL opens nothing.
        if (StringUtil.isEmpty(url))
            return;
        Intent mapView = new Intent(activity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle(getString(com.elnoren.mobile.R.string.head_notice));
        params.setUseClientTool(1);
        mapView.putExtra("webViewerParams", params);
        activity.startActivity(mapView);
    }

    // Upload the chat introduce image
    private void uploadIntroduceImage(String imagePath) {
        // Destroyed first for the same reason as the other loaders: initLoader would otherwise
        // keep the previous upload and its arguments.
        loaderManager.destroyLoader(65316);
        loadingView.setVisibility(View.VISIBLE);

        String url = ApiUrls.getUploadIntroduceUrl();
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        HashMap<String, String> params = buildRequestParams();
        HashMap files = new HashMap<>();
        // The image goes up as the multipart part named "introduce_imgs".
        files.put("introduce_imgs", new File(imagePath));
        loaderManager.initLoader(65316, args,
                new FolderLoaderCallbacks(params, files));
    }

    /**
     * These static methods let code outside this class, including the listeners and loader
     * callbacks, reach its private members.
     */
    public static void accessResetReadState(TopicSubListFragment fragment, Topic topic) {
        fragment.resetReadState(topic);
    }

    public static void accessRefreshList(TopicSubListFragment fragment) {
        fragment.refreshList();
    }

    public static boolean isBatchEditing(TopicSubListFragment fragment) {
        return fragment.batchEditing;
    }

    public static List<TopicFolder> getFixedFolders(TopicSubListFragment fragment) {
        return fragment.fixedFolders;
    }

    public static List<TopicFolder> getAllFolders(TopicSubListFragment fragment) {
        return fragment.allFolders;
    }

    public static void accessOpenTopicDetail(TopicSubListFragment fragment, Topic topic) {
        fragment.openTopicDetail(topic);
    }

    public static void accessShareTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.shareTopic(topic);
    }

    public static void accessLoadTopicById(TopicSubListFragment fragment, Topic topic) {
        fragment.loadTopicById(topic);
    }

    public static void accessEditTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.editTopic(topic);
    }

    public static void accessLoadTopicForUser(TopicSubListFragment fragment, Topic topic) {
        fragment.loadTopicForUser(topic);
    }

    public static void accessDeleteTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.deleteTopic(topic);
    }

    /**
     * The topic is returned so a caller can assign and use it in one expression.
     */
    public static Topic setSelectedTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.selectedTopic = topic;
        return topic;
    }

    public static Topic accessFindCachedTopic(TopicSubListFragment fragment, Topic topic) {
        return fragment.findCachedTopic(topic);
    }

    public static void accessRemoveDeletedTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.removeDeletedTopic(topic);
    }

    public static void accessOpenTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.openTopic(topic);
    }

    // Replaces the listed topic that has the same id, keeping its read state
    private void replaceTopic(Topic topic) {
        if (topic == null) {
            return;
        }
        int index = 0;
        // allTopicList is searched first; when the topic is found there, topics is not touched
        // even if it holds the same id.
        for (int i = 0; i < allTopicList.size(); i++) {
            Topic listed = allTopicList.get(i);
            if (listed.getId() == topic.getId()) {
                allTopicList.remove(i);
                // The replacement keeps the read flag of the entry it replaces, so a refreshed
                // topic does not come back as unread.
                topic.setAlreadlyRead(listed.getAlreadlyRead());
                allTopicList.add(i, topic);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // Reached only when allTopicList has no match; a topic in neither list is ignored and the
        // adapter is not notified.
        for (; index < topics.size(); index++) {
            Topic listed = topics.get(index);
            if (listed.getId() == topic.getId()) {
                topics.remove(index);
                topic.setAlreadlyRead(listed.getAlreadlyRead());
                topics.add(index, topic);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void openNoticeEditor(boolean withTag) {
        SelPersonInfo info = new SelPersonInfo();
        ArrayList list = new ArrayList<>();
        list.add(group);
        info.list_group.addAll(list);
        Intent intent = new Intent(activity, CreateNoticeEditorActivity.class);
        intent.putExtra("selPersonInfo", info);
        // The receiver is fixed to this group and cannot be changed in the editor.
        intent.putExtra("canChangeReceiver", false);
        if (withTag) {
            // The "circleId" + group id tag ties the notice to this group; openNoticeList builds
            // the same tag to list those notices.
            intent.putExtra("tag", "circleId" + group.getId());
        }
        startActivityForResult(intent, 65298);
    }

    // Records a topic visit in the local database
    private void recordVisit(final int topicId) {
        // Visits are recorded only for keyword searches in list type 1; a blank keyword records
        // nothing.
        if (!StringUtil.isBlank(keyword) && listType == 1) {
            // The database work runs off the main thread, one new thread per visit.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached by the time the thread runs; without a
                    // host activity there is no context for the DAO.
                    if (TopicSubListFragment.getHostActivity(TopicSubListFragment.this) == null) {
                        return;
                    }
                    TopicVisitDao replyCallBackAccess = TopicVisitDao.getInstance(
                            TopicSubListFragment.getHostActivity(TopicSubListFragment.this).getApplicationContext());
                    // Visits are counted per topic id and keyword pair: an existing record gets
                    // count + 1 and a new time, otherwise a record starts at count 1.
                    ReplyCallbackHolder callBackHolder = replyCallBackAccess.find(topicId,
                            TopicSubListFragment.getKeyword(TopicSubListFragment.this));
                    if (callBackHolder != null) {
                        callBackHolder.setCount(callBackHolder.getCount() + 1);
                        callBackHolder.setTime(System.currentTimeMillis());
                        replyCallBackAccess.update(callBackHolder);
                        return;
                    }
                    ReplyCallbackHolder topicVisitRecord = new ReplyCallbackHolder();
                    topicVisitRecord.setCount(1);
                    topicVisitRecord.setTime(System.currentTimeMillis());
                    topicVisitRecord.setKeyword(TopicSubListFragment.getKeyword(TopicSubListFragment.this));
                    topicVisitRecord.setTopicId(topicId);
                    replyCallBackAccess.insert(topicVisitRecord);
                }
            }).start();
        }
    }

    private void openNoticeList(boolean showRightBtn) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", NoticeListFragment.class.getName());
        Bundle bundle = new Bundle();
        String tag = "circleId" + group.getId();
        bundle.putString("tag", tag);
        bundle.putBoolean("showRightBtn", showRightBtn);
        intent.putExtra("data", bundle);
        // Only when the right button is shown does the list get the arguments for creating a
        // notice, with the same fixed receiver and tag.
        if (showRightBtn) {
            Bundle extraArgs = new Bundle();
            SelPersonInfo info = new SelPersonInfo();
            ArrayList list = new ArrayList<>();
            list.add(group);
            info.list_group.addAll(list);
            extraArgs.putParcelable("selPersonInfo", info);
            extraArgs.putBoolean("canChangeReceiver", false);
            extraArgs.putString("tag", tag);
            intent.putExtra("extraArgs", extraArgs);
        }
        activity.startActivity(intent);
    }

    public void setSearchKeyword(String keyword) {
        // Setting a keyword always reloads the list as a refresh.
        this.keyword = keyword;
        isRefresh = true;
        // The loading view is shown only on the first call, because autoRefresh is cleared right
        // after.
        if (autoRefresh) {
            loadingView.setVisibility(View.VISIBLE);
        }
        autoRefresh = false;

        loadTopics();

        // Only list type 1 jumps back to the top after a new search.
        if (listType == 1) {
            listView.setSelection(0);
        }
    }

    public void setTitleText(String title) {
        // A null or empty title becomes "" so the prefix can still be added.
        if (StringUtil.isEmpty(title)) title = "";
        if (listType == 7
                || listType == 8
                || listType == 4) {
            // List types 7, 8 and 4 get a "[小组] " prefix and a 17 sp title.
            titleView.setTextSize(17);
            title = "[小组] " + title;
            SpannableString ss = new SpannableString(title);
            title.length();
            // The span covers characters 0 to 5, exactly the five characters of "[小组] "; 33 is
            // Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
            ss.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(activity, 13)), 0,
                    5, 33);
            setEllipsizedText(ss.toString(), true);
        } else {
            setEllipsizedText(title, false);
        }
    }

    @Override
    public void onImageSelected(String imagePath) {
        uploadIntroduceImage(imagePath);
    }

    public static void accessShowTopicMenu(TopicSubListFragment fragment, View anchor, Topic topic, Attachment attachment) {
        fragment.showTopicMenu(anchor, topic, attachment);
    }

    public static void accessRemoveFolder(TopicSubListFragment fragment, TopicFolder folder) {
        fragment.removeFolder(folder);
    }

    public static void accessJoinGroup(TopicSubListFragment fragment, String message) {
        fragment.joinGroup(message);
    }

    public static void accessHandleMenuAction(TopicSubListFragment fragment, String title) {
        fragment.handleMenuAction(title);
    }

    public static void accessHandleLoadResult(TopicSubListFragment fragment, Result result) {
        fragment.handleLoadResult(result);
    }

    public static void accessHandleFolderResult(TopicSubListFragment fragment, Result result) {
        fragment.handleFolderResult(result);
    }

    public static void accessHandleDeleteResult(TopicSubListFragment fragment, Result result) {
        fragment.handleDeleteResult(result);
    }

    public static void accessHandleTopResult(TopicSubListFragment fragment, Result result) {
        fragment.handleTopResult(result);
    }

    public static void accessHandleUnreadResult(TopicSubListFragment fragment, Result result) {
        fragment.handleUnreadResult(result);
    }

    public static void accessHandleAnnouncementResult(TopicSubListFragment fragment, Result result) {
        fragment.handleAnnouncementResult(result);
    }

    private void saveAttachmentToCloud(final Attachment attachment) {
        // Cancelling the picker saves nothing.
        CloudFolderPicker.pick(getContext(), new CloudFolderPicker.OnFolderPickedListener() {
            @Override
            public void onFolderPicked(CloudDiskFile1 folder, CloudDiskFile1 parentFolder) {
                CloudDiskSaver.getInstance(TopicSubListFragment.this.getContext())
                        .save(TopicSubListFragment.this.getContext(), attachment, folder, parentFolder, new CloudDiskSaver.SaveCallback() {
                    @Override
                    public void onSaveResult(int code, String message) {
                        // The save message is shown whatever the result code is.
                        ToastUtil.showShort(TopicSubListFragment.this.getContext(), message);
                    }
                });
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * Only the first topic with a matching id is marked unread.
     */
    private void resetReadState(Topic topic) {
        for (Topic listed : topics) {
            if (listed.getId() == topic.getId()) {
                listed.setAlreadlyRead(0);
                break;
            }
        }
    }

    /**
     * Same as resetReadState but over allTopicList; topic must be non-null.
     */
    private void resetReadStateInAll(Topic topic) {
        for (Topic listed : allTopicList) {
            if (topic.getId() == listed.getId()) {
                listed.setAlreadlyRead(0);
                break;
            }
        }
    }

    /**
     * A null group counts as unchecked.
     */
    private boolean isGroupChecked(Group group) {
        return group != null && group.getIsCheck() == 1;
    }

    /**
     * Needs both the group and its auth object; a missing one gives false.
     */
    private boolean canAddMember(Group group) {
        return group != null && group.getGroupAuth() != null && group.getGroupAuth().getAddMem() == 1;
    }

    public static UserFlower accessGetUserFlower(TopicSubListFragment fragment, String json) {
        return fragment.getUserFlower(json);
    }

    public static void accessParseFlowerData(TopicSubListFragment fragment, String json) {
        fragment.parseFlowerData(json);
    }

    public static void accessHandleGroupResult(TopicSubListFragment fragment, Result result) {
        fragment.handleGroupResult(result);
    }

    public static void accessHandleActiveResult(TopicSubListFragment fragment, Result result) {
        fragment.handleActiveResult(result);
    }

    private void loadTopicPageUrl(int openBtn, int requestType) {
        // LoaderManager.initLoader reuses an existing loader with the same id and ignores new
        // arguments, so the old loader is destroyed first to make this URL take effect.
        loaderManager.destroyLoader(65452);
        String url = ApiUrls.getJoinUrl(getActivity(), "" + openBtn, "" + requestType);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(65452, args, new JoinGroupCallback2(null));
    }

    private boolean hasManyImages(Topic topic) {
        if (topic == null) {
            return false;
        }
        List<TopicImage> contentImages = topic.getContent_imgs();
        // True only for nine or more content images on a connected non-Wi-Fi network with the
        // large-image tip enabled; for example 9 images over mobile data qualify, 8 do not.
        return contentImages != null && contentImages.size() >= 9 && !NetworkUtil.isWifi(activity)
                && NetworkUtil.isConnected(activity) && AppConfig.largeImageTipEnabled;
    }

    // Removes a deleted topic from the lists and keeps it among the deleted ones
    private void removeDeletedTopic(Topic topic) {
        if (topic == null) {
            return;
        }
        // group must be non-null here. The topic count drops by one even when the topic is in
        // neither list.
        Group current = group;
        current.setTopic_Count(current.getTopic_Count() - 1);
        int index = 0;
        for (int i = 0; i < allTopicList.size(); i++) {
            if (allTopicList.get(i).getId() == topic.getId()) {
                allTopicList.remove(i);
                break;
            }
        }
        // Only a match in topics is moved to deletedTopics, and the listed instance is kept rather
        // than the argument.
        for (; index < topics.size(); index++) {
            Topic listed = topics.get(index);
            if (listed.getId() == topic.getId()) {
                topics.remove(index);
                deletedTopics.add(listed);
                break;
            }
        }
        // Runs even when nothing matched, so the empty state is recomputed after every call.
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void openTopic(Topic topic) {
        openTopicBody(topic, true);
    }

    private boolean isCourseAttachment(Attachment attachment) {
        // Only type 15 attachments whose chat course has type 1 count; a missing chat course gives
        // false. attachment must be non-null.
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse chatCourse = attachment.getAtt_chat_course();
            if (chatCourse != null && chatCourse.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    private void loadTopicForUser(Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        // Destroy-then-init so each call loads this topic rather than returning the earlier
        // topic's result.
        loaderManager.destroyLoader(10);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getTopicDetailUrl(topic.getUuid(),
                AccountManager.getInstance().getAccount().getPuid()));
        loaderManager.initLoader(10, args, new TopicDetailCallbacks(topic));
    }

    private void loadTopicById(Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        // Same pattern as loadTopicForUser, on loader id 7.
        loaderManager.destroyLoader(7);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getTopicUrl(
                topic.getUuid(), topic.getId()));
        loaderManager.initLoader(7, args, new SetTopCallback(topic));
    }

    public void openCourseChat(String puid) {
        Intent intent = ChatIntentFactory.createChatIntent(this.getContext(), "" + puid);
        // Course data in the arguments marks the chat as opened from a course and is passed on to
        // it.
        ChatCourseInfo shareCourse = (ChatCourseInfo) getArguments().getParcelable("clazzData");
        if (shareCourse != null) {
            intent.putExtra(NoteExtraKeys.KEY_FROM, NoteExtraKeys.FROM_COURSE);
            intent.putExtra("clazzData", shareCourse);
        }
        startActivityForResult(intent, 65027);
    }

    public static void accessApplyFilter(TopicSubListFragment fragment, String text, boolean refresh) {
        fragment.applyFilter(text, refresh);
    }

    public static void accessOpenTopicBody(TopicSubListFragment fragment, Topic topic, boolean isCheckExist) {
        fragment.openTopicBody(topic, isCheckExist);
    }

    /**
     * Removes only the first folder with the same id; null entries are skipped, but folder itself
     * must be non-null.
     */
    private void removeFolder(TopicFolder folder) {
        Iterator<TopicFolder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            TopicFolder listed = iterator.next();
            if (listed != null && listed.getId() == folder.getId()) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * A null argument or no id match gives null.
     */
    private Topic findCachedTopic(Topic t) {
        for (Topic topic : cachedTopics) {
            if (topic != null && t != null && topic.getId() == t.getId()) {
                return topic;
            }
        }
        return null;
    }

    private void handleStatusResult(Result result) {
        DataParser.parseResultStatus(activity, result);
    }
}
