package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.NetworkUtils;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.GroupInTopicCache;
import com.elnoren.mobile.group.topic.BatchEditTopicFolderActivity;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.scholarship.ui.BookDetailActivity;
import com.fanzhou.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import lib.app.core.data.ItemCache;
import lib.app.core.data.ListCache;
import lib.app.mobile.ApiUrls;
import lib.app.mobile.attachment.widget.AttachmentBinder;
import lib.app.mobile.cache.TopicCache;
import lib.app.mobile.callback.TopicListFragmentCallback;
import lib.app.mobile.group.GroupChangeListener;
import lib.app.mobile.group.GroupNotifier;
import lib.app.mobile.group.base.GroupBaseFragment;
import lib.app.mobile.group.course.CourseClassHelper;
import lib.app.mobile.group.dao.GroupInTopicCacheDao;
import lib.app.mobile.group.dao.TopicDao;
import lib.app.mobile.group.popup.TopicMenuPopup;
import lib.app.mobile.group.setting.GroupSettingManager;
import lib.app.mobile.loader.AttachmentLoader;
import lib.app.tools.util.StringUtils;
import lib.base.util.DisplayUtil;
import lib.base.util.StringUtil;
import lib.base.util.ToastUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

@NBSInstrumented
public class TopicSubListFragment extends GroupBaseFragment
        implements TopicListFragmentCallback {

    public static final int ROLE_CODE_2 = 2;
    public static final int REQUEST_CODE_EDIT = 65297;
    public static final int ACTION_SHARE = 0x09;
    public static final int JOIN_GROUP_LOADER = 0x04;
    public static final int FOLDER_LOADER = 0x06;

    public static String MENU_LABEL_10 = "转发";

    public Button doneButton;
    public TopicDao topicService;
    public View titleBar;
    public ViewTopicListFooter viewListFooter;
    public ListCache<Parcelable> parcelableCache;
    public TopicListFooter topicListFooter;
    public ItemCache<Group> groupCache;
    public PullToRefreshListView listView;
    public TopicSubListAdapter adapter;
    public View reloadView;
    public boolean needRefresh;
    public boolean isRefresh;
    public boolean isLoading;
    public RelativeLayout listFooter;
    public TextView titleView;
    public String keyword;
    public int listMode;
    public int listType;
    public Topic selectedTopic;
    public GroupPraise groupPraise;
    public AttachmentBinder praiseHelper;
    public LinearLayout bottomBar;
    public OperationAuth operationAuth;
    public ViewTopicListHead listHead;
    public ImageView actionImage;
    public View loadingView;
    public TopicFolder folder;
    public boolean batchEditing;
    public NBSTraceUnit traceUnit;
    public AttachmentLoader attachmentLoader;
    public long timeStamp;
    public CourseGroupClassItem courseClassItem;
    public Activity activity;
    public Bundle arguments;
    public Group group;
    public LoaderManager loaderManager;
    public View rootView;
    public Button backButton;
    public Button menuButton;
    public GroupInTopicCacheDao folderCache;
    public ArrayList<Topic> topics = new ArrayList<>();
    public ArrayList<Topic> extraTopics = new ArrayList<>();
    public ArrayList<Topic> otherTopics = new ArrayList<>();
    public List<Topic> tempTopics = new ArrayList<>();
    public List<Topic> allTopicList = new ArrayList<>();
    public boolean hideRight = false;
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    public int selectedPosition = -1;
    public int pageIndex = 0;
    /**
     * Paging cursor passed to each topic-list request. loadTopics resets it to "" on refresh.
     */
    public String lastValue = "";
    public boolean firstLoad = true;
    /**
     * Reset to 0 together with lastValue when a refresh starts.
     */
    public int loadedCount = 0;
    public TopicReplyOrder replyOrder = new TopicReplyOrder();

    public GroupChangeListener groupChangeListener = new GroupChangeListener() {
        @Override
        public void onGroupChanged(Group group, NotifyFrom from) {
            // Only changes coming from group info replace the group here, and any other source is
            // ignored.
            if (from == NotifyFrom.GROUPINFO) {
                TopicSubListFragment.setGroup(TopicSubListFragment.this, group);
            }
        }
    };

    public TopicSubListAdapter.OnTopicActionListener topicActionListener2 = new TopicSubListAdapter.OnTopicActionListener() {

        @Override
        public void onItemClick(Topic topic, View view) {
            if (TopicSubListFragment.isSelectMode(TopicSubListFragment.this)) {
                // In select mode a tap only flips the row checkbox, and rows without a ViewHolder
                // tag are ignored.
                if (view.getTag() == null) {
                    return;
                }
                TopicSubListAdapter.ViewHolder holder = (TopicSubListAdapter.ViewHolder) view.getTag();
                holder.cbSelect.setChecked(!holder.cbSelect.isChecked());
                holder.cbSelect.isChecked();
            } else {
                // Outside select mode, isFastClick drops repeated taps so a topic is not opened
                // twice.
                if (StringUtils.isFastClick()) {
                    return;
                }
                TopicSubListFragment.openTopic(TopicSubListFragment.this, topic);
            }
        }

        @Override
        public void onCheckChanged(Topic topic, boolean checked) {
            // Checking adds the topic to both the local selection and the state store. A null
            // topic is skipped, but the done button is still refreshed.
            if (checked) {
                if (topic != null) {
                    currentTopicList.add(topic);
                    TopicSubListFragment.getStateStore(TopicSubListFragment.this).addTopic(topic);
                }
            } else {
                if (topic != null && currentTopicList != null && currentTopicList.size() > 0) {
                    // Unchecking matches by id, not by reference, and removes matching entries
                    // from the selection and the state store.
                    for (int i = 0; i < currentTopicList.size(); i++) {
                        if (currentTopicList.get(i).getId() == topic.getId()) {
                            Topic topic1 = currentTopicList.get(i);
                            currentTopicList.remove(topic1);
                            TopicSubListFragment.getStateStore(TopicSubListFragment.this).removeTopic(topic1);
                        }
                    }
                }
            }
            TopicSubListFragment.refreshDoneButton(TopicSubListFragment.this);
        }

        @Override
        public boolean isChecked(Topic topic) {
            return currentTopicList.contains(topic);
        }

        @Override
        public UserFlower getTopicFlower(Topic topic) {
            return TopicSubListFragment.getUserFlower(TopicSubListFragment.this, topic.getCreate_puid());
        }

        @Override
        public void onCreatorClick(Topic topic) {
            TopicSubListFragment.showUserInfo(TopicSubListFragment.this, "" + topic.getCreaterId(), false);
        }

        @Override
        public void onTopicOperation(Topic topic) {
            TopicSubListFragment.handleTopicOperation(TopicSubListFragment.this, topic);
        }

        @Override
        public boolean isFixedTop(Topic topic) {
            // A topic counts as pinned when its id matches one in fixedTopics. A null topic or an
            // empty list gives false.
            if (fixedTopics != null && fixedTopics.size() > 0 && topic != null) {
                for (int i = 0; i < fixedTopics.size(); i++) {
                    if (fixedTopics.get(i).getId() == topic.getId()) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onReplyClick(Topic topic) {
            // Reply and comment taps both open the last reply with the same flag.
            TopicSubListFragment.showLastReply(TopicSubListFragment.this, topic, true);
        }

        @Override
        public void onCommentClick(Topic topic) {
            TopicSubListFragment.showLastReply(TopicSubListFragment.this, topic, true);
        }

        @Override
        public void onLinkClick(String data) {
            TopicSubListFragment.this.openLink(data);
        }


        @Override
        public void onTopicViewClick(View mView, View viewSplit, Topic topic) {
            TopicSubListFragment.handleTopicClick(TopicSubListFragment.this, mView, viewSplit, topic);
        }

        @Override
        public void onTopicAction(Topic topic) {
            TopicSubListFragment.handleTopicAction(TopicSubListFragment.this, topic);

        }

        @Override
        public void onAttachmentClick(View mView, Topic topic, Attachment attachment) {
            TopicSubListFragment.openAttachment(TopicSubListFragment.this, mView, topic, attachment);
        }


        @Override
        public CourseGroupClassItem getCourseGroupClassItem() {
            return TopicSubListFragment.getClassItem(TopicSubListFragment.this);
        }
    };

    public GroupSettingManager.OnShowPicChangedListener showPicListener = new GroupSettingManager.OnShowPicChangedListener() {
        @Override
        public void onShowPicChanged(String groupId, int showPic) {
            // Events that arrive after the fragment is finishing are dropped, and only a matching
            // group id changes showPic and redraws the list.
            if (TopicSubListFragment.this.isFinishing()) return;

            if (StringUtil.isEqual(groupId, TopicSubListFragment.getGroup(TopicSubListFragment.this).getId())) {
                TopicSubListFragment.getGroup(TopicSubListFragment.this).setShowPic(showPic);
                TopicSubListFragment.notifyListChanged(TopicSubListFragment.this);
            }
        }
    };
    public List<Topic> fixedTopics = new ArrayList<Topic>();

    public List<TopicFolder> selectedFolders = new ArrayList<TopicFolder>();

    /**
     * Topics checked in select mode, kept in step with the state store by onCheckChanged.
     */
    public List<Topic> currentTopicList = new ArrayList<Topic>();

    public List<TopicFolder> fixedFolders = new ArrayList<TopicFolder>();

    public static String getKeyword(TopicSubListFragment fragment) {
        return fragment.keyword;
    }

    private void showGroupHead() {
        // The header shows when the user has joined (status_join 1) or the group does not need
        // approval (isCheck not 1), and otherwise stays as it is.
        if (group != null && (group.getStatus_join() == 1 || group.getIsCheck() != 1)) {
            listHead.setGroupData(group);
            listHead.setVisibility(View.VISIBLE);
        }
    }

    public static void callRefreshData(TopicSubListFragment fragment) {
        fragment.refreshData();
    }

    /**
     * The list counts as empty only when topics, allTopicList and folders are all empty, and the
     * menu button is hidden in that case.
     */
    private boolean isTopicListEmpty() {
        return topics.isEmpty() && allTopicList.isEmpty() && folders.isEmpty();
    }

    public static void callRefreshView(TopicSubListFragment fragment) {
        fragment.refreshView();
    }

    private void loadGroupPage() {
        getLoaderManager().destroyLoader(JOIN_GROUP_LOADER);
        loadingView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        String str = "";
        // bbsid falls back to "" when it is missing. group must still be non-null, because
        // group.getId() is read below without a check.
        if (group != null && !TextUtils.isEmpty(group.getBbsid())) {
            str = group.getBbsid();
        }
        String groupLoadUrl =
                ApiUrls.getJoinGroupUrl(AccountManager.getInstance().getCurrentAccount().getPuid(), group.getId(), str);
        bundle.putString("url", groupLoadUrl);
        getLoaderManager().initLoader(JOIN_GROUP_LOADER, bundle, new JoinGroupCallback());
    }

    public static View getReloadView(TopicSubListFragment fragment) {
        return fragment.reloadView;
    }

    /**
     * The network branch runs when the network is up or when group or folder is null, so the
     * offline branch below only runs with no network and both group and folder set, which is what
     * lets it read their ids.
     */
    private void loadFolderTopics() {
        if (NetworkUtils.isNetworkAvailable(activity) ||
                group == null ||
                folder == null) {
            // destroyLoader comes before initLoader because initLoader reuses a live loader with
            // the same id and ignores the new bundle, so the new URL would never be fetched.
            getLoaderManager().destroyLoader(3);
            reloadView.setVisibility(View.GONE);
            reloadView.setOnClickListener(null);
            Bundle bundle = new Bundle();
            String url;
            // listType 5 uses the course folder list. A null sinfo is replaced with "" so the URL
            // does not carry a null value.
            if (listType == 5) {
                if (StringUtil.isNull(group.getSinfo())) {
                    group.setSinfo("");
                }
                url = ApiUrls.getCourseFolderListUrl(
                        group.getId(),
                        AccountManager.getInstance().getCurrentAccount().getUid(),
                        256,
                        group.getStype(),
                        group.getSinfo());
            } else {
                url = ApiUrls.getFolderListUrl("" + group.getId(), group.getBbsid(), AccountManager.getInstance().getCurrentAccount().getPuid(), 256);
            }
            bundle.putString("apiUrl", url);
            getLoaderManager().initLoader(3, bundle, new FolderLoaderCallbacks());
        } else {
            // 离线时读取本地缓存
            GroupInTopicCache cache = folderCache.getCache(AccountManager.getInstance().getCurrentAccount().getPuid(),
                    group.getId(),
                    folder.getFolder_uuid());
            if (cache != null) {
                // Offline, the cached folder content is handed to handleTopTopics, and
                // loadFromCache runs only when this folder has no cache entry.
                handleTopTopics(cache.getCacheContent(), null, true);
            } else {
                loadFromCache();
            }
        }
    }

    public static PullToRefreshListView getListView(TopicSubListFragment fragment) {
        return fragment.listView;
    }

    private void initPraiseHelper() {
        if (praiseHelper == null) {
            praiseHelper = new AttachmentBinder(getActivity(), loaderManager);
            praiseHelper.setOnDataChangedListener(new AttachmentBinder.OnDataChangedListener() {
                @Override
                public void onDataChanged() {
                    TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                }
            });
        }
    }

    public static LinearLayout getBottomBar(TopicSubListFragment fragment) {
        return fragment.bottomBar;
    }

    private void loadGroupDetail() {
        // Group info loads through loader 65315, destroyed first so the current URL is used, and
        // its results go to FolderLoaderCallbacks.
        loaderManager.destroyLoader(65315);
        loadingView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        String apiGroupInfo = ApiUrls.getGroupInfoUrl(AccountManager.getInstance().getCurrentAccount().getPuid(), group.getId());
        bundle.putString("apiUrl", apiGroupInfo);
        loaderManager.initLoader(65315, bundle, new FolderLoaderCallbacks());
    }

    public static void callPraiseTopic(TopicSubListFragment fragment) {
        fragment.praiseTopic();
    }

    private void loadTopics() {
        if (StringUtil.isEmpty(group.getId())) {
            return;
        }
        int dim =
                (DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dp2px(activity, 36.0F)) / 2;

        getLoaderManager().destroyLoader(1);
        Bundle bundle = new Bundle();
        // A refresh resets the paging cursor and the loaded count, so the request starts again
        // from the first page instead of going on after the last value.
        if (isRefresh) {
            lastValue = "";
            loadedCount = 0;
        }
        // The keyword is kept only for listType 1 and is cleared for every other list type before
        // the URL is built.
        if (listType != 1) {
            keyword = "";
        }

        String folerUuid_id;

        String url;
        folerUuid_id = folder == null ? "" : "" + folder.getId();
        // listType 10 reads folder.getFolder_uuid() without a null check, so this list type needs
        // a folder.
        if (listType == 10) {
            folerUuid_id = folder.getFolder_uuid();
            int fidType = 1;
            url = ApiUrls.getClassTopicListUrl(group.getBbsid(), AccountManager.getInstance().getCurrentAccount().getPuid(), keyword, dim, lastValue, 20, folerUuid_id, CourseClassHelper.buildClassParam(courseClassItem, fidType));
        } else {
            String folder_uuid = "";
            if (folder != null && !TextUtils.isEmpty(folder.getFolder_uuid())) {
                folder_uuid = folder.getFolder_uuid();
            }

            // With a folder uuid, the uuid fills both folder slots of the URL. Without one, the
            // folder id is sent instead, or "" when there is no folder, and the last folder slot
            // is "".
            if (!TextUtils.isEmpty(folder_uuid)) {
                url = ApiUrls.getTopicListUrl(group.getBbsid(),
                        AccountManager.getInstance().getCurrentAccount().getPuid(),
                        keyword,
                        dim,
                        lastValue,
                        20,
                        folder_uuid, CourseClassHelper.buildClassParam(courseClassItem, 1),
                        folder_uuid, toggleOrder(), listMode);
            } else {
                url = ApiUrls.getTopicListUrl(group.getBbsid(),
                        AccountManager.getInstance().getCurrentAccount().getPuid(),
                        keyword,
                        dim,
                        lastValue,
                        20,
                        folerUuid_id, CourseClassHelper.buildClassParam(courseClassItem, 1),
                        "", toggleOrder(), listMode);
            }
        }
        bundle.putString("apiUrl", url);

        listFooter.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);

        getLoaderManager().initLoader(1, bundle, new FolderLoaderCallbacks());
    }

    public static List<Topic> getFixedTopics(TopicSubListFragment fragment) {
        return fragment.fixedTopics;
    }

    private void openRankPage() {
        String rankUrl = group.getRankUrl();
        // Nothing opens when the group has no rank URL.
        if (!StringUtil.isEmpty(rankUrl)) {
            WebViewerParams params = new WebViewerParams();
            params.setUrl(rankUrl);
            params.setUseClientTool(0);
            Intent rankIntent = new Intent(activity, WebAppViewerActivity.class);
            rankIntent.putExtra("webViewerParams", params);
            activity.startActivity(rankIntent);
        }
    }

    public static List<Topic> getCurrentTopicList(TopicSubListFragment fragment) {
        return fragment.currentTopicList;
    }

    private void openBatchEdit() {
        // Does nothing while batchEditing is set.
        if (batchEditing) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("folder", folder);
        bundle.putParcelable("group", group);
        // The topic list goes through TopicCache under "topicList" instead of the bundle. The
        // folder, group and class item go in the bundle.
        TopicCache.getInstance().put("topicList", topics);
        bundle.putParcelable("courseGroupClassInfo", courseClassItem);
        BatchEditTopicFolderActivity.start(getActivity(), bundle);
    }

    public static void callUpdateSelection(TopicSubListFragment fragment) {
        fragment.updateSelection();
    }

    private void openBookDetail() {
        try {
            // sinfo is read as JSON. A missing dxid or d becomes an empty string, and any
            // exception, a null sinfo included, is only logged and nothing opens.
            JSONObject jo = new JSONObject(group.getSinfo());
            String dxid = jo.optString("dxid");
            String dataValue = jo.optString("d");
            Intent intent = new Intent();
            intent.putExtra(BookDetailActivity.EXTRA_TYPE, 7);
            intent.putExtra(BookDetailActivity.EXTRA_DXID, dxid);
            intent.putExtra(BookDetailActivity.EXTRA_D, dataValue);
            intent.setClass(activity, BookDetailActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Button getDoneButton(TopicSubListFragment fragment) {
        return fragment.doneButton;
    }

    private void openGroupMission() {
        Intent intent = new Intent(getActivity(), GroupMissionActivity.class);
        intent.putExtra("groupInfo", group);
        startActivity(intent);
    }

    public static View getLoadingView(TopicSubListFragment fragment) {
        return fragment.loadingView;
    }

    private void openGroupProfileEditor() {
        Intent intent = new Intent(activity, GroupProfileEditorActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        intent.putExtras(args);
        // The editor result comes back with request code 65451.
        startActivityForResult(intent, 65451);
    }

    public static void callBroadcastSupermarket(TopicSubListFragment fragment) {
        fragment.broadcastSupermarket();
    }

    private void showTopicMenu() {
        final List<String> menus = buildToolbarOptions();
        final TopicMenuPopup popup = new TopicMenuPopup();
        popup.setData(activity, menus, replyOrder);
        popup.showAtAnchor(menuButton, Gravity.BOTTOM | Gravity.END, DisplayUtil.dp2px(activity, 8), 0);
        popup.setOnItemClickListener(new TopicMenuPopup.OnItemClickListener() {
            @Override
            public void onClickItem(String itemName) {
                // The popup is dismissed before the item is handled, so it is not left open if the
                // handler opens a new screen.
                popup.dismiss();
                TopicSubListFragment.onMenuItemClick(TopicSubListFragment.this, itemName);
            }
        });
    }

    public static void callBroadcastMapViewer(TopicSubListFragment fragment) {
        fragment.broadcastMapViewer();
    }

    // 点赞
    private synchronized void praiseTopic() {
        // Both praiseTopic and loadTopics return early on an empty group id, so no request is
        // built without one.
        if (StringUtil.isEmpty(group.getId())) {
            return;
        }
        if (groupPraise == null) {
            // With no praise data from the server there is nothing to toggle, so only a toast is
            // shown.
            ToastUtil.showText(activity, "接口中还没有加点赞的数据噢");
            return;
        }
        // Loader 1 is the topic-list loader, so any pending list load is dropped before the praise
        // request starts.
        loaderManager.destroyLoader(1);
        loadingView.setVisibility(View.VISIBLE);
        String apiGroupPraiseUrl;
        // isPraise 0 sends +1 to add a praise, and any other value sends -1 to take it back.
        if (groupPraise.getIsPraise() == 0) { // 点赞
            apiGroupPraiseUrl =
                    ApiUrls.getGroupPraiseUrl(group.getId(), AccountManager.getInstance().getCurrentAccount().getUid(), 1, 0);
        } else {    // 取消点赞
            apiGroupPraiseUrl =
                    ApiUrls.getGroupPraiseUrl(group.getId(), AccountManager.getInstance().getCurrentAccount().getUid(), -1, 0);
        }
        // The change is sent as TOPICLIST, and groupChangeListener here reacts only to GROUPINFO,
        // so this fragment ignores its own notification.
        GroupNotifier.getInstance().notifyGroupChanged(true, NotifyFrom.TOPICLIST);
        Bundle args = new Bundle();
        args.putString("url", apiGroupPraiseUrl);
        loaderManager.initLoader(65330, args, new PraiseCallback());
    }

    public static int getSelectedPosition(TopicSubListFragment fragment) {
        return fragment.selectedPosition;
    }

    private void broadcastSupermarket() {
        Intent intent = new Intent();
        intent.setAction("com.elnoren.mobile.webapp.ui.WebAppGroupSupermaketFragment");
        activity.sendBroadcast(intent);
    }

    public static TopicReplyOrder getReplyOrder(TopicSubListFragment fragment) {
        return fragment.replyOrder;
    }

    private void broadcastMapViewer() {
        Intent intent = new Intent();
        intent.setAction("com.elnoren.mobile.webapp.ui.MapWebAppViewerActivity");
        activity.sendBroadcast(intent);
    }

    public static void callLoadGroupDetail(TopicSubListFragment fragment) {
        fragment.loadGroupDetail();
    }

    private void showJoinRequestDialog() {
        CustomerDialog dialog = new CustomerDialog(activity);
        dialog.setMessage("此群聊需要被邀请人同意才能加入,确定发送群聊？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog reloads the group detail. Cancel only closes it.
                loadGroupDetail();
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }

    public static long getTimeStamp(TopicSubListFragment fragment) {
        return fragment.timeStamp;
    }

    private void updateMenuButton() {
        // hideRight wins over every other rule and always hides the button.
        if (hideRight) {
            menuButton.setVisibility(View.GONE);
            return;
        }
        if (isGroupJoined()) {
            if (isSpecialGroup(group)) {
                final List<String> menus = buildToolbarOptions();
                // When forwarding is the only menu option, the button becomes a share icon that
                // forwards at once instead of opening a one-item menu.
                if (menus.size() == 1 && StringUtil.isEqual(menus.get(0), MENU_LABEL_10)) {
                    menuButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shared, 0, 0, 0);

                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TopicSubListFragment.forwardCurrentFolder(TopicSubListFragment.this);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    menuButton.setVisibility(View.VISIBLE);
                } else {
                    menuButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);

                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TopicSubListFragment.showMenuPopup(TopicSubListFragment.this);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    // The menu button stays visible only while at least one option exists.
                    if (!menus.isEmpty()) {
                        menuButton.setVisibility(View.VISIBLE);
                    } else {
                        menuButton.setVisibility(View.GONE);
                    }
                }
            } else {
                // For joined groups that are not special, department groups and empty lists get no
                // menu button.
                if (!isDeptGroup(group) && !isTopicListEmpty()) {
                    List<String> menus = buildToolbarOptions();
                    menuButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);

                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TopicSubListFragment.showMenuPopup(TopicSubListFragment.this);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    if (!menus.isEmpty()) {
                        menuButton.setVisibility(View.VISIBLE);
                    } else {
                        menuButton.setVisibility(View.GONE);
                    }
                } else {
                    menuButton.setVisibility(View.GONE);
                }
            }
        } else {
            // 没有加入群聊
            if (isTopicListEmpty()) {
                menuButton.setVisibility(View.GONE);
            } else {
                menuButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shared, 0, 0, 0);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TopicSubListFragment.forwardCurrentFolder(TopicSubListFragment.this);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                menuButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public static Bundle getSavedArguments(TopicSubListFragment fragment) {
        return fragment.arguments;
    }
}
