package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.StudyBuildConfig;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.ReplyAuth;
import com.elnoren.mobile.group.TopTopicList;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.ActiveData;
import com.elnoren.mobile.group.bean.ActiveDetailBean;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.TopicArgsBean;
import com.elnoren.mobile.group.module.TopicOffsetData;
import com.elnoren.mobile.group.module.TopicOffsetListData;
import com.elnoren.mobile.group.topic.TopicFolderListActivity;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.base.gson.GsonFactory;
import app.base.util.DisplayUtil;
import app.base.util.ErrorMessageUtil;
import app.base.util.StringUtil;
import app.base.util.ToastUtil;
import app.study.common.dialog.DialogManager;
import app.study.mobile.ApiUrls;
import app.study.mobile.callback.TopicListFragmentCallback;
import app.study.mobile.chat.ChatHelper;
import app.study.mobile.group.TopicNotifyManager;
import app.study.mobile.group.topic.TopicArgsHolder;
import app.study.mobile.group.ui.TopicBaseFragment;
import app.study.tools.log.LogUtil;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子列表
 */
@NBSInstrumented
public class TopicSubListFragment extends TopicBaseFragment implements TopicListFragmentCallback {

    public static final int ROLE_CODE_2 = 2;
    public static final int JOIN_GROUP_LOADER = 4;
    public static final int FOLDER_LOADER = 6;
    public static final int MODE_EMBEDDED = 1;
    /**
     * Support fragments only accept request codes that fit in 16 bits. 65297 is below 65536, and
     * so is the 65185 used in openLastReply.
     */
    public static final int REQUEST_CODE_GROUP = 65297;
    public static final int ACTION_SHARE = 9;

    public TopicListFooter listFooter;
    public PullToRefreshListView listView;
    public TopicSubListAdapter adapter;
    public View emptyView;
    public boolean isRefresh;
    public RelativeLayout contentLayout;
    public int listType;
    public View loadingView;
    public TopicFolder currentFolder;
    public boolean batchEditing;
    public long lastRefreshTime;
    public View headerView;
    public View footerView;
    public CourseGroupClassItem courseClassItem;
    public Activity activity;
    public TopicFolder parentFolder;
    public Group group;
    public LoaderManager loaderManager;
    public View rootView;
    public TextView titleView;
    public ArrayList<Topic> topics = new ArrayList<>();
    public List<Topic> pendingTopics = new ArrayList<>();
    public List<Topic> allTopicList = new ArrayList<>(); //存储全部的主题
    public ArrayList<TopicFolder> folderList = new ArrayList<>();
    public int pageIndex = 0;

    private void loadTopicDetail2(final Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(7);
        Bundle args = new Bundle();
        String url = ApiUrls.getTopicUrl(topic.getUuid(), topic.getId());
        args.putString("url", url);
        // If a loader with id 8 already exists, initLoader keeps it and ignores these arguments,
        // so this topic's url is used only when no loader 8 is alive.
        loaderManager.initLoader(8, args, new UnsetTopCallback(topic));
    }

