package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttChatGroup;
import com.elnoren.mobile.attachment.model.AttMission;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.ActiveDetailBean;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.SimpleData;
import com.fanzhou.to.TData;
import com.fanzhou.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import base.app.common.popup.PopupManager;
import base.app.main.ApiUrls;
import base.app.main.attachment.TopicForwardHelper;
import base.app.main.callback.TopicListFragmentCallback;
import base.app.main.forward.AttachmentActions;
import base.app.main.forward.model.GroupStructure;
import base.app.main.group.TopicPublisher;
import base.app.main.group.cache.FolderUnreadStore;
import base.app.main.group.folder.FolderReadTimeStore;
import base.app.main.group.ui.GroupBaseFragment;
import base.toolkit.json.GsonFactory;
import base.toolkit.task.TaskCallback;
import base.toolkit.utils.ContextUtils;
import base.toolkit.utils.DisplayUtil;
import base.toolkit.utils.StringUtil;
import base.toolkit.utils.ToastUtil;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TopicSubListFragment extends GroupBaseFragment implements TopicListFragmentCallback {
    public static final int MODE_EMBEDDED = 1;
    public static final int TYPE_TWO = 2;
    public Activity activity;
    public ArrayList<Topic> topics = new ArrayList<>();
    public Group group;
    public ArrayList<Topic> cachedTopics = new ArrayList<>();
    public List<Topic> pendingTopics = new ArrayList<>();
    public List<Topic> allTopicList = new ArrayList<>();

    public CourseGroupClassItem courseClassItem;
    public GroupStructure folderSelector;
    public ArrayList<TopicFolder> folders = new ArrayList<TopicFolder>();
    public int selectedIndex = -1;
    public boolean hasLoadedTopics = false;
    public TopicSubListAdapter adapter;
    public LoaderManager loaderManager;
    public static final int JOIN_GROUP_LOADER = 4;
    public static final int FOLDER_LOADER = 6;
    public static final int REQUEST_VALIDATE_FRIEND = 65026;
    public PopupWindow popupWindow;

    public boolean batchEditing;
    public static final int ACTION_SHARE = 9;
    public View rootView;
    public OperationAuth operationAuth;
    public View loadingView;
    public PullToRefreshListView listView;

    /**
     * Any message other than MSG_REFRESH is ignored.
     */
    public class RefreshHandler extends Handler {

        public static final int MSG_REFRESH = 0;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    accessAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                    accessAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                    break;
            }
        }

    }

    /**
     * This builds a new topic that carries only the given attachment and the source's metadata.
     * Text, title and share url are blanked on both the topic and its body.
     */
    private Topic createAttachmentTopic(Topic topic, Attachment attachment) {
        Topic topic1 = new Topic();
        TopicBody topicBody = new TopicBody();
        List<Attachment> attachmentList = new ArrayList<>();
        attachmentList.add(attachment);

        topicBody.setImg_data(topic.getContent_imgs());
        topicBody.setText_content("");
        topicBody.setTitle("");
        topicBody.setType(1);
        topicBody.setChoice(topic.getChoice());
        topicBody.setCreate_time(topic.getCreate_time());
        topicBody.setCreaterFacility(topic.getCreaterFacility());
        topicBody.setCreaterName(topic.getCreaterName());
        topicBody.setCreaterId(topic.getCreaterId());
        topicBody.setId(topic.getId());
        topicBody.setIsPraise(topic.getIsPraise());
        topicBody.setIsRepost(topic.getIsRepost());
        topicBody.setPhoto(topic.getPhoto());
        topicBody.setPraise_count(topic.getPraise_count());
        topicBody.setReadPersonCount(topic.getReadPersonCount());
        topicBody.setShareUrl("");
        topicBody.setReply_count(topic.getReply_count());

        topic1.setAttachment(attachmentList);
        topic1.setTopicBody(topicBody);
        topic1.setChoice(topic.getChoice());
        topic1.setContent("");
        topic1.setContent_imgs(topic.getContent_imgs());
        topic1.setCreaterId(topic.getCreaterId());
        topic1.setCreaterName(topic.getCreaterName());
        topic1.setCreate_time(topic.getCreate_time());
        topic1.setId(topic.getId());
        topic1.setIsPraise(topic.getIsPraise());
        topic1.setPhoto(topic.getPhoto());
        topic1.setPraise_count(topic.getPraise_count());
        topic1.setReply_count(topic.getReply_count());
        topic1.setTitle("");
        topic1.setTop(topic.getTop());
        topic1.setCreaterFacility(topic.getCreaterFacility());
        topic1.setIsRepost(topic.getIsRepost());
        topic1.setType(topic.getType());
        topic1.setReadPersonCount(topic.getReadPersonCount());
        topic1.setShareUrl("");
        topic1.setGroup(topic.getGroup());
        return topic1;
    }

    /**
     * Only the first topic with this id is removed. The break stops the loop at once, so the
     * shifted indexes are never read.
     */
    private boolean removeTopicById(List<Topic> attRoot, long topicId) {
        boolean result = false;
        for (int i = 0; i < attRoot.size(); i++) {
            if (attRoot.get(i).getId() == topicId) {
                attRoot.remove(i);
                result = true;
                break;
            }
        }

        return result;
    }


    /**
     * This is an upsert by id: the first entry with the same id is replaced, otherwise the topic
     * is appended at the end.
     */
    private void updateTopicCache(Topic updateTopic) {
        boolean isInCache = false;
        for (int i = 0; i < cachedTopics.size(); i++) {
            if (cachedTopics.get(i).getId() == updateTopic.getId()) {
                cachedTopics.set(i, updateTopic);
                isInCache = true;
                break;
            }
        }
        if (!isInCache) {
            cachedTopics.add(updateTopic);
        }
    }

    private void showTopicToolbar(View anchor,
                                  final View tag_btn,
                                  final Topic topics) {

        // No toolbar is offered during batch editing.
        if (batchEditing) return;

        // A null operationAuth shows no toolbar at all. The reads of operationAuth further down
        // rely on this early return.
        boolean hasRightToShow = (operationAuth == null) ? false : true;

        if (!hasRightToShow) {
            return;
        }

        View v;
        RelativeLayout rlContent;
        Button btn;
        LinearLayout llItems;
        // The tag button is shown only while the popup is open. The dismiss listener and the
        // no-items path both hide it again.
        tag_btn.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.pw_toolbar_1_group, null);
        rlContent = (RelativeLayout) contentView.findViewById(R.id.rlContent);
        llItems = (LinearLayout) contentView.findViewById(R.id.llItems);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Drawable dw = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        // A background drawable is set so that touches outside the focusable popup dismiss it. It
        // is transparent so only the layout's own background is drawn.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tag_btn.setVisibility(View.GONE);
            }
        });

        btn = (Button) contentView.findViewById(R.id.btn);
        btn.setText(getString(R.string.forward_copy));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (accessPopupWindow(TopicSubListFragment.this) != null
                        && accessPopupWindow(TopicSubListFragment.this).isShowing()) {
                    accessPopupWindow(TopicSubListFragment.this).dismiss();
                }

                // A topic without a group falls back to the fragment's group. With neither, the
                // forward is dropped silently.
                if (topics.getGroup() == null && accessGroup(TopicSubListFragment.this) != null) {
                    topics.setGroup(accessGroup(TopicSubListFragment.this));
                }

                if (topics.getGroup() == null) {
                    // Every return path must pair onClickEventExit with the earlier
                    // onClickEventEnter.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                Attachment attForward = TopicForwardHelper.toAttachment(topics);
                AttachmentActions.forward(accessActivity(TopicSubListFragment.this), attForward);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 置顶
        boolean isShowTop = operationAuth.getTopSet() == 1;
        if (isShowTop) {
            v = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
            v.findViewById(R.id.show_divler);
            btn = (Button) v.findViewById(R.id.btn1);
            llItems.addView(v);

            if (topics.getTop() == 1) {
                btn.setText(getString(R.string.pcenter_replyme_Unpin));
            } else {
                btn.setText(getString(R.string.pcenter_replyme_Top));
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (accessPopupWindow(TopicSubListFragment.this) != null
                            && accessPopupWindow(TopicSubListFragment.this).isShowing()) {
                        accessPopupWindow(TopicSubListFragment.this).dismiss();
                    }

                    if (topics.getTop() == 1) {
                        accessUnpinTopic(TopicSubListFragment.this, topics);
                    } else {
                        accessPinTopic(TopicSubListFragment.this, topics);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // 移动
        View showline2 = null;
        boolean isShowMoveInFolder = operationAuth.getAddTopicToFolder() == 1 && !topics.isActiveTopic();
        if (isShowMoveInFolder) {
            v = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
            showline2 = v.findViewById(R.id.show_divler);
            btn = (Button) v.findViewById(R.id.btn1);
            llItems.addView(v);

            btn.setText(getString(R.string.topiclist_code_Move));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (accessPopupWindow(TopicSubListFragment.this) != null
                            && accessPopupWindow(TopicSubListFragment.this).isShowing()) {
                        accessPopupWindow(TopicSubListFragment.this).dismiss();
                    }

                    accessMoveTopic(TopicSubListFragment.this, topics);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        //加精 or 取消加精
        boolean isShowHightLight = operationAuth.getAddTopicToFolder() == 1 && !topics.isActiveTopic();
        if (isShowHightLight) {
            v = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
            btn = (Button) v.findViewById(R.id.btn1);
            llItems.addView(v);

            if (topics.getChoice() == 1) {
                btn.setText(getString(R.string.topiclist_code_Dimmed));
            } else {
                btn.setText(getString(R.string.topiclist_code_Highlight));
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (accessPopupWindow(TopicSubListFragment.this) != null
                            && accessPopupWindow(TopicSubListFragment.this).isShowing()) {
                        accessPopupWindow(TopicSubListFragment.this).dismiss();
                    }

                    if (topics.getChoice() == 1) {
                        accessDimTopic(TopicSubListFragment.this, topics);
                    } else {
                        accessHighlightTopic(TopicSubListFragment.this, topics);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // 删除
        View showline1 = null;
        // Loaded topics, the topic's own creator, delete rights or folder-delete rights each
        // enable delete. The ids are turned into strings so a numeric uid and creator id compare
        // by their text.
        boolean isShowRemove = hasLoadedTopics
                || ("" + AccountManager.getInstance().getCurrentUser().getUid()).equals("" + topics.getCreaterId())
                || operationAuth != null && operationAuth.getDelete() == 1
                || operationAuth != null && operationAuth.getDelTopicFromFolder() == 1;

        if (isShowRemove) {
            v = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
            showline1 = v.findViewById(R.id.show_divler);
            btn = (Button) v.findViewById(R.id.btn1);
            llItems.addView(v);

            btn.setText(getString(R.string.topiclist_code_Delete));
            btn.setOnClickListener(new DeleteClickListener(this, topics));
        }

        // If there is no pin, move or delete item, the menu is not shown and the tag button is
        // hidden.
        if (!isShowTop && !isShowMoveInFolder && !isShowRemove) {
            tag_btn.setVisibility(View.GONE);
            return;
        }

        // Bit flags: 0x100 pin, 0x10 move, 0x1 delete
        int itemCounts = 0;
        if (isShowTop) itemCounts |= (1 << 8);
        if (isShowMoveInFolder) itemCounts |= (1 << 4);
        if (isShowRemove) itemCounts |= (1 << 0);

        if (itemCounts == 0)
            return;

        // The OR test holds only when no bit outside 0x11 is set, that is, when pin is not shown.
        // Move and delete give 0x11, so the move row's divider is hidden. Adding pin gives 0x111,
        // and 0x111 | 0x11 stays 0x111, so the divider stays. showline2 is non-null only when the
        // move row was inflated.
        if ((itemCounts | (16 + 1)) == (16 + 1)
                && showline2 != null) {
            showline2.setVisibility(View.GONE);
        }
        // This holds only when delete is the sole counted item (0x1). Then its divider is hidden.
        // The highlight row is not among the flags, so it does not keep this divider.
        if ((itemCounts | 1) == 1
                && showline1 != null) {
            showline1.setVisibility(View.GONE);
        }
        /* 计算PopupWindow的宽、高 */
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int viewY = getViewY(tag_btn);
        int bannerHeight = ContextUtils.getTitleBarHeight(activity);
        int screenHeight = DisplayUtil.getScreenHeight(activity);
        int anchorHeight = tag_btn.getMeasuredHeight();

        // -1 means the title bar height could not be found. 60 is used instead so the overlap test
        // above still has a limit.
        if (bannerHeight == -1)
            bannerHeight = 60;

        Rect outRect = new Rect();
        if (anchor.getVisibility() == View.VISIBLE) {
            anchor.getGlobalVisibleRect(outRect);
        }
        // If the anchor is not visible, outRect stays all zeros and vtop is just -height. For a
        // visible anchor with top 500 and a popup 120 high, the popup's y is 380, directly above
        // the anchor.
        int vtop = -height + outRect.top;
        int screenWidth = DisplayUtil.getScreenWidth(activity);
        // This centres the popup horizontally: on a screen 1080 wide with a popup 400 wide, the x
        // offset is 340.
        int selfWidth = (screenWidth - width) / 2;

        // If placing the popup above the anchor would overlap the title bar, drop it below the
        // anchor when the rest of the screen has room. Otherwise centre it vertically, and only as
        // a last resort.
        if ((viewY - height) < bannerHeight) {
            if (screenHeight - viewY - anchorHeight > height) {
                rlContent.setBackgroundResource(R.drawable.bg_view_selection_toolbar2_top);
                popupWindow.showAsDropDown(tag_btn, selfWidth, 0);
            } else {
                popupWindow.showAtLocation(tag_btn, Gravity.CENTER_VERTICAL, selfWidth, 0);
            }
        } else {
            popupWindow.showAtLocation(tag_btn, Gravity.TOP, 0, vtop);
        }

        PopupManager.getInstance().add(popupWindow);
    }

    /**
     * The choice is set on the listed topic, its matching counterpart, the cache entry and
     * allTopicList. allTopicList is updated even when the id is missing from topics, but then the
     * cache is not touched.
     */
    private void setTopicChoice(int choice, long topicId) {
        for (int i = 0; i < topics.size(); i++) {
            Topic listTopic = topics.get(i);
            if (listTopic.getId() == topicId) {
                listTopic.setChoice(choice);
                Topic t = findMatchingTopic(listTopic);
                if (t != null) {
                    t.setChoice(choice);
                }
                updateTopicCache(listTopic);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        for (Topic topic : allTopicList) {
            if (topic.getId() == topicId) {
                topic.setChoice(choice);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void loadTopicUrl(Topic topic, String type) {
        // With an empty group id no request is sent and the loading view stays untouched.
        if (StringUtil.isEmpty(group.getId())) {
            return;
        }
        try {
            // initLoader reuses a live loader with the same id and ignores the new bundle.
            // Destroying loader 5 first makes each action use its own url.
            loaderManager.destroyLoader(5);
            loadingView.setVisibility(View.VISIBLE);

            String url = ApiUrls.getTopicActionUrl(
                    AccountManager.getInstance().getCurrentUser().getPuid(),
                    group.getId(),
                    topic.getBbsid(),
                    topic.getUuid(),
                    String.valueOf(topic.getId()),
                    type);
            Bundle b = new Bundle();
            b.putString("url", url);
            loaderManager.initLoader(5, b, new TopicActionLoaderCallbacks(topic));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startValidateFriend(String fid, boolean isJoinGroup) {
        ValidateFriendActivity.start(
                activity,
                65446,
                fid,
                isJoinGroup);
    }

    private void loadFolderTopics(final TopicFolder folder, int min_id) {
        String account_uid = AccountManager.getInstance().getCurrentUser().getUid();
        // The loader is destroyed first for the same reason: each folder or min_id needs a fresh
        // loader with the new apiUrl.
        loaderManager.destroyLoader(FOLDER_LOADER);
        Bundle b = new Bundle();
        b.putString(
                "apiUrl",
                ApiUrls.getFolderTopicsUrl(group.getId(), group.getBbsid(), "" + folder.getId(),
                        folder.getFolder_uuid(), min_id));
        loaderManager.initLoader(FOLDER_LOADER, b, new FolderLoaderCallbacks(folder));
        // The folder is marked read as soon as the request starts, not when it succeeds.
        FolderUnreadStore.getInstance(activity, account_uid).markFolderRead("" + folder.getId());
    }


    /**
     * Only the first folder with a matching id is reset to zero unread.
     */
    private void resetFolderUnread(final TopicFolder folder) {
        for (TopicFolder f : folders) {
            if (f.getId() == folder.getId()) {
                f.setUnReadCount(0);
                break;
            }
        }
    }

    /**
     * Nothing is saved without a current uid or a folder. When isLast is set, the folder's own
     * update time is stored; otherwise the current time is stored.
     */
    private void saveFolderReadTime(final TopicFolder folder, boolean isLast) {
        String uid = AccountManager.getInstance().getCurrentUser().getUid();
        if (uid == null) {
            return;
        }
        if (folder != null) {
            if (isLast) {
                FolderReadTimeStore.getInstance().saveReadTime(activity, "" + folder.getId(), group.getId(), uid, folder.getUpdateTime());
            } else {
                FolderReadTimeStore.getInstance().saveReadTime(activity, "" + folder.getId(), group.getId(), uid, System.currentTimeMillis());
            }
        }
    }


    /**
     * The statuses follow parseSimpleResult: 1 removes the folder and toasts, 0 only toasts, and
     * -1 opens the folder dialog. Any other status does nothing.
     */
    private void handleFolderDeleteResult(Result result, TopicFolder folder) {
        if (result.getStatus() == 1) {
            for (int i = 0; i < folders.size(); i++) {
                TopicFolder currfolder = folders.get(i);
                if (currfolder.getId() == folder.getId()) {
                    folders.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            updateEmptyState();
            ToastUtil.showToast(getActivity(), result.getMessage());
        } else if (result.getStatus() == 0) {
            ToastUtil.showToast(getActivity(), result.getMessage());
        } else if (result.getStatus() == -1) {
            showFolderDialog(folder, result.getMessage());
        }
    }

    /**
     * The topic is published with a single chat-group attachment. On success the list is
     * refreshed, on failure the server error is toasted, and a null result gives no feedback.
     */
    public void shareToChatGroup(String groupId, String groupName, ArrayList<String> listPic) {

        AttChatGroup attChatGroup = new AttChatGroup();
        attChatGroup.setGroupId(groupId);
        attChatGroup.setListPic(listPic);
        attChatGroup.setGroupName(groupName);
        ArrayList<Attachment> atts = new ArrayList<>();
        Attachment att = buildChatGroupAttachment(attChatGroup);
        atts.add(att);

        TopicPublisher.getInstance().publish(activity, group, AccountManager.getInstance().getCurrentUser(), atts, new TaskCallback() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onUpdateProgress(Object progress) {
            }

            @Override
            public void onPostExecute(Object result) {
                if (result != null) {
                    TData rData = (TData) result;
                    if (rData.getResult() == 1) {
                        accessListView(TopicSubListFragment.this).refresh();
                    } else {
                        ToastUtil.showToast(accessActivity(TopicSubListFragment.this), rData.getErrorMsg());
                    }
                }
            }
        });

    }

    private Attachment buildChatGroupAttachment(AttChatGroup attChatGroup) {
        Attachment resultAtt = new Attachment();
        resultAtt.setAttachmentType(30);
        AttMission attMission = new AttMission();
        attMission.setAtype(37);
        resultAtt.setAtt_mission(attMission);
        resultAtt.setAtt_chat_group(attChatGroup);
        return resultAtt;
    }

    /**
     * Only status 1 with a non-empty list has any effect. For each bean, the first active topic
     * whose mission aid equals the bean's activeId is marked read. The adapter is refreshed only
     * if something changed.
     */
    private void handleActiveDetailResult(Result result) {
        boolean isReaded = false;
        if (result.getStatus() == 1) {
            List<ActiveDetailBean> list = (List<ActiveDetailBean>) result.getData();
            if (list == null || list.isEmpty()) {
                return;
            }
            for (ActiveDetailBean bean : list) {
                int activeId = bean.getActiveId();
                for (Topic topic : allTopicList) {
                    if (topic.isActiveTopic()) {
                        // Active topics are expected to carry at least one attachment, and the
                        // mission is read from the first one.
                        AttMission mission = topic.getAttachment().get(0).getAtt_mission();
                        if (mission != null && !StringUtil.isEmpty(mission.getAid()) && mission.getAid().equals("" + activeId)) {
                            topic.setAlreadlyRead(1);
                            isReaded = true;
                            // This break leaves only the topic loop, so the remaining beans are
                            // still matched.
                            break;
                        }
                    }
                }
            }
        }

        if (isReaded) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * A null context sets status 0 with no message. Unparseable data sets status 0 with an error
     * text. Null data leaves the status as it was. Server result 1 maps to status 1 with msg, -1
     * to -1 with errorMsg, and anything else to 0.
     */
    private void parseSimpleResult(Context context, Result result) {
        if (context == null) {
            result.setStatus(0);
            return;
        }
        Context appContext = context.getApplicationContext();
        try {
            Gson gson = GsonFactory.create();
            String rawData = result.getRawData();
            SimpleData data = (SimpleData) (!(gson instanceof Gson) ? gson.fromJson(rawData, SimpleData.class)
                    : NBSGsonInstrumentation.fromJson(gson, rawData, SimpleData.class));
            if (data != null) {
                if (data.getResult() == 1) {
                    result.setStatus(1);
                    result.setMessage(data.getMsg());
                } else if (data.getResult() == -1) {
                    result.setStatus(-1);
                    result.setMessage(data.getErrorMsg());
                } else {
                    result.setStatus(0);
                    result.setMessage(data.getErrorMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ContextUtils.getErrorMessage(appContext, e));
        }
    }
}
