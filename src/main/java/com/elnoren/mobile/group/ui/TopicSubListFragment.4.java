package com.elnoren.mobile.group.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.NetworkUtils;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.audioplayer.AudioPlayerController;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.GroupInTopicCache;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.study.bean.ServiceAppConfig;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.SelPersonInfo;
import com.fanzhou.widget.ListFooter;
import com.fanzhou.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import ext.base.data.manager.DataManager;
import ext.base.mobile.ApiUrls;
import ext.base.mobile.account.PhoneBindHelper;
import ext.base.mobile.attachment.AttachmentLoader;
import ext.base.mobile.callback.TopicListFragmentCallback;
import ext.base.mobile.folder.structure.GroupStructure;
import ext.base.mobile.forward.TopicForwardHelper;
import ext.base.mobile.group.GroupChangeListener;
import ext.base.mobile.group.cache.TopicCacheDao;
import ext.base.mobile.group.data.FolderUpdateTimeStore;
import ext.base.mobile.group.data.ResourceShareHelper;
import ext.base.mobile.group.data.TopicSelectionManager;
import ext.base.mobile.group.fragment.BaseGroupFragment;
import ext.base.mobile.note.NoteExtraKeys;
import ext.base.support.cache.ItemCache;
import ext.base.tools.keyboard.KeyboardUtils;
import ext.util.text.StringUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class TopicSubListFragment
        extends BaseGroupFragment
        implements TopicListFragmentCallback {
    /**
     * These labels are the entries that buildMenuItems returns, so changing one changes what that
     * menu shows.
     */
    public static String MENU_CREATE_FOLDER = "\u5efa\u6587\u4ef6\u5939";
    public static String MENU_BATCH_EDIT = "\u6279\u91cf\u7f16\u8f91";
    public static String MENU_FORWARD = "\u8f6c\u53d1";
    public static final int LOADER_TOPIC_LIST = 0;
    public static final int JOIN_GROUP_LOADER = 4;
    public static String MENU_TOPIC_SORT = "\u8bdd\u9898\u6392\u5e8f";
    public static final int FOLDER_LOADER = 6;
    public static final int MODE_EMBEDDED = 1;
    public static final int REQUEST_FOLDER_EDIT = 65446;
    public static final int REQUEST_CODE_EDIT = 65297;
    public Button actionButton;
    public TopicCacheDao topicCache;
    public View headerView;
    public ItemCache<Group> groupCache;
    public TopicListFooter listFooter;
    public PullToRefreshListView listView;
    public TopicSubListAdapter adapter;
    public View reloadView;
    public RelativeLayout noDataLayout;
    public TextView noDataTipView;
    public String keyword;
    public int listType;
    public GroupPraise groupPraise;
    public ImageView praiseIcon;
    public View imageHeaderView;
    public TextView praiseCountView;
    public LinearLayout headerContainer;
    public ImageView groupHeadView;
    public View loadingView;
    public DataManager dataManager;
    public TopicFolder currentFolder;
    public boolean batchEditing;
    public TopicFolder targetFolder;
    public AttachmentLoader attachmentLoader;
    public ImageView toTopView;
    public long lastRefreshTime;
    public View bottomView;
    public View enterLoadingView;
    public GroupStructure folderSelector;
    public CourseGroupClassItem courseClassItem;
    public ChapterDiscuss chapterDiscuss;
    public Activity activity;
    public TopicFolder sourceFolder;
    public Bundle args;
    public Group group;
    public UserAuth userAuth;
    public LoaderManager loaderManager;
    public int folderCount;
    public boolean hasMore;
    public PopupWindow popupWindow;
    public View contentView;
    public GroupModel groupModel;
    public View toolbarView;
    public Button leftButton;
    public TextView titleView;
    public Button rightButton;
    public ArrayList<Topic> topics = new ArrayList<>();
    public List<Topic> topicBuffer = new ArrayList<>();
    public List<Topic> allTopicList = new ArrayList<>();
    public List<String> folderNames = new ArrayList<>();
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    public ArrayList<TopicFolder> folderList = new ArrayList<>();
    public AdapterUpdateListener updateListener = new AdapterUpdateListener();
    public int currentPage = 0;
    public List<Group> selectedGroups = new ArrayList<>();
    public List<Topic> pendingTopics = new ArrayList<>();
    public List<TopicFolder> pendingFolders = new ArrayList<>();
    public int loadedCount = 0;
    //注册监听群组信息变动
    public GroupChangeListener groupNotifyListener = new GroupChangeListener() {
        @Override
        public void onGroupChanged(Group group, NotifyFrom from) {
            // Only group-info notifications refresh this screen; every other NotifyFrom source is
            // ignored.
            if (from == NotifyFrom.GROUPINFO) {
                refreshGroupInfo(TopicSubListFragment.this, group);
            }
        }
    };
    public List<Topic> selectedTopics = new ArrayList<>();
    public List<TopicFolder> selectedFolders = new ArrayList<>();

    /**
     * Each attachment update redraws the whole list, not just the row whose attachment changed.
     */
    public class AdapterUpdateListener
            implements AttachmentLoader.OnUpdateListener {
        @Override
        public void onUpdate() {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The order of the last steps matters: the header, adapter and footer must exist before
     * loading starts and before listeners reference listFooter and listView.
     */
    private void initView(View view) {
        toTopView = (ImageView) view.findViewById(com.elnoren.mobile.R.id.to_top);
        toTopView.setOnClickListener(new ClickListener());
        contentView = view.findViewById(com.elnoren.mobile.R.id.parentView);
        toolbarView = view.findViewById(com.elnoren.mobile.R.id.viewTitleBar);
        toolbarView.setOnClickListener(new ClickListener());
        leftButton = (Button) view.findViewById(com.elnoren.mobile.R.id.btnLeft);
        leftButton.setOnClickListener(new ClickListener());
        titleView = (TextView) view.findViewById(com.elnoren.mobile.R.id.tvTitle);
        titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // long titles use a smaller font
                if (titleView.getText().length() >= 8) {
                    titleView.setTextSize(14.0F);
                } else {
                    titleView.setTextSize(18.0F);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        // This works with the watcher above. Titles of 8 or more characters drop to 14sp and may
        // wrap to a second line. Shorter titles stay at 18sp.
        titleView.setMaxLines(2);
        rightButton = (Button) view.findViewById(com.elnoren.mobile.R.id.btnRight);
        actionButton = (Button) view.findViewById(com.elnoren.mobile.R.id.btnRight2);
        // In batch editing the secondary action button is never shown. Outside batch editing both
        // title-bar buttons start hidden and are only wired up here.
        if (batchEditing) {
            initBatchEditView();
            actionButton.setVisibility(View.GONE);
            rightButton.setOnClickListener(new ClickListener());
        } else {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.mobile.R.drawable.home_menu_left, 0, 0, 0);
            rightButton.setOnClickListener(new ClickListener());
            rightButton.setVisibility(View.GONE);
            actionButton.setOnClickListener(new ClickListener());
            actionButton.setVisibility(View.GONE);
        }
        // Embedded mode shows the search keyword as the title and hides the whole toolbar. Its
        // title-text branches below therefore never apply.
        if (listType == MODE_EMBEDDED) {
            titleView.setText(keyword);
            toolbarView.setVisibility(View.GONE);
        } else if (group != null && !StringUtil.isEmpty(group.getName())) {
            if (currentFolder == null) {
                setGroupTitle(group.getName());
            } else {
                titleView.setText(currentFolder.getName());
            }
        }
        listView = (PullToRefreshListView) view.findViewById(com.elnoren.mobile.R.id.lvTopic);
        listView.initRefresh();
        imageHeaderView = LayoutInflater.from(activity).inflate(com.elnoren.mobile.R.layout.head_topiclist_img, null);
        headerContainer = (LinearLayout) imageHeaderView.findViewById(com.elnoren.mobile.R.id.llContainer);
        groupHeadView = (ImageView) imageHeaderView.findViewById(com.elnoren.mobile.R.id.ivGroupHead);
        // Headers appear in the order they are added, so headerView sits above the image header.
        // The image header only appears at group root, not inside a folder. Pull-to-refresh is
        // never attached in embedded mode.
        if (listType != MODE_EMBEDDED) {
            if (!batchEditing) {
                listView.addHeaderView(headerView);
            }
            if (currentFolder == null) {
                listView.addHeaderView(imageHeaderView);
            }
            listView.setOnRefreshListener(new RefreshListener());
        }
        reloadView = view.findViewById(com.elnoren.mobile.R.id.viewReload);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(new ClickListener());
        adapter = new TopicSubListAdapter(activity, allTopicList, topics, folders, dataManager, attachmentLoader, folderNames);
        adapter.setGroup(group);
        adapter.setBatchEditing(batchEditing);
        adapter.setTopicActionListener(topicActionListener);
        adapter.setTopicActionListener2(topicActionListener2);
        adapter.setFolderActionListener(folderActionListener);
        listView.setAdapter(adapter);
        // The footer starts with loading disabled. It is re-enabled later by scrolling or load
        // results.
        listFooter = new TopicListFooter(getActivity());
        listView.addFooterView(listFooter);
        listFooter.setLoadEnable(false);
        adapter.setFooter(listFooter);
        noDataLayout = (RelativeLayout) view.findViewById(com.elnoren.mobile.R.id.rl_no_list_tip);
        noDataTipView = (TextView) view.findViewById(com.elnoren.mobile.R.id.tv_no_data_tip);
        if (listType == MODE_EMBEDDED) {
            noDataTipView.setText(getString(com.elnoren.mobile.R.string.common_no_search_result));
        }
        loadingView = view.findViewById(com.elnoren.mobile.R.id.pbWait);
        loadingView.setVisibility(View.GONE);
        enterLoadingView = view.findViewById(com.elnoren.mobile.R.id.enterLoadding);
        enterLoadingView.setVisibility(View.VISIBLE);
        initLastRefreshTime();
        initData();
        initListeners();
    }

    public static CourseGroupClassItem getClassItem(TopicSubListFragment fragment) {
        return fragment.courseClassItem;
    }

    /**
     * Selections are de-duplicated and topics are reversed before being reported. An empty group
     * selection is passed as null, not as an empty list. The last list holds the current group, or
     * is empty when there is none. The activity finishes with RESULT_OK even when no callback is
     * registered.
     */
    private void finishWithResult() {
        TopicSelectionManager.Callback callback = TopicSelectionManager.getInstance().getCallback();
        List<Group> list = new ArrayList<>();
        if (group != null) {
            list.add(group);
            groupCache.add(group);
        }
        if (callback != null) {
            selectedTopics = distinctTopics(selectedTopics);
            selectedFolders = distinctFolders(selectedFolders);
            if (selectedTopics != null && selectedTopics.size() > 0) {
                Collections.reverse(selectedTopics);
            }
            if (selectedGroups != null && selectedGroups.size() > 0) {
                callback.onSelected(selectedGroups, selectedTopics, selectedFolders, list);
            } else {
                callback.onSelected(null, selectedTopics, selectedFolders, list);
            }
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public static UserAuth getUserAuth(TopicSubListFragment fragment) {
        return fragment.userAuth;
    }

    /**
     * Exactly one user key is sent: uid when present, otherwise puid. Exactly one group key is
     * sent: bbsid when present, otherwise circleId. With a null group only the user key is sent.
     */
    private HashMap<String, String> buildRequestParams() {
        HashMap<String, String> map = new HashMap<>();
        if (StringUtil.isEmpty(AccountManager.getInstance().getUser().getUid())) {
            map.put("puid", AccountManager.getInstance().getUser().getPuid());
        } else {
            map.put("uid", AccountManager.getInstance().getUser().getUid());
        }
        if (group != null) {
            if (!TextUtils.isEmpty(group.getBbsid())) {
                map.put("bbsid", group.getBbsid());
            } else {
                map.put("circleId", group.getId());
            }
        }
        return map;
    }

    public static TextView getTitleView(TopicSubListFragment fragment) {
        return fragment.titleView;
    }

    private void forwardCurrentFolder() {
        SourceData data = new SourceData();
        data.setSourceType(47);
        data.setGroup(group);
        data.setTopicFolder(currentFolder);
        TopicForwardHelper.forward(activity, data);
    }

    public static void updateHeaderView(TopicSubListFragment fragment) {
        fragment.updateHeaderView();
    }

    private void loadFolderTopics() {
        loadingView.setVisibility(View.VISIBLE);
        // LoaderManager.initLoader reuses an existing loader with the same id and ignores the new
        // bundle. Destroying it first makes the new URL take effect.
        loaderManager.destroyLoader(65314);
        Bundle bundle = new Bundle();
        // group must be non-null here.
        String circleParam = "circleId" + group.getId();
        bundle.putString("apiUrl", ApiUrls.getTopicSearchUrl(activity, "", 10, "", circleParam, 30, 1, 20));
        loaderManager.initLoader(65314, bundle, new FolderDetailLoaderCallbacks());
    }

    public static void loadTopics(TopicSubListFragment fragment) {
        fragment.loadTopics();
    }

    /**
     * At group root the stored time is per user and group, so group must be non-null. Inside a
     * folder the later of the two times wins. For example, 1000 from args and 1500 stored for the
     * folder gives 1500. A folder with no args leaves the value unchanged.
     */
    private void initLastRefreshTime() {
        if (currentFolder == null) {
            lastRefreshTime = GroupManager.getInstance(activity).getUpdateTime(activity, AccountManager.getInstance().getUser().getUid(), group.getId());
        } else if (args != null) {
            lastRefreshTime = args.getLong("groupUndateTime");
            long folderUpdateTime = FolderUpdateTimeStore.getInstance().getUpdateTime(activity, "" + currentFolder.getId(), AccountManager.getInstance().getUser().getUid());
            if (folderUpdateTime > lastRefreshTime) {
                lastRefreshTime = folderUpdateTime;
            }
        }
        // A zero time falls back to now, so a first visit never treats all content as newer than
        // the last refresh.
        if (lastRefreshTime == 0L) {
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    public static int getPageNumber(TopicSubListFragment fragment) {
        return fragment.loadedCount;
    }

    /**
     * Without user or group auth the menu is empty. Creating a folder needs either the auth flag
     * set to 1 or a course rule other than 0, and also canCreateFolder. Sort is always offered
     * once auth exists. Forward is added at most once.
     */
    private List<String> buildMenuItems() {
        List<String> list = new ArrayList<>();
        if (userAuth != null && userAuth.getGroupAuth() != null) {
            GroupAuth groupAuth = userAuth.getGroupAuth();
            boolean mayAddFolder = groupAuth.getAddTopicFolder() == 1
                    || (courseClassItem != null && courseClassItem.getRule() != 0);
            if (mayAddFolder && canCreateFolder(group)) {
                list.add(MENU_CREATE_FOLDER);
            }
            if (groupAuth.getBatchOperation() == 1) {
                list.add(MENU_BATCH_EDIT);
            }
            list.add(MENU_TOPIC_SORT);
            if (topics.isEmpty()) {
                // without topics, forwarding is offered only when a folder has content
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getCount() > 0) {
                        list.add(MENU_FORWARD);
                        return list;
                    }
                }
                return list;
            }
            list.add(MENU_FORWARD);
        }
        return list;
    }

    public static TopicSubListAdapter getAdapter(TopicSubListFragment fragment) {
        return fragment.adapter;
    }

    private List<String> getTopicCreatorPuids() {
        List<String> list = new ArrayList<>();
        // A null list yields an empty result. Topics with no creator puid still contribute a null
        // entry, so the positions match topics.
        if (topics == null) {
            return list;
        }
        for (Topic topic : topics) {
            list.add(topic.getCreate_puid());
        }
        return list;
    }

    public static TopicCacheDao getTopicCache(TopicSubListFragment fragment) {
        return fragment.topicCache;
    }

    /** Height of the on-screen navigation bar, 0 if there is none. */
    @TargetApi(17)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }
        return 0;
    }

    public static ArrayList getTopics(TopicSubListFragment fragment) {
        return fragment.topics;
    }

    private void openSearch() {
        Intent intent = new Intent(activity, TopicSearchActivity.class);
        Bundle bundle = new Bundle();
        // Course data in the arguments marks the search as coming from a course. The folder and
        // class extras are passed even when null.
        ChatCourseInfo courseInfo = (ChatCourseInfo) getArguments().getParcelable("clazzData");
        if (courseInfo != null) {
            bundle.putInt(NoteExtraKeys.KEY_FROM, NoteExtraKeys.FROM_COURSE);
            bundle.putParcelable("clazzData", courseInfo);
        }
        bundle.putParcelable("groupInfo", group);
        bundle.putParcelable("folder", currentFolder);
        bundle.putParcelableArrayList("folderlist", folderList);
        bundle.putParcelable("courseGroupClassInfo", courseClassItem);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, 65027);
    }

    public static TopicListFooter getFooter(TopicSubListFragment fragment) {
        return fragment.listFooter;
    }

    /**
     * The current group is pre-filled as the only selection for the new chat.
     */
    private void openCreateChat() {
        SelPersonInfo info = new SelPersonInfo();
        ArrayList list = new ArrayList<>();
        list.add(group);
        info.list_group.addAll(list);
        Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("selPersonInfo", info);
        bundle.putInt("chatCreateFrom", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 65297);
    }

    public static boolean isHasMore(TopicSubListFragment fragment) {
        return fragment.hasMore;
    }

    /**
     * Nothing happens unless status_join is 1. The bind-phone dialog replaces the editor only when
     * the app config requires a phone and the user has none. The folder extra is added only inside
     * a folder.
     */
    private void openCreateTopic() {
        if (group.getStatus_join() == 1) {
            if (ServiceAppConfig.getCurConfig().getNoPhone() == 0
                    && TextUtils.isEmpty(AccountManager.getInstance().getUser().getPhone())) {
                PhoneBindHelper.showBindPhoneDialog(getContext());
            } else {
                Intent intent = new Intent(getActivity(), CreateTopicActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("groupInfo", group);
                bundle.putParcelable("courseGroupClassInfo", courseClassItem);
                bundle.putParcelable("chapterDiscuss", chapterDiscuss);
                if (currentFolder != null) {
                    bundle.putParcelable("folder", currentFolder);
                }
                intent.putExtra("args", bundle);
                startActivityForResult(intent, 65298);
            }
        }
    }

    public static ImageView getToTopView(TopicSubListFragment fragment) {
        return fragment.toTopView;
    }

    private void openGroupMembers() {
        Intent intent = new Intent(activity, GroupMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", group);
        bundle.putInt("intent_from", 44026);
        intent.putExtra("args", bundle);
        activity.startActivity(intent);
    }

    public static PopupWindow getPopupWindow(TopicSubListFragment fragment) {
        return fragment.popupWindow;
    }

    private void shareGroupResource() {
        Resource resource = buildGroupResource();
        ResourceShareHelper.share(getActivity(), group, resource, 0, 64172);
    }

    public static void openCreateTopic(TopicSubListFragment fragment) {
        fragment.openCreateTopic();
    }

    /**
     * An isPraise value other than 0 or 1 updates the count but leaves the icon as it was.
     */
    private void updatePraiseView() {
        if (groupPraise == null) {
            return;
        }
        praiseCountView.setText("" + groupPraise.getPraise_count());
        if (groupPraise.getIsPraise() == 0) {
            praiseIcon.setImageResource(com.elnoren.mobile.R.drawable.group_unpraise);
        } else if (groupPraise.getIsPraise() == 1) {
            praiseIcon.setImageResource(com.elnoren.mobile.R.drawable.group_praised);
        }
    }

    public static void forwardCurrentFolder(TopicSubListFragment fragment) {
        fragment.forwardCurrentFolder();
    }

    private void initData() {
        loadTopics();
    }

    public static void loadGroupDetail(TopicSubListFragment fragment) {
        fragment.loadGroupDetail();
    }

    /**
     * The offline branch only runs inside a folder with a known group. Otherwise a load-more
     * either fetches the next folder page or reloads from the start.
     */
    private void initListeners() {
        listFooter.setOnLoadMoreListener(new ListFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // offline: page in from the local cache instead of the network
                if (!NetworkUtils.isNetworkAvailable(getHostActivity(TopicSubListFragment.this))
                        && getGroup(TopicSubListFragment.this) != null
                        && getCurrentFolder(TopicSubListFragment.this) != null) {
                    // The cache is keyed by puid, group id, loadedCount as the page, and folder
                    // uuid. The page number must match how pages were stored.
                    GroupInTopicCache cache = topicCache.getCache(AccountManager.getInstance().getUser().getPuid(),
                            getGroup(TopicSubListFragment.this).getId(),
                            "" + loadedCount,
                            getCurrentFolder(TopicSubListFragment.this).getFolder_uuid());
                    // A cache entry with empty content changes nothing, so the footer keeps its
                    // current status.
                    if (cache != null) {
                        final String content = cache.getCacheContent();
                        if (!TextUtils.isEmpty(content)) {
                            // The cached page is shown after 350 ms on a handler bound to the
                            // current thread's looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showCachedContent(TopicSubListFragment.this, content);
                                }
                            }, 350L);
                        }
                    } else if (topics.isEmpty()) {
                        listFooter.setLoadEnable(false);
                    } else {
                        listFooter.setLoadEnable(true);
                        listFooter.resetStatus();
                    }
                } else if (hasMore && getGroup(TopicSubListFragment.this) != null) {
                    loadMoreFolderTopics(TopicSubListFragment.this, false);
                } else {
                    loadTopics();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any change of the first visible row closes the open popup, so it never floats
                // detached from its row.
                if (lastFirstVisibleItem != firstVisibleItem && popupWindow != null) {
                    popupWindow.dismiss();
                }
                lastFirstVisibleItem = firstVisibleItem;
                // When the last row is visible and the footer status is 2, loading is re-enabled
                // only if the list overflows the screen. A list that fits on one screen keeps it
                // disabled.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && listFooter.getStatus() == 2) {
                    if (totalItemCount > visibleItemCount) {
                        listFooter.setLoadEnable(true);
                        listFooter.resetStatus();
                    } else {
                        listFooter.setLoadEnable(false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A touch scroll hides the audio switch window.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    AudioPlayerController.getInstance().hideWindow(AudioPlayerController.WindowId.SWITCH_WINDOW);
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The back-to-top button appears once the first visible row is at position 50
                    // or beyond.
                    if (view.getFirstVisiblePosition() >= 50) {
                        toTopView.setVisibility(View.VISIBLE);
                    } else {
                        toTopView.setVisibility(View.GONE);
                    }
                    // Reaching the bottom while idle starts a load only when the footer status is
                    // 0, so a load already in progress is not started twice.
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && listFooter.getStatus() == 0) {
                        listFooter.startLoad();
                    }
                } else {
                    // Every non-idle scroll state hides the soft keyboard of the focused view.
                    KeyboardUtils.hideSoftInput(TopicSubListFragment.this.getActivity().getCurrentFocus());
                }
            }
        });
    }

    public static void showMoreMenu(TopicSubListFragment fragment) {
        fragment.showMoreMenu();
    }
}
