package com.elnoren.mobile.group.ui;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAnnouncement;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.base.core.cache.ItemCache;
import app.base.core.cache.ObjectCache;
import app.base.loader.data.GroupDataManager;
import app.base.mobile.attachment.AttachmentLoader;
import app.base.mobile.course.structure.GroupStructure;
import app.base.mobile.group.GroupChangeListener;
import app.base.mobile.group.TopicChangeListener;
import app.base.mobile.group.active.AttachmentViewer;
import app.base.mobile.group.cache.FolderCache;
import app.base.mobile.group.cache.TopicCache;
import app.base.mobile.group.folder.FolderManager;
import app.base.mobile.group.ui.GroupBaseFragment;
import app.base.mobile.topic.TopicListFragmentCallback;
import app.base.mobile.widget.binder.AttachmentBinder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@NBSInstrumented
public class TopicSubListFragment extends GroupBaseFragment implements TopicListFragmentCallback {

    /**
     * Redraws the list whenever the attachment loader reports new data, so rows show attachments
     * that finished loading after binding.
     */
    public class AdapterUpdateListener implements AttachmentLoader.OnUpdateListener {
        @Override
        public void onUpdate() {
            TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * fragment. That thread must have a Looper, or construction throws.
     */
    public class RefreshHandler extends Handler {
        public static final int MSG_REFRESH = 0;

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_REFRESH is acted on; any other message code is ignored.
            switch (msg.what) {
                case MSG_REFRESH:
                    TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                    TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These request codes are returned to this fragment with its results. If one is passed to
     * startActivityForResult from a support fragment, it must stay at or below 0xFFFF, or the call
     * throws.
     */
    public static final int REQUEST_TOPIC_SORT = 65452;
    public static final int LOADER_ANNOUNCEMENT = 65313;
    public static final int LOADER_ANNOUNCEMENT_READ = 65314;
    public static final int LOADER_SET_TOP = 65315;
    public static final int LOADER_CANCEL_TOP = 65316;
    /**
     * Loader ids are the keys loaderCompleteListener switches on, so each must differ from every
     * other LOADER_ value, including the 653xx ones.
     */
    public static final int LOADER_TOPIC_LIST = 1;
    public static final int LOADER_TOPIC_MORE = 2;
    public static final int LOADER_GROUP_INFO = 3;
    public static final int LOADER_JOIN_GROUP = 4;
    public static final int LOADER_QUIT_GROUP = 5;
    public static final int LOADER_FOLDER_LIST = 6;
    public static final int LOADER_NOTICE_LIST = 9;
    public static final int LOADER_GROUP_AUTH = 19;
    public static final int LOADER_USER_FLOWER = 20;
    public static final String KEY_HIDE_RIGHT = "hideRight";
    public static String MENU_ONE_KEY_CHAT = "\u4e00\u952e\u7fa4\u804a";
    public static String MENU_SEND_NOTICE = "\u53d1\u901a\u77e5";
    public static String MENU_SEND_SIGN_IN = "\u53d1\u7b7e\u5230";
    public static String MENU_GROUP_SETTINGS = "\u5c0f\u7ec4\u8bbe\u7f6e";
    public static String MENU_GROUP_MANAGE = "\u5c0f\u7ec4\u7ba1\u7406";
    public static String MENU_GROUP_INFO = "\u5c0f\u7ec4\u8be6\u60c5";
    public static String MENU_CREATE_FOLDER = "\u5efa\u6587\u4ef6\u5939";
    public static String MENU_BATCH_EDIT = "\u6279\u91cf\u7f16\u8f91";
    public static String MENU_FORWARD_GROUP = "\u8f6c\u53d1\u5c0f\u7ec4";
    public static String MENU_FORWARD = "\u8f6c\u53d1";
    public static String MENU_RESOURCE_MANAGE = "\u8d44\u6599\u7ba1\u7406";
    public static String MENU_ACTIVITY_MANAGE = "\u6d3b\u52a8\u7ba1\u7406";
    public static String MENU_GROUP_CHAT = "\u5c0f\u7ec4\u7fa4\u804a";
    /**
     * OPERATION_ codes run from 0 to 10 without gaps. The SORT_BY_ values reuse 0 and 1, so an
     * operation code and a sort order must never share one field.
     */
    public static final int OPERATION_CHAT = 0;
    public static String MENU_SEND_GROUP_CHAT = "\u53d1\u7fa4\u804a";
    public static final int OPERATION_NOTICE = 1;
    public static String MENU_GROUP_STATISTICS = "\u5c0f\u7ec4\u7edf\u8ba1";
    public static final int OPERATION_SIGN_IN = 2;
    public static String MENU_STATISTICS = "\u7edf\u8ba1";
    public static final int OPERATION_SETTINGS = 3;
    public static String MENU_FORWARD_TOPIC = "\u8f6c\u53d1";
    public static final int OPERATION_MANAGE = 4;
    public static String MENU_TOPIC_SORT = "\u8bdd\u9898\u6392\u5e8f";
    public static final int OPERATION_INFO = 5;
    public static final int SORT_BY_CREATE_TIME = 0;
    public static final int OPERATION_CREATE_FOLDER = 6;
    public static final int SORT_BY_REPLY_TIME = 1;
    public static final int OPERATION_BATCH_EDIT = 7;
    public static String ACTION_FORWARD = "\u8f6c\u53d1";
    public static final int OPERATION_FORWARD_GROUP = 8;
    public static String ACTION_DELETE = "\u5220\u9664";
    public static final int OPERATION_FORWARD = 9;
    public static String ACTION_TOP = "\u7f6e\u9876";
    public static final int OPERATION_RESOURCE_MANAGE = 10;
    public static String ACTION_CANCEL_TOP = "\u53d6\u6d88\u7f6e\u9876";
    public static final int REQUEST_CREATE_TOPIC = 65185;
    public static String ACTION_MOVE = "\u79fb\u52a8";
    public static final int REQUEST_TOPIC_DETAIL = 65026;
    public static final int SOURCE_GROUP = 1;
    public static final int REQUEST_GROUP_INFO = 65027;
    public static final int SPECIAL_FOLDER_ID = 4072;
    public static final int REQUEST_GROUP_SETTINGS = 65028;
    public static final int SOURCE_CHAPTER = 7;
    public static final int REQUEST_CREATE_FOLDER = 65446;
    public static final int SOURCE_COURSE = 8;
    public static final int REQUEST_SEND_NOTICE = 65297;
    public static final int SOURCE_CLASS = 9;
    public static final int REQUEST_SIGN_IN = 65298;
    public static final int SOURCE_DEPARTMENT = 10;
    public static final int REQUEST_EDIT_FOLDER = 65447;
    public static final int REQUEST_STATISTICS = 65330;
    public static final int REQUEST_MOVE_TOPIC = 65448;
    public static final int REQUEST_FORWARD = 65449;
    public static final int REQUEST_RESOURCE_MANAGE = 65450;
    public static final int REQUEST_ACTIVITY_MANAGE = 65451;
    public static final int REQUEST_GROUP_CHAT = 36928;
    public Button doneButton;
    public TopicCache topicCache;
    public View bottomView;
    public ItemCache<Parcelable> parcelableCache;
    public ViewTopicListFooter topicListFooter;
    public ObjectCache<Group> groupCache;
    public TopicListFooter listFooter;
    public PullToRefreshListView listView;
    public TopicSubListAdapter adapter;
    public View headerView;
    public boolean batchEditing;
    public boolean loading;
    public boolean refreshing;
    public RelativeLayout contentLayout;
    public TextView emptyTextView;
    public String keyword;
    public int currentPage;
    public int totalCount;
    public Topic selectedTopic;
    public GroupPraise groupPraise;
    public AttachmentBinder praiseHelper;
    public LinearLayout bottomBar;
    public OperationAuth operationAuth;
    public ImageView backToTopView;
    public View loadingView;
    public TextView rightTextView;
    public LinearLayout headerContainer;
    public ViewTopicListHead headView;
    public ImageView moreIcon;
    public View emptyView;
    public GroupDataManager dataManager;
    public TopicFolder currentFolder;
    public boolean folderLoaded;
    public NBSTraceUnit traceUnit;
    public TopicFolder parentFolder;
    public AttachmentLoader attachmentLoader;
    public ImageView topIcon;
    public long lastRefreshTime;
    public View footerView;
    public View tasksView;
    public GroupStructure folderSelector;
    public CourseGroupClassItem courseClassItem;
    public ChapterDiscuss chapterDiscuss;
    public Activity activity;
    public TopicFolder rootFolder;
    public Bundle arguments;
    public Group group;
    public UserAuth userAuth;
    public LoaderManager loaderManager;
    public int selectedPosition;
    public boolean viewCreated;
    public PopupWindow popupWindow;
    public View contentView;
    public GroupModel groupModel;
    public View toolbarView;
    public Button cancelButton;
    public TextView titleView;
    public Button actionButton;
    public FolderCache folderCache;
    /**
     * Praise updates are applied to both topics and cachedTopics, so a topic present in both lists
     * stays consistent.
     */
    public ArrayList<Topic> topics = new ArrayList<>();
    public ArrayList<Topic> topTopics = new ArrayList<>();
    public ArrayList<Topic> cachedTopics = new ArrayList<>();
    public List<Topic> topicList = new ArrayList<>();
    public boolean hasMore = false;
    public List<Topic> selectedTopics = new ArrayList<>();
    public List<String> folderNames = new ArrayList<>();
    public RefreshHandler handler = new RefreshHandler();
    public boolean hasLoadedTopics = false;
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    public ArrayList<TopicFolder> folderList = new ArrayList<>();
    public int loadedPage = 0;
    public ArrayList<Topic> newTopics = new ArrayList<>();
    /**
     * -1 means no topic index is selected.
     */
    public int selectedIndex = -1;
    public AdapterUpdateListener updateListener = new AdapterUpdateListener();
    public boolean topicsChanged = false;
    public int topCount = 0;
    public String lastValue = "";
    public List<Group> fixedGroupList = new ArrayList<>();
    public List<Topic> allTopicList = new ArrayList<>();
    public List<TopicFolder> checkedFolders = new ArrayList<>();

    public FolderManager.OnFolderMoveListener folderChangeListener = new FolderManager.OnFolderMoveListener() {
        @Override
        public void onFolderMoved(TopicFolder sourceFolder, TopicFolder targetFolder, TopicFolder movedFolder) {
            if (sourceFolder == null || targetFolder == null || movedFolder == null) {
                return;
            }
            // When no folder is open the current id is taken as 0, so events for a folder with id
            // 0 are treated as events for the list on screen.
            int folderId = (TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this).getId());
            // The source and target checks are independent. A move whose source and target are
            // both the folder on screen replaces the folder and also refreshes the group info.
            if (sourceFolder.getId() == folderId) {
                TopicSubListFragment.replaceFolder(TopicSubListFragment.this, movedFolder);
                TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            }
            if (targetFolder.getId() == folderId) {
                TopicSubListFragment.refreshGroupInfo(TopicSubListFragment.this);
            }
        }

        @Override
        public void onFolderChanged(TopicFolder folder) {
            // Folder changes are dropped once the fragment reports it is finishing, so list state
            // is not touched during teardown.
            if (TopicSubListFragment.this.isFinishing()) {
                return;
            }
            int folderId = (TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this).getId());
            if (folder.getId() == folderId) {
                TopicSubListFragment.setLoadingMore(TopicSubListFragment.this, true);
                TopicSubListFragment.setTopicsRefreshing(TopicSubListFragment.this, false);
            }
        }
    };

    public FolderManager.OnTopicMoveListener folderTopicListener = new FolderManager.OnTopicMoveListener() {

        @Override
        public void onTopicMoved(TopicFolder sourceFolder, TopicFolder targetFolder, Topic topic) {
            if (sourceFolder == null || targetFolder == null || topic == null) {
                return;
            }
            int folderId = (TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this).getId());
            // A topic moved out of the folder on screen is removed locally without a reload. A
            // topic moved in triggers a full reload. When source and target are the same folder,
            // both steps run.
            if (sourceFolder.getId() == folderId) {
                TopicSubListFragment.deleteTopic(TopicSubListFragment.this, topic.getId());
            }
            if (targetFolder.getId() == folderId) {
                TopicSubListFragment.this.reloadTopics();
            }
        }

        @Override
        public void onTopicsChanged(TopicFolder folder) {
            if (folder == null) {
                return;
            }
            int folderId = (TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this).getId());
            if (folder.getId() == folderId) {
                TopicSubListFragment.this.reloadTopics();
            }
        }
    };

