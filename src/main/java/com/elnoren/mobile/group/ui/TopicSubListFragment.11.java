package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupPraiseResult;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.ResponseResult;
import com.elnoren.mobile.group.TopTopicList;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.module.TopicOffsetData;
import com.elnoren.mobile.group.module.TopicOffsetListData;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TMsg;
import com.fanzhou.widget.PullToRefreshListView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import common.mobile.app.ApiUrls;
import common.mobile.app.attachment.AttachmentLoader;
import common.mobile.app.fragment.BackEvent;
import common.mobile.app.fragment.TopicListFragmentCallback;
import common.mobile.app.group.GroupStatusEvent;
import common.mobile.app.group.NoteViewContract;
import common.mobile.app.group.cache.TopTopicCache;
import common.mobile.app.group.cache.TopicPageCache;
import common.mobile.app.group.record.TopicRecordManager;
import common.mobile.app.group.ui.GroupBaseFragment;
import common.foundation.json.GsonFactory;
import common.foundation.util.ToastUtil;
import common.foundation.util.StringUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class TopicSubListFragment extends GroupBaseFragment implements TopicListFragmentCallback {

    public static final int LOADER_TOPIC_LIST = 0;
    public static final int LOADER_TOPIC_PAGE = 1;

    public static final int JOIN_GROUP_LOADER = 4;
    public static final int LOADER_FOLDER = 6;
    public static final int REQUEST_CODE_EDIT = 0xff11;
    public static String MENU_LABEL_13 = "小组群聊";
    public static final int ACTION_SHARE = 9;

    public boolean hasMore = false;
    public View loadingView2;
    public Group group;

    public UserAuth userAuth;
    public boolean isRefresh;
    public CourseGroupClassItem courseClassItem;
    public View contentView;
    public RelativeLayout contentLayout;
    public TopicFolder currentFolder;

    public View emptyView;
    public TextView emptyText;

    public ImageView backToTopView;
    public int listType;
    public PullToRefreshListView listView;
    public Activity activity;
    public int currentPage = 0;
    /**
     * Cursor for the next page; blank means the first page.
     */
    public String lastValue = "";
    public TopicSubListAdapter adapter;
    public ArrayList<Topic> topics = new ArrayList<Topic>();
    public List<Topic> searchTopics = new ArrayList<Topic>();
    public OperationAuth operationAuth;
    public ViewTopicListFooter footerView;
    /**
     * Count of successful page loads, used as the cache index of the next page.
     */
    public int loadedCount = 0;

    public LoaderManager loaderManager;

    public TopicPageCache topicCache;
    public TopTopicCache folderCache;

    public TopicListFooter listFooter;
    public List<String> folderNames = new ArrayList<String>();
    public ArrayList<TopicFolder> folders = new ArrayList<TopicFolder>();
    //标签列表
    public ArrayList<TopicFolder> folderList = new ArrayList<TopicFolder>();

    public int selectedIndex = -1;

    public List<Topic> fixedTopics = new ArrayList<Topic>();
    public List<TopicFolder> allFolders = new ArrayList<TopicFolder>();
    public List<Topic> allTopicList = new ArrayList<Topic>();

    public AdapterUpdateListener updateListener = new AdapterUpdateListener();

    public boolean hasLoadedTopics = false;

    public long lastRefreshTime;

    public NBSTraceUnit traceUnit;

    /**
     * Top topics come from the cached JSON in tag when fromCache is set, otherwise from result.
     * Either way the topic page is loaded next.
     */
    private void handleTopTopics(String tag, Result result, boolean fromCache) {
        //置顶帖
        TopTopicList topTopicList = null;
        if (fromCache) {
            Gson gson = GsonFactory.getGson();
            TypeToken token = new TypeToken<Result<TopTopicList>>() {
            };
            Type type = token.getType();
            // For any non-null gson the instrumented fromJson path is taken.
            Result topic = (Result) (!(gson instanceof Gson) ? gson.fromJson(tag, type)
                    : NBSGsonInstrumentation.fromJson(gson, tag, type));
            // A null parse leaves topTopicList null, which ends with an empty top list.
            if (topic != null)
                topTopicList = (TopTopicList) topic.getData();
        } else {
            topTopicList = (TopTopicList) result.getData();
            if (!TextUtils.isEmpty(result.getRawData()) && null != group && currentFolder != null && listType != 1) {
                // Top topics are always cached as page 1 of the folder, skipped under the same
                // conditions as the page cache.
                folderCache.save(group.getId(),
                        group.getId(), 1, AccountManager.getInstance().getAccount().getPuid(), result.getRawData(), currentFolder.getFolder_uuid());
            }
        }
        List<Topic> topTopics = null;
        if (null != topTopicList) {
            topTopics = topTopicList.getList();
            for (Topic topic : topTopics) {
                //比上次刷新晚且不是自己发的置顶帖标记为已读
                if (topic.getCreate_time() >= lastRefreshTime && !StringUtil.isEqual(topic.getCreate_puid(), AccountManager.getInstance().getAccount().getPuid()) && !StringUtil.isEqual(AccountManager.getInstance().getAccount().getUid(), "" + topic.getCreaterId())) {
                    topic.setAlreadlyRead(1);
                }
            }
        }
        // allTopicList holds only the top topics of the latest load. When the response has no list
        // it ends up empty.
        if (null != allTopicList && allTopicList.size() > 0) {
            allTopicList.clear();
        }
        if (null != topTopics) {
            allTopicList.addAll(topTopics);
        }
        adapter.notifyDataSetChanged();
        // Top topics are loaded first and the topic page only after them. The page comes from the
        // network or from cache, matching where the top topics came from.
        if (!fromCache)
            loadTopics();
        else loadFromCache();
    }

    /**
     * id is unused. The refresh and loading indicators are stopped whatever the status.
     */
    private void handleTopicPage(int id, Result result) {

        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        loadingView2.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            TopicOffsetListData topicOffsetListData = (TopicOffsetListData) result.getData();
            TopicOffsetData topicOffsetData = topicOffsetListData.getData();
            // The page is cached under loadedCount before it is incremented, so the first page
            // goes under 0, the second under 1, and so on. Tag lists (listType 1), and loads
            // without a group or folder, are not cached.
            if (!TextUtils.isEmpty(result.getRawData()) && null != group && currentFolder != null && listType != 1) {
                topicCache.save(group.getId(),
                        group.getId(), loadedCount, AccountManager.getInstance().getAccount().getPuid(), result.getRawData(), currentFolder.getFolder_uuid());
            }

            List<String> segWords = topicOffsetData.getSegWords();
            folderNames.clear();
            if (segWords != null) {
                folderNames.addAll(segWords);
            }
            // A status-1 response is used as carrying data, user auth and a folder list; none of
            // them is null-checked here.
            operationAuth = topicOffsetData.getUserAuth().getOperationAuth();
            userAuth=topicOffsetData.getUserAuth();
            List<Topic> list = topicOffsetData.getList();
            int allCount = topicOffsetData.getAllCount();
            group.setTopic_Count(allCount);
            int lastPage = topicOffsetData.getLastPage();
            // A blank lastValue means no cursor has arrived yet, so this is the first page. That
            // case, or a pull refresh, replaces the list; any later page is appended.
            if (isRefresh || StringUtil.isBlank(lastValue)) {
                topics.clear();
                topics.addAll(topicOffsetData.getList());
            } else {
                topics.addAll(list);
            }
            // Counter and cursor move only on success, so a failed request can be retried with the
            // same cursor and cache index.
            loadedCount++;
            lastValue = topicOffsetData.getLastValue();

            List<TopicFolder> fList = topicOffsetData.getFolder_list();
            // listType 1 fills the tag list; every other type fills folders. Each response
            // replaces the previous set.
            if (listType == 1) {
                folderList.clear();
                folderList.addAll(fList);
            } else {
                folders.clear();
                folders.addAll(fList);
            }
            //全部加载完成,底部显示文本
            if (lastPage == 1) {
                if (topics.isEmpty()) {
                    listFooter.setLoadEnable(false);
                } else {
                    listFooter.setLoadEnable(true);
                    listFooter.showComplete();
                }
            } else {
                if (list.isEmpty()) {
                    listFooter.showEmpty();
                } else {
                    listFooter.setLoadEnable(true);
                    listFooter.showLoadMore();
                }

            }
            adapter.notifyDataSetChanged();
            long time = System.currentTimeMillis();
            contentLayout.setVisibility(View.VISIBLE);
            //数据加载完成的时间
            if (currentFolder == null) {
                //全部主题--列表刷新完成的时间
                GroupManager.getInstance(activity).saveRefreshTime(activity, group.getId(), time);
            } else {
                //加载的当前标签的时间
                TopicRecordManager.getInstance().saveFolderRefreshTime(activity, "" + currentFolder.getId(), group.getId(), "uid", time);
            }
            //刷新小组未读数据
            GroupManager.getInstance(getActivity()).refreshUnread(group.getId());
            // Only the batch just received is passed, not the whole list.
            deleteTopicAttachments(list);
            //处理點贊
            initPraiseHelper();
            //设置空页面
            updateEmptyState();

            initHeaderViews();

            // Only a positive update time from a non-tag list changes the group's last update
            // time.
            if (topicOffsetListData.getData().getUpdate_time() > 0 && listType != 1) {

                group.setLastUpdateTime(topicOffsetListData.getData().getUpdate_time());
            }

        } else {
            // The empty view appears only when nothing was loaded before, so a failed next page
            // keeps the existing topics visible. Tapping it starts a refresh.
            if (null == topics || topics.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        getTopicListView(TopicSubListFragment.this).refresh();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            String mesg = result.getMessage();
            if (StringUtil.isEmpty(mesg)) {
                mesg = activity.getString(R.string.exception_data_get_error);
            }
            ToastUtil.show(getActivity(), mesg);
        }
        // Reset on both outcomes, so after a failed refresh the next page is appended rather than
        // replacing the list.
        isRefresh = false;
    }

    /**
     * One callback class serves several loader ids. The constructor used decides which fields are
     * set; the rest stay null.
     */
    public final class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        public TopicFolder folder;

        public FolderLoaderCallbacks() {

        }

        public FolderLoaderCallbacks(TopicFolder folder) {
            this.folder = folder;
        }

        public Resource resource;

        public FolderLoaderCallbacks(Resource resource) {
            this.resource = resource;
        }

        public HashMap<String, String> formFields;
        public HashMap<String, File> formFiles;

        public FolderLoaderCallbacks(HashMap<String, String> formFields, HashMap<String, File> formFiles) {
            this.formFields = formFields;
            this.formFiles = formFiles;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = null;
            switch (id) {
                case 1:
                case 2:
                case 3:
                case 6:
                case 9:
                case 65313:
                case 65314:
                case 65315:
                    loader = new DataLoader(TopicSubListFragment.this.getActivity(), args);
                    loader.setOnCompleteListener(getCompleteListener(TopicSubListFragment.this));
                    break;
                case 65316:
                    // The form maps come from the two-map constructor; with any other constructor
                    // they are null when put into the bundle. args must be non-null for this id.
                    args.putSerializable("fieldsMap", formFields);
                    args.putSerializable("filesMap", formFiles);
                    loader = new DataLoader(TopicSubListFragment.this.getActivity(), args);
                    loader.setOnCompleteListener(getCompleteListener(TopicSubListFragment.this));
                    break;
                default:
                    break;
            }
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result o) {
            int loaderId = loader.getId();
            // The loading view is hidden for every id, whatever the outcome.
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            // Each loader is destroyed as soon as it delivers. A later initLoader with the same id
            // then starts a new request with new arguments instead of handing back the old result.
            TopicSubListFragment.this.getLoaderManager().destroyLoader(loaderId);
            switch (loaderId) {
                case 1:
                    onTopicPageResult(TopicSubListFragment.this, loader.getId(), o);
                    break;
                case 2:
                    onRefreshResult(TopicSubListFragment.this, o);
                    break;
                case 3:
                    handleTopicListResult(TopicSubListFragment.this, o);
                    break;
                case 6:
                    // Only id 6 uses the folder passed to the constructor.
                    handleFolderResult(TopicSubListFragment.this, o, folder);
                    break;
                case 9:
                    handleIntroResult(TopicSubListFragment.this, o);
                    break;
                case 65313:
                    handleCountResult(TopicSubListFragment.this, o);
                    break;
                case 65314:
                    handleGroupInfo(TopicSubListFragment.this, o);
                    break;
                case 65315:
                    handleReplyResult(TopicSubListFragment.this, o);
                    break;
                case 65316:
                    handleNotePublishResult(TopicSubListFragment.this, o);
                    break;
                default:
                    break;
            }
        }
    }

    public static void toggleSoftInput2(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard: hides it if shown, shows it otherwise. With HIDE_NOT_ALWAYS, a
        // keyboard that was forced open stays showing.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private boolean isShortcutKey(int keyCode) {
        // True for exactly these four raw key codes; any other code gives false.
        return keyCode == 29
                || keyCode == 18
                || keyCode == 38
                || keyCode == 26;
    }

    @Override
    public void onRefreshData2() {
    }

    @Override
    public boolean canGoBack() {
        return true;
    }

    @Override
    public void onBackEvent(BackEvent backEventFromNoteView) {
    }

    private void loadTopicDetail(Topic topic, String topicId, String url) {
        if (StringUtil.isBlank(topicId)) {
            return;
        }
        // Clearing id 19 first makes initLoader build a new loader for this topic. Otherwise an
        // existing loader with that id, and its earlier result, would be reused.
        loaderManager.destroyLoader(19);
        String getTopicUrl = ApiUrls.getTopicUrl(url, topicId, 200);
        Bundle argsReply = new Bundle();
        argsReply.putString("url", getTopicUrl);
        loaderManager.initLoader(19, argsReply, new TopicDetailCallback(topic, topicId));
    }

    public final class TopicDetailCallback implements LoaderManager.LoaderCallbacks<TMsg<DynamicDataInfo>> {
        public TopicDetailCallback(Topic topic, String topicId) {
            this.topicId = topicId;
            this.topic = topic;
        }

        public String topicId;
        public Topic topic;
        @Override
        public Loader<TMsg<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            if (id == 19) {
                return new MsgLoader<DynamicDataInfo>(getHostActivity(TopicSubListFragment.this), args, DynamicDataInfo.class);
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TMsg<DynamicDataInfo>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<TMsg<DynamicDataInfo>> loader, TMsg<DynamicDataInfo> data) {
            // Failures and a null payload are dropped without any message.
            getLoaderManager2(TopicSubListFragment.this).destroyLoader(19);
            if (data.getResult() == 1) {
                DynamicDataInfo info = data.getMsg();
                if (info == null) return;
                Topic dataInfoTopic = info.getTopic();
                // When the detail topic comes back without a label, the list item's label is
                // copied over so it does not disappear after the update.
                if (null != dataInfoTopic && (null == dataInfoTopic.getLabel() || dataInfoTopic.getLabel().isEmpty())) {
                    if (null != topic && null != topic.getLabel() && !topic.getLabel().isEmpty()) {
                        dataInfoTopic.setLabel(topic.getLabel());
                    }
                }
                applyTopicDetail(TopicSubListFragment.this, dataInfoTopic);
            }
        }
    }

    public class AdapterUpdateListener implements AttachmentLoader.UpdateListener {
        @Override
        public void onUpdate() {
            getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
        }
    }

    public class RefreshHandler extends Handler {

        public static final int MSG_REFRESH = 0;

        @Override
        public void handleMessage(Message msg) {
            // Other what values are ignored.
            switch (msg.what) {
                case MSG_REFRESH:
                    getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                    getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the measured span includes
        // the base class setup.
        NBSTraceEngine.startTracingInFragment(TopicSubListFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(TopicSubListFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, TopicSubListFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 加入小组数据处理
     */
    public class JoinGroupCallback2 implements LoaderManager.LoaderCallbacks<TData<ResponseResult>> {

        public JoinGroupCallback2() {
        }

        @Override
        public Loader<TData<ResponseResult>> onCreateLoader(int id, Bundle args) {
            if (id == 65452) {
                return new DepDataLoader(getHostActivity(TopicSubListFragment.this), args, ResponseResult.class);
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<ResponseResult>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<TData<ResponseResult>> loader,
                                   TData<ResponseResult> data) {
            getLoaderManager2(TopicSubListFragment.this).destroyLoader(65452);
            if (data.getResult() == 1) {
                // The join is applied locally (status 1, member count plus one) before the group
                // list is reloaded and the next page is fetched.
                EventBus.getDefault().post(new GroupStatusEvent("" + getGroupPosition(TopicSubListFragment.this), 1));
                getGroup(TopicSubListFragment.this).setStatus_join(1);
                getGroup(TopicSubListFragment.this).setMem_count(getGroup(TopicSubListFragment.this).getMem_count() + 1);
                reinitHeaderViews(TopicSubListFragment.this);
                ToastUtil.show(getHostActivity(TopicSubListFragment.this), "成功加入小组");
                //刷新小组列表
                GroupManager.getInstance(getHostActivity(TopicSubListFragment.this))
                        .loadGroups(
                                (FragmentActivity) getHostActivity(TopicSubListFragment.this),
                                GroupManager.LoadMode.REFRESH);
                loadNextPage(TopicSubListFragment.this);
            } else {
                String mesg = data.getErrorMsg();
                if (StringUtil.isEmpty(mesg)) {
                    mesg = "加载失败";
                }
                ToastUtil.show(getHostActivity(TopicSubListFragment.this), mesg);

            }
        }
    }

    /**
     * 点赞处理
     */
    public class PraiseCallback implements LoaderManager.LoaderCallbacks<TData<GroupPraiseResult>> {

        public PraiseCallback() {
        }

        @Override
        public Loader<TData<GroupPraiseResult>> onCreateLoader(int id, Bundle args) {
            if (id == 65330) {
                return new DepDataLoader(getHostActivity(TopicSubListFragment.this), args, GroupPraiseResult.class);
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<GroupPraiseResult>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<TData<GroupPraiseResult>> loader, TData<GroupPraiseResult> data) {
            getLoaderManager2(TopicSubListFragment.this).destroyLoader(65330);
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            // The bottom bar is made clickable again on both outcomes.
            getBottomBar(TopicSubListFragment.this).setClickable(true);
            if (data.getResult() == 1) {
                String mesg = data.getMsg();
                if (StringUtil.isEmpty(mesg)) {
                    // The message is picked from the praise state before it is flipped below, so 0
                    // at this point means the request was a like.
                    if (getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0) {
                        mesg = "亲，点赞成功啦";
                    } else {
                        mesg = "亲，取消赞成功啦";
                    }
                }
                // The state is flipped only on success. The count is taken from the server rather
                // than changed locally.
                getGroupPraise(TopicSubListFragment.this).setIsPraise(getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0 ? 1 : 0);
                getGroupPraise(TopicSubListFragment.this).setPraise_count(data.getData().getCount());
                refreshData(TopicSubListFragment.this);
                ToastUtil.show(getHostActivity(TopicSubListFragment.this), mesg);
            } else {
                String mesg = data.getErrorMsg();
                if (StringUtil.isEmpty(mesg)) {
                    if (getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0) {
                        mesg = "亲，点赞失败了";
                    } else {
                        mesg = "亲，取消赞失败了";
                    }
                }
                ToastUtil.show(getHostActivity(TopicSubListFragment.this), mesg);

            }
        }
    }

    /**
     * 删除帖子处理
     */
    public class DeleteTopicCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        public Topic topic;

        public DeleteTopicCallback(Topic topic) {
            this.topic = topic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 5) {
                return new DepDataLoader(getHostActivity(TopicSubListFragment.this), args, String.class);
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader,
                                   TData<String> data) {
            getLoaderManager2(TopicSubListFragment.this).destroyLoader(5);
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);

            // On success the topic is removed from the record store and from the list, and the
            // server's message is shown as is.
            if (data.getResult() == 1) {
                TopicRecordManager.getInstance().removeTopic(topic);
                NoteViewContract.getInstance().notifyDataChanged();
                ToastUtil.show(getHostActivity(TopicSubListFragment.this),data.getMsg());
                removeDeletedTopic(TopicSubListFragment.this, topic);
            } else {
                String mesg = data.getErrorMsg();
                if (StringUtil.isEmpty(mesg)) {
                    mesg = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                }
                ToastUtil.show(getHostActivity(TopicSubListFragment.this), mesg);

            }
        }
    }
}