    private void refreshTopics(boolean force) {
        try {
            // The group id has to be a positive integer string. A non-numeric id makes parseInt
            // throw; the catch shows the same toast and returns before any view changes.
            if (StringUtil.isEmpty(group.getId())
                    || Integer.parseInt(group.getId()) <= 0) {
                ToastUtil.show(activity, "\u5c0f\u7ec4\u4e0d\u5b58\u5728");
                if (StudyBuildConfig.DEBUG) {
                    LogUtil.debug("TopicSubListFragment", "Group ID:" + group.getId());
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity, "\u5c0f\u7ec4\u4e0d\u5b58\u5728");
            if (StudyBuildConfig.DEBUG) {
                LogUtil.debug("TopicSubListFragment", "Group ID:" + group.getId());
            }
            return;
        }

        emptyView.setVisibility(View.GONE);

        contentLayout.setVisibility(View.GONE);

        // The loading view is only shown for a forced refresh; otherwise the content just stays
        // hidden until the load finishes.
        if (force) {
            loadingView.setVisibility(View.VISIBLE);
        }

        int width = (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dp2px(activity, 36.0F)) / 3;

        // Embedded mode, and appending to a list that is already filled without a refresh, go
        // through loadTopics. A full refresh uses loadTopics2 unless batch editing is on, which
        // stays on loadTopics.
        if (listType == MODE_EMBEDDED || (!topics.isEmpty() && !isRefresh)) {
            loadTopics();
        } else {
            if (batchEditing) {
                loadTopics();
            } else {
                loadTopics2();
            }
        }
    }

    public static void handleTopicClick(TopicSubListFragment topicSubListFragment, View v, View footer, Topic topic) {
        topicSubListFragment.handleTopicClick(v, footer, topic);
    }

    public static void refreshTopics(TopicSubListFragment topicSubListFragment, boolean force) {
        topicSubListFragment.refreshTopics(force);
    }

    private void removeTopicById(long id) {
        // Only the first topic with this id is removed from each list, and the loop stops right
        // after the removal, so the shifted indices are never read. Both lists are changed before
        // the adapter is notified once.
        for (int i = 0; i < topics.size(); i++) {
            Topic t = topics.get(i);
            if (t.getId() == id) {
                topics.remove(t);
                break;
            }
        }
        for (int i = 0; i < allTopicList.size(); i++) {
            Topic t = allTopicList.get(i);
            if (t.getId() == id) {
                allTopicList.remove(t);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void parseTopicList(Result result) {
        Context context = getActivity();
        // Once the fragment is detached there is no context for error messages, so the result
        // fails without parsing.
        if (context == null) {
            result.setStatus(0);
            return;
        }
        // The application context is captured before parsing so the catch block can still build an
        // error message from it.
        Context applicationContext = context.getApplicationContext();
        try {
            ParameterizedType type = DataParser.type(TopicOffsetListData.class, Topic.class);
            Gson gson = GsonFactory.create();
            String rawData = result.getRawData();
            // For any non-null gson the instanceof test is true, so the instrumented branch runs.
            // Both branches parse the same raw data into the same type.
            TopicOffsetListData data = (TopicOffsetListData) (!(gson instanceof Gson) ? gson.fromJson(rawData, type)
                    : NBSGsonInstrumentation.fromJson(gson, rawData, type));
            if (data.getResult() == 1) {
                result.setStatus(1);
                TopicOffsetData offsetData = data.getData();
                // The missing data, auth objects and lists are filled with empty defaults, so code
                // that reads a successful result can dereference userAuth, its group, operation
                // and reply auths, the topic list and the folder list without null checks.
                if (offsetData == null) {
                    offsetData = new TopicOffsetData<>();
                    data.setData(offsetData);
                }
                if (offsetData.getUserAuth() == null) {
                    offsetData.setUserAuth(new UserAuth());
                }
                if (offsetData.getUserAuth().getGroupAuth() == null) {
                    offsetData.getUserAuth().setGroupAuth(new GroupAuth());
                }
                if (offsetData.getUserAuth().getOperationAuth() == null) {
                    offsetData.getUserAuth().setOperationAuth(new OperationAuth());
                }
                if (offsetData.getUserAuth().getReplyAuth() == null) {
                    offsetData.getUserAuth().setReplyAuth(new ReplyAuth());
                }
                if (offsetData.getList() == null) {
                    offsetData.setList(new ArrayList<>());
                }
                if (offsetData.getFolder_list() == null) {
                    offsetData.setFolder_list(new ArrayList<>());
                }
                result.setData(data);
                result.setMessage(data.getMsg());
                List list = offsetData.getList();
                boolean joined = isGroupJoined();
                // setAlreadlyRead(1) is the unread mark; markTopicAsRead writes 0 to clear it.
                for (Topic topic : (List<Topic>) list) {
                    topic.setGroup(group);
                    topic.setUserAuth(data.getData().getUserAuth());
                    // topics created by others after the last refresh are marked unread
                    if (joined && topic.getCreate_time() >= lastRefreshTime
                            && !AccountManager.getInstance().getAccount().getUid().equals("" + topic.getCreaterId())) {
                        topic.setAlreadlyRead(1);
                    }
                }
                List folderItems = offsetData.getFolder_list();
                // Unread marks on folders are only set for members; for a non-member every folder
                // keeps the count it was parsed with.
                if (joined) {
                    for (TopicFolder folder : (List<TopicFolder>) folderItems) {
                        TopicFolder.LastTopic lastTopic = folder.getLastTopic();
                        if (lastTopic != null
                                && !StringUtil.isEqual(lastTopic.getLastUpdateUid(), AccountManager.getInstance().getAccount().getUid())
                                && folder.getLastUpdateTime() > lastRefreshTime) {
                            // The count is always set to 1, whatever number of topics changed in
                            // the folder.
                            folder.setUnReadCount(1);
                        }
                    }
                }
            } else {
                result.setStatus(0);
                result.setMessage(data.getErrorMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ErrorMessageUtil.getErrorMessage(applicationContext, e));
        }
    }

    public boolean isDeptGroup(Group group) {
        // True only when deptId is exactly 10000; a null group is never a department group.
        if (group == null) return false;
        boolean isDept = false;
        if (group.getDeptId() == 10000) {
            isDept = true;
        }
        return isDept;
    }

    public static void openFolder(TopicSubListFragment topicSubListFragment, TopicFolder folder) {
        topicSubListFragment.openFolder(folder);
    }

    public static void removeTopicById(TopicSubListFragment topicSubListFragment, long id) {
        topicSubListFragment.removeTopicById(id);
    }

    private void handleGroupResult(Result result) {
        if (result.getStatus() == 1) {
            group = (Group) result.getData();
            onGroupLoaded();
        } else {
            // After a failed group load the empty view becomes a tap-to-retry button that reloads
            // the group loader.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    TopicSubListFragment.getGroupLoader(TopicSubListFragment.this).reload();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            String message = result.getMessage();
            ToastUtil.showMessage(activity, message);
        }
    }

    private synchronized void praiseTopic(Topic topic) {
        ChatHelper.record(6);
        // ignore a topic whose praise request is already pending
        for (Topic pending : pendingTopics) {
            if (topic.getId() == pending.getId()) {
                return;
            }
        }
        pendingTopics.add(topic);
        // An isPraise of 0 sends a praise request; any other value sends a cancel request.
        String url = topic.getIsPraise() == 0
                ? ApiUrls.getPraiseUrl(topic.getUuid(), AccountManager.getInstance().getAccount().getPuid())
                : ApiUrls.getCancelPraiseUrl(topic.getUuid(), AccountManager.getInstance().getAccount().getPuid());
        // initLoader reuses an existing loader with the same id and ignores the new arguments, so
        // loader 1 is destroyed first to make each praise or cancel request use this topic's url.
        loaderManager.destroyLoader(1);
        TopicNotifyManager.getInstance().notifyTopicChanged(true, NotifyFrom.TOPICLIST);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(1, args, new PraiseCallback(topic));
    }

    public static void updateFolder(TopicSubListFragment topicSubListFragment, boolean isCreate, TopicFolder mfolder) {
        topicSubListFragment.openCreateFolder(isCreate, mfolder);
    }

    public static void handleTopicListResult(TopicSubListFragment topicSubListFragment, Result result) {
        topicSubListFragment.handleTopicListResult(result);
    }

    public static Group setGroup(TopicSubListFragment topicSubListFragment, Group group) {
        topicSubListFragment.group = group;
        return group;
    }

    public static TopicSubListFragment newInstance(Bundle bundle) {
        TopicSubListFragment fragment = new TopicSubListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openTopicFolderList(Topic topic) {
        Intent intent = new Intent(getActivity(), TopicFolderListActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("topic", topic);
        args.putParcelable("group", group);
        args.putParcelable("courseGroupClassInfo", courseClassItem);
        args.putParcelable("mfolder", currentFolder);
        intent.putExtras(args);
        startActivity(intent);
    }

    private void parseActiveList(Result result) {
        String rawData = result.getRawData();
        // An empty body is turned into a failure with the message built for a JSON syntax error.
        if (StringUtil.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ErrorMessageUtil.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = new JSONObject(rawData);
            // The status comes from the result field, and any value other than 1 is forced to 0. A
            // JSONException while reading the object is only logged.
            result.setStatus(object.optInt("result"));
            String msg = object.optString("msg");
            String errorMsg = object.optString("errorMsg");
            if (result.getStatus() == 1) {
                Gson gson = GsonFactory.create();
                List<ActiveDetailBean> data = ((ActiveData) (!(gson instanceof Gson) ? gson.fromJson(rawData, ActiveData.class)
                        : NBSGsonInstrumentation.fromJson(gson, rawData, ActiveData.class))).getData();
                // A successful response with no data list is stored as an empty list, never null.
                result.setData(data == null ? new ArrayList<>() : data);
                result.setMessage(msg);
            } else {
                result.setStatus(0);
                result.setMessage(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void loadFolderTopics(TopicSubListFragment topicSubListFragment, TopicFolder folder, int type) {
        topicSubListFragment.loadFolderTopics(folder, type);
    }

    private void markTopicAsRead(Topic topic) {
        // Only the first match in topics is cleared. allTopicList is left unchanged and the
        // adapter is not notified here.
        for (int i = 0; i < topics.size(); i++) {
            Topic t = topics.get(i);
            if (topic.getId() == t.getId()) {
                t.setAlreadlyRead(0);
                break;
            }
        }

    }

    private void parseTopTopics(Result result) {
        String rawData = result.getRawData();
        if (StringUtil.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ErrorMessageUtil.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = new JSONObject(rawData);
            result.setStatus(object.optInt("result"));
            if (result.getStatus() == 1) {
                result.setMessage(object.optString("msg"));
                JSONObject dataObject = object.optJSONObject("data");
                // A successful response without a data object is treated as a failure.
                if (dataObject == null) {
                    result.setStatus(0);
                    result.setMessage(ErrorMessageUtil.getErrorMessage(getActivity(), new JsonSyntaxException("")));
                    return;
                }
                ParameterizedType type = DataParser.type(TopTopicList.class, Topic.class);
                Gson gson = GsonFactory.create();
                String json;
                if (!(dataObject instanceof JSONObject)) {
                    json = dataObject.toString();
                } else {
                    json = NBSJSONObjectInstrumentation.toString(dataObject);
                }
                TopTopicList list = (TopTopicList) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                        : NBSGsonInstrumentation.fromJson(gson, json, type));
                if (list.getList() == null) {
                    list.setList(new ArrayList<>());
                }
                for (Topic topic : list.getList()) {
                    topic.setGroup(group);
                    // The list's userAuth is only applied when present; otherwise each topic keeps
                    // the auth it was parsed with.
                    if (list.getUserAuth() != null) {
                        topic.setUserAuth(list.getUserAuth());
                    }
                }
                result.setData(list);
            } else {
                result.setStatus(0);
                result.setMessage(object.optString("errorMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ErrorMessageUtil.getErrorMessage(getActivity(), new JsonSyntaxException("")));
        }
    }

    /**
     * This static setter and the others like it set the field and return the value they were
     * given.
     */
    public static int setPageIndex(TopicSubListFragment topicSubListFragment, int pageIndex) {
        topicSubListFragment.pageIndex = pageIndex;
        return pageIndex;
    }

    private void setTitleText(final String text, final boolean singleLine) {
        // Two lines are allowed before measuring, so a title that wraps reports a line count above
        // 1.
        titleView.setMaxLines(2);
        // The line count is only known after layout, so the text size is chosen in a one-shot
        // global layout listener. The listener removes itself first so later layouts do not resize
        // the title again.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                // A single-line title is 18sp on one line. A title that wraps drops to 15sp within
                // two lines, and one that fits keeps its current size.
                if (singleLine) {
                    titleView.setLines(1);
                    titleView.setTextSize(18.0F);
                    titleView.setText(text);
                } else if (titleView.getLineCount() > 1) {
                    titleView.setMaxLines(2);
                    titleView.setTextSize(15.0F);
                    titleView.setText(text);
                } else {
                    titleView.setText(text);
                }
            }
        });
    }

    public static void openLastReply(TopicSubListFragment topicSubListFragment, Topic topic, boolean update) {
        topicSubListFragment.openLastReply(topic, update);
    }

    public static boolean setRefresh(TopicSubListFragment topicSubListFragment, boolean refresh) {
        topicSubListFragment.isRefresh = refresh;
        return refresh;
    }

    /**
     * True only when the topic has no title, no text and no images but does carry an attachment.
     */
    private boolean isEmptyTopic(Topic topic, Attachment attachment) {
        boolean noTitle = StringUtil.isEmpty(topic.getTitle());
        boolean noText = StringUtil.isEmpty(topic.getContent());
        boolean hasAttachment = attachment != null;
        boolean noImage = topic.getContent_imgs().size() == 0;
        return noTitle && noText && noImage && hasAttachment;
    }

    private int getScreenY(View view) {
        int[] location = new int[2];
        // getLocationOnScreen fills index 0 with x and index 1 with y.
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static long setLastRefreshTime(TopicSubListFragment topicSubListFragment, long time) {
        topicSubListFragment.lastRefreshTime = time;
        return time;
    }

    public static void onMenuItemSelected(TopicSubListFragment topicSubListFragment, String action, Attachment attachment, Topic topic) {
        topicSubListFragment.onMenuItemSelected(action, attachment, topic);
    }

    private void handleAllCount(Result result) {
        loadingView.setVisibility(View.GONE);
        // The loading view is hidden even when the body is empty. A missing data object or
        // allCount key throws and is swallowed, so neither callback runs.
        if (StringUtil.isEmpty(result.getRawData())) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result.getRawData());
            if (object.getInt("result") == 1) {
                // Any allCount above zero, for example 3, counts as new topics; 0 means none.
                if (object.getJSONObject("data").getInt("allCount") > 0) {
                    onHasNewTopics(true);
                } else {
                    onNoNewTopics(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGroupChat(Result result) {
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            try {
                // optString gives an empty string for a missing groupChatId, and the blank check
                // below then skips sharing.
                JSONObject data = new JSONObject(result.getRawData().toString()).optJSONObject("data");
                if (data != null) {
                    String chatGroupId = data.optString("groupChatId");
                    String groupName = data.optString("groupname");
                    JSONArray logoArray = data.optJSONArray("chatLogo");
                    ArrayList<String> pics = new ArrayList<>();
                    if (logoArray != null) {
                        // Logo urls keep the order of the chatLogo array; a missing array gives an
                        // empty list.
                        for (int i = 0; logoArray.length() > i; i++) {
                            pics.add(logoArray.getString(i));
                        }
                    }
                    if (!StringUtil.isBlank(chatGroupId)) {
                        shareToChatGroup(chatGroupId, groupName, pics);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(activity, result.getMessage());
        }
    }

    public static void handleTopicCopy(TopicSubListFragment topicSubListFragment, Topic topic, String url) {
        topicSubListFragment.loadTopicUrl(topic, url);
    }

    //打开最后一条回复所在页面
    private void openLastReply(Topic topic, boolean update) {
        LastReply lastReply = topic.getLastReply();
        // A reply id of 0 counts as no last reply, so the topic detail page opens instead.
        if (lastReply != null && lastReply.getReplyId() != 0) {
            //跳转到别的主题
            TopicArgsBean args = new TopicArgsBean(group, topic, ACTION_SHARE);
            args.setReplyId(lastReply.getReplyId());
            args.setCourseGroupClassItem(courseClassItem);
            args.setFolderlist(folderList);
            // The arguments go both into TopicArgsHolder and into the intent bundle, so the opened
            // page gets the group, topic, reply id and folder list both ways.
            TopicArgsHolder.getInstance().put(getActivity(), args);
            Intent intent = new Intent(activity, TopicBodyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", ACTION_SHARE);
            bundle.putString("groupId", group.getId());
            bundle.putLong("topicId", topic.getId());
            bundle.putInt("replyId", lastReply.getReplyId());
            bundle.putParcelable("courseGroupClassInfo", courseClassItem);
            bundle.putParcelableArrayList("folderlist", folderList);
            intent.putExtra("args", bundle);
            startActivityForResult(intent, 65185);
            onTopicOpened(3);
            return;
        }
        openTopicDetailPage(topic);
    }

    private void handleIntroduceImg(Result result) {
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            try {
                String imgs = new JSONObject(result.getRawData()).optJSONObject("data").optString("introduceImgList");
                List list = (List) NBSGsonInstrumentation.fromJson(new Gson(), imgs, new e.p.d.u.a<List<String>>() {}.b());
                if (list != null) {
                    // The introduce image list is cleared and refilled in place, so anything
                    // holding the group's list sees the new images. A missing data object throws
                    // inside the try and the result is dropped without a message.
                    group.getIntroduceImgList().clear();
                    group.getIntroduceImgList().addAll(list);
                    showIntroduceImage();
                }
            } catch (Exception e) {}
        } else {
            String message = result.getMessage();
            String tip = StringUtil.isEmpty(message)
                    ? "\u62b1\u6b49\uff0c\u5c0f\u7ec4\u5c01\u9762\u4fee\u6539\u5931\u8d25~~(>_<)~~\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
                    : message;
            ToastUtil.show(activity, tip);
        }
    }

    public static void openTopicByPosition(TopicSubListFragment topicSubListFragment, int position, long topicId) {
        topicSubListFragment.setTopicChoice(position, topicId);
    }

    private void handleTopicListResult(Result result) {
        if (result.getStatus() == 1) {
            showTopicList("", result, false);
        } else {
            // For a group the user has not joined, a running pull to refresh is stopped and the
            // header hidden. In every failure case the footer switches to its load-failed state.
            if (group.getStatus_join() != 1) {
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                headerView.setVisibility(View.GONE);
            }
            footerView.setVisibility(View.GONE);
            listFooter.showLoadFailed();
            String message = result.getMessage();
            ToastUtil.showMessage(activity, message);
        }
    }

    public static void handleGroupInfo(TopicSubListFragment topicSubListFragment, Result result) {
        topicSubListFragment.handleGroupResult(result);
    }

    public static void handleTopicPage(TopicSubListFragment topicSubListFragment, int what, Result data) {
        topicSubListFragment.handleTopicPage(what, data);
    }

    public static void handleFolderResult(TopicSubListFragment topicSubListFragment, Result result, TopicFolder folder) {
        topicSubListFragment.handleFolderDeleteResult(result, folder);
    }

    public static void handleContextResult(TopicSubListFragment topicSubListFragment, Context applicationContext, Result result) {
        topicSubListFragment.parseSimpleResult(applicationContext, result);
    }

    private void parseResourceList(Result result) {
        String rawData = result.getRawData();
        if (StringUtil.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ErrorMessageUtil.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = new JSONObject(rawData);
            // As in parseActiveList, a status other than 1 is forced to 0, and only a
            // JSONException is caught and logged.
            result.setStatus(object.optInt("result"));
            String msg = object.optString("msg");
            String errorMsg = object.optString("errorMsg");
            if (result.getStatus() == 1) {
                Type type = new e.p.d.u.a<ArrayList<Resource>>() {}.b();
                Gson gson = GsonFactory.create();
                JSONArray array = object.optJSONArray("data");
                String json;
                if (!(array instanceof JSONArray)) {
                    json = array.toString();
                } else {
                    json = NBSJSONArrayInstrumentation.toString(array);
                }
                result.setData((List) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                        : NBSGsonInstrumentation.fromJson(gson, json, type)));
                result.setMessage(msg);
            } else {
                result.setStatus(0);
                result.setMessage(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showFolderDialog(final TopicFolder folder, String message) {
        // With a null folder no dialog is shown.
        if (folder == null) {
            return;
        }
        CustomerDialog dialog = new CustomerDialog(getActivity());
        dialog.setTitle(com.elnoren.mobile.R.string.prompt);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(com.elnoren.mobile.R.string.pcenter_contents_button_hint2),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // The positive button loads the folder's topics with type 1; cancel only closes
                // the dialog.
                TopicSubListFragment.loadFolderTopics(TopicSubListFragment.this, folder, 1);
            }
        }).setNegativeButton(getString(com.elnoren.mobile.R.string.comment_cancle), null);
        dialog.show();
        // The dialog is registered with DialogManager after it is shown.
        DialogManager.getInstance().add(dialog);
    }

}