    public TopicSubListAdapter.OnTopicActionListener topicActionListener = new TopicSubListAdapter.OnTopicActionListener() {

        @Override
        public void onTopicClick(Topic topic) {
            // An active topic opens its first attachment directly, so it is expected to carry at
            // least one attachment.
            if (topic.isActiveTopic()) {
                // Active topics are opened through their first attachment
                AttachmentViewer.getInstance().open(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                        (Attachment) topic.getAttachment().get(0));
            } else {
                TopicSubListFragment.showTopicDetail(TopicSubListFragment.this, topic);
            }
            // The read flag must be tested before the last line of this method clears it. Only a
            // pinned topic whose getAlreadlyRead() is 1 gets the read handling and pinned-row
            // refresh. Every clicked topic leaves with the flag at 0, so a second click skips this
            // block.
            if (topic.getTop() == 1 && topic.getAlreadlyRead() == 1) {
                TopicSubListFragment.handleTopTopicRead(TopicSubListFragment.this, topic);
                TopicSubListFragment.refreshTopTopic(TopicSubListFragment.this, topic);
            }
            topic.setAlreadlyRead(0);
        }

        @Override
        public void onTopicOperate(View planView, View favorView, Topic topic) {
            TopicSubListFragment.handleTopicClick(TopicSubListFragment.this, planView, favorView, topic);
        }
    };

    public TopicSubListAdapter.OnFolderActionListener folderActionListener = new TopicSubListAdapter.OnFolderActionListener() {

        @Override
        public void onFolderClick(TopicFolder folder, View nameView) {
            // In batch mode, tapping a checked folder unchecks it, and tapping an unchecked folder
            // opens it rather than checking it. Outside batch mode a tap always opens the folder.
            if (TopicSubListFragment.isBatchEditing(TopicSubListFragment.this)) {
                TopicSubListAdapter.FolderViewHolder itemViewHolder = (TopicSubListAdapter.FolderViewHolder) nameView.getTag();
                if (itemViewHolder == null) {
                    return;
                }
                if (itemViewHolder.checkBox.isChecked()) {
                    itemViewHolder.checkBox.setChecked(!itemViewHolder.checkBox.isChecked());
                } else {
                    TopicSubListFragment.showFolder(TopicSubListFragment.this, folder);
                }
            } else {
                TopicSubListFragment.showFolder(TopicSubListFragment.this, folder);
            }
        }

        @Override
        public boolean isFolderChecked(TopicFolder topicFolder) {
            // This check matches selected folders by id, not by object. A folder instance reloaded
            // from the server still shows as checked if its id is in the selection.
            // isFolderSelected below uses List.contains instead, which relies on
            // TopicFolder.equals.
            if (TopicSubListFragment.getSelectedFolders(TopicSubListFragment.this) != null
                    && TopicSubListFragment.getSelectedFolders(TopicSubListFragment.this).size() > 0
                    && topicFolder != null) {
                for (int i = 0; i < TopicSubListFragment.getSelectedFolders(TopicSubListFragment.this).size(); i++) {
                    if (TopicSubListFragment.getSelectedFolders(TopicSubListFragment.this).get(i) != null
                            && TopicSubListFragment.getSelectedFolders(TopicSubListFragment.this).get(i) instanceof TopicFolder) {
                        if (((TopicFolder) TopicSubListFragment.getSelectedFolders(TopicSubListFragment.this).get(i)).getId()
                                == topicFolder.getId()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        @Override
        public void onDeleteFolder(TopicFolderListItem item, final TopicFolder folder) {
            // The swipe row is closed before the null check, so it closes even when there is no
            // folder to delete.
            item.closeSwipe(true);
            if (folder == null) {
                return;
            }
            // A confirmation dialog is shown, and 1 is passed on, only when the group, its auth
            // and getAddMem() == 1 are all present. Any other case deletes at once and passes 0.
            if (TopicSubListFragment.getGroup(TopicSubListFragment.this) != null
                    && TopicSubListFragment.getGroup(TopicSubListFragment.this).getGroupAuth() != null
                    && TopicSubListFragment.getGroup(TopicSubListFragment.this).getGroupAuth().getAddMem() == 1) {
                String dialogTip = getResources()
                        .getString(R.string.comment__delete_message3);
                final CustomerDialog dialog = new CustomerDialog(getActivity());
                dialog.setMessage(dialogTip);
                dialog.setNegativeButton(getString(R.string.topiclist_code_Cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.setPositiveButton(getString(R.string.topiclist_code_Delete),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                TopicSubListFragment.handleFolderClick(TopicSubListFragment.this, folder, 1);
                            }
                        });
                dialog.show();
            } else {
                TopicSubListFragment.handleFolderClick(TopicSubListFragment.this, folder, 0);
            }
        }

        @Override
        public void onFolderUpdated(TopicFolderListItem item, TopicFolder selectedFolder) {
            TopicSubListFragment.loadInitialData(TopicSubListFragment.this);
        }

        @Override
        public boolean isFolderSelected(TopicFolder folder) {
            return TopicSubListFragment.getSelectedFolderList(TopicSubListFragment.this).contains(folder);
        }

        @Override
        public void onFolderChecked(TopicFolder selectedFolder, boolean isChecked) {
            // Checking appends the folder to the selection list and the state store with no
            // duplicate check. Unchecking removes the entry whose id matches from both. The done
            // button is refreshed in every case, including a null folder.
            if (isChecked) {
                if (selectedFolder != null) {
                    TopicSubListFragment.getSelectedFolderList(TopicSubListFragment.this).add(selectedFolder);
                    TopicSubListFragment.getStateStore(TopicSubListFragment.this).select(selectedFolder);
                }
            } else if (selectedFolder != null && TopicSubListFragment.getSelectedFolderList(TopicSubListFragment.this) != null
                    && TopicSubListFragment.getSelectedFolderList(TopicSubListFragment.this).size() > 0) {
                for (int i = 0; i < TopicSubListFragment.getSelectedFolderList(TopicSubListFragment.this).size(); i++) {
                    if (TopicSubListFragment.getSelectedFolderList(TopicSubListFragment.this).get(i) != null
                            && TopicSubListFragment.getSelectedFolderList(TopicSubListFragment.this).get(i) instanceof TopicFolder) {
                        if (((TopicFolder) TopicSubListFragment.getSelectedFolderList(TopicSubListFragment.this).get(i)).getId()
                                == selectedFolder.getId()) {
                            TopicFolder matchedFolder = (TopicFolder) TopicSubListFragment.getSelectedFolderList(TopicSubListFragment.this).get(i);
                            TopicSubListFragment.getSelectedFolderList(TopicSubListFragment.this).remove(matchedFolder);
                            TopicSubListFragment.getStateStore(TopicSubListFragment.this).deselect(matchedFolder);
                        }
                    }
                }
            }
            TopicSubListFragment.refreshDoneButton(TopicSubListFragment.this);
        }

        @Override
        public void onMoveFolder(final TopicFolder folder) {
            FolderManager.moveFolder(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                    TopicSubListFragment.getGroup(TopicSubListFragment.this),
                    TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this), folder,
                    TopicSubListFragment.getClassItem(TopicSubListFragment.this));
        }

        @Override
        public boolean canManageFolder() {
            TopicSubListFragment fragment = TopicSubListFragment.this;
            // Folder management is allowed exactly when the group is a department group.
            return fragment.isDeptGroup(TopicSubListFragment.getGroup(fragment));
        }

        @Override
        public void onEditFolder(TopicFolderListItem item, final TopicFolder folder) {
            item.closeSwipe(true);
            TopicSubListFragment.updateFolder(TopicSubListFragment.this, false, folder);
        }

        @Override
        public GroupAuth getGroupAuth() {
            // Returns null when user auth has not been loaded yet, so callers must accept a null
            // GroupAuth.
            if (TopicSubListFragment.getUserAuth(TopicSubListFragment.this) == null) {
                return null;
            } else {
                return TopicSubListFragment.getUserAuth(TopicSubListFragment.this).getGroupAuth();
            }
        }
    };

    public Observer groupObserver = new Observer<TData<Group>>() {
        @Override
        public void onChanged(@Nullable TData<Group> data) {
            // Only a non-null wrapper whose result is 1 counts as success and replaces the group.
            // A null wrapper or any other result goes to the failure path.
            if (data != null && data.getResult() == 1) {
                TopicSubListFragment.setGroup(TopicSubListFragment.this, data.getData());
                TopicSubListFragment.onGroupLoaded(TopicSubListFragment.this);
            } else {
                TopicSubListFragment.onGroupLoadFailed(TopicSubListFragment.this);
            }
        }
    };
    public boolean autoRefresh = true;
    public int loadedCount = 0;
    public TopicReplyOrder replyOrder = new TopicReplyOrder();
    public GroupChangeListener groupNotifyListener = new GroupChangeListener() {
        @Override
        public void onGroupChanged(Group group, NotifyFrom from) {
            // Only notifications from the group info screen replace the group. Changes from any
            // other source are ignored here.
            if (from == NotifyFrom.GROUPINFO) {
                TopicSubListFragment.setGroup(TopicSubListFragment.this, group);
            }
        }
    };

    public TopicChangeListener topicNotifyListener = new TopicChangeListener() {
        @Override
        public void onTopicUpdated(Topic topic, NotifyFrom from) {
            // Only notifications coming from the topic body are applied. Others would double-count
            // praise changes already reflected in the list.
            if (from != NotifyFrom.TOPICBODY) {
                return;
            }
            // Sync the praise state of the changed topic into both topic lists
            Iterator iterator = TopicSubListFragment.getTopics(TopicSubListFragment.this).iterator();
            while (iterator.hasNext()) {
                Topic item = (Topic) iterator.next();
                if (item.getId() != topic.getId()) {
                    continue;
                }
                // The praise count changes only on a transition of the praise flag, never when
                // both sides already agree. On unpraise it is floored at zero: a count of 0 with
                // the flag going from 1 to 0 gives -1, which is stored as 0. Only the first topic
                // with a matching id is updated, because of the break.
                if (item.getIsPraise() == 0 && topic.getIsPraise() == 1) {
                    item.setPraise_count(item.getPraise_count() + 1);
                } else if (item.getIsPraise() == 1 && topic.getIsPraise() == 0) {
                    int count = item.getPraise_count() - 1;
                    item.setPraise_count(count < 0 ? 0 : count);
                }
                item.setIsPraise(topic.getIsPraise());
                break;
            }
            // Only this pass over cachedTopics sets changed, so the redraw below depends on
            // whether a cached topic's praise flag actually flipped.
            boolean changed = false;
            for (Topic item : (ArrayList<Topic>) TopicSubListFragment.getCachedTopics(TopicSubListFragment.this)) {
                if (item.getId() != topic.getId()) {
                    continue;
                }
                if (item.getIsPraise() == 0 && topic.getIsPraise() == 1) {
                    item.setPraise_count(item.getPraise_count() + 1);
                    changed = true;
                } else if (item.getIsPraise() == 1 && topic.getIsPraise() == 0) {
                    int count = item.getPraise_count() - 1;
                    item.setPraise_count(count < 0 ? 0 : count);
                    changed = true;
                }
                item.setIsPraise(topic.getIsPraise());
                break;
            }
            if (changed) {
                TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            }
        }

        @Override
        public void onTopicSelectChanged(boolean selected, NotifyFrom from, Topic topic) {
            // Selection changes are mirrored only when they come from the topic body.
            if (from != NotifyFrom.TOPICBODY) {
                return;
            }
            // The selection holds each topic id at most once. Selecting an id that is already
            // present is a no-op, and deselecting removes only the first entry with that id.
            if (selected) {
                boolean exists = false;
                for (int i = 0; i < TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).size(); i++) {
                    Topic item = (Topic) TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).get(i);
                    if (topic.getId() == item.getId()) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).add(topic);
                }
                return;
            }
            for (int i = 0; i < TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).size(); i++) {
                Topic item = (Topic) TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).get(i);
                if (topic.getId() == item.getId()) {
                    TopicSubListFragment.getSelectedTopics(TopicSubListFragment.this).remove(i);
                    return;
                }
            }
        }
    };

    /**
     * Results are dispatched by loader id, and any id not listed here is dropped without handling.
     */
    public DataLoader.OnCompleteListener loaderCompleteListener = new DataLoader.OnCompleteListener() {
        @Override
        public void onCompleteInBackground(Context context, int id, Result result) {
            switch (id) {
                case LOADER_TOPIC_LIST:
                    TopicSubListFragment.handleTopicListResult(TopicSubListFragment.this, result);
                    break;
                case LOADER_TOPIC_MORE:
                    TopicSubListFragment.handleMoreTopicsResult(TopicSubListFragment.this, result);
                    break;
                case LOADER_GROUP_INFO:
                    DataParser.parseObject(context, result, Group.class);
                    break;
                case LOADER_FOLDER_LIST:
                    TopicSubListFragment.handleFolderListResult(TopicSubListFragment.this, context, result);
                    break;
                // The announcement case parses the result and then runs the notice handler,
                // because it has no break. Adding a break here would stop announcements from
                // reaching handleNoticeResult.
                case LOADER_ANNOUNCEMENT:
                    DataParser.parseObject(TopicSubListFragment.this.getActivity(), result,
                            GroupAnnouncement.class);
                    // the announcement result is handled like the notice list as well
                case LOADER_NOTICE_LIST:
                    TopicSubListFragment.handleNoticeResult(TopicSubListFragment.this, result);
                    break;
                // Setting and cancelling a pin only parse the status of the result. The list
                // itself is not changed here.
                case LOADER_SET_TOP:
                    DataParser.parseResultStatus(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                            result);
                    break;
                case LOADER_CANCEL_TOP:
                    DataParser.parseResultStatus(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                            result);
                    break;
                default:
                    break;
            }
        }
    };
}
