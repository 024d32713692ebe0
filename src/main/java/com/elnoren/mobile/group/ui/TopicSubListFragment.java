/*
 * Lists a group's topics, or one folder's topics, with pinned topics above the paged list and
 * folder rows, and lets the user open, praise, pin, highlight, move, delete, forward and
 * batch-select them. A full load runs refreshTopics, then loadTopTopics on loader 3, then
 * handleTopTopics filling allTopicList, then loadTopics on loader 1, whose background parse and
 * handleTopicPage fill topics, folders and the footer state. Paging state is shared in lastValue,
 * loadedCount and isRefresh. Child screens report back through onActivityResult by request code.
 * Observers registered in onAttach are removed in onDetach and onDestroy.
 */
package com.elnoren.mobile.group.ui;
import android.annotation.TargetApi;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.R;
import com.elnoren.mobile.StudyBuildConfig;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttChatCourse;
import com.elnoren.mobile.attachment.model.AttChatGroup;
import com.elnoren.mobile.attachment.model.AttMission;
import com.elnoren.mobile.audioplayer.AudioPlayerController;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAnnouncement;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.GroupPraiseResult;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseResult;
import com.elnoren.mobile.group.ReplyAuth;
import com.elnoren.mobile.group.ResponseResult;
import com.elnoren.mobile.group.TopTopicList;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.ActiveData;
import com.elnoren.mobile.group.bean.ActiveDetailBean;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.GroupInTopicCache;
import com.elnoren.mobile.group.bean.TopicArgsBean;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.module.TopicOffsetData;
import com.elnoren.mobile.group.module.TopicOffsetData2;
import com.elnoren.mobile.group.module.TopicOffsetListData;
import com.elnoren.mobile.group.topic.BatchEditTopicFolderActivity;
import com.elnoren.mobile.group.topic.TopicFolderListActivity;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.study.bean.ServiceAppConfig;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.SimpleData;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.scholarship.ui.BookDetailActivity;
import com.fanzhou.to.TData;
import com.fanzhou.to.TMsg;
import com.fanzhou.widget.ListFooter;
import com.fanzhou.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.mobile.ApiUrls;
import app.core.toolkit.json.JsonUtils;
import app.media.image.ContextUtils;
import common.util.DisplayUtils;
import common.util.StringUtils;
import app.base.core.cache.ItemCache;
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
import app.base.mobile.widget.binder.UserFlowerBinder;
import app.core.mobile.group.event.TopicListRefreshEvent;
import app.main.lib.web.api.WebUrls;
import app.main.mobile.access.AccessChecker;
import app.main.mobile.dept.GroupDeptHandler;
import app.main.mobile.group.order.TopicOrderPopup;
import app.main.mobile.note.NoteExtraKeys;
import app.main.mobile.stat.TopicOrderRecorder;
import app.main.tools.image.ImageUrlUtils;
import app.study.common.dialog.DialogManager;
import app.study.mobile.chat.ChatHelper;
import app.common.core.log.LogUtil;
import base.app.common.popup.PopupManager;
import base.app.main.group.TopicPublisher;
import base.app.main.group.cache.FolderUnreadStore;
import base.app.mobile.chat.util.GroupListHelper;
import base.app.mobile.group.NoteViewContract;
import base.app.mobile.group.TopicObservable;
import base.app.mobile.group.event.RefreshDataEvent;
import base.app.mobile.group.folder.FolderNotifier;
import base.app.mobile.group.record.FolderRecordManager;
import base.app.mobile.group.ui.TopicOpenEvent;
import base.app.mobile.main.auth.CurrentUserAuthManager;
import base.app.mobile.redpacket.event.OpenRedPacketEvent;
import base.app.mobile.topic.event.TopicDeleteEvent;
import base.toolkit.task.TaskCallback;
import common.mobile.app.fragment.BackEvent;
import common.mobile.app.group.GroupStatusEvent;
import ext.base.data.manager.DataManager;
import ext.base.mobile.account.PhoneBindHelper;
import ext.base.mobile.forward.TopicForwardHelper;
import ext.base.mobile.group.data.ResourceShareHelper;
import ext.base.mobile.group.data.TopicSelectionManager;
import ext.base.tools.keyboard.KeyboardUtils;
import ext.core.im.chat.ChatIntentFactory;
import ext.core.mobile.clouddisk.CloudDiskSaver;
import ext.core.mobile.clouddisk.CloudFolderPicker;
import ext.core.mobile.group.GroupJoinEvent;
import ext.core.mobile.group.resource.GroupResourceLauncher;
import ext.core.mobile.group.view.GroupApplyHelper;
import ext.core.mobile.group.view.JoinGroupHelper;
import ext.core.mobile.notice.list.NoticeListFragment;
import ext.core.mobile.share.helper.TopicShareHelper;
import ext.core.mobile.stat.GroupMenuStat;
import ext.core.mobile.topic.ImageSelectedListener;
import ext.core.mobile.topic.TopicVisitRecord;
import ext.core.mobile.topic.db.TopicVisitDao;
import ext.core.tools.net.NetworkUtil;
import ext.util.AppConfig;
import lib.app.mobile.group.GroupNotifier;
import lib.app.mobile.group.course.CourseClassHelper;
import lib.app.mobile.group.dao.TopicDao;
import lib.app.mobile.group.popup.TopicMenuPopup;
import lib.app.mobile.group.setting.GroupSettingManager;
import app.base.util.ToastUtil;
import lib.client.app.group.ActionMenuDialog;
import lib.client.app.group.topic.TopicArgsStore;
import lib.client.app.resource.AttachmentActions;
import shared.study.mobile.group.TopicNotifier;
import shared.study.mobile.group.data.TopicDataManager;
import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ui.dialog.MessageDialog;

/**
 * Most members are public, and static accessors such as getAdapter, getGroup or setGroup wrap them
 * for the inner classes and listeners. Those accessors read and write the same fields as the
 * instance methods, so a change made through one path is seen through the other.
 */
@NBSInstrumented
public class TopicSubListFragment extends GroupBaseFragment implements TopicListFragmentCallback,
        ImageSelectedListener {

    /**
     * Given to the AttachmentLoader created in onAttach. Any attachment update redraws every row,
     * because the loader does not say which row changed.
     */
    public class AdapterUpdateListener implements AttachmentLoader.OnUpdateListener {
        @Override
        public void onUpdate() {
            TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Besides MSG_REFRESH, onActivityResult uses it to post the delayed
     * TopicListRefreshEvent after a topic is created.
     */
    public class RefreshHandler extends Handler {
        public static final int MSG_REFRESH = 0;

        @Override
        public void handleMessage(Message msg) {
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
     * Many methods write the loader ids and request codes below as bare numbers rather than names,
     * for example 65315 in loadGroupDetail and 65185 in openTopicBody. Several names also share
     * one value. Changing a value therefore means finding its literal uses too.
     * REQUEST_TOPIC_SORT's value is also requestJoin's loader id.
     */
    public static final int REQUEST_TOPIC_SORT = 65452;
    /**
     * loaderCompleteListener switches on these four 653xx names. 65313 is started by
     * loadAnnouncement, 65314 by loadFolderTopics, 65315 by loadGroupDetail and 65316 by
     * uploadIntroduceImage. So the background parse that a name selects applies to that method's
     * request, whatever the name says.
     */
    public static final int LOADER_ANNOUNCEMENT = 65313;
    public static final int LOADER_ANNOUNCEMENT_READ = 65314;
    public static final int LOADER_SET_TOP = 65315;
    public static final int LOADER_CANCEL_TOP = 65316;
    /**
     * LOADER_TOPIC_LIST (1) is the id of both loadTopics and praiseTopic(Topic). LOADER_TOPIC_MORE
     * (2) belongs to loadTopicList, LOADER_GROUP_INFO (3) to loadTopTopics, and LOADER_FOLDER_LIST
     * (6) to deleteFolder. loaderCompleteListener picks each id's background parse.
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
    /**
     * These menu titles are not final. initTitles overwrites several of them with resource strings
     * once the view exists, and buildMenuItems puts these fields into the menu. handleMenuAction,
     * however, compares the chosen text with the MENU_LABEL_* literals further down. An entry is
     * therefore acted on only when its resource text equals the matching label literal.
     */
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
    /**
     * 65185 is the request code of openTopicBody and openLastReply. Under it, onActivityResult
     * reads deletion, edit, reply-count, pin and move results for one topic.
     */
    public static final int REQUEST_CREATE_TOPIC = 65185;
    public static String ACTION_MOVE = "\u79fb\u52a8";
    /**
     * 65026 is shared by REQUEST_TOPIC_DETAIL and REQUEST_VALIDATE_FRIEND. It is the code
     * openGroupInfo and openGroupInfoWithKey start with, and its result can carry a quit flag and
     * a replacement group.
     */
    public static final int REQUEST_TOPIC_DETAIL = 65026;
    public static final int SOURCE_GROUP = 1;
    public static final int REQUEST_GROUP_INFO = 65027;
    /**
     * onActivityResult also treats 4072 as a request code. An OK result with a reasonName extra
     * deletes selectedTopic, passing that name as the delete type.
     */
    public static final int SPECIAL_FOLDER_ID = 4072;
    /**
     * 65028 equals REQUEST_CODE_SEARCH. An OK result under it opens the book detail page built
     * from the group's sinfo JSON.
     */
    public static final int REQUEST_GROUP_SETTINGS = 65028;
    public static final int SOURCE_CHAPTER = 7;
    /**
     * 65446 is also REQUEST_FOLDER_EDIT and is the code startValidateFriend hands to
     * ValidateFriendActivity. An OK result under it only redraws the list.
     */
    public static final int REQUEST_CREATE_FOLDER = 65446;
    public static final int SOURCE_COURSE = 8;
    /**
     * 65297 is also REQUEST_CODE_EDIT and REQUEST_CODE_GROUP, and it is openCreateChat's request
     * code. The REQUEST_CODE_EDIT branch of onActivityResult stores a returned groupChatId on the
     * group.
     */
    public static final int REQUEST_SEND_NOTICE = 65297;
    public static final int SOURCE_CLASS = 9;
    /**
     * 65298 is the code of every create-topic launch here: openCreateTopic, the bottom bar button
     * and JoinGroupCallback. openNoticeEditor and editTopic use it too. A returned TopicId above 0
     * triggers the post-create refresh.
     */
    public static final int REQUEST_SIGN_IN = 65298;
    public static final int SOURCE_DEPARTMENT = 10;
    /**
     * 65447 is openCreateFolder's code when creating a folder, and 65448 below is its code when
     * renaming one. Both results reload or rename rows in onActivityResult.
     */
    public static final int REQUEST_EDIT_FOLDER = 65447;
    /**
     * 65330 is also the loader id praiseTopic() uses for the group praise request, which
     * PraiseCallback matches.
     */
    public static final int REQUEST_STATISTICS = 65330;
    public static final int REQUEST_MOVE_TOPIC = 65448;
    public static final int REQUEST_FORWARD = 65449;
    /**
     * openFolder starts a sub-folder screen with 65450. onActivityResult reads result codes 5 and
     * 1 under it, the two codes a sub-folder's onBackPressed sets, and also RESULT_OK from its
     * finishWithResult.
     */
    public static final int REQUEST_RESOURCE_MANAGE = 65450;
    /**
     * openGroupProfileEditor starts with 65451. Its data results are taken by the shared
     * group-info branch, which also handles 65026.
     */
    public static final int REQUEST_ACTIVITY_MANAGE = 65451;
    /**
     * 36928 is also REQUEST_REFRESH_TOPIC and is the code of openCreateNoticeEditor. An OK result
     * under it starts a pull-to-refresh.
     */
    public static final int REQUEST_GROUP_CHAT = 36928;
    public Button doneButton;
    public View joinButton;
    /**
     * Page cache used offline. Inside a folder, handleTopicPage saves each page under its
     * loadedCount, and loadFromCache and the offline load-more read pages back by that number.
     */
    public TopicCache topicCache;
    public View searchBar;
    /**
     * Created in onAttach. Every topic or folder checked in batch mode is added here and every
     * unchecked one removed, alongside currentTopicList and allFolders.
     */
    public ItemCache<Parcelable> parcelableCache;
    public ViewTopicListFooter topicListFooter;
    /**
     * Created in onAttach. finishWithResult adds the current group before handing the selection to
     * the callback.
     */
    public ItemCache<Group> groupCache;
    /**
     * Paging footer whose status drives auto-loading. The scroll listener starts a load when the
     * footer is READY and the last row is visible. handleTopicPage moves it to its first-page,
     * page-loaded, no-more or failed states.
     */
    public TopicListFooter listFooter;
    public PullToRefreshListView listView;
    /**
     * Built in initView over allTopicList (pinned topics), topics (paged topics) and folders. The
     * fragment changes those three lists only in place, so each change needs notifyDataSetChanged
     * to show.
     */
    public TopicSubListAdapter adapter;
    public View headerView;
    /**
     * Batch selection mode, read once from the group_choiceModel argument. It hides the add
     * button, turns row taps into checkbox toggles and makes the right button a Done counter.
     */
    public boolean batchEditing;
    public boolean loading;
    public RelativeLayout emptyLayout;
    /**
     * Search text sent with loadTopics. It survives only for listType 1, because loadTopics
     * empties it for any other list type before building the URL.
     */
    public String keyword;
    /**
     * Incremented each time a created topic comes back under 65298.
     */
    public int currentPage = 0;
    public int totalCount;
    /**
     * Topic whose row action was last tapped, set through setSelectedTopic. The 4072 result and
     * handleDeleteResult act on it.
     */
    public Topic selectedTopic;
    /**
     * Group-level praise state, replaced from every handled page. praiseTopic() refuses to send
     * while it is null, and PraiseCallback flips it on success.
     */
    public GroupPraise groupPraise;
    /**
     * Created lazily by initPraiseHelper after the first handled page. getUserFlower returns null
     * until then.
     */
    public UserFlowerBinder praiseHelper;
    public LinearLayout bottomBar;
    /**
     * Operation rights from the latest page response. They gate the add button, the empty-view
     * link, and each item of the row toolbar and attachment menu. They stay null until a page has
     * loaded, which makes showTopicToolbar return early.
     */
    public OperationAuth operationAuth;
    public View loadingView;
    public TextView rightTextView;
    public LinearLayout headerContainer;
    public ImageView moreIcon;
    public DataManager dataManager;
    /**
     * Folder whose contents are shown, or null for the group's root list. Code comparing folder
     * ids uses 0 for the root, and the page and folder caches are keyed by this folder's uuid.
     */
    public TopicFolder currentFolder;
    public boolean folderLoaded;
    public NBSTraceUnit traceUnit;
    /**
     * Folder this screen was opened from, passed as parentFolder. markTopicsRead records the read
     * time on it, or on the group when it is null.
     */
    public TopicFolder parentFolder;
    public AttachmentLoader attachmentLoader;
    public ImageView topIcon;
    /**
     * Cut-off for new-content marks. Topics created at or after it by other users get AlreadlyRead
     * set to 1, and folders updated after it get an unread count of 1. initLastRefreshTime and
     * RefreshListener compute it, and openFolder passes it down as groupUndateTime.
     */
    public long lastRefreshTime;
    public View footerView;
    public View tasksView;
    public GroupStructure folderSelector;
    /**
     * Course class context from the courseGroupClassInfo argument. CourseClassHelper turns it into
     * a URL parameter, and it is forwarded to every child screen.
     */
    public CourseGroupClassItem courseClassItem;
    public ChapterDiscuss chapterDiscuss;
    /**
     * Host activity stored in onAttach. Most launches, toasts and receivers use it rather than
     * getActivity().
     */
    public Activity activity;
    public TopicFolder rootFolder;
    /**
     * The argument bundle kept from onCreateView. startChatting writes imGroupName into it, and
     * RefreshListener rereads groupUndateTime from it.
     */
    public Bundle arguments;
    public Group group;
    /**
     * Full user rights from the latest page. buildMenuItems and the folder listener's getGroupAuth
     * read their group rights from it.
     */
    public UserAuth userAuth;
    /**
     * Captured from getLoaderManager() in onAttach. Some methods use this field and others call
     * getLoaderManager() directly.
     */
    public LoaderManager loaderManager;
    /**
     * Sent in the GroupStatusEvent posted after a successful join request.
     */
    public int selectedPosition = -1;
    public boolean viewCreated;
    /**
     * Row toolbar popup last shown by showTopicToolbar. The scroll listener dismisses it once the
     * first visible row changes, and the toolbar buttons dismiss it before acting.
     */
    public PopupWindow popupWindow;
    public View contentView;
    public GroupModel groupModel;
    public View toolbarView;
    public TextView titleView;
    public Button actionButton;
    public FolderCache folderCache;
    /**
     * Paged topics in server order. Each handled page appends to it or replaces it, depending on
     * isRefresh and the lastValue cursor.
     */
    public ArrayList<Topic> topics = new ArrayList<>();
    public ArrayList<Topic> topTopics = new ArrayList<>();
    /**
     * Updated copies of topics kept by updateTopicCache, one per id. getTopicList returns this
     * list rather than topics, and topicNotifyListener's redraw depends on it.
     */
    public ArrayList<Topic> cachedTopics = new ArrayList<>();
    public List<Topic> topicList = new ArrayList<>();
    /**
     * Not a paging flag here. onActivityResult sets it when a quit result arrives while a back
     * stack exists, and onResume then pops the stack and clears it. The load-more listener also
     * reads it to choose refreshTopics over loadTopics.
     */
    public boolean hasMore = false;

    /**
     * Topics reported to the parent screen under needFulsh in onBackPressed. Child results add to
     * it, and the 65450 branch clears it after deciding whether to refresh.
     */
    public ArrayList<Topic> selectedTopics = new ArrayList<>();
    /**
     * segWords from the latest page response. The adapter receives this same list in initView, so
     * it is cleared and refilled in place.
     */
    public List<String> folderNames = new ArrayList<>();
    public RefreshHandler handler = new RefreshHandler();
    /**
     * True when the current user's role is 1. That alone enables the delete item of the row
     * toolbar.
     */
    public boolean isUnitManager = false;
    /**
     * Folder rows shown in the list. When listType is 1, a page's folders go to folderList instead
     * and this list is left alone.
     */
    public ArrayList<TopicFolder> folders = new ArrayList<>();
    /**
     * Folder list passed to child screens. For listType 1 it also receives each page's folders,
     * and child results under 65450 and 65449 may replace it.
     */
    public ArrayList<TopicFolder> folderList = new ArrayList<>();
    public int loadedPage = 0;
    public ArrayList<Topic> newTopics = new ArrayList<>();
    /**
     * Read from the msgId argument. joinGroup uses it as the request value for listType 9, and
     * getSourceId reports it in GroupJoinEvent.
     */
    public int selectedIndex = -1;
    public AdapterUpdateListener updateListener = new AdapterUpdateListener();
    public boolean topicsChanged = false;
    public int topCount = 0;
    /**
     * Paging cursor taken from the last page. Empty means the next request starts at the first
     * page, and a refresh resets it to empty before loading.
     */
    public String lastValue = "";
    /**
     * Groups the caller chose in batch mode. They count toward the Done total and are passed to
     * the selection callback, or null is passed when there are none.
     */
    public List<Group> fixedGroupList = new ArrayList<>();
    /**
     * Pinned topics shown above the paged ones. handleTopTopics replaces its contents on every
     * full load, and pin changes add or remove entries.
     */
    public List<Topic> allTopicList = new ArrayList<>();

    /**
     * Registered with FolderNotifier in onAttach and removed in onDestroy. Events are matched
     * against the open folder's id, or 0 at the root. A moved folder leaves this list when it came
     * from here, and the list reloads through loadGroupInfo when the folder arrived here.
     */
    public FolderManager.OnFolderMoveListener folderChangeListener = new FolderManager.OnFolderMoveListener() {
        @Override
        public void onFolderMoved(TopicFolder sourceFolder, TopicFolder targetFolder, TopicFolder movedFolder) {
            if (sourceFolder == null || targetFolder == null || movedFolder == null) {
                return;
            }
            int folderId = (TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this).getId());
            if (sourceFolder.getId() == folderId) {
                // Only the local folders list is edited; no request is made for the removal.
                TopicSubListFragment.accessRemoveFolder(TopicSubListFragment.this, movedFolder);
                TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            }
            if (targetFolder.getId() == folderId) {
                TopicSubListFragment.this.loadGroupInfo();
            }
        }

        @Override
        public void onFolderChanged(TopicFolder folder) {
            if (TopicSubListFragment.this.isFinishing()) {
                return;
            }
            int folderId = (TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this).getId());
            if (folder.getId() == folderId) {
                // setLoadingMore and setRefresh both write isRefresh. After these two calls it is
                // false, and this handler starts no load.
                TopicSubListFragment.setLoadingMore(TopicSubListFragment.this, true);
                TopicSubListFragment.setRefresh(TopicSubListFragment.this, false);
            }
        }
    };

    /**
     * Also registered with FolderNotifier. A topic moved out of the open folder is removed locally
     * by id. A topic moved in, or any change to this folder's topics, forces a full reload with
     * isRefresh set, so the cursor restarts.
     */
    public FolderManager.OnTopicMoveListener folderTopicListener = new FolderManager.OnTopicMoveListener() {

        @Override
        public void onTopicMoved(TopicFolder sourceFolder, TopicFolder targetFolder, Topic topic) {
            if (sourceFolder == null || targetFolder == null || topic == null) {
                return;
            }
            int folderId = (TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this) == null ? 0
                    : TopicSubListFragment.getCurrentFolder(TopicSubListFragment.this).getId());
            if (sourceFolder.getId() == folderId) {
                TopicSubListFragment.removeTopicById(TopicSubListFragment.this, topic.getId());
            }
            if (targetFolder.getId() == folderId) {
                // isRefresh must be set before refreshTopics. That makes refreshTopics take the
                // pinned-topics path, and it makes loadTopics reset lastValue and loadedCount.
                isRefresh = true;
                TopicSubListFragment.this.refreshTopics(true);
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
                isRefresh = true;
                TopicSubListFragment.this.refreshTopics(true);
            }
        }
    };

    public TopicSubListAdapter.OnTopicActionListener topicActionListener = new TopicSubListAdapter.OnTopicActionListener() {

        @Override
        public void onTopicClick(Topic topic) {
            if (topic.isActiveTopic()) {
                // Active topics are opened through their first attachment
                AttachmentViewer.getInstance().open(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                        topic.getAttachment().get(0));
            } else {
                TopicSubListFragment.accessOpenTopicDetail(TopicSubListFragment.this, topic);
            }
            // A pinned topic still flagged 1 has the flag cleared in both topics and allTopicList,
            // because the pinned and paged lists can hold separate objects with the same id. The
            // clicked object itself is cleared after either path.
            if (topic.getTop() == 1 && topic.getAlreadlyRead() == 1) {
                TopicSubListFragment.accessResetReadState(TopicSubListFragment.this, topic);
                TopicSubListFragment.this.resetReadStateInAll(topic);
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
            // In batch mode the row's holder comes from the name view's tag. A checked folder is
            // unchecked in place, while tapping an unchecked folder opens it rather than checking
            // it.
            if (TopicSubListFragment.isBatchEditing(TopicSubListFragment.this)) {
                TopicSubListAdapter.FolderViewHolder itemViewHolder = (TopicSubListAdapter.FolderViewHolder) nameView.getTag();
                if (itemViewHolder == null) {
                    return;
                }
                if (itemViewHolder.checkBox.isChecked()) {
                    itemViewHolder.checkBox.setChecked(!itemViewHolder.checkBox.isChecked());
                } else {
                    TopicSubListFragment.openFolder(TopicSubListFragment.this, folder);
                }
            } else {
                TopicSubListFragment.openFolder(TopicSubListFragment.this, folder);
            }
        }

        // Checks membership by id, so a folder object from another response with the same id
        // counts as checked. isFolderSelected below uses equals through contains instead.
        @Override
        public boolean isFolderChecked(TopicFolder topicFolder) {
            if (TopicSubListFragment.getAllFolders(TopicSubListFragment.this) != null
                    && TopicSubListFragment.getAllFolders(TopicSubListFragment.this).size() > 0
                    && topicFolder != null) {
                for (int i = 0; i < TopicSubListFragment.getAllFolders(TopicSubListFragment.this).size(); i++) {
                    if (TopicSubListFragment.getAllFolders(TopicSubListFragment.this).get(i) != null
                            && TopicSubListFragment.getAllFolders(TopicSubListFragment.this).get(i) instanceof TopicFolder) {
                        if (TopicSubListFragment.getAllFolders(TopicSubListFragment.this).get(i).getId()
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
            // The swipe menu closes first so the row is back in place whatever happens next,
            // including the early return for a null folder.
            item.closeSwipe(true);
            if (folder == null) {
                return;
            }
            // When the group grants addMem, deletion needs confirmation and is sent with type 1.
            // Otherwise it is sent at once with type 0. A -1 status from the server then asks
            // again through showFolderDialog.
            if (TopicSubListFragment.getGroup(TopicSubListFragment.this) != null
                    && TopicSubListFragment.getGroup(TopicSubListFragment.this).getGroupAuth() != null
                    && TopicSubListFragment.getGroup(TopicSubListFragment.this).getGroupAuth().getAddMem() == 1) {
                String dialogTip = getResources()
                        .getString(R.string.comment__delete_message3);
                final MessageDialog dialog = new MessageDialog(getActivity());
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
                                TopicSubListFragment.deleteFolder(TopicSubListFragment.this, folder, 1);
                            }
                        });
                dialog.show();
            } else {
                TopicSubListFragment.deleteFolder(TopicSubListFragment.this, folder, 0);
            }
        }

        @Override
        public void onFolderUpdated(TopicFolderListItem item, TopicFolder selectedFolder) {
            // isRefresh restarts paging, so loadTopics requests the first page again and the reply
            // replaces the list.
            isRefresh = true;
            TopicSubListFragment.loadTopics(TopicSubListFragment.this);
        }

        @Override
        public boolean isFolderSelected(TopicFolder folder) {
            return TopicSubListFragment.getAllFolders(TopicSubListFragment.this).contains(folder);
        }

        @Override
        public void onFolderChecked(TopicFolder selectedFolder, boolean isChecked) {
            // A checked folder is added to both allFolders and the parcelable cache. Unchecking
            // removes entries with the same id from both. The Done count is redrawn either way.
            if (isChecked) {
                if (selectedFolder != null) {
                    TopicSubListFragment.getAllFolders(TopicSubListFragment.this).add(selectedFolder);
                    TopicSubListFragment.getStateStore(TopicSubListFragment.this).add(selectedFolder);
                }
            } else if (selectedFolder != null && TopicSubListFragment.getAllFolders(TopicSubListFragment.this) != null
                    && TopicSubListFragment.getAllFolders(TopicSubListFragment.this).size() > 0) {
                for (int i = 0; i < TopicSubListFragment.getAllFolders(TopicSubListFragment.this).size(); i++) {
                    if (TopicSubListFragment.getAllFolders(TopicSubListFragment.this).get(i) != null
                            && TopicSubListFragment.getAllFolders(TopicSubListFragment.this).get(i) instanceof TopicFolder) {
                        if (TopicSubListFragment.getAllFolders(TopicSubListFragment.this).get(i).getId()
                                == selectedFolder.getId()) {
                            TopicFolder matchedFolder = TopicSubListFragment.getAllFolders(TopicSubListFragment.this).get(i);
                            TopicSubListFragment.getAllFolders(TopicSubListFragment.this).remove(matchedFolder);
                            TopicSubListFragment.getStateStore(TopicSubListFragment.this).remove(matchedFolder);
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
            // Folder management is offered only in department groups, which isDeptGroup identifies
            // by a deptId of 10000.
            return TopicSubListFragment.this.isDeptGroup(TopicSubListFragment.getGroup(TopicSubListFragment.this));
        }

        @Override
        public void onEditFolder(TopicFolderListItem item, final TopicFolder folder) {
            item.closeSwipe(true);
            TopicSubListFragment.updateFolder(TopicSubListFragment.this, false, folder);
        }

        @Override
        public GroupAuth getGroupAuth() {
            // A null userAuth, as before the first page loads, yields no group rights.
            if (TopicSubListFragment.getUserAuth(TopicSubListFragment.this) == null) {
                return null;
            } else {
                return TopicSubListFragment.getUserAuth(TopicSubListFragment.this).getGroupAuth();
            }
        }
    };

    /**
     * Observer for TData<Group> results. Result 1 replaces the group and reloads the list through
     * loadGroupInfo; anything else, including null, shows the generic data error toast.
     */
    public Observer groupObserver = new Observer<TData<Group>>() {
        @Override
        public void onChanged(@Nullable TData<Group> data) {
            if (data != null && data.getResult() == 1) {
                TopicSubListFragment.setGroup(TopicSubListFragment.this, data.getData());
                TopicSubListFragment.this.loadGroupInfo();
            } else {
                TopicSubListFragment.onGroupLoadFailed(TopicSubListFragment.this);
            }
        }
    };
    /**
     * True until the first setSearchKeyword call. Only that first call shows the loading spinner.
     */
    public boolean autoRefresh = true;
    /**
     * Pages handled since the last refresh. Inside a folder, handleTopicPage stores each page in
     * topicCache under the count before incrementing it, so the first page is key 0.
     */
    public int loadedCount = 0;
    /**
     * Chosen sort order, 0 to 3, set by showOrderPicker. toggleOrder maps it to the value the
     * topic list URL is sent with.
     */
    public TopicReplyOrder replyOrder = new TopicReplyOrder();
    /**
     * Registered with NoteViewContract in onAttach and removed in onDetach. Only group-info
     * changes replace the group, and they do not reload the list.
     */
    public GroupChangeListener groupNotifyListener = new GroupChangeListener() {
        @Override
        public void onGroupChanged(Group group, NotifyFrom from) {
            if (from == NotifyFrom.GROUPINFO) {
                TopicSubListFragment.setGroup(TopicSubListFragment.this, group);
            }
        }
    };

    /**
     * Registered with TopicObservable in onAttach and removed in onDetach. It applies praise
     * changes made on the topic page to the first matching topic in topics and in cachedTopics. A
     * count rises by one on a new praise and falls by one, floored at 0, on a removal. Example: an
     * unpraised row with count 4 shows 5 once the topic comes back praised.
     */
    public TopicChangeListener topicNotifyListener = new TopicChangeListener() {
        @Override
        public void onTopicUpdated(Topic topic, NotifyFrom from) {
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
                if (item.getIsPraise() == 0 && topic.getIsPraise() == 1) {
                    item.setPraise_count(item.getPraise_count() + 1);
                } else if (item.getIsPraise() == 1 && topic.getIsPraise() == 0) {
                    int count = item.getPraise_count() - 1;
                    item.setPraise_count(count < 0 ? 0 : count);
                }
                item.setIsPraise(topic.getIsPraise());
                break;
            }
            // Only the cachedTopics pass sets changed, so the redraw depends on the topic being
            // present in that list.
            boolean changed = false;
            for (Topic item : TopicSubListFragment.getCachedTopics(TopicSubListFragment.this)) {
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
            if (from != NotifyFrom.TOPICBODY) {
                return;
            }
            // A selected topic is appended to currentTopicList once, by id. A deselected one
            // removes its first id match. The Done count is not redrawn here.
            if (selected) {
                boolean exists = false;
                for (int i = 0; i < TopicSubListFragment.getCurrentTopicList(TopicSubListFragment.this).size(); i++) {
                    Topic item = TopicSubListFragment.getCurrentTopicList(TopicSubListFragment.this).get(i);
                    if (topic.getId() == item.getId()) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    TopicSubListFragment.getCurrentTopicList(TopicSubListFragment.this).add(topic);
                }
                return;
            }
            for (int i = 0; i < TopicSubListFragment.getCurrentTopicList(TopicSubListFragment.this).size(); i++) {
                Topic item = TopicSubListFragment.getCurrentTopicList(TopicSubListFragment.this).get(i);
                if (topic.getId() == item.getId()) {
                    TopicSubListFragment.getCurrentTopicList(TopicSubListFragment.this).remove(i);
                    return;
                }
            }
        }
    };

    /**
     * DataLoader calls this with the raw response before onLoadFinished, so each case parses into
     * the Result that the matching handler later reads. Ids not listed, such as 65314, reach
     * onLoadFinished unparsed.
     */
    public DataLoader.OnCompleteListener loaderCompleteListener = new DataLoader.OnCompleteListener() {
        @Override
        public void onCompleteInBackground(Context context, int id, Result result) {
            switch (id) {
                case LOADER_TOPIC_LIST:
                    TopicSubListFragment.this.parseTopicList(result);
                    break;
                case LOADER_TOPIC_MORE:
                    TopicSubListFragment.this.parseTopicList(result);
                    break;
                case LOADER_GROUP_INFO:
                    TopicSubListFragment.this.parseTopTopics(result);
                    break;
                case LOADER_FOLDER_LIST:
                    TopicSubListFragment.handleContextResult(TopicSubListFragment.this, context, result);
                    break;
                case LOADER_ANNOUNCEMENT:
                    DataParser.parseObject(TopicSubListFragment.this.getActivity(), result,
                            GroupAnnouncement.class);
                    // the announcement result is handled like the notice list as well
                case LOADER_NOTICE_LIST:
                    TopicSubListFragment.handleNoticeResult(TopicSubListFragment.this, result);
                    break;
                // 65315 and 65316 get only DataParser's status parse here before their handlers
                // run.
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


    public static final int ROLE_CODE_2 = 2;
    public static final int REQUEST_CODE_EDIT = 65297;
    public static final int ACTION_SHARE = 0x09;
    /**
     * JOIN_GROUP_LOADER and FOLDER_LOADER name loader ids 4 and 6. joinGroupToPost and
     * deleteFolder start those loaders by name, while JoinGroupHelper receives id 4 as well.
     */
    public static final int JOIN_GROUP_LOADER = 0x04;
    public static final int FOLDER_LOADER = 0x06;

    /**
     * updateMenuButton and handleMenuAction compare against this forward label. buildMenuItems
     * adds MENU_FORWARD instead, so the comparison holds only while initTitles' resource text
     * equals this literal.
     */
    public static String MENU_LABEL_FORWARD = "转发";
    public TopicDao topicService;
    public ViewTopicListFooter viewListFooter;
    public View reloadView;
    public boolean needRefresh;
    /**
     * Set before a load that must restart paging. loadTopics then clears lastValue and
     * loadedCount, the page handler replaces rather than appends, and handleTopicPage resets it to
     * false when it is done.
     */
    public boolean isRefresh;
    public boolean isLoading;
    /**
     * Sent unchanged as the last argument of getTopicListUrl in loadTopics.
     */
    public int listMode;
    /**
     * List source from the from argument. 1 is the embedded search list (MODE_EMBEDDED), 5 builds
     * a resource-library group, 9 joins through requestJoin, 10 loads by folder uuid with class
     * parameters, and 4, 7 and 8 get a prefixed title.
     */
    public int listType;
    public ViewTopicListHead listHead;
    public ImageView actionImage;
    public long timeStamp;
    public View rootView;
    public Button menuButton;
    public ArrayList<Topic> extraTopics = new ArrayList<>();
    public ArrayList<Topic> otherTopics = new ArrayList<>();
    public List<Topic> tempTopics = new ArrayList<>();
    /**
     * From the hideRight argument. When set, the right menu button stays hidden whatever the
     * rights are.
     */
    public boolean hideRight = false;
    /**
     * Set to 1 before the add button opens create-topic.
     */
    public int pageIndex = 0;
    public boolean firstLoad = true;

    public GroupChangeListener groupChangeListener = new GroupChangeListener() {
        @Override
        public void onGroupChanged(Group group, NotifyFrom from) {
            if (from == NotifyFrom.GROUPINFO) {
                TopicSubListFragment.setGroup(TopicSubListFragment.this, group);
            }
        }
    };

    /**
     * Row callbacks for topics. In batch mode a row tap toggles its checkbox through the holder in
     * the view's tag. Otherwise StringUtils' fast-click guard drops rapid repeat taps before the
     * topic opens.
     */
    public TopicSubListAdapter.OnTopicActionListener topicRowListener = new TopicSubListAdapter.OnTopicActionListener() {

        @Override
        public void onItemClick(Topic topic, View view) {
            if (TopicSubListFragment.isBatchEditing(TopicSubListFragment.this)) {
                if (view.getTag() == null) {
                    return;
                }
                TopicSubListAdapter.ViewHolder holder = (TopicSubListAdapter.ViewHolder) view.getTag();
                holder.cbSelect.setChecked(!holder.cbSelect.isChecked());
            } else {
                if (StringUtils.isFastClick()) {
                    return;
                }
                TopicSubListFragment.accessOpenTopic(TopicSubListFragment.this, topic);
            }
        }

        // Checking adds the topic to currentTopicList and the parcelable cache. Unchecking walks
        // backwards, so removing an entry does not shift entries still to be visited, and it
        // removes every entry with the same id.
        @Override
        public void onCheckChanged(Topic topic, boolean checked) {
            if (checked) {
                if (topic != null) {
                    currentTopicList.add(topic);
                    TopicSubListFragment.getStateStore(TopicSubListFragment.this).add(topic);
                }
            } else {
                if (topic != null && currentTopicList != null && currentTopicList.size() > 0) {
                    for (int i = currentTopicList.size() - 1; i >= 0; i--) {
                        if (currentTopicList.get(i).getId() == topic.getId()) {
                            Topic topic1 = currentTopicList.get(i);
                            currentTopicList.remove(topic1);
                            TopicSubListFragment.getStateStore(TopicSubListFragment.this).remove(topic1);
                        }
                    }
                }
            }
            TopicSubListFragment.refreshDoneButton(TopicSubListFragment.this);
        }

        @Override
        public boolean isChecked(Topic topic) {
            // Uses contains and so relies on Topic's equals, while onCheckChanged removes by id.
            return currentTopicList.contains(topic);
        }

        @Override
        public UserFlower getTopicFlower(Topic topic) {
            // Flower data is looked up by the creator's puid. It is null until initPraiseHelper
            // has run after a page load.
            return TopicSubListFragment.accessGetUserFlower(TopicSubListFragment.this, topic.getCreate_puid());
        }

        @Override
        public void onCreatorClick(Topic topic) {
            // The creator id goes to ValidateFriendActivity as a decimal string, with the
            // join-group flag false.
            TopicSubListFragment.this.startValidateFriend("" + topic.getCreaterId(), false);
        }

        @Override
        public void onTopicOperation(Topic topic) {
            TopicSubListFragment.setSelectedTopic(TopicSubListFragment.this, topic);
        }

        @Override
        public boolean isFixedTop(Topic topic) {
            // True when the caller had already chosen this topic, matched by id in fixedTopics.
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
            // Reply and comment taps both open the last reply's page when there is one, and
            // otherwise open the topic itself.
            TopicSubListFragment.openLastReply(TopicSubListFragment.this, topic, true);
        }

        @Override
        public void onCommentClick(Topic topic) {
            TopicSubListFragment.openLastReply(TopicSubListFragment.this, topic, true);
        }

        @Override
        public void onLinkClick(String data) {
            TopicSubListFragment.this.openWebUrl(data);
        }


        @Override
        public void onTopicViewClick(View mView, View viewSplit, Topic topic) {
            TopicSubListFragment.handleTopicClick(TopicSubListFragment.this, mView, viewSplit, topic);
        }

        @Override
        public void onTopicAction(Topic topic) {
            // Forwards the topic to a chat through forwardTopicToChat, which first gives it this
            // fragment's group when it has none.
            TopicSubListFragment.forwardTopicOf(TopicSubListFragment.this, topic);

        }

        @Override
        public void onPraiseClick(Topic topic) {
            TopicSubListFragment.this.praiseTopic(topic);
        }

        @Override
        public void onAttachmentClick(View mView, Topic topic, Attachment attachment) {
            TopicSubListFragment.accessShowTopicMenu(TopicSubListFragment.this, mView, topic, attachment);
        }


        @Override
        public CourseGroupClassItem getCourseGroupClassItem() {
            return TopicSubListFragment.getClassItem(TopicSubListFragment.this);
        }
    };

    /**
     * Registered with FolderRecordManager in onAttach and removed in onDetach. A showPic change
     * for this group's id updates the group and redraws the rows.
     */
    public GroupSettingManager.OnShowPicChangedListener showPicListener = new GroupSettingManager.OnShowPicChangedListener() {
        @Override
        public void onShowPicChanged(String groupId, int showPic) {
            if (TopicSubListFragment.this.isFinishing()) return;

            if (StringUtils.isEqual(groupId, TopicSubListFragment.getGroup(TopicSubListFragment.this).getId())) {
                TopicSubListFragment.getGroup(TopicSubListFragment.this).setShowPic(showPic);
                TopicSubListFragment.getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            }
        }
    };
    /**
     * Topics chosen before this screen opened, from selectTopicList and subListFixedTopicList, or
     * replaced by a sub-folder's result code 1. They are merged into every Done count and into the
     * final result.
     */
    public List<Topic> fixedTopics = new ArrayList<Topic>();


    /**
     * Topics checked on this screen in batch mode. updateDoneButton and finishWithResult replace
     * it with a de-duplicated copy.
     */
    public List<Topic> currentTopicList = new ArrayList<Topic>();

    /**
     * Folders chosen before this screen opened. They follow the same rules as fixedTopics.
     */
    public List<TopicFolder> fixedFolders = new ArrayList<TopicFolder>();
	public static final int LOADER_TOPIC_PAGE = 1;
	public static final int ROLE_CODE_3 = 3;
	/**
	 * Compared with listType: the value 1 marks the embedded search list.
	 */
	public static final int MODE_EMBEDDED = 1;
	public static final int ROLE_CODE_8 = 8;
	/**
	 * Message of the empty layout. showEmptyView turns part of it into a create-topic link when
	 * the user may post.
	 */
	public TextView emptyText;
	public View bottomBar2;
	public ImageView introduceImageView;
	public NBSTraceUnit _nbs_trace;
	public TopicFolder selectedFolder;
	/**
	 * First-load spinner. It is visible from initView until a page is parsed or the cache proves
	 * empty.
	 */
	public View loadingView2;
	public CourseGroupClassItem courseGroupClassItem;
	public boolean hasMore2;
	public Button actionButton2;

    /**
     * Topics removed on this screen, reported through getDeletedTopics.
     */
    public ArrayList<Topic> deletedTopics = new ArrayList<>();
	/**
	 * Topics and folders the parent screen had checked, from its currentTopicList and
	 * currentFolderList arguments. They are never shown as rows here but are merged into the
	 * counts and the result.
	 */
	public List<Topic> parentCheckedTopics = new ArrayList<Topic>();
	public List<TopicFolder> parentCheckedFolders = new ArrayList<TopicFolder>();
	/**
	 * Folders checked on this screen in batch mode; isFolderChecked matches against it by id.
	 */
	public List<TopicFolder> allFolders = new ArrayList<TopicFolder>();
    public static final int REQUEST_FOLDER_EDIT = 65446;
    public ImageView praiseIcon;
    public View imageHeaderView;
    public TextView praiseCountView;
    public TopicFolder targetFolder;
    public ImageView toTopView;
    public TopicFolder sourceFolder;
    public Bundle args;
    /**
     * Topic count of the opened folder, taken from it in onCreateView.
     */
    public int folderCount;
    public Button leftButton;
    public List<Topic> topicBuffer = new ArrayList<>();
    /**
     * Topics whose praise request is in flight. praiseTopic(Topic) ignores a second tap on one of
     * them, and TopicPraiseCallback removes it when the answer arrives.
     */
    public List<Topic> pendingTopics = new ArrayList<>();
    public List<TopicFolder> pendingFolders = new ArrayList<>();

    public static final int REQUEST_REFRESH_TOPIC = 36928;

    public View topBtnsView;

    public static final int ROLE_CODE = 9;

    public static String MENU_GROUP_SETTING = "小组设置";

    public boolean manageable;

	public static final int REQUEST_CODE_SEARCH = 65028;
	public Button button;
	public ViewTopicListFooter viewTopicListFooter;
	public boolean newCreate;
	public NBSTraceUnit nbsTraceUnit;
	/**
	 * Returned to the parent under createfolder in onBackPressed.
	 */
	public TopicFolder createFolder;


    /**
     * Literal labels that handleMenuAction and updateMenuButton compare against. Unlike the MENU_*
     * fields, initTitles never replaces them.
     */
    public static String MENU_LABEL_ONE_KEY_CHAT = "一键群聊";

    public static String MENU_LABEL_SEND_NOTICE = "发通知";

    public static String MENU_LABEL_SEND_SIGN_IN = "发签到";

    public static String MENU_LABEL_GROUP_SETTINGS = "小组设置";

    public static String MENU_LABEL_GROUP_MANAGE = "小组管理";

    public static String MENU_LABEL_GROUP_INFO = "小组详情";

    public static String MENU_LABEL_CREATE_FOLDER = "建文件夹";

    public static String MENU_LABEL_BATCH_EDIT = "批量编辑";

    public static String MENU_LABEL_RESOURCE_MANAGE = "资料管理";

    public static String MENU_LABEL_ACTIVITY_MANAGE = "活动管理";

    public static String MENU_LABEL_GROUP_CHAT = "小组群聊";

    public static String MENU_LABEL_SEND_GROUP_CHAT = "发群聊";

    public static String MENU_LABEL_GROUP_STATISTICS = "小组统计";

    public static String MENU_LABEL_STATISTICS = "统计";

    public static String MENU_LABEL_TOPIC_SORT = "话题排序";

    public View emptyBottomView;

    /**
     * Search source type passed to onSearch, kept for the next load.
     */
    public int fromType;

    public TopicShareHelper shareHelper;
    public static final int REQUEST_CODE_GROUP = 65297;
    public static final int TYPE_TWO = 2;
    public static final int REQUEST_VALIDATE_FRIEND = 65026;
    public static final int LOADER_FOLDER = 6;
    /**
     * Receives the checked topics when Done is pressed, just before finishWithResult runs.
     */
    public List<Topic> searchTopics = new ArrayList<Topic>();
    public boolean loadingMore;
    public TopicFolder topicFolder;
    /**
     * getLastReadTime returns lastRefreshTime, not this field.
     */
    public long lastReadTime;

    /**
     * Static accessors like this one let the inner classes, listeners and the background thread in
     * recordVisit read the fragment's state.
     */
    public static String getKeyword(TopicSubListFragment fragment) {
        return fragment.keyword;
    }

    private void showGroupHead() {
        // The head is shown for a joined group, or for one whose isCheck is not 1. Otherwise its
        // visibility is left as it was.
        if (group != null && (group.getStatus_join() == 1 || group.getIsCheck() != 1)) {
            listHead.setGroupData(group);
            listHead.setVisibility(View.VISIBLE);
        }
    }

    public static void callRefreshData(TopicSubListFragment fragment) {
        refreshData(fragment);
    }

    private boolean isTopicListEmpty() {
        // True only when there are no paged topics, no pinned topics and no folders.
        // updateMenuButton uses it to hide the menu.
        return topics.isEmpty() && allTopicList.isEmpty() && folders.isEmpty();
    }

    public static void callRefreshView(TopicSubListFragment fragment) {
        fragment.updateEmptyState();
    }

    private void joinGroupToPost() {
        // Destroying first makes initLoader build a new loader with this bundle, because
        // initLoader reuses an existing loader of the same id and ignores new arguments. On
        // success, JoinGroupCallback opens the create-topic page.
        getLoaderManager().destroyLoader(JOIN_GROUP_LOADER);
        loadingView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        String str = "";
        // An absent bbsid is sent as an empty string.
        if (group != null && !TextUtils.isEmpty(group.getBbsid())) {
            str = group.getBbsid();
        }
        String groupLoadUrl =
                ApiUrls.getJoinGroupUrl(AccountManager.getInstance().getAccount().getPuid(), group.getId(), str);
        bundle.putString("url", groupLoadUrl);
        getLoaderManager().initLoader(JOIN_GROUP_LOADER, bundle, new JoinGroupCallback());
    }

    public static View getReloadView(TopicSubListFragment fragment) {
        return fragment.reloadView;
    }

    private void loadTopTopics() {
        // The network branch runs when the device is connected, or when group or currentFolder is
        // null. Only an offline call with both present reads the folder cache.
        if (NetworkUtil.isConnected(activity) ||
                group == null ||
                currentFolder == null) {
            getLoaderManager().destroyLoader(3);
            reloadView.setVisibility(View.GONE);
            reloadView.setOnClickListener(null);
            Bundle bundle = new Bundle();
            String url;
            // listType 5 is the resource-library list built in onCreateView. Its URL carries
            // sinfo, so a null value is made empty first.
            if (listType == 5) {
                if (StringUtils.isNull(group.getSinfo())) {
                    group.setSinfo("");
                }
                url = ApiUrls.getCourseFolderListUrl(
                        group.getId(),
                        AccountManager.getInstance().getAccount().getUid(),
                        256,
                        group.getStype(),
                        group.getSinfo());
            } else {
                url = ApiUrls.getFolderListUrl("" + group.getId(), group.getBbsid(), AccountManager.getInstance().getAccount().getPuid(), 256);
            }
            bundle.putString("apiUrl", url);
            // In the background, loader 3's raw response is parsed by parseTopTopics.
            // handleTopicListResult then fills the pinned list and starts the page load.
            getLoaderManager().initLoader(3, bundle, new FolderLoaderCallbacks());
        } else {
            // 离线时读取本地缓存
            GroupInTopicCache cache = folderCache.getCache(AccountManager.getInstance().getAccount().getPuid(),
                    group.getId(),
                    currentFolder.getFolder_uuid());
            // handleTopTopics parses the cached pinned list as Result JSON, then loads the first
            // cached page. Without a pinned cache, only the page cache is tried.
            if (cache != null) {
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
        // Created once, the first time a page is handled. Later calls keep the same helper, whose
        // listener redraws rows when flower data arrives.
        if (praiseHelper == null) {
            praiseHelper = new UserFlowerBinder(getActivity(), loaderManager);
            praiseHelper.setOnDataChangedListener(new UserFlowerBinder.OnDataChangedListener() {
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
        // 65315 is LOADER_SET_TOP's value, so loaderCompleteListener only parses the status for
        // it. FolderLoaderCallbacks then sends the finished result to handleGroupInfo, which takes
        // the result data as the new group and reloads.
        loaderManager.destroyLoader(65315);
        loadingView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        String apiGroupInfo = ApiUrls.getGroupInfoUrl(AccountManager.getInstance().getAccount().getPuid(), group.getId());
        bundle.putString("apiUrl", apiGroupInfo);
        loaderManager.initLoader(65315, bundle, new FolderLoaderCallbacks());
    }

    public static void callPraiseTopic(TopicSubListFragment fragment) {
        fragment.praiseTopic();
    }

    private void loadTopics() {
        // An empty group id ends the call before any request.
        if (StringUtils.isEmpty(group.getId())) {
            return;
        }
        // The width value sent with the request is half of the screen width minus 36dp. On a
        // 1080px screen where dp2px converts 36dp to 108px, this gives (1080 - 108) / 2 = 486.
        int dim =
                (DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dp2px(activity, 36.0F)) / 2;

        getLoaderManager().destroyLoader(1);
        Bundle bundle = new Bundle();
        // A refresh restarts paging. An empty cursor and a zero page count make the reply replace
        // the list, and inside a folder the page is cached under 0.
        if (isRefresh) {
            lastValue = "";
            loadedCount = 0;
        }
        // Only the embedded search list (listType 1) keeps its keyword; every other list requests
        // without one.
        if (listType != 1) {
            keyword = "";
        }

        String folerUuid_id;

        String url;
        folerUuid_id = currentFolder == null ? "" : "" + currentFolder.getId();
        // listType 10 uses the class topic URL keyed by folder uuid, which needs an open folder.
        if (listType == 10) {
            folerUuid_id = currentFolder.getFolder_uuid();
            int fidType = 1;
            url = ApiUrls.getClassTopicListUrl(group.getBbsid(), AccountManager.getInstance().getAccount().getPuid(), keyword, dim, lastValue, 20, folerUuid_id, CourseClassHelper.buildClassParam(courseClassItem, fidType));
        } else {
            String folder_uuid = "";
            if (currentFolder != null && !TextUtils.isEmpty(currentFolder.getFolder_uuid())) {
                folder_uuid = currentFolder.getFolder_uuid();
            }

            // With a folder uuid, the uuid is sent both as the folder parameter and as the extra
            // uuid. Without one, the numeric folder id is sent as text, empty at the root, and the
            // extra uuid is empty. Page size is 20, and toggleOrder supplies the sort value.
            if (!TextUtils.isEmpty(folder_uuid)) {
                url = ApiUrls.getTopicListUrl(group.getBbsid(),
                        AccountManager.getInstance().getAccount().getPuid(),
                        keyword,
                        dim,
                        lastValue,
                        20,
                        folder_uuid, CourseClassHelper.buildClassParam(courseClassItem, 1),
                        folder_uuid, toggleOrder(), listMode);
            } else {
                url = ApiUrls.getTopicListUrl(group.getBbsid(),
                        AccountManager.getInstance().getAccount().getPuid(),
                        keyword,
                        dim,
                        lastValue,
                        20,
                        folerUuid_id, CourseClassHelper.buildClassParam(courseClassItem, 1),
                        "", toggleOrder(), listMode);
            }
        }
        bundle.putString("apiUrl", url);

        // The empty and reload views are hidden before the request, so an earlier failure state
        // does not linger while it runs.
        emptyLayout.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);

        // In the background, parseTopicList(Result) parses loader 1's results; handleTopicPage
        // then shows them.
        getLoaderManager().initLoader(1, bundle, new FolderLoaderCallbacks());
    }

    public static List<Topic> getFixedTopics(TopicSubListFragment fragment) {
        return fragment.fixedTopics;
    }

    private void openRankPage() {
        String rankUrl = group.getRankUrl();
        // Without a rank URL the call does nothing.
        if (!StringUtils.isEmpty(rankUrl)) {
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
        // Ignored while batch editing. The current paged topics go through TopicCache under
        // topicList; the bundle carries the folder, group and class info.
        if (batchEditing) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("folder", currentFolder);
        bundle.putParcelable("group", group);
        TopicCache.getInstance().put("topicList", topics);
        bundle.putParcelable("courseGroupClassInfo", courseClassItem);
        BatchEditTopicFolderActivity.start(getActivity(), bundle);
    }

    public static void callUpdateSelection(TopicSubListFragment fragment) {
        fragment.updateDoneButton();
    }

    private void openBookDetail() {
        try {
            // sinfo is read as a JSON object, and its dxid and d fields go to BookDetailActivity
            // with type 7. Any parse or launch failure is only logged.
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

    public static View getJoinButton(TopicSubListFragment fragment) {
        return fragment.joinButton;
    }

    private void openGroupMission() {
        // Opens the group mission screen with the group under groupInfo, without a result code.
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
        // Under 65451, the shared group-info branch of onActivityResult reads its result when it
        // carries data.
        startActivityForResult(intent, 65451);
    }

    public static void callBroadcastSupermarket(TopicSubListFragment fragment) {
        fragment.broadcastSupermarket();
    }

    private void showTopicMenu() {
        // The items are rebuilt from the current rights each time, so they follow the latest
        // page's userAuth. replyOrder is passed along with them.
        final List<String> menus = buildMenuItems();
        final TopicMenuPopup popup = new TopicMenuPopup();
        popup.setData(activity, menus, replyOrder);
        popup.showAtAnchor(menuButton, Gravity.BOTTOM | Gravity.END, DisplayUtils.dp2px(activity, 8), 0);
        popup.setOnItemClickListener(new TopicMenuPopup.OnItemClickListener() {
            @Override
            public void onClickItem(String itemName) {
                popup.dismiss();
                // The popup is dismissed before dispatch, so actions that open other screens start
                // from a closed menu.
                TopicSubListFragment.accessHandleMenuAction(TopicSubListFragment.this, itemName);
            }
        });
    }

    public static void callBroadcastMapViewer(TopicSubListFragment fragment) {
        fragment.broadcastMapViewer();
    }

    // 点赞
    private synchronized void praiseTopic() {
        // Group praise, not topic praise. Without groupPraise from a page response, a toast is
        // shown and nothing is sent. isPraise 0 sends 1 and anything else sends -1. PraiseCallback
        // on loader 65330 flips the state and takes the count from the server.
        if (StringUtils.isEmpty(group.getId())) {
            return;
        }
        if (groupPraise == null) {
            ToastUtil.showToast(activity, "接口中还没有加点赞的数据噢");
            return;
        }
        // Loader 1 is shared with loadTopics, so this also drops a page load still in flight.
        loaderManager.destroyLoader(1);
        loadingView.setVisibility(View.VISIBLE);
        String apiGroupPraiseUrl;
        if (groupPraise.getIsPraise() == 0) { // 点赞
            apiGroupPraiseUrl =
                    ApiUrls.getGroupPraiseUrl(group.getId(), AccountManager.getInstance().getAccount().getUid(), 1, 0);
        } else {    // 取消点赞
            apiGroupPraiseUrl =
                    ApiUrls.getGroupPraiseUrl(group.getId(), AccountManager.getInstance().getAccount().getUid(), -1, 0);
        }
        // Other screens are told before the request, not after its result.
        GroupNotifier.getInstance().notifyGroupChanged(true, NotifyFrom.TOPICLIST);
        Bundle args = new Bundle();
        args.putString("url", apiGroupPraiseUrl);
        loaderManager.initLoader(65330, args, new PraiseCallback());
    }

    public static int getSelectedPosition(TopicSubListFragment fragment) {
        return fragment.selectedPosition;
    }

    private void broadcastSupermarket() {
        // Sends a broadcast whose action names a web app fragment, with no extras attached.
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
        // Confirming only reloads the group detail; no join request is sent from here.
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage("此群聊需要被邀请人同意才能加入,确定发送群聊？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadGroupDetail();
                dialog.dismiss();
            }
        }).setNegativeButton("取消", null).show();
    }

    public static long getTimeStamp(TopicSubListFragment fragment) {
        return fragment.timeStamp;
    }

    private void updateMenuButton() {
        // Decides the right button's icon and action. A joined special group whose menu holds only
        // the forward label gets the share icon and forwards the folder directly; with more items
        // it gets the menu icon, and with none it is hidden. A joined ordinary group shows the
        // menu only when it is not a department group and the lists are not all empty. An unjoined
        // group gets the share icon unless the lists are empty.
        if (hideRight) {
            menuButton.setVisibility(View.GONE);
            return;
        }
        if (isGroupJoined()) {
            if (isSpecialGroup(group)) {
                final List<String> menus = buildMenuItems();
                // buildMenuItems adds MENU_FORWARD, so this single-forward shortcut applies only
                // when its text equals MENU_LABEL_FORWARD.
                if (menus.size() == 1 && StringUtils.isEqual(menus.get(0), MENU_LABEL_FORWARD)) {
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
                            TopicSubListFragment.showMoreMenu(TopicSubListFragment.this);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    if (!menus.isEmpty()) {
                        menuButton.setVisibility(View.VISIBLE);
                    } else {
                        menuButton.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!isDeptGroup(group) && !isTopicListEmpty()) {
                    List<String> menus = buildMenuItems();
                    menuButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);

                    menuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TopicSubListFragment.showMoreMenu(TopicSubListFragment.this);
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

	private void updateDoneButton() {
		// Acts only in batch mode. Parent and fixed selections are merged into currentTopicList
		// and allFolders on every call and then de-duplicated by id, so repeated calls do not grow
		// the counts.
		if (batchEditing) {
			// Whether the caller preselected any groups is captured first. The button stays
			// enabled while any group is preselected, even with nothing checked here.
			boolean isEmpty = fixedGroupList.isEmpty();

			if (parentCheckedTopics != null && parentCheckedTopics.size() > 0) {
				currentTopicList.addAll(parentCheckedTopics);
			}

			if (parentCheckedFolders != null && parentCheckedFolders.size() > 0) {
				allFolders.addAll(parentCheckedFolders);
			}

			if (fixedTopics != null && fixedTopics.size() > 0) {
				currentTopicList.addAll(fixedTopics);
			}
			if (fixedFolders!= null && fixedFolders.size() > 0) {
				allFolders.addAll(fixedFolders);
			}

			currentTopicList = distinctTopics(currentTopicList);
			allFolders = distinctFolders(allFolders);

			// Example: two checked topics, one checked folder and one preselected group give 4,
			// shown as the done text followed by (4). With nothing selected anywhere, the button
			// shows the bare done text and is disabled.
			if (currentTopicList.isEmpty() && allFolders.isEmpty() && isEmpty) {
				menuButton.setEnabled(false);
				menuButton.setText(getString(R.string.comment_done));
				menuButton.setTextColor(0xff999999);
			} else {
				int sizeStr = currentTopicList.size() + allFolders.size();
				if (fixedGroupList != null && fixedGroupList.size() > 0) {
					sizeStr += fixedGroupList.size();
				}
				menuButton.setEnabled(true);
				menuButton.setText(getString(R.string.comment_done) + "(" + sizeStr + ")");
				menuButton.setTextColor(0xff0099ff);
			}
			menuButton.setVisibility(View.VISIBLE);

		}
	}

	public static LoaderManager getLoaderManager(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.loaderManager;
	}

	private void initAddButton() {
		// The add button appears only for a joined group whose rights allow adding. AccessChecker
		// must pass before create-topic opens, and pageIndex is set to 1 first.
		if (isGroupJoined()) {
			actionButton.setText("");
			actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_topic, 0, 0, 0);
			actionButton.setBackgroundResource(0);
			if (operationAuth != null && operationAuth.getAdd() == 1) {//判断是否有添加主题的权限
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AccessChecker.check(getContext(), false)) {
							setPageIndex(TopicSubListFragment.this, 1);
							openCreateTopic(TopicSubListFragment.this);
						}
					}
				});
			} else {
				actionButton.setVisibility(View.GONE);
			}
		} else {
			actionButton.setVisibility(View.GONE);
		}
	}

	public static List getDeletedTopics(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.deletedTopics;
	}

	private void loadFromCache() {
		// Reading from the start resets the page count, so the first cached page, key 0, is used.
		// parseTopicList(String) parses the cached text. Without a cache, the empty state is shown
		// and the first-load spinner hidden.
		loadedCount = 0;
		GroupInTopicCache cache = topicCache.getGroupTopicCache(AccountManager.getInstance().getAccount().getPuid(), group.getId(), "" + loadedCount, currentFolder.getFolder_uuid());
		if (cache != null) {
			parseTopicList(cache.getCacheContent());
		} else {
			showEmptyView();
			searchBar.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			loadingView2.setVisibility(View.GONE);
		}
	}

	public static List getTopicBuffer(TopicSubListFragment topicSubListFragment) {
		// Returns allTopicList, the pinned topics. Callers of this accessor do not get the
		// topicBuffer field.
		return topicSubListFragment.allTopicList;
	}

	private void loadGroupInfo() {
		// groupAuth is made non-null before showIntroduceImage reads getModifyShowPic from it.
		if (group.getGroupAuth() == null) {
			group.setGroupAuth(new GroupAuth());
		}
		// Groups with a deptId under 9000 are passed to GroupDeptHandler on every call.
		if (group.getDeptId() < 9000) {
			GroupDeptHandler.getInstance().handle(getActivity(), group);
		}
		hasMore2 = true;
		adapter.setGroup(group);
		// At the root the title is the group name, styled by setTitleText. Inside a folder it is
		// the folder name, set directly.
		if (currentFolder == null) {
			setTitleText(group.getName());
		} else {
			titleView.setText(currentFolder.getName());
		}
		initHeaderViews();
		showIntroduceImage();
		// refreshTopics(false) starts a new load, so every caller of loadGroupInfo ends with a
		// reload.
		refreshTopics(false);

	}

	public static int getPageType(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.listType;
	}

	private void showIntroduceImage() {
		// The cover shows only when showPic is 1 and the group has at least one introduce image,
		// and only the first image is used.
		if (group.getShowPic() == 1) {
			List<String> introduceImgList = group.getIntroduceImgList();
			if (introduceImgList == null || introduceImgList.isEmpty()) {
				headerContainer.setVisibility(View.GONE);
			} else {
				int width = DisplayUtils.getScreenWidth(getActivity());
				// Height is width times 25/72. A 1080px wide screen gives 1080 * 25 / 72 = 375px,
				// and the image URL asks for that size.
				int height = width * 25 / 72;
				final String imageUrl = ImageUrlUtils.getSizedUrl(introduceImgList.get(0), width, height);
				ContextUtils.loadImage(getActivity(), imageUrl, introduceImageView, 0);
				ViewGroup.LayoutParams lp = introduceImageView.getLayoutParams();
				lp.height = height;
				introduceImageView.setLayoutParams(lp);
				introduceImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<String> urls = new ArrayList<String>();
						urls.add(imageUrl);
						TopicImageViewerActivity.start(getHostActivity(TopicSubListFragment.this), urls, 0);
					}
				});

				// The long-press to change the cover is attached only when the group's rights
				// allow modifying it. A tap always opens the image viewer.
				if (group.getGroupAuth().getModifyShowPic()==1) {
					introduceImageView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							onIntroduceImageLongClick(imageUrl);
							return true;
						}
					});
				}
				headerContainer.setVisibility(View.VISIBLE);
			}
		} else {
			headerContainer.setVisibility(View.GONE);
		}
	}

	public static Activity getHostActivity(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.activity;
	}

	private void initHeaderViews() {
		// Skipped in batch mode, where the right button is the Done counter and the add button
		// stays hidden.
		if (!batchEditing) {
			updateMenuButton();
			initAddButton();
		}
	}

	public static GroupPraise getGroupPraise(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.groupPraise;
	}

	private void showEmptyView() {
		// A null group leaves the text untouched. Users who have not joined, or who cannot add
		// topics, get the plain message; others get a clickable link.
		if (group == null)
			return;
		if (!isGroupJoined() || !canAddTopic()) {
			emptyText.setText(getString(R.string.topiclist_nothing_message));
			return;
		}
		String fullString = getString(R.string.topiclist_nothing);
		String link = getString(R.string.topiclist_nothing_wirte);
		// The link range is the first place the link text occurs inside the full message, so the
		// full message resource must contain the link resource's text.
		int index = fullString.indexOf(link);

		SpannableString spannableString = new SpannableString(fullString);
		spannableString.setSpan(new ClickableSpan() {
			@Override
            public void onClick(View widget) {
				if (AccessChecker.check(getContext(), false)) {
					openCreateTopic(TopicSubListFragment.this);
				}
			}

			@Override
            public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#0099ff"));
				ds.setUnderlineText(false);
			}
		}, index, index + link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		emptyText.setText(spannableString);
		emptyText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void refreshData(TopicSubListFragment topicSubListFragment) {
		topicSubListFragment.updatePraiseView();
	}

	private void showShareDialog() {
		MessageDialog mCustomerDialog = new MessageDialog(activity);
		mCustomerDialog.setMessage("\u5206\u4eab\u540e\u53ef\u80fd\u4f1a\u88ab\u975e\u672c\u5c0f\u7ec4\u4eba\u5458\u67e5\u770b\u548c\u5206\u4eab\uff0c\u786e\u5b9a\u5206\u4eab\u5417\uff1f");
		mCustomerDialog.setPositiveButton(R.string.comment_done,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						forwardCurrentFolder(TopicSubListFragment.this);
					}
				}

		).setNegativeButton(R.string.comment_cancle, null);
		mCustomerDialog.show();
	}

	public static TopicFolder getCurrentFolder(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.currentFolder;
	}

	public static void reinitHeaderViews(TopicSubListFragment topicSubListFragment) {
		topicSubListFragment.initHeaderViews();
	}

	private void showOrderPicker() {
		// Four orders are offered: default 0, posting time 1, praise 2 and reply count 3. Each
		// choice records a statistics value one higher than its order, sets isRefresh and reloads
		// through loadGroupInfo.
		TopicOrderPopup mTopicOrder = new TopicOrderPopup();
		mTopicOrder.setCurrentOrder(replyOrder.getOrders());
		TopicOrderPopup.OrderOption listener = new TopicOrderPopup.OrderOption() {

			@Override
            public int getTitleRes() {
				return R.string.topic_list_order_default;
			}

			@Override
            public void onSelected(int position, int id) {
				TopicOrderRecorder.record(1);
				getReplyOrder(TopicSubListFragment.this).setOrders(0);
				// setLoadingMore writes isRefresh, so the reload replaces the list from the first
				// page.
				setLoadingMore(TopicSubListFragment.this, true);
				loadGroupInfo();
			}

		};
		mTopicOrder.addOption(listener).setOrder(0).setNormalColor(getResources().getColor(R.color.color_333333)).setSelectedColor(getResources().getColor(R.color.elnoren_blue));
		mTopicOrder.addOption(new TopicOrderPopup.OrderOption() {
			@Override
            public int getTitleRes() {
				return R.string.topic_list_order_posting_time;
			}

			@Override
            public void onSelected(int position, int id) {
				TopicOrderRecorder.record(2);
				getReplyOrder(TopicSubListFragment.this).setOrders(1);
				setLoadingMore(TopicSubListFragment.this, true);
				loadGroupInfo();
			}

		}).setOrder(1).setNormalColor(getResources().getColor(R.color.color_333333)).setSelectedColor(getResources().getColor(R.color.elnoren_blue));
		mTopicOrder.addOption(new TopicOrderPopup.OrderOption() {
			@Override
            public int getTitleRes() {
				return R.string.topic_list_order_parise;
			}

			@Override
            public void onSelected(int position, int id) {
				TopicOrderRecorder.record(3);
				getReplyOrder(TopicSubListFragment.this).setOrders(2);
				setLoadingMore(TopicSubListFragment.this, true);
				loadGroupInfo();
			}

		}).setOrder(2).setNormalColor(getResources().getColor(R.color.color_333333)).setSelectedColor(getResources().getColor(R.color.elnoren_blue));
		mTopicOrder.addOption(new TopicOrderPopup.OrderOption() {
			@Override
            public int getTitleRes() {
				return R.string.topic_list_order_reply_count;
			}

			@Override
            public void onSelected(int position, int id) {
				TopicOrderRecorder.record(4);
				getReplyOrder(TopicSubListFragment.this).setOrders(3);
				setLoadingMore(TopicSubListFragment.this, true);
				loadGroupInfo();
			}

		}).setOrder(3).setNormalColor(getResources().getColor(R.color.color_333333)).setSelectedColor(getResources().getColor(R.color.elnoren_blue));
		mTopicOrder.show(activity, listView);
	}

	public static void loadTopicInfoOf(TopicSubListFragment topicSubListFragment, Topic topic) {
		topicSubListFragment.loadTopicDetail(topic, "" + topic.getId(), "" + topic.getUuid());
	}

	public static DataLoader.OnCompleteListener getCompleteListener(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.loaderCompleteListener;
	}

	private int toggleOrder() {
		// The value sent differs from the stored one for two orders: 1 is sent as 3 and 3 as 1,
		// while 0 and 2 pass through. Example: posting time is stored as 1 and requested as 3.
		int orders = replyOrder.getOrders();
		if (orders == 1) {
			orders = 3;
		} else if (orders == 3) {
			orders = 1;
		}
		return orders;
	}

	public static void forwardTopicOf(TopicSubListFragment topicSubListFragment, Topic topic) {
		topicSubListFragment.forwardTopicToChat(topic);
	}

	/**
	 * The notice editor opens with this group as the fixed receiver and a circleId tag. The result
	 * comes back under 36928, and an OK result refreshes the list.
	 */
	private void openCreateNoticeEditor() {
		//编辑通知
		SelPersonInfo selPersonInfo = new SelPersonInfo();
		ArrayList<Group> groupList = new ArrayList<>();
		groupList.add(group);
		selPersonInfo.list_group.addAll(groupList);
		Intent intent = new Intent(getActivity(), CreateNoticeEditorActivity.class);
		intent.putExtra("selPersonInfo", selPersonInfo);
		intent.putExtra("canChangeReceiver", false);
		intent.putExtra(NoteExtraKeys.KEY_FROM, NoteExtraKeys.FROM_GROUP);
		intent.putExtra("tag", "circleId" + group.getId());
		startActivityForResult(intent, 36928);
	}

	public static void accessHighlightTopic(TopicSubListFragment topicSubListFragment, Topic topic) {
		topicSubListFragment.highlightTopic(topic);
	}

	private void openWebAppViewer() {
		WebViewerParams params = new WebViewerParams();
		// The WebUrls template is filled with the group id, puid, uid and 17, in that order.
		String url = String.format(WebUrls.getGroupWebAppUrl(), group.getId(), AccountManager.getInstance().getAccount().getPuid(), AccountManager.getInstance().getAccount().getUid(), 17);
		params.setUrl(url);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(getActivity(), WebAppCommonViewer.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	public static void openTopicFolderOf(TopicSubListFragment topicSubListFragment, Topic topic) {
		topicSubListFragment.openTopicFolderList(topic);
	}

	private boolean canAddTopic() {
		// Null rights, as before the first page, mean no adding.
		return (operationAuth != null) && (operationAuth.getAdd() == 1);
	}

	private void scrollToTop() {
		// Does nothing without a list or when the first row is already visible.
		if (listView == null) {
			return;
		}
		int first = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		if (first == 0) {//表示已经滑动到顶部
			return;
		}
		// When the last visible row is past 10, the list first jumps to row 10, so the smooth
		// scroll starts at most ten rows from the top. The 20ms delay lets the jump lay out before
		// the scroll begins.
		if (end > 10) {
			listView.setSelection(10);
		}
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				getListView(TopicSubListFragment.this).smoothScrollToPosition(0);
			}
		}, 20);

		if (toTopView.getVisibility() == View.VISIBLE) {
			toTopView.setVisibility(View.GONE);
		}
	}

	public static ItemCache getStateStore(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.parcelableCache;
	}

	private void updateEmptyState() {
		// With no paged topics, the embedded list always shows the empty layout. Other lists show
		// it only when there are no folders either, and then also prepare the empty text. Any
		// topics hide the empty layout and show the search bar.
		if (topics.isEmpty()) {
			if (listType == MODE_EMBEDDED) {
				searchBar.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				if (folders.isEmpty()) {
					showEmptyView();
					searchBar.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
			}
		} else {
			emptyLayout.setVisibility(View.GONE);
			searchBar.setVisibility(View.VISIBLE);
		}
	}

	private void openGroupInfo() {
		// Passes the group under the group key inside an args bundle and starts with 65026.
		// openGroupInfoWithKey does the same with the key groupInfo.
		Intent intent = new Intent(activity, GroupInfoActivity.class);
		Bundle args = new Bundle();
		args.putParcelable("group", group);
		intent.putExtra("args", args);
		startActivityForResult(intent, 65026);
	}

	public static void refreshDoneButton(TopicSubListFragment topicSubListFragment) {
		topicSubListFragment.updateDoneButton();
	}

	private void onShareRequested() {
		// Sharing needs canManageGroup from the base fragment. Without it, showNoPermissionTip
		// runs instead.
		if (canManageGroup(group)) {
			showShareDialog();
		} else {
			showNoPermissionTip();
		}
	}

	private void openGroupInfoWithKey() {
		Intent intent = new Intent(activity, GroupInfoActivity.class);
		Bundle args = new Bundle();
		args.putParcelable("groupInfo", group);
		intent.putExtra("args", args);
		startActivityForResult(intent, 65026);
	}

	public static Group getGroup(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.group;
	}

	private Resource createRootResource() {
		// Builds a root folder resource: cfid -1, owned by the current uid, with a FolderInfo JSON
		// body naming the root.
		Resource rootResource = new Resource();
		rootResource.setCfid(-1L);
		rootResource.setOwner(AccountManager.getInstance().getAccount().getUid());
		rootResource.setCataid("100000017");
		FolderInfo folderInfo = new FolderInfo();
		folderInfo.setFolderName(getString(R.string.note_root));
		folderInfo.setUid(AccountManager.getInstance().getAccount().getUid());
		folderInfo.setCfid(-1L);
		Gson gson = JsonUtils.GSON;
		rootResource.setContent(gson.toJson(folderInfo));
		return rootResource;
	}

	public static void reloadGroupOf(TopicSubListFragment topicSubListFragment) {
		topicSubListFragment.loadGroupDetail();
	}

	private void loadAnnouncement() {
		// The spinner is shown before the puid check, and an empty puid returns without a request.
		// In the background the result goes through DataParser.parseObject with GroupAnnouncement;
		// handleAnnouncementResult then opens it.
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(65313);
		String uid = AccountManager.getInstance().getAccount().getPuid();
		if (StringUtils.isEmpty(uid)) {
			return;
		}
		Bundle args = new Bundle();
		String url = ApiUrls.getAnnouncementUrl(uid, group.getId());
		args.putString("apiUrl", url);
		loaderManager.initLoader(65313, args, new FolderLoaderCallbacks());
	}

    private void initView(View view) {
        // Binds the views, builds the adapter and footers, then starts loading. onCreateView must
        // already have set batchEditing, listType, group and currentFolder.
        toTopView = (ImageView) view.findViewById(com.elnoren.mobile.R.id.to_top);
        toTopView.setOnClickListener(new ClickListener());
        contentView = view.findViewById(com.elnoren.mobile.R.id.parentView);
        toolbarView = view.findViewById(com.elnoren.mobile.R.id.viewTitleBar);
        toolbarView.setOnClickListener(new ClickListener());
        leftButton = (Button) view.findViewById(com.elnoren.mobile.R.id.btnLeft);
        leftButton.setOnClickListener(new ClickListener());
        titleView = (TextView) view.findViewById(com.elnoren.mobile.R.id.tvTitle);
        // The watcher fires on every later setText too: 8 characters or more give 14sp, fewer give
        // 18sp.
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
        titleView.setMaxLines(2);
        menuButton = (Button) view.findViewById(com.elnoren.mobile.R.id.btnRight);
        actionButton = (Button) view.findViewById(com.elnoren.mobile.R.id.btnRight2);
        // In batch mode the right button becomes the Done counter and the add button is hidden.
        // Otherwise both start hidden until the rights are known.
        if (batchEditing) {
            initBatchEditView();
            actionButton.setVisibility(View.GONE);
            menuButton.setOnClickListener(new ClickListener());
        } else {
            menuButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.mobile.R.drawable.home_menu_left, 0, 0, 0);
            menuButton.setOnClickListener(new ClickListener());
            menuButton.setVisibility(View.GONE);
            actionButton.setOnClickListener(new ClickListener());
            actionButton.setVisibility(View.GONE);
        }
        // The embedded list uses the keyword as its title and hides the toolbar.
        if (listType == MODE_EMBEDDED) {
            titleView.setText(keyword);
            toolbarView.setVisibility(View.GONE);
        } else if (group != null && !StringUtils.isEmpty(group.getName())) {
            if (currentFolder == null) {
                setTitleText(group.getName());
            } else {
                titleView.setText(currentFolder.getName());
            }
        }
        listView = (PullToRefreshListView) view.findViewById(com.elnoren.mobile.R.id.lvTopic);
        listView.initRefresh();
        imageHeaderView = LayoutInflater.from(activity).inflate(com.elnoren.mobile.R.layout.head_topiclist_img, null);
        headerContainer = (LinearLayout) imageHeaderView.findViewById(com.elnoren.mobile.R.id.llContainer);
        introduceImageView = (ImageView) imageHeaderView.findViewById(com.elnoren.mobile.R.id.ivGroupHead);
        // the cover of the group as it was passed (with its rights), until the group reloads
        if (group.getGroupAuth() != null) {
            showIntroduceImage();
        }
        // Outside embedded mode, the search header is added unless batch editing, the cover header
        // is added only at the root, and pull-to-refresh is enabled. Headers are added before
        // setAdapter below, as older ListView versions require.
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
        // the bottom bar: join the group, create a topic, praise the group
        joinButton = view.findViewById(com.elnoren.mobile.R.id.tvAddGroup);
        joinButton.setOnClickListener(new ClickListener());
        view.findViewById(com.elnoren.mobile.R.id.tvCreate_bar).setOnClickListener(new ClickListener());
        bottomBar = (LinearLayout) view.findViewById(com.elnoren.mobile.R.id.llPraise_bar);
        bottomBar.setOnClickListener(new ClickListener());
        praiseIcon = (ImageView) view.findViewById(com.elnoren.mobile.R.id.ivPraise_bar);
        praiseCountView = (TextView) view.findViewById(com.elnoren.mobile.R.id.tvPraise_bar);
        // The adapter is handed allTopicList, topics, folders and folderNames. The fragment
        // changes these only in place, so a notify is enough to show changes.
        adapter = new TopicSubListAdapter(activity, allTopicList, topics, folders, dataManager, attachmentLoader, folderNames);
        adapter.setGroup(group);
        adapter.setBatchEditing(batchEditing);
        adapter.setTopicActionListener(topicActionListener);
        adapter.setTopicRowListener(topicRowListener);
        adapter.setFolderActionListener(folderActionListener);
        listView.setAdapter(adapter);
        listFooter = new TopicListFooter(getActivity());
        // The load-more footer starts disabled, and the first page handler enables it when there
        // are topics. The second footer view is hidden when a load fails.
        listView.addFooterView(listFooter);
        // the bottom of the list, below the footer (hidden when the list fails to load)
        footerView = new ViewTopicListFooter(getActivity());
        listView.addFooterView(footerView);
        listFooter.setLoadEnable(false);
        adapter.setFooter(listFooter);
        emptyLayout = (RelativeLayout) view.findViewById(com.elnoren.mobile.R.id.rl_no_list_tip);
        emptyText = (TextView) view.findViewById(com.elnoren.mobile.R.id.tv_no_data_tip);
        // The embedded list's empty text is the no-search-result message.
        if (listType == MODE_EMBEDDED) {
            emptyText.setText(getString(com.elnoren.mobile.R.string.common_no_search_result));
        }
        loadingView = view.findViewById(com.elnoren.mobile.R.id.pbWait);
        loadingView.setVisibility(View.GONE);
        loadingView2 = view.findViewById(com.elnoren.mobile.R.id.enterLoadding);
        loadingView2.setVisibility(View.VISIBLE);
        // lastRefreshTime must be set before initData, because the first page parse compares
        // creation times with it to mark new topics.
        initLastRefreshTime();
        initData();
        initListeners();
    }

    public static CourseGroupClassItem getClassItem(TopicSubListFragment fragment) {
        return fragment.courseClassItem;
    }

    private void finishWithResult() {
        // Ends batch mode. The selections are de-duplicated, the topic order is reversed, and
        // groups, topics, folders and the current group go to the TopicSelectionManager callback.
        // The screen then finishes with RESULT_OK, which makes a parent screen under 65450 finish
        // too.
        TopicSelectionManager.Callback callback = TopicSelectionManager.getInstance().getCallback();
        List<Group> list = new ArrayList<>();
        if (group != null) {
            list.add(group);
            groupCache.add(group);
        }
        if (callback != null) {
            currentTopicList = distinctTopics(currentTopicList);
            allFolders = distinctFolders(allFolders);
            if (currentTopicList != null && currentTopicList.size() > 0) {
                // Reversal follows de-duplication, so topics reach the callback in descending
                // order of their id strings. Example: ids 2, 10 and 3 sort as 10, 2, 3 and arrive
                // as 3, 2, 10.
                Collections.reverse(currentTopicList);
            }
            // Preselected groups are passed as null when there are none.
            if (fixedGroupList != null && fixedGroupList.size() > 0) {
                callback.onSelected(fixedGroupList, currentTopicList, allFolders, list);
            } else {
                callback.onSelected(null, currentTopicList, allFolders, list);
            }
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public static UserAuth getUserAuth(TopicSubListFragment fragment) {
        return fragment.userAuth;
    }

    private HashMap<String, String> buildRequestParams() {
        // Identifies the user by uid, falling back to puid when uid is empty. Identifies the group
        // by bbsid, falling back to circleId.
        HashMap<String, String> map = new HashMap<>();
        if (StringUtils.isEmpty(AccountManager.getInstance().getAccount().getUid())) {
            map.put("puid", AccountManager.getInstance().getAccount().getPuid());
        } else {
            map.put("uid", AccountManager.getInstance().getAccount().getUid());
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
        // Forwards with source type 47, the group and the current folder, which is null at the
        // root.
        SourceData data = new SourceData();
        data.setSourceType(47);
        data.setGroup(group);
        data.setTopicFolder(currentFolder);
        TopicForwardHelper.forward(activity, data);
    }

    public static void updateHeaderView(TopicSubListFragment fragment) {
        fragment.initHeaderViews();
    }

    private void loadFolderTopics() {
        // Searches the group's topics on loader 65314. loaderCompleteListener has no case for
        // 65314, and FolderLoaderCallbacks hands the result to handleGroupInfo.
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(65314);
        Bundle bundle = new Bundle();
        String circleParam = "circleId" + group.getId();
        bundle.putString("apiUrl", ApiUrls.getTopicSearchUrl(activity, "", 10, "", circleParam, 30, 1, 20));
        loaderManager.initLoader(65314, bundle, new FolderLoaderCallbacks());
    }

    public static void loadTopics(TopicSubListFragment fragment) {
        fragment.loadTopics();
    }

    private void initLastRefreshTime() {
        // At the root the cut-off is the group's stored update time. In a folder it is the later
        // of the parent's groupUndateTime argument and the folder's own record; for example, 1000
        // and 1500 give 1500. Zero, including a folder opened without arguments, becomes the
        // current time, so only topics created from then on are marked new.
        if (currentFolder == null) {
            lastRefreshTime = GroupManager.getInstance(activity).getUpdateTime(activity, AccountManager.getInstance().getAccount().getUid(), group.getId());
        } else if (arguments != null) {
            lastRefreshTime = arguments.getLong("groupUndateTime");
            long folderUpdateTime = FolderRecordManager.getInstance().getUpdateTime(activity, "" + currentFolder.getId(), AccountManager.getInstance().getAccount().getUid());
            if (folderUpdateTime > lastRefreshTime) {
                lastRefreshTime = folderUpdateTime;
            }
        }
        if (lastRefreshTime == 0L) {
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    public static int getPageNumber(TopicSubListFragment fragment) {
        return fragment.loadedCount;
    }

    private List<String> buildMenuItems() {
        // Without userAuth the menu is empty. Create folder needs folder rights or a class rule,
        // plus canCreateFolder. Batch edit needs batch rights, and sort is always added. Forward
        // is added when there are paged topics or, without them, when some folder has a count
        // above 0. Example: no topics and folder counts 0 and 3 give sort then forward.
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
        if (topics == null) {
            return list;
        }
        for (Topic topic : topics) {
            list.add(topic.getCreate_puid());
        }
        return list;
    }

    public static TopicCache getTopicCache(TopicSubListFragment fragment) {
        return fragment.topicCache;
    }

    /** Height of the on-screen navigation bar, 0 if there is none. */
    @TargetApi(17)
    private int getNavigationBarHeight() {
        // getMetrics reports the height without system decorations and getRealMetrics the whole
        // display, so the difference is the bar. Example: 2340 real and 2220 usable give 120.
        // getRealMetrics needs API 17.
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
        // The result comes back under 65027 with deleted and changed topic lists, which
        // onActivityResult applies. clazzData, when present, marks the search as coming from a
        // course.
        Intent intent = new Intent(activity, TopicSearchActivity.class);
        Bundle bundle = new Bundle();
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

    private void openCreateChat() {
        // The group is preselected as the chat's member source. The result under 65297 may carry a
        // groupChatId.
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

    private void openCreateTopic() {
        // Only a joined group can post. When the service config requires a phone (noPhone 0) and
        // the account has none, the bind-phone dialog is shown instead.
        if (group.getStatus_join() == 1) {
            if (ServiceAppConfig.getCurConfig().getNoPhone() == 0
                    && TextUtils.isEmpty(AccountManager.getInstance().getAccount().getPhone())) {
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
        Resource resource = createRootResource();
        // Shares the root folder resource built by createRootResource with code 64172.
        ResourceShareHelper.share(getActivity(), group, resource, 0, 64172);
    }

    public static void openCreateTopic(TopicSubListFragment fragment) {
        fragment.openCreateTopic();
    }

    private void updatePraiseView() {
        // Before the first page groupPraise is null and the bar is left as it is. An isPraise
        // other than 0 or 1 updates the count but keeps the current icon.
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
        // opening loads as a refresh does: the pinned topics first, then the page
        refreshTopics(false);
    }

    public static void loadGroupDetail(TopicSubListFragment fragment) {
        fragment.loadGroupDetail();
    }

    private void initListeners() {
        // Offline inside a folder, load-more reads the cached page numbered loadedCount. Online,
        // it goes through refreshTopics while hasMore is set, and otherwise through loadTopics,
        // which appends because isRefresh is false.
        listFooter.setOnLoadMoreListener(new ListFooter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // offline: page in from the local cache instead of the network
                if (!NetworkUtil.isConnected(getHostActivity(TopicSubListFragment.this))
                        && getGroup(TopicSubListFragment.this) != null
                        && getCurrentFolder(TopicSubListFragment.this) != null) {
                    GroupInTopicCache cache = topicCache.getGroupTopicCache(AccountManager.getInstance().getAccount().getPuid(),
                            getGroup(TopicSubListFragment.this).getId(),
                            "" + loadedCount,
                            getCurrentFolder(TopicSubListFragment.this).getFolder_uuid());
                    if (cache != null) {
                        final String content = cache.getCacheContent();
                        if (!TextUtils.isEmpty(content)) {
                            // A non-empty cached page is parsed 350ms later through a new Handler
                            // on the calling thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    parseTopicList(content);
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
                    refreshTopics(TopicSubListFragment.this, false);
                } else {
                    loadTopics();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The row toolbar popup closes as soon as the first visible row changes.
                if (lastFirstVisibleItem != firstVisibleItem && popupWindow != null) {
                    popupWindow.dismiss();
                }
                lastFirstVisibleItem = firstVisibleItem;
                // At the bottom with a loaded footer, loading more is enabled only when the items
                // overflow the visible rows.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && listFooter.getStatus() == ListFooter.STATUS_LOADED) {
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
                // A touch scroll hides the audio player's switch window.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    AudioPlayerController.getInstance().hideWindow(AudioPlayerController.WindowId.SWITCH_WINDOW);
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The to-top button appears once the first visible row is 50 or beyond.
                    if (view.getFirstVisiblePosition() >= 50) {
                        toTopView.setVisibility(View.VISIBLE);
                    } else {
                        toTopView.setVisibility(View.GONE);
                    }
                    // Reaching the last row while the footer is READY starts the next page load
                    // automatically.
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && listFooter.getStatus() == ListFooter.STATUS_READY) {
                        listFooter.startLoad();
                    }
                } else {
                    // Any scroll state other than idle hides the soft keyboard.
                    KeyboardUtils.hideSoftInput(TopicSubListFragment.this.getActivity().getCurrentFocus());
                }
            }
        });
    }

    public static void showMoreMenu(TopicSubListFragment fragment) {
        fragment.showTopicMenu();
    }

    private void initTitles() {
        // Runs after initView, so buildMenuItems later sees the localized texts. The batch-edit
        // label differs for department groups (deptId 10000).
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
     * Returns cachedTopics, the updated copies, not the displayed topics.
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

    public boolean isGroupJoined() {
        return group != null && group.getStatus_join() == 1;
    }

    public boolean getManageable() {
        return manageable;
    }

    public void loadTopicList() {
        // Always requests the first page on loader 2 with an empty keyword, and hides the reload
        // view. listType 10 loads by folder uuid; the others load by folder id, with the uuid when
        // present. Results go through the same parse and handleTopicPage as loadTopics.
        if (StringUtils.isEmpty(group.getId())) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        getLoaderManager().destroyLoader(2);
        reloadView.setVisibility(View.GONE);
        Bundle args = new Bundle();
        // Same width value as loadTopics: half of the screen width minus 36dp.
        int padding = (DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dp2px(getActivity(), 36.0F)) / 2;
        int folderId = 0;
        if (currentFolder != null) {
            folderId = currentFolder.getId();
        }
        String url;
        if (listType == 10) {
            String folderUuid = currentFolder.getFolder_uuid();
            url = ApiUrls.getTopicListUrlByFolderUuid(group.getBbsid(), AccountManager.getInstance().getAccount().getPuid(), padding, 0, folderUuid, CourseClassHelper.buildClassParam(courseClassItem, 1));

        } else {
            String folderUuid = "";
            if (currentFolder != null && !TextUtils.isEmpty(currentFolder.getFolder_uuid())) {
                folderUuid = currentFolder.getFolder_uuid();
            }
            url = ApiUrls.getTopicListUrl(group.getBbsid(), AccountManager.getInstance().getAccount().getPuid(), "", padding, 0, folderId, CourseClassHelper.buildClassParam(courseClassItem, 1), folderUuid);
        }
        args.putString("apiUrl", url);
        getLoaderManager().initLoader(2, args, new FolderLoaderCallbacks());
    }

    /**
     * 记录小组或文件夹的最近查看时间
     */
    public void markTopicsRead() {
        // Nothing is recorded at the root. With a folder open, the time goes to the group when
        // there is no parent folder, and otherwise to the parent folder's record.
        if (currentFolder == null) {
            return;
        }
        long ts = System.currentTimeMillis();
        if (parentFolder == null) {
            GroupManager.getInstance(activity).updateReadTime(activity, group.getId(), ts);
        } else {
            FolderRecordManager.getInstance().saveUpdateTime(activity, parentFolder.getId() + "", group.getId(), AccountManager.getInstance().getAccount().getUid(), ts);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 65185 results come from the topic page: a deletion, an edit, or reply and pin changes,
        // with optional flags to reload or to remove moved topics.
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
            boolean isFulsh = args.getBoolean("isFulash");

            args.getParcelableArrayList("folderList");
            if (topic != null) {
                if (isDeleted) {
                    deletedTopics.add(topic);
                    // Outside listType 1, a topic found in allTopicList is removed there too, then
                    // from topics with the group topic count and the empty-state views.
                    if (listType != 1) {
                        for (int i = 0; i < allTopicList.size(); i++) {
                            Topic item = allTopicList.get(i);
                            if (topic.getId() == item.getId()) {
                                allTopicList.remove(i);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < topics.size(); i++) {
                        if (topics.get(i).getId() == topic.getId()) {
                            topics.remove(i);
                            // Example: a count of 1 becomes 0, and a count already at 0 stays 0
                            // instead of going negative.
                            int count = group.getTopic_Count() - 1;
                            if (count < 0) {
                                count = 0;
                            }
                            group.setTopic_Count(count);
                            // Once topics is empty, paging stops and emptyLayout is shown in
                            // place of the search bar.
                            if (topics.isEmpty()) {
                                listFooter.setLoadEnable(false);
                                searchBar.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (isUpdate) {
                    // An edit copies title, text, images, attachments, photo, last reply and reply
                    // count onto the first matching paged topic and, for a pinned one, onto its
                    // pinned copy. Only positive ids notify TopicNotifier and update the cache.
                    boolean hasChanged = false;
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
                    if (topic.getId() > 0) {
                        TopicNotifier.getInstance().notifyChanged();
                        updateTopicCache(topic);
                    }
                    if (hasChanged) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    boolean hasChanged = false;
                    for (Topic n : topics) {
                        if (n.getId() == topic.getId()) {
                            // A reply count change marks the row changed, and the read-person
                            // count only ever grows. Example: 5 listed and 7 returned gives 7, but
                            // 7 listed and 5 returned keeps 7.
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
                    // isStrik reports a pin change. When pinned, the topic is added at the front
                    // of allTopicList if its id is absent and the paged copy is marked pinned.
                    // When unpinned, listType 1 only copies the flag, while other lists remove the
                    // pinned copy and clear the flag on the paged one.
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
                    // isFulash forces a full reload with a restarted cursor. Otherwise the topics
                    // listed in moveList are removed from both lists.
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
            // Group-info screens return a data bundle. A quit with fragments on the back stack
            // sets hasMore so onResume pops the stack; with none, the activity finishes. Because
            // this branch takes 65451 with data, the later 65451 branch is reached only without
            // data.
            Bundle args = data.getBundleExtra("data");
            if (args == null) {
                return;
            }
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
                if (currentFolder == null) {
                    setTitleText(this.group.getName());
                } else {
                    titleView.setText(currentFolder.getName());
                }
                // dataChanged hides the add button and starts a pull-to-refresh.
                if (args.getBoolean("dataChanged")) {
                    actionButton.setVisibility(View.GONE);
                    listView.startRefresh();
                }
            }
        } else if (requestCode == 65298 && data != null) {
            long topicId = data.getLongExtra("TopicId", 0);
            // A created topic increments currentPage, notifies listeners and records the read
            // time. It also posts TopicListRefreshEvent 800ms later, and onRefreshTopicList then
            // starts a refresh.
            if (topicId > 0) {
                currentPage++;
                TopicNotifier.getInstance().notifyChanged();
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
            // Search results are applied to a copy of topics. Deleted ids are removed there and
            // from allTopicList, and changed topics update their copy, including praise counts and
            // pin state. Then topics is replaced by the copy and the passed lists are cleared.
            if (mBundle != null && topics != null) {
                ArrayList<Topic> deletedTopicList = (ArrayList<Topic>) mBundle.getSerializable("deletedTopicList");
                ArrayList<Topic> changedTopicList = (ArrayList<Topic>) mBundle.getSerializable("changedTopicList");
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
                        removeTopicById(allTopicList, topic.getId());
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
                                // A newly pinned topic is added to allTopicList when its id is
                                // absent; a newly unpinned one is removed from it.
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
                                    removeTopicById(allTopicList, topic.getId());
                                }
                                break;
                            }
                        }
                    }
                }
                if (changedTopicList != null) {
                    // The second pass copies the same fields to pinned topics. It updates every id
                    // match in allTopicList, not only the first.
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
                if (!StringUtils.isBlank(chatId)) {
                    group.setGroupChatId(chatId);
                }
            }
        } else if (requestCode == 65447 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A created folder reloads the whole list.
                isRefresh = true;
                refreshTopics(true);
            }
        } else if (requestCode == 65448 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Only folderType 1 is handled: the renamed folder's name is copied to the
                    // listed folder, matched by the text of its id.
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
            // 65450 results come from a sub-folder screen. Code 5 is a normal back, code 1 is a
            // back in batch mode, and RESULT_OK is a finished batch selection.
            if (data != null && resultCode == 5) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<Topic> needFulshList = bundle.getParcelableArrayList("needFulsh");
                    // needFulsh topics are added to selectedTopics, so a refresh runs, and the
                    // list is cleared after that decision. A returned folderList replaces this one
                    // and redraws.
                    selectedTopics.addAll(needFulshList);
                    int needFulsh = bundle.getInt("isNeedFulsh");
                    bundle.getInt("folderCreateTopicCount");
                    ArrayList<TopicFolder> removeFolderList = bundle.getParcelableArrayList("folderList");
                    if (removeFolderList != null) {
                        folderList.clear();
                        folderList.addAll(removeFolderList);
                        adapter.notifyDataSetChanged();
                    }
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
                    // The sub-folder's merged selection replaces fixedTopics and fixedFolders
                    // wholesale, and empty lists clear them. The Done count is then redrawn.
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
                // A finished selection in the sub-folder closes this screen too, with RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } else if (requestCode == 65449 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Topic createTopic = bundle.getParcelable("needFulsh");
                    ArrayList<TopicFolder> removeFolderList = bundle.getParcelableArrayList("folderList");
                    // The returned folder list replaces folderList only when it is longer. A
                    // returned topic is removed from the lists and recorded in both selectedTopics
                    // and deletedTopics.
                    if (removeFolderList != null && removeFolderList.size() > folderList.size()) {
                        folderList.clear();
                        folderList.addAll(removeFolderList);
                    }
                    if (createTopic != null) {
                        removeTopicById(createTopic.getId());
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
                // reasonName is passed as the delete type for selectedTopic.
                String status = data.getStringExtra("reasonName");
                if (selectedTopic != null) {
                    deleteTopic(selectedTopic, status);
                }
            }
        } else {
            // Unmatched codes fall through to the base fragment.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		loaderManager = getLoaderManager();
		NoteViewContract.getInstance().registerObserver(groupNotifyListener);
		TopicObservable.getInstance().registerObserver(topicNotifyListener);
		dataManager = DataManager.getInstance(activity);
		folderSelector = GroupStructure.getInstance(activity);
		folderCache  = FolderCache.getInstance(activity);
		topicCache = TopicCache.getInstance(activity);
		// The attachment loader redraws through updateListener and is paused, resumed and released
		// along with the fragment.
		attachmentLoader = new AttachmentLoader(activity, updateListener);
		FolderRecordManager.getInstance().addListener(showPicListener);
		FolderNotifier.getInstance().register(folderTopicListener);
		FolderNotifier.getInstance().register(folderChangeListener);
		topOffset = 72;
		bottomOffset = 25;
		offsetEnabled = false;
		parcelableCache = ItemCache.create();
		groupCache = ItemCache.create();
	}

	@Override
	public boolean onBackPressed() {
		// Back first pops the fragment back stack when it has entries and returns false. Otherwise
		// the screen reports selectedTopics, the created folder, folderList and the open folder to
		// its caller and finishes.
		FragmentManager fm = getFragmentManager();
		int backCount = fm.getBackStackEntryCount();
		if (backCount > 0) {
			fm.popBackStack();
			return false;
		}
		//  选择模式回传的数据
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putParcelableArrayList("needFulsh", this.selectedTopics);
		//当前已经创建的文件夹
		b.putParcelable("createfolder", this.createFolder);
		//文件夹列表
		b.putParcelableArrayList("folderList", this.folderList);
		//当前跳转进的文件夹
		b.putParcelable("readFolder", this.currentFolder);
		// In batch mode, fixed and parent selections are merged in without duplicates, judged by
		// equals, and the result code is 1; otherwise it is 5. The parent reads both under 65450.
		if (batchEditing) {
			//添加固定话题列表
			if (fixedTopics != null && fixedTopics.size() > 0) {
				for (int index = 0; index < fixedTopics.size(); index++) {
					if (!currentTopicList.contains(fixedTopics.get(index))) {
						currentTopicList.add(fixedTopics.get(index));
					}
				}
			}
			//添加固定文件夹列表
			if (fixedFolders != null && fixedFolders.size() > 0) {
				for (int index = 0; index < fixedFolders.size(); index++) {
					if (!allFolders.contains(fixedFolders.get(index))) {
						allFolders.add(fixedFolders.get(index));
					}
				}
			}
			//添加当前话题列表
			if (parentCheckedTopics != null && parentCheckedTopics.size() > 0) {
				for (int index = 0; index < parentCheckedTopics.size(); index++) {
					if (!currentTopicList.contains(parentCheckedTopics.get(index))) {
						currentTopicList.add(parentCheckedTopics.get(index));
					}
				}
			}
			//添加当前文件夹列表
			if (parentCheckedFolders != null && parentCheckedFolders.size() > 0) {
				for (int index = 0; index < parentCheckedFolders.size(); index++) {
					if (!allFolders.contains(parentCheckedFolders.get(index))) {
						allFolders.add(parentCheckedFolders.get(index));
					}
				}
			}
			b.putParcelableArrayList("selectTopicList", (ArrayList<Topic>) currentTopicList);
			b.putParcelableArrayList("selectTopicFolderList", (ArrayList<TopicFolder>) allFolders);
			i.putExtras(b);
			getActivity().setResult(1, i);
		} else {
			i.putExtras(b);
			getActivity().setResult(5, i);
		}
		getActivity().finish();
		return true;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Reads the arguments, builds the group, then inflates and initializes the view. Every
		// early return closes the tracing session first.
		NBSFragmentSession.fragmentOnCreateViewBegin(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment",container);

		// A logged-out user is sent to login and the activity finishes. Absent arguments also
		// finish it.
		if (AccountManager.getInstance().isLoggedOut()) {
			AccountManager.getInstance().toLogin();
			getActivity().finish();
			NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
			return null;
		}
		//获取绑定的数据
		arguments = getArguments();
		if (arguments == null) {
			getActivity().finish();
			NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
			return null;
		}
		groupModel = ViewModelProviders.of(this).get(GroupModel.class);

		// Unit managers, role 1, may delete any topic from the row toolbar.
		if (isAdded()) {
			CurrentUserAuth auth = CurrentUserAuthManager.getInstance().getCurrentUserAuth();
			if (auth != null) {
				if (auth.getRole() == 1) {
					isUnitManager = true;
				}
			}
		}
		//传入的群组
		group = arguments.getParcelable("group");
		if (group == null) {
			//传入的群组
			group = arguments.getParcelable("groupInfo");
		}
		hideRight = arguments.getBoolean("hideRight", false);
		newCreate = arguments.getBoolean("newCreate");
		//传入的文件夹
		currentFolder = arguments.getParcelable("folder");
		// Batch arguments: the preselected groups, the topics and folders chosen before (fixed),
		// the parent screen's checked ones, and the sub-list fixed lists that openFolder passes
		// down.
		batchEditing = arguments.getBoolean("group_choiceModel", false);
		if (batchEditing) {
			fixedGroupList = arguments.getParcelableArrayList("fixedGroupList");
			if (fixedGroupList == null) {
				fixedGroupList = new ArrayList<>();
			}
			List<Topic> tt = arguments.getParcelableArrayList("selectTopicList");
			List<TopicFolder> ff = arguments.getParcelableArrayList("selectTopicFolderList");
			//固定话题列表
			if (tt != null && tt.size() > 0) {
				fixedTopics.clear();
				fixedTopics.addAll(tt);
				// The inner loop adds a fixed topic once for each currentTopicList entry with a
				// different id, so with an empty list nothing is added here. updateDoneButton
				// merges fixedTopics later anyway.
				for (int a = 0; a < fixedTopics.size(); a++) {
					long topicid = fixedTopics.get(a).getId();
					for (int b = 0; b < currentTopicList.size(); b++) {
						if (currentTopicList.get(b).getId() != topicid) {
							currentTopicList.add(fixedTopics.get(a));
						}
					}
				}
			}

			//固定文件夹列表
			if (ff != null && ff.size() > 0) {
				fixedFolders.clear();
				fixedFolders.addAll(ff);
				// Same loop shape for folders against allFolders.
				for (int a = 0; a < fixedFolders.size(); a++) {
					int id = fixedFolders.get(a).getId();
					for (int b = 0; b < allFolders.size(); b++) {
						if (allFolders.get(b).getId() != id) {
							allFolders.add(fixedFolders.get(a));
						}
					}
				}
			}

			parentCheckedTopics = arguments.getParcelableArrayList("currentTopicList");
			parentCheckedFolders = arguments.getParcelableArrayList("currentFolderList");

			if (parentCheckedTopics == null) {
				parentCheckedTopics = new ArrayList<>();
			}
			if (parentCheckedFolders == null) {
				parentCheckedFolders = new ArrayList<>();
			}
			// A sub-folder also receives its parent's fixed lists, appended after the
			// selectTopicList entries. Duplicates are possible until distinctTopics and
			// distinctFolders run.
			List<Topic> t = arguments.getParcelableArrayList("subListFixedTopicList");
			List<TopicFolder> f = arguments.getParcelableArrayList("subListFixedFolderList");
			if (t != null && t.size() > 0) {
				fixedTopics.addAll(t);
			}
			if (f != null && f.size() > 0) {
				fixedFolders.addAll(f);
			}
		}
		courseClassItem = arguments.getParcelable("courseGroupClassInfo");
		chapterDiscuss = arguments.getParcelable("chapterDiscuss");
		//当前选中的文件夹
		if (currentFolder != null) {
			// The folder list is read only when a folder is open.
			ArrayList<TopicFolder> fList = arguments.getParcelableArrayList("folderlist");
			if (fList != null) {
				folderList.clear();
				folderList.addAll(fList);
			}
			folderCount = currentFolder.getCount();
		}
		//将列表来源传过来
		listType = arguments.getInt("from", 0);
		selectedIndex = arguments.getInt("msgId");
		parentFolder = arguments.getParcelable("parentFolder");
		// The resource library (listType 5) replaces any passed group with one built from
		// groupInfo4Res, resourceType and resourceEntry; a null entry is made empty.
		if (listType == 5) {
			//如果是资源库页面
			group = new Group();
			group.setId(arguments.getString("groupInfo4Res"));
			int stype = arguments.getInt("resourceType", 0);
			group.setStype(stype);
			String sinfo = arguments.getString("resourceEntry");
			if (sinfo == null) {
				sinfo = "";
			}
			group.setSinfo(sinfo);
		}
		// Without a group the screen shows a toast and goes back without building a view.
		if (group == null) {
			Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
			activity.onBackPressed();
			NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
			return null;
		}
		if (group.getGroupAuth() == null) {
			//群组权限
			group.setGroupAuth(new GroupAuth());
		}

		View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
		// The search header must exist before initView, which adds it to the list.
		headerView = inflater.inflate(R.layout.search_bar_normal_parent, null);
		searchBar = headerView.findViewById(R.id.searchBar);
		searchBar.setOnClickListener(new ClickListener());
		searchBar.setVisibility(View.GONE);

		initView(view);
		initTitles();
		NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
		return view;
	}

	@Subscribe
	public void onDeleteTopic(TopicDeleteEvent tde) {
		removeDeletedTopic(tde.getTopic());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader is released before EventBus and notifier unregistration.
		// TopicSelectionManager is cleared only outside batch mode.
		attachmentLoader.release();

		EventBus.getDefault().unregister(this);

		if (!batchEditing)
			TopicSelectionManager.getInstance().clear();

		FolderNotifier.getInstance().unregister(folderTopicListener);
		FolderNotifier.getInstance().unregister(folderChangeListener);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		NoteViewContract.getInstance().unregisterObserver(groupNotifyListener);
		TopicObservable.getInstance().unregisterObserver(topicNotifyListener);
		FolderRecordManager.getInstance().removeListener(showPicListener);
	}

	@Override
	public void onPause() {
		// attachmentLoader's pause here and its resume in onResume bracket the visible period.
		NBSFragmentSession.getInstance().fragmentSessionPause(TopicSubListFragment.class.getName(),this);
		super.onPause();
		attachmentLoader.pause();
	}

	@Subscribe
	public void onRefreshData(RefreshDataEvent event) {
		if (isFinishing()) {
			return;
		}
		if (event.getType().equals("all")) {
			listView.startRefresh();
		} else if (!event.getType().equals("topic_and_folder")) {
			if (allTopicList != null && !allTopicList.isEmpty()) {
				for (Topic topic : allTopicList) {
					if (topic.isActiveTopic()) {
						Attachment att = topic.getAttachment().get(0);
						if (att != null) {
							AttMission mission = att.getAtt_mission();
							if (mission != null && !StringUtils.isEmpty(mission.getAid())) {
								if (mission.getAid().equals(event.getType())) {
									topic.setAlreadlyRead(0);
									// EventBus calls a plain @Subscribe method on the posting
									// thread, so the redraw is posted to the UI thread.
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
										}
									});
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	@Subscribe
	public void onRefreshTopicList(TopicListRefreshEvent event) {
		// a topic was created: the list loads again, as for a RefreshDataEvent of "all"
		if (isFinishing()) {
			return;
		}
		listView.startRefresh();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
		super.onResume();
		// hasMore here is the quit flag set by onActivityResult. On return the back stack is
		// popped once and the flag cleared.
		if (hasMore) {
			FragmentManager fm = getFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
			}
			hasMore = false;
		}
		attachmentLoader.resume();
		NBSFragmentSession.fragmentSessionResumeEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
	}

	@Subscribe
	public void onTopicOpend(TopicOpenEvent tode) {
		// load true fetches the topic on loader 19 and replaces its row; false opens it.
		boolean load = tode.isLoad();
		Topic topic = tode.getTopic();
		if (load) {
			// 加载主题内容
			loadTopicDetail(topic, topic.getId() + "", topic.getUuid() + "");
		} else {
			openTopic(topic);
		}
	}

	@Subscribe
	public void openRedPacket(OpenRedPacketEvent openRedPacket) {
		// Only events from this fragment's own activity are handled.
		Context context = openRedPacket.getContext();
		if (context == activity) {
			GroupListHelper.openRedPacket(activity,openRedPacket.getRedPacket());
		}
	}

	private void parseTopicList(String data) {
		// Parses cached JSON rather than a loader result. The spinner is hidden first, and a null
		// parse returns silently. The list appends when not refreshing and the cursor is set, and
		// is replaced otherwise.
		loadingView2.setVisibility(View.GONE);
		Gson gson = JsonUtils.GSON;
		Type type = new TypeToken<Result<TopicOffsetData2>>() {}.getType();
		// The instanceof test sends the parse through the NBS Gson wrapper whenever GSON is a
		// non-null Gson.
		Result<TopicOffsetData2> result = (Result<TopicOffsetData2>) (!(gson instanceof Gson) ? gson.fromJson(data, type)
				: NBSGsonInstrumentation.fromJson(gson, data, type));
		if (result == null)
			return ;

		TopicOffsetData2 offsetData = result.getData();
		List<String> segWords = offsetData.getSegWords();
		folderNames.clear();
		if (segWords != null) {
			folderNames.addAll(segWords);
		}

		operationAuth = offsetData.getUserAuth().getOperationAuth();
		userAuth = offsetData.getUserAuth();

		List<Topic> tmpList = offsetData.getList();
		int topicCount = offsetData.getAllCount();

		group.setTopic_Count(topicCount);

		int curPage = offsetData.getLastPage();
		if (!isRefresh && !StringUtils.isEmpty(lastValue)) {
			if (tmpList != null) {
				topics.addAll(tmpList);
			}
		} else {
			if (topics != null && topics.size() > 0) {
				topics.clear();
			}
			if (tmpList != null) {
				topics.addAll(tmpList);
			}
		}

		lastValue = offsetData.getLastValue();

		List<TopicFolder> folderList = offsetData.getFolder_list();
		if (listType == 1) {
			if (this.folderList != null && this.folderList.size() > 0) {
				this.folderList.clear();
			}
			if (folderList != null) {
				this.folderList.addAll(folderList);
			}
		} else {
			if (folders != null && folders.size() > 0) {
				folders.clear();
			}
			if (folderList != null) {
				folders.addAll(folderList);
			}

		}

		// A lastPage of 1 puts the footer in its first-page state when there are topics and
		// disables it otherwise. Any other value ends paging on an empty batch and continues it
		// otherwise.
		if (curPage == 1) {
			if (topics.isEmpty()) {
				listFooter.setLoadEnable(false);
			} else {
				listFooter.setLoadEnable(true);
				listFooter.onFirstPageLoaded();
			}
		} else {
			if (tmpList == null || tmpList.isEmpty()) {
				listFooter.onNoMoreData();
			} else {
				listFooter.setLoadEnable(true);
				listFooter.onPageLoaded();
			}
		}

		adapter.notifyDataSetChanged();

		long lastUpdateTime = System.currentTimeMillis();
		// The empty layout is made visible unconditionally, then updateEmptyState below corrects
		// it.
		emptyLayout.setVisibility(View.VISIBLE);
		if (currentFolder == null) {
			GroupManager.getInstance(activity).saveLastUpdateTime(activity, group.getId(), lastUpdateTime);
		} else {
			FolderRecordManager.getInstance().saveUpdateTime(activity, currentFolder.getId() + "", group.getId(), AccountManager.getInstance().getAccount().getUid(), lastUpdateTime);
		}

		GroupManager.getInstance(getActivity()).refreshGroup(group.getId());

		// Only the topics of this batch have their first attachment removed from the loader.
		deleteTopicAttachments(tmpList);

		initPraiseHelper();
		updateEmptyState();
		initHeaderViews();

		// A positive update_time is stored on the group, except in the embedded list.
		if (offsetData.getUpdate_time() > 0) {
			if (listType != 1) {
				group.setLastUpdateTime(offsetData.getUpdate_time());
			}
		}

	}

	private UserFlower getUserFlower(String topicId) {
		// Null until initPraiseHelper has created the helper.
		return praiseHelper == null ? null : praiseHelper.getUserFlower(topicId);
	}

	// 启动聊天
	private void startChatting(String imGroupName) {
		Intent intent = new Intent(activity, ChattingActivity.class);
		// Writes into the fragment's own arguments bundle, so imGroupName stays there afterwards.
		// openTopicBody later copies getArguments into its bundle.
		arguments.putString("imGroupName", imGroupName);
		intent.putExtras(arguments);
		activity.startActivity(intent);
	}

    // Joins the group, or sends a join request with the given message
    private void joinGroup(String message) {
        // Does nothing when already joined. listType 9 sends a join request with selectedIndex as
        // the openBtn value, skipped when it is -1. Other lists use JoinGroupHelper, which either
        // joins or sends an application with message.
        if (group.getStatus_join() != 1) {
            if (listType == 9) {
                int index = selectedIndex;
                if (index != -1) {
                    requestJoin(index, 1);
                }
            } else {
                JoinGroupHelper joinHelper = JoinGroupHelper.create(activity, group, loaderManager, JOIN_GROUP_LOADER);
                joinHelper.setJoinListener(new JoinGroupHelper.JoinListener() {
                    @Override
                    public void onFailed(String error) {
                        String text = StringUtils.isEmpty(error) ? "加入小组失败" : error;
                        ToastUtil.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), text);
                    }

                    @Override
                    public void onFinish() {
                        TopicSubListFragment.getJoinButton(TopicSubListFragment.this).setEnabled(true);
                        TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
                    }

                    @Override
                    public void onStart() {
                        TopicSubListFragment.getJoinButton(TopicSubListFragment.this).setEnabled(false);
                        TopicSubListFragment.getLoadingView(TopicSubListFragment.this).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess() {
                        // The local group is updated before the UI refresh so initHeaderViews and
                        // the menu rebuild see the joined state and the new member count, e.g. 20
                        // members become 21.
                        TopicSubListFragment.getGroup(TopicSubListFragment.this).setStatus_join(1);
                        TopicSubListFragment.getGroup(TopicSubListFragment.this)
                                .setMem_count(TopicSubListFragment.getGroup(TopicSubListFragment.this).getMem_count() + 1);
                        long currentTimeMillis = System.currentTimeMillis();
                        GroupManager.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this))
                                .setJoinTime(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                                TopicSubListFragment.getGroup(TopicSubListFragment.this).getId(), currentTimeMillis);
                        TopicSubListFragment.this.initHeaderViews();
                        ToastUtil.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                                "欢迎加入" + TopicSubListFragment.getGroup(TopicSubListFragment.this).getName()
                                + "小组，快去留下你的足迹吧");
                        GroupManager.getInstance(TopicSubListFragment.getHostActivity(TopicSubListFragment.this))
                                .load((FragmentActivity) TopicSubListFragment.getHostActivity(TopicSubListFragment.this),
                                GroupManager.LoadMode.REFRESH);
                        TopicSubListFragment.loadTopics(TopicSubListFragment.this);
                        TopicSubListFragment.reinitHeaderViews(TopicSubListFragment.this);
                        // getSourceId returns selectedIndex, which is 0 when msgId was absent, so
                        // the event is posted in that case too.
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
                        // A sent application sets the group's check flag to 0. The toast shows the
                        // server's text or a default.
                        appliedGroup.setCheck(0);
                        String shown = StringUtils.isEmpty(text) ? "您的申请已发送成功" : text;
                        ToastUtil.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), shown);
                    }

                    @Override
                    public void onApplyFailed(String error) {
                        String shown = StringUtils.isEmpty(error) ? "请求发送失败" : error;
                        ToastUtil.showToast(TopicSubListFragment.getHostActivity(TopicSubListFragment.this), shown);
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
        // Each branch matches a MENU_LABEL_* literal. Both statistics labels open the web app
        // viewer, and an unknown title does nothing.
        if (StringUtils.isEqual(title, MENU_LABEL_ONE_KEY_CHAT)) {
            openCreateChat();
        } else if (StringUtils.isEqual(title, MENU_LABEL_SEND_NOTICE)) {
            openCreateNoticeEditor();
        } else if (StringUtils.isEqual(title, MENU_LABEL_CREATE_FOLDER)) {
            openCreateFolder(true, currentFolder);
        } else if (StringUtils.isEqual(title, MENU_LABEL_GROUP_SETTINGS)) {
            openGroupProfileEditor();
        } else if (StringUtils.isEqual(title, MENU_LABEL_GROUP_MANAGE)) {
            GroupMenuStat.onManageClick(0);
            openGroupInfo();
        } else if (StringUtils.isEqual(title, MENU_LABEL_RESOURCE_MANAGE)) {
            GroupResourceLauncher.open(getActivity(), group.getId(), group.getBbsid(), 0, 64172);
        } else if (StringUtils.isEqual(title, MENU_LABEL_ACTIVITY_MANAGE)) {
            openGroupMission();
        } else if (StringUtils.isEqual(title, MENU_LABEL_GROUP_INFO)) {
            GroupMenuStat.onDetailClick(1);
            openGroupInfo();
        } else if (StringUtils.isEqual(title, MENU_LABEL_GROUP_CHAT)) {
            startChatting(group.getGroupChatId());
        } else if (StringUtils.isEqual(title, MENU_LABEL_SEND_SIGN_IN)) {
            openNoticeEditor(false);
        } else if (StringUtils.isEqual(title, MENU_LABEL_SEND_GROUP_CHAT)) {
            openCreateChat();
        } else if (!StringUtils.isEqual(title, MENU_LABEL_GROUP_STATISTICS) && !StringUtils.isEqual(title, MENU_LABEL_STATISTICS)) {
            if (StringUtils.isEqual(title, MENU_LABEL_FORWARD)) {
                forwardCurrentFolder();
            } else if (StringUtils.isEqual(title, MENU_LABEL_BATCH_EDIT)) {
                openBatchEdit();
            } else if (StringUtils.isEqual(title, MENU_LABEL_TOPIC_SORT)) {
                GroupMenuStat.onSortClick(0);
                showOrderPicker();
            }
        } else {
            openWebAppViewer();
        }
    }

    private void openWebUrl(String url) {
        if (StringUtils.isEmpty(url))
            return;
        Intent mapView = new Intent(activity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        // Opened with the head_notice title and client tools on.
        params.setTitle(getString(com.elnoren.mobile.R.string.head_notice));
        params.setUseClientTool(1);
        mapView.putExtra("webViewerParams", params);
        activity.startActivity(mapView);
    }

    // Upload the chat introduce image
    private void uploadIntroduceImage(String imagePath) {
        // Uploads the picked cover image on loader 65316. buildRequestParams fills the form
        // fields, and the file goes under introduce_imgs. FolderLoaderCallbacks adds both maps to
        // the loader bundle, and handleIntroduceImg then replaces the group's image list.
        loaderManager.destroyLoader(65316);
        loadingView.setVisibility(View.VISIBLE);

        String url = ApiUrls.getUploadIntroduceUrl();
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        HashMap<String, String> params = buildRequestParams();
        HashMap files = new HashMap<>();
        files.put("introduce_imgs", new File(imagePath));
        loaderManager.initLoader(65316, args,
                new FolderLoaderCallbacks(params, files));
    }

    /**
     * The access* and get* statics that follow only forward to members; the inner classes and
     * listeners call them.
     */
    public static void accessResetReadState(TopicSubListFragment fragment, Topic topic) {
        fragment.resetReadState(topic);
    }

    public static void accessRefreshList(TopicSubListFragment fragment) {
        // Despite its name, this reads the first cached page through loadFromCache;
        // RefreshListener calls it when offline.
        fragment.loadFromCache();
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
        fragment.openTopic(topic);
    }

    public static void accessShareTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.forwardTopicToChat(topic);
    }

    public static void accessPinTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.pinTopic(topic);
    }

    public static void accessEditTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.editTopic(topic);
    }

    public static void accessDimTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.dimTopic(topic);
    }

    public static void accessDeleteTopic(TopicSubListFragment fragment, Topic topic) {
        fragment.deleteTopic(topic, "");
    }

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
        // Pinned copies are searched first, and the first id match wins, so a topic in both lists
        // is replaced only in allTopicList. The listed read flag is kept on the new object.
        if (topic == null) {
            return;
        }
        int index = 0;
        for (int i = 0; i < allTopicList.size(); i++) {
            Topic listed = allTopicList.get(i);
            if (listed.getId() == topic.getId()) {
                allTopicList.remove(i);
                topic.setAlreadlyRead(listed.getAlreadlyRead());
                allTopicList.add(i, topic);
                adapter.notifyDataSetChanged();
                return;
            }
        }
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
        // Uses 65298 like create-topic, so a TopicId in its result is handled as a new topic.
        // withTag adds the circle tag.
        SelPersonInfo info = new SelPersonInfo();
        ArrayList list = new ArrayList<>();
        list.add(group);
        info.list_group.addAll(list);
        Intent intent = new Intent(activity, CreateNoticeEditorActivity.class);
        intent.putExtra("selPersonInfo", info);
        intent.putExtra("canChangeReceiver", false);
        if (withTag) {
            intent.putExtra("tag", "circleId" + group.getId());
        }
        startActivityForResult(intent, 65298);
    }

    // Records a topic visit in the local database
    private void recordVisit(final int topicId) {
        // Only the embedded search list (listType 1) with a non-blank keyword records visits, per
        // topic and keyword, on a new background thread. An existing record gets its count raised
        // and its time updated; otherwise a record with count 1 is inserted.
        if (!StringUtils.isBlank(keyword) && listType == 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (TopicSubListFragment.getHostActivity(TopicSubListFragment.this) == null) {
                        return;
                    }
                    TopicVisitDao visitDao = TopicVisitDao.getInstance(
                            TopicSubListFragment.getHostActivity(TopicSubListFragment.this).getApplicationContext());
                    TopicVisitRecord visitRecord = visitDao.find(topicId,
                            TopicSubListFragment.getKeyword(TopicSubListFragment.this));
                    if (visitRecord != null) {
                        visitRecord.setCount(visitRecord.getCount() + 1);
                        visitRecord.setTime(System.currentTimeMillis());
                        visitDao.update(visitRecord);
                        return;
                    }
                    TopicVisitRecord topicVisitRecord = new TopicVisitRecord();
                    topicVisitRecord.setCount(1);
                    topicVisitRecord.setTime(System.currentTimeMillis());
                    topicVisitRecord.setKeyword(TopicSubListFragment.getKeyword(TopicSubListFragment.this));
                    topicVisitRecord.setTopicId(topicId);
                    visitDao.insert(topicVisitRecord);
                }
            }).start();
        }
    }

    private void openNoticeList(boolean showRightBtn) {
        // showRightBtn also passes the extra arguments the notice list needs to compose a notice
        // for this group.
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", NoticeListFragment.class.getName());
        Bundle bundle = new Bundle();
        String tag = "circleId" + group.getId();
        bundle.putString("tag", tag);
        bundle.putBoolean("showRightBtn", showRightBtn);
        intent.putExtra("data", bundle);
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
        // Sets isRefresh so the load replaces the list. The spinner shows only on the first call,
        // because autoRefresh is cleared afterwards. The embedded list scrolls back to the top.
        this.keyword = keyword;
        isRefresh = true;
        if (autoRefresh) {
            loadingView.setVisibility(View.VISIBLE);
        }
        autoRefresh = false;

        loadTopics();

        if (listType == 1) {
            listView.setSelection(0);
        }
    }

    public void setTitleText(String title) {
        // A null or empty title becomes empty, so list types 4, 7 and 8 then show just the prefix.
        if (StringUtils.isEmpty(title)) title = "";
        if (listType == 7
                || listType == 8
                || listType == 4) {
            titleView.setTextSize(17);
            title = "[小组] " + title;
            SpannableString ss = new SpannableString(title);
            // The span covers characters 0 to 5, exactly the five characters of "[小组] ".
            ss.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp2px(activity, 13)), 0,
                    5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleText(ss, true);
        } else {
            setTitleText(title, false);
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
        fragment.handleTopicListResult(result);
    }

    public static void accessHandleFolderResult(TopicSubListFragment fragment, Result result) {
        handleFolderResult(fragment, result, fragment.currentFolder);
    }

    public static void accessHandleDeleteResult(TopicSubListFragment fragment, Result result) {
        fragment.handleDeleteResult(result);
    }

    public static void accessHandleTopResult(TopicSubListFragment fragment, Result result) {
        fragment.handleTopTopics("", result, false);
    }

    public static void accessHandleUnreadResult(TopicSubListFragment fragment, Result result) {
        fragment.handleAllCount(result);
    }

    public static void accessHandleAnnouncementResult(TopicSubListFragment fragment, Result result) {
        fragment.handleAnnouncementResult(result);
    }

    private void saveAttachmentToCloud(final Attachment attachment) {
        // A cloud folder is picked first and the attachment is then saved there. The result
        // message appears as a toast, and cancelling does nothing.
        CloudFolderPicker.pick(getContext(), new CloudFolderPicker.OnFolderPickedListener() {
            @Override
            public void onFolderPicked(CloudDiskFile1 folder, CloudDiskFile1 parentFolder) {
                CloudDiskSaver.getInstance(TopicSubListFragment.this.getContext())
                        .save(TopicSubListFragment.this.getContext(), attachment, folder, parentFolder, new CloudDiskSaver.SaveCallback() {
                    @Override
                    public void onSaveResult(int code, String message) {
                        ToastUtil.showToast(TopicSubListFragment.this.getContext(), message);
                    }
                });
            }

            @Override
            public void onCancel() {}
        });
    }

    private void resetReadState(Topic topic) {
        // Clears the flag on the first paged topic with the same id; resetReadStateInAll does the
        // same for the pinned list.
        for (Topic listed : topics) {
            if (listed.getId() == topic.getId()) {
                listed.setAlreadlyRead(0);
                break;
            }
        }
    }

    private void resetReadStateInAll(Topic topic) {
        for (Topic listed : allTopicList) {
            if (topic.getId() == listed.getId()) {
                listed.setAlreadlyRead(0);
                break;
            }
        }
    }

    private boolean isGroupChecked(Group group) {
        return group != null && group.getIsCheck() == 1;
    }

    private boolean canAddMember(Group group) {
        // True only when the group's rights grant addMem.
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
        fragment.handleActiveDetailResult(result);
    }

    private void requestJoin(int openBtn, int requestType) {
        // Loader 65452 with RequestJoinCallback, which marks the group joined and reloads the
        // topics on success.
        loaderManager.destroyLoader(65452);
        String url = ApiUrls.getJoinUrl(getActivity(), "" + openBtn, "" + requestType);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(65452, args, new RequestJoinCallback());
    }

    private boolean hasManyImages(Topic topic) {
        // True only for a topic with 9 or more content images, on a connected non-Wi-Fi network,
        // with the large-image tip enabled. Example: 9 images on mobile data give true, and the
        // same on Wi-Fi give false.
        if (topic == null) {
            return false;
        }
        List<TopicImage> contentImages = topic.getContent_imgs();
        return contentImages != null && contentImages.size() >= 9 && !NetworkUtil.isWifi(activity)
                && NetworkUtil.isConnected(activity) && AppConfig.largeImageTipEnabled;
    }

    // Removes a deleted topic from the lists and keeps it among the deleted ones
    private void removeDeletedTopic(Topic topic) {
        // Lowers the group's topic count by one and removes the first pinned match. It then
        // removes the first paged match, recording that listed object in deletedTopics, and
        // redraws and updates the empty state.
        if (topic == null) {
            return;
        }
        group.setTopic_Count(group.getTopic_Count() - 1);
        int index = 0;
        for (int i = 0; i < allTopicList.size(); i++) {
            if (allTopicList.get(i).getId() == topic.getId()) {
                allTopicList.remove(i);
                break;
            }
        }
        for (; index < topics.size(); index++) {
            Topic listed = topics.get(index);
            if (listed.getId() == topic.getId()) {
                topics.remove(index);
                deletedTopics.add(listed);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void openTopic(Topic topic) {
        openTopicBody(topic, true);
    }

    private boolean isCourseAttachment(Attachment attachment) {
        // Type 15 with a chat course of type 1 is a course attachment. showTopicMenu then offers
        // no copy, save or forward items for it.
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse chatCourse = attachment.getAtt_chat_course();
            if (chatCourse != null && chatCourse.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    private void dimTopic(Topic topic) {
        // Loader 10 with RemoveHighlightCallback. The loader is destroyed first so initLoader runs
        // with this topic's URL.
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(10);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getRemoveHighlightUrl(topic.getUuid(),
                AccountManager.getInstance().getAccount().getPuid()));
        loaderManager.initLoader(10, args, new RemoveHighlightCallback(topic));
    }

    private void pinTopic(Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        // Same pattern as dimTopic, on loader id 7.
        loaderManager.destroyLoader(7);
        Bundle args = new Bundle();
        // unpinTopic builds this same URL; the two differ only in loader id and callback.
        args.putString("url", ApiUrls.getSetTopUrl(
                topic.getUuid(), topic.getId()));
        loaderManager.initLoader(7, args, new SetTopCallback(topic));
    }

    public void openCourseChat(String puid) {
        Intent intent = ChatIntentFactory.createChatIntent(this.getContext(), "" + puid);
        // clazzData, when present, marks the chat as coming from a course. The result code is
        // 65027, the same as the search screen's.
        ChatCourseInfo shareCourse = (ChatCourseInfo) getArguments().getParcelable("clazzData");
        if (shareCourse != null) {
            intent.putExtra(NoteExtraKeys.KEY_FROM, NoteExtraKeys.FROM_COURSE);
            intent.putExtra("clazzData", shareCourse);
        }
        startActivityForResult(intent, 65027);
    }

    public static void accessApplyFilter(TopicSubListFragment fragment, String text, boolean refresh) {
        fragment.setSearchKeyword(text);
    }

    public static void accessOpenTopicBody(TopicSubListFragment fragment, Topic topic, boolean isCheckExist) {
        fragment.openTopicBody(topic, isCheckExist);
    }

    private void removeFolder(TopicFolder folder) {
        // Removes the first folder with the same id and skips null entries.
        Iterator<TopicFolder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            TopicFolder listed = iterator.next();
            if (listed != null && listed.getId() == folder.getId()) {
                iterator.remove();
                break;
            }
        }
    }

    private Topic findCachedTopic(Topic t) {
        // Null entries and a null argument never match.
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

    private void unpinTopic(final Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(8);
        Bundle args = new Bundle();
        String url = ApiUrls.getSetTopUrl(topic.getUuid(), topic.getId());
        args.putString("url", url);
        loaderManager.initLoader(8, args, new UnsetTopCallback(topic));
    }

    private void refreshTopics(boolean force) {
        // A group id that is empty, not a number, or 0 or below aborts with a toast. For example,
        // "abc" fails parseInt and takes the catch branch.
        try {
            if (StringUtils.isEmpty(group.getId())
                    || Integer.parseInt(group.getId()) <= 0) {
                ToastUtil.showToast(activity, "\u5c0f\u7ec4\u4e0d\u5b58\u5728");
                if (StudyBuildConfig.DEBUG) {
                    LogUtil.debug("TopicSubListFragment", "Group ID:" + group.getId());
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(activity, "\u5c0f\u7ec4\u4e0d\u5b58\u5728");
            if (StudyBuildConfig.DEBUG) {
                LogUtil.debug("TopicSubListFragment", "Group ID:" + group.getId());
            }
            return;
        }

        reloadView.setVisibility(View.GONE);

        emptyLayout.setVisibility(View.GONE);

        // Only a forced refresh shows the spinner at once.
        if (force) {
            loadingView.setVisibility(View.VISIBLE);
        }

        int width = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, 36.0F)) / 3;

        // Embedded mode, and appending to a list that is already filled without a refresh, go
        // through loadTopics. A full refresh uses loadTopTopics unless batch editing is on, which
        // stays on loadTopics.
        if (listType == MODE_EMBEDDED || (!topics.isEmpty() && !isRefresh)) {
            loadTopics();
        } else {
            if (batchEditing) {
                loadTopics();
            } else {
                loadTopTopics();
            }
        }
    }

    public static void handleTopicClick(TopicSubListFragment topicSubListFragment, View v, View footer, Topic topic) {
        topicSubListFragment.showTopicToolbar(v, footer, topic);
    }

    public static void refreshTopics(TopicSubListFragment topicSubListFragment, boolean force) {
        topicSubListFragment.refreshTopics(force);
    }

    private void removeTopicById(long id) {
        // Removes the first id match from each list, then redraws.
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
        // Runs on the loader's thread before onLoadFinished, and sets status 0 when there is no
        // activity. Otherwise absent data, rights, list and folder list are replaced with empty
        // objects, so handleTopicPage reads them without null checks. A result other than 1, or
        // any exception, sets status 0 with a message.
        Context context = getActivity();
        if (context == null) {
            result.setStatus(0);
            return;
        }
        Context applicationContext = context.getApplicationContext();
        try {
            ParameterizedType type = DataParser.type(TopicOffsetListData.class, Topic.class);
            Gson gson = JsonUtils.GSON;
            String rawData = result.getRawData();
            TopicOffsetListData data = (TopicOffsetListData) (!(gson instanceof Gson) ? gson.fromJson(rawData, type)
                    : NBSGsonInstrumentation.fromJson(gson, rawData, type));
            if (data.getResult() == 1) {
                result.setStatus(1);
                TopicOffsetData offsetData = data.getData();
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
                // Each topic gets the group and the user rights of this response.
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
                // In a joined group, folders get an unread count of 1 when their last topic was
                // updated by someone else after the cut-off.
                if (joined) {
                    for (TopicFolder folder : (List<TopicFolder>) folderItems) {
                        TopicFolder.LastTopic lastTopic = folder.getLastTopic();
                        if (lastTopic != null
                                && !StringUtils.isEqual(lastTopic.getLastUpdateUid(), AccountManager.getInstance().getAccount().getUid())
                                && folder.getLastUpdateTime() > lastRefreshTime) {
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
            result.setMessage(ContextUtils.getErrorMessage(applicationContext, e));
        }
    }

    public boolean isDeptGroup(Group group) {
        // A department group is one whose deptId is exactly 10000.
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
        // Status 1 takes the result data as the new group and reloads. Failure shows a reload
        // button that retries loadGroupDetail, and toasts the message.
        if (result.getStatus() == 1) {
            group = (Group) result.getData();
            loadGroupInfo();
        } else {
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    TopicSubListFragment.callLoadGroupDetail(TopicSubListFragment.this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            String message = result.getMessage();
            ToastUtil.showToast(activity, message);
        }
    }

    private synchronized void praiseTopic(Topic topic) {
        // ChatHelper records statistic 6 before the duplicate check. A topic already pending is
        // ignored. Otherwise it is added to pendingTopics, and isPraise 0 or 1 chooses the praise
        // or cancel URL.
        ChatHelper.record(6);
        // ignore a topic whose praise request is already pending
        for (Topic pending : pendingTopics) {
            if (topic.getId() == pending.getId()) {
                return;
            }
        }
        pendingTopics.add(topic);
        String url = topic.getIsPraise() == 0
                ? ApiUrls.getPraiseUrl(topic.getUuid(), AccountManager.getInstance().getAccount().getPuid())
                : ApiUrls.getCancelPraiseUrl(topic.getUuid(), AccountManager.getInstance().getAccount().getPuid());
        // Loader 1 is shared with loadTopics, so destroying it here also drops a page load still
        // in flight.
        loaderManager.destroyLoader(1);
        TopicNotifier.getInstance().notifyTopicChanged(true, NotifyFrom.TOPICLIST);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(1, args, new TopicPraiseCallback(topic));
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
        // The bundle becomes the argument set read in onCreateView.
        TopicSubListFragment fragment = new TopicSubListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openTopicFolderList(Topic topic) {
        // Opened without a result code, carrying the topic, group, class info and current folder.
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
        // An empty body fails with the data error message before any JSON parsing.
        String rawData = result.getRawData();
        if (StringUtils.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ContextUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = new JSONObject(rawData);
            // The status comes from the result field, and any value other than 1 is forced to 0. A
            // body that is not JSON fails with the message for a data error.
            result.setStatus(object.optInt("result"));
            String msg = object.optString("msg");
            String errorMsg = object.optString("errorMsg");
            if (result.getStatus() == 1) {
                Gson gson = JsonUtils.GSON;
                List<ActiveDetailBean> data = ((ActiveData) (!(gson instanceof Gson) ? gson.fromJson(rawData, ActiveData.class)
                        : NBSGsonInstrumentation.fromJson(gson, rawData, ActiveData.class))).getData();
                result.setData(data == null ? new ArrayList<>() : data);
                result.setMessage(msg);
            } else {
                result.setStatus(0);
                result.setMessage(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(ContextUtils.getErrorMessage(getActivity(), e));
        }
    }

    public static void deleteFolder(TopicSubListFragment topicSubListFragment, TopicFolder folder, int type) {
        topicSubListFragment.deleteFolder(folder, type);
    }

    private void markTopicAsRead(Topic topic) {
        // Clears the flag only on the first paged topic with the same id.
        for (int i = 0; i < topics.size(); i++) {
            Topic t = topics.get(i);
            if (topic.getId() == t.getId()) {
                t.setAlreadlyRead(0);
                break;
            }
        }

    }

    private void parseTopTopics(Result result) {
        // Parses loader 3's response in the background. Result 1 with a data object becomes a
        // TopTopicList, and each topic gets the group and, when present, the list's user rights.
        // An absent data object or any exception fails with the data error message.
        String rawData = result.getRawData();
        if (StringUtils.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ContextUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = new JSONObject(rawData);
            result.setStatus(object.optInt("result"));
            if (result.getStatus() == 1) {
                result.setMessage(object.optString("msg"));
                JSONObject dataObject = object.optJSONObject("data");
                if (dataObject == null) {
                    result.setStatus(0);
                    result.setMessage(ContextUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
                    return;
                }
                ParameterizedType type = DataParser.type(TopTopicList.class, Topic.class);
                Gson gson = JsonUtils.GSON;
                String json;
                if (!(dataObject instanceof JSONObject)) {
                    // As with Gson, the instanceof test routes toString through the NBS wrapper
                    // for any non-null JSONObject.
                    json = dataObject.toString();
                } else {
                    json = NBSJSONObjectInstrumentation.toString(dataObject);
                }
                TopTopicList<Topic> list = (TopTopicList<Topic>) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                        : NBSGsonInstrumentation.fromJson(gson, json, type));
                if (list.getList() == null) {
                    list.setList(new ArrayList<>());
                }
                for (Topic topic : list.getList()) {
                    topic.setGroup(group);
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
            result.setMessage(ContextUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
        }
    }

    public static int setPageIndex(TopicSubListFragment topicSubListFragment, int pageIndex) {
        topicSubListFragment.pageIndex = pageIndex;
        return pageIndex;
    }

    private void setTitleText(final CharSequence text, final boolean singleLine) {
        // Two lines are allowed before measuring, and the new text is set, so a title that wraps
        // reports a line count above 1.
        titleView.setMaxLines(2);
        titleView.setText(text);
        // The listener removes itself on the first layout, so each call restyles once. A forced
        // single line uses 18sp, a wrapping title keeps two lines at 15sp, and a one-line title
        // keeps its size.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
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

    private boolean isEmptyTopic(Topic topic, Attachment attachment) {
        // True only for a topic with no title, no text and no images that has an attachment, so
        // the attachment is the whole topic. content_imgs must not be null.
        boolean noTitle = StringUtils.isEmpty(topic.getTitle());
        boolean noText = StringUtils.isEmpty(topic.getContent());
        boolean hasAttachment = attachment != null;
        boolean noImage = topic.getContent_imgs().size() == 0;
        return noTitle && noText && noImage && hasAttachment;
    }

    private int getScreenY(View view) {
        // Returns the screen y of the view's top-left corner.
        int[] location = new int[2];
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
        // A result of 1 with allCount above 0 calls onHasNewTopics, otherwise onNoNewTopics, both
        // from the base fragment. Parse errors are only logged.
        loadingView.setVisibility(View.GONE);
        if (StringUtils.isEmpty(result.getRawData())) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result.getRawData());
            if (object.getInt("result") == 1) {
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
        // A chat group id in the response is shared into the group as a topic attachment. A
        // failure toasts the message.
        if (result.getStatus() == 1) {
            try {
                JSONObject data = new JSONObject(result.getRawData().toString()).optJSONObject("data");
                if (data != null) {
                    String chatGroupId = data.optString("groupChatId");
                    String groupName = data.optString("groupname");
                    JSONArray logoArray = data.optJSONArray("chatLogo");
                    ArrayList<String> pics = new ArrayList<>();
                    if (logoArray != null) {
                        for (int i = 0; logoArray.length() > i; i++) {
                            pics.add(logoArray.getString(i));
                        }
                    }
                    if (!StringUtils.isBlank(chatGroupId)) {
                        shareToChatGroup(chatGroupId, groupName, pics);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showToast(activity, result.getMessage());
        }
    }

    public static void handleTopicCopy(TopicSubListFragment topicSubListFragment, Topic topic, String url) {
        topicSubListFragment.deleteTopic(topic, url);
    }

    //打开最后一条回复所在页面
    private void openLastReply(Topic topic, boolean update) {
        // With a last reply whose id is not 0, the topic page opens at that reply with code 65185,
        // and the base fragment's tab switches to 3. Otherwise the topic opens normally.
        LastReply lastReply = topic.getLastReply();
        if (lastReply != null && lastReply.getReplyId() != 0) {
            //跳转到别的主题
            TopicArgsBean args = new TopicArgsBean(group, topic, ACTION_SHARE);
            args.setReplyId(lastReply.getReplyId());
            args.setCourseGroupClassItem(courseClassItem);
            args.setFolderlist(folderList);
            // The arguments go both into TopicArgsStore and into the intent bundle, so the opened
            // page gets the group, topic, reply id and folder list both ways.
            TopicArgsStore.getInstance().saveArgs(getActivity(), args);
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
            switchTab(3);
            return;
        }
        openTopic(topic);
    }

    private void handleIntroduceImg(Result result) {
        // On success the returned image list replaces the group's in place and the cover is
        // redrawn; parse errors are ignored. Failure toasts the server message or a default.
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            try {
                String imgs = new JSONObject(result.getRawData()).optJSONObject("data").optString("introduceImgList");
                List list = (List) NBSGsonInstrumentation.fromJson(new Gson(), imgs, new TypeToken<List<String>>() {}.getType());
                if (list != null) {
                    group.getIntroduceImgList().clear();
                    group.getIntroduceImgList().addAll(list);
                    showIntroduceImage();
                }
            } catch (Exception e) {}
        } else {
            String message = result.getMessage();
            String tip = StringUtils.isEmpty(message)
                    ? "\u62b1\u6b49\uff0c\u5c0f\u7ec4\u5c01\u9762\u4fee\u6539\u5931\u8d25~~(>_<)~~\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
                    : message;
            ToastUtil.showToast(activity, tip);
        }
    }

    public static void updateTopicChoice(TopicSubListFragment topicSubListFragment, int choice, long topicId) {
        topicSubListFragment.setTopicChoice(choice, topicId);
    }

    private void handleTopicListResult(Result result) {
        // Loader 3's success fills the pinned list and starts the page load.
        if (result.getStatus() == 1) {
            handleTopTopics("", result, false);
        } else {
            // A running pull to refresh is stopped; for a group the user has not joined the header
            // is hidden too. In every failure case the footer switches to its load-failed state.
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            if (group.getStatus_join() != 1) {
                headerView.setVisibility(View.GONE);
            }
            footerView.setVisibility(View.GONE);
            listFooter.showLoadFailed();
            String message = result.getMessage();
            ToastUtil.showToast(activity, message);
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
        // Same shape as parseActiveList, parsing the data array into a list of resources.
        String rawData = result.getRawData();
        if (StringUtils.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(ContextUtils.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject object = new JSONObject(rawData);
            // As in parseActiveList, a status other than 1 is forced to 0, and a body that is not
            // JSON fails with the message for a data error.
            result.setStatus(object.optInt("result"));
            String msg = object.optString("msg");
            String errorMsg = object.optString("errorMsg");
            if (result.getStatus() == 1) {
                Type type = new TypeToken<ArrayList<Resource>>() {}.getType();
                Gson gson = JsonUtils.GSON;
                JSONArray array = object.optJSONArray("data");
                // A successful response with no data array is stored as an empty list.
                if (array == null) {
                    array = new JSONArray();
                }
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
            result.setStatus(0);
            result.setMessage(ContextUtils.getErrorMessage(getActivity(), e));
        }
    }

    private void showFolderDialog(final TopicFolder folder, String message) {
        // Shown when the server answers -1; confirming resends the delete with type 1. The dialog
        // is also registered with DialogManager.
        if (folder == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitle(com.elnoren.mobile.R.string.prompt);
        dialog.setMessage(message);
        dialog.setPositiveButton(getString(com.elnoren.mobile.R.string.pcenter_contents_button_hint2),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                TopicSubListFragment.deleteFolder(TopicSubListFragment.this, folder, 1);
            }
        }).setNegativeButton(getString(com.elnoren.mobile.R.string.comment_cancle), null);
        dialog.show();
        DialogManager.getInstance().add(dialog);
    }

    // Drops folders that share an id
    private List<TopicFolder> distinctFolders(List<TopicFolder> list) {
        // Sorts by the id's decimal string, so the order is textual and only the first of equal
        // ids is kept. Example: ids 10, 2, 10 and 3 give 10, 2, 3.
        Set<TopicFolder> tt = new TreeSet<TopicFolder>(new Comparator<TopicFolder>() {

            @Override
            public int compare(TopicFolder o1, TopicFolder o2) {
                return String.valueOf(o1.getId()).compareTo(String.valueOf(o2.getId()));
            }
        });
        tt.addAll(list);
        return new ArrayList<TopicFolder>(tt);
    }


    private void forwardTopicToChat(Topic topic) {
        // The topic borrows this fragment's group when it has none, and without any group nothing
        // is forwarded. Forwarding uses chat mode 0, source type 9 and request 300.
        if (topic.getGroup() == null) {
            if (group != null) {
                topic.setGroup(group);
            }
        }
        if (topic.getGroup() == null) {
            return;
        }

        ChatHelper.setForwardMode(0);
        SourceData data = new SourceData();
        data.setSourceType(9);
        data.setChatAttachment(TopicForwardHelper.toChatAttachment(topic));
        TopicForwardHelper.forwardToChat(getActivity(), data, 300);
    }

    private void openTopicBody(Topic topic, boolean isLastReply) {
        // The full arguments go to TopicArgsStore. A copy of getArguments, with group, folder,
        // class info and folder list set, goes into the intent. The topic itself goes through
        // TopicCache under topic, and the result code is 65185.
        TopicArgsBean topicArgsBean = new TopicArgsBean(group,topic,9);
        topicArgsBean.setCourseGroupClassItem(courseClassItem);
        topicArgsBean.setFolderlist(folderList);
        topicArgsBean.setFolder(currentFolder);
        TopicArgsStore.getInstance().saveArgs(activity,topicArgsBean);
        Bundle bundle = new Bundle();
        bundle.putAll(getArguments());
        TopicCache.getInstance().put("topic", topic);
        bundle.putParcelable("groupInfo", group);
        if(currentFolder !=null) {
            bundle.putParcelable("folder", currentFolder);
        }
        bundle.putParcelable("courseGroupClassInfo", courseClassItem);
        bundle.putParcelableArrayList("folderlist", folderList);
        Intent intent = new Intent(activity, TopicBodyActivity.class);
        intent.putExtra("args", bundle);

        startActivityForResult(intent, 65185);
        // A pinned topic clears the flag on its paged copy; any other topic clears it on the
        // object passed in.
        if(topic.getTop() == 1){
            markTopicAsRead(topic);
        }else {
            topic.setAlreadlyRead(0);
        }
       switchTab(3);
    }

    private void highlightTopic(Topic topic) {
        // Loader 9 with AddHighlightCallback.
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(9);
        final Bundle b = new Bundle();
        String url = ApiUrls.getAddHighlightUrl(topic.getUuid(), AccountManager.getInstance().getAccount().getPuid());
        b.putString("url", url);
        loaderManager.initLoader(9, b, new AddHighlightCallback(topic));
    }

    private void openFolder(TopicFolder folder) {
        // Clears the folder's unread mark locally, then opens the folder with this list's context.
        // groupUndateTime carries this screen's cut-off to the child's initLastRefreshTime.
        resetFolderUnread(folder);
        Intent intent = new Intent(activity, TopicListInFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        bundle.putParcelable("folder", folder);
        bundle.putParcelable("parentFolder",currentFolder);
        bundle.putBoolean("group_choiceModel", batchEditing);
        bundle.putParcelable("courseGroupClassInfo", courseClassItem);
        bundle.putLong("groupUndateTime", lastRefreshTime);
        bundle.putParcelableArrayList("folderlist", folderList);
        bundle.putInt("from",listType);
        // In batch mode, this screen's parent selections become the child's selectTopicList and
        // selectTopicFolderList, and its own checks become the child's parent checks. Its fixed
        // lists go down as the sub-list fixed lists. Nulls are replaced first, so every cast
        // receives a list.
        if(batchEditing){
            if(fixedGroupList == null){
                fixedGroupList = new ArrayList<>();
            }
            if(fixedTopics == null){
                fixedTopics = new ArrayList<>();
            }
            if(fixedFolders == null){
                fixedFolders = new ArrayList<>();
            }
            if(currentTopicList == null){
                currentTopicList = new ArrayList<>();
            }
            if(allFolders == null){
                allFolders = new ArrayList<>();
            }
            bundle.putParcelableArrayList("fixedGroupList",(ArrayList)fixedGroupList);
            bundle.putParcelableArrayList("selectTopicList", (ArrayList) parentCheckedTopics);
            bundle.putParcelableArrayList("selectTopicFolderList",(ArrayList) parentCheckedFolders);
            bundle.putParcelableArrayList("currentTopicList",(ArrayList)currentTopicList);
            bundle.putParcelableArrayList("currentFolderList",(ArrayList)allFolders);
            bundle.putParcelableArrayList("subListFixedTopicList",(ArrayList)fixedTopics);
            bundle.putParcelableArrayList("subListFixedFolderList",(ArrayList)fixedFolders);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 65450);
    }

    public void showManyPicsDialog(final Topic topic, final int mode){
        // Mode 1 opens the topic body and any other mode the last reply. Confirming also turns the
        // many-pictures prompt off in AppConfig.
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(getString(R.string.topic_many_pics_dialog_message));
        dialog.setPositiveButton(getString(R.string.topic_many_pics_dialog_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mode == 1){
                    openTopicBody(topic,false);
                }else {
                    openLastReply(topic,false);
                }
                AppConfig.showManyPicsPrompt = false;
            }
        }).setNegativeButton(getString(R.string.topic_many_pics_dialog_cancle),null);
        dialog.show();
    }


    private void openCreateFolder(boolean isCreating, TopicFolder targetFolder) {
        // Renaming sends the folder and uses 65448. Creating sends the parent as rootFolderId, 0
        // at the root, and uses 65447.
        Intent intent = new Intent(activity, TopicCreateFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreate", isCreating);
        bundle.putInt("from",61217);
        bundle.putParcelable("groupInfo", group);
        bundle.putBoolean("isResFolder",false);
        bundle.putParcelable("courseGroupClassInfo", courseClassItem);
        if (!isCreating) {
            bundle.putParcelable("folder", targetFolder);
            intent.putExtras(bundle);
            startActivityForResult(intent, 65448);
        } else {
            bundle.putInt("rootFolderId",currentFolder==null?0:currentFolder.getId());
            intent.putExtras(bundle);
            startActivityForResult(intent, 65447);
        }
    }


    @Override
    public void onSearch(String keyword, int sourceSearchType) {
        // An empty keyword is ignored.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        this.fromType = sourceSearchType;
        setSearchKeyword(keyword);
    }

    private void deleteTopicAttachments(List<Topic> topics) {
        // For each topic in the batch, the first attachment is removed from the attachment loader;
        // topics without attachments are skipped.
        if (topics == null) {
            return;
        }
        for (Topic tp : topics) {
            // a topic's attachment is the first of its list; a topic may have none
            if (tp.getAttachment() == null || tp.getAttachment().isEmpty()) {
                continue;
            }
            Attachment att = tp.getAttachment().get(0);
            attachmentLoader.removeAttachment(att);
        }
    }

    private void showTopicMenu(View view, Topic topic, Attachment attachment) {
        // Builds the long-press menu for an attachment. Delete needs the root list, plus
        // authorship, delete rights or folder-delete rights. A topic made only of the attachment
        // gets pin, move and delete items according to rights. Otherwise only copy, save, forward
        // and report are offered, never for type 19 or course attachments.
        if (topic != null && attachment != null) {
            String[] texts = null;
            boolean isTopSetAuthority = false;
            if (operationAuth != null && operationAuth.getTopSet() == 1) {
                isTopSetAuthority = true;
            }
            boolean isFolderAuthority = false;
            if (operationAuth != null && operationAuth.getAddTopicToFolder() == 1) {
                isFolderAuthority = true;
            }
            boolean isDeletable = false;
            // Only the main list (no folder opened) allows deleting
            if (currentFolder == null) {
                if (("" + AccountManager.getInstance().getAccount().getUid()).equals(topic.getCreaterId() + "")) {
                    isDeletable = true;
                } else {
                    if (operationAuth != null && operationAuth.getDelete() == 1) {
                        isDeletable = true;
                    } else if (operationAuth != null && operationAuth.getDelTopicFromFolder() == 1) {
                        isDeletable = true;
                    }
                }
            }
            boolean isEmptyTopic = isEmptyTopic(topic, attachment);
            ActionMenuDialog dialog = new ActionMenuDialog();
            int type = attachment.getAttachmentType();
            // Report appears only for someone else's attachment that AttachmentActions allows
            // reporting.
            boolean showForward = (!StringUtils.isEqual(AccountManager.getInstance().getAccount().getUid(), topic.getCreaterId() + ""))
                    && (AttachmentActions.canReport(attachment));
            if (isEmptyTopic) {
                if (topic.getTop() == 1) {
                    if (isDeletable && isFolderAuthority && isTopSetAuthority) {
                        if (type == 19) {
                            texts = new String[]{getString(R.string.grouplist_Unpin),
                                    getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete)};
                        } else if (canSaveToCloud(type)) {
                            if (showForward) {
                                texts = new String[]{getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),
                                        getString(R.string.grouplist_forward),getString(R.string.grouplist_Unpin),
                                        getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),getString(R.string.topic_Report)};
                            } else {
                                texts = new String[]{getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),
                                        getString(R.string.grouplist_forward),getString(R.string.grouplist_Unpin),
                                        getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete)};
                            }
                        } else {
                            texts = new String[]{getString(R.string.grouplist_forward), getString(R.string.grouplist_Unpin),
                                    getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete)};
                        }
                    } else if (isDeletable) {
                        if (type == 19) {
                            texts = new String[]{getString(R.string.grouplist_Delete)};
                        } else if (canSaveToCloud(type)) {
                            if (showForward) {
                                texts = new String[]{getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete),getString(R.string.topic_Report)};
                            } else {
                                texts = new String[]{getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete)};
                            }
                        } else {
                            texts = new String[]{getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete)};
                        }
                    } else {
                        if(type != 19){
                            if(canSaveToCloud(type)){
                                if(showForward){
                                    texts = new String[]{getString(R.string.save_to_cloud),getString(R.string.grouplist_forward), getString(R.string.topic_Report)};
                                }else {
                                    texts = new String[]{getString(R.string.save_to_cloud),getString(R.string.grouplist_forward)};
                                }
                            }else {
                                texts = new String[]{getString(R.string.grouplist_forward)};
                            }

                        }
                    }
                } else if (topic.getTop() == 0) {
                    if (isTopSetAuthority && isDeletable && isFolderAuthority) {
                        if (type == 19) {
                            texts = new String[]{getString(R.string.grouplist_Top),
                                    getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete)};
                        } else if (canSaveToCloud(type)) {
                            if (showForward) {
                                texts = new String[]{getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),
                                        getString(R.string.grouplist_forward),getString(R.string.grouplist_Top),
                                        getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete),
                                        getString(R.string.topic_Report)};
                            } else {
                                texts = new String[]{getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),
                                        getString(R.string.grouplist_forward),getString(R.string.grouplist_Top),
                                        getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete)};
                            }
                        } else {
                            texts = new String[]{getString(R.string.grouplist_forward), getString(R.string.grouplist_Top),
                                    getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete)};
                        }
                    } else if (isDeletable) {
                        // Example: the creator at the root, an unpinned attachment-only topic with
                        // a type 18 attachment, and no pin rights. isDeletable is true and
                        // showForward false, so the items are save to cloud, forward and delete.
                        if (type == 19) {
                            texts = new String[]{getString(R.string.grouplist_Delete)};
                        } else if (canSaveToCloud(type)) {
                            if (showForward) {
                                texts = new String[]{getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),
                                        getString(R.string.grouplist_Delete),
                                        getString(R.string.topic_Report)};
                            } else {
                                texts = new String[]{getString(R.string.save_to_cloud), getString(R.string.grouplist_forward),
                                        getString(R.string.grouplist_Delete)};
                            }
                        } else {
                            texts = new String[]{getString(R.string.grouplist_forward), getString(R.string.grouplist_Delete)};
                        }
                    } else {
                        if(type != 19 && !isCourseAttachment(attachment)){
                            if(canSaveToCloud(type)){
                                if(showForward){
                                    texts = new String[]{getString(R.string.forward_copy),getString(R.string.save_to_cloud),
                                            getString(R.string.grouplist_forward), getString(R.string.topic_Report)};
                                }else {
                                    texts = new String[]{getString(R.string.forward_copy),getString(R.string.save_to_cloud),
                                            getString(R.string.grouplist_forward)};
                                }
                            }else {
                                texts = new String[]{getString(R.string.forward_copy),getString(R.string.grouplist_forward)};
                            }
                        }
                    }
                }
            } else {
                if(type != 19 && !isCourseAttachment(attachment)){
                    if(canSaveToCloud(type)){
                        if(showForward){
                            texts = new String[]{getString(R.string.forward_copy),getString(R.string.save_to_cloud),
                                    getString(R.string.grouplist_forward), getString(R.string.topic_Report)};
                        }else {
                            texts = new String[]{getString(R.string.forward_copy),getString(R.string.save_to_cloud),
                                    getString(R.string.grouplist_forward)};
                        }
                    }else {
                        texts = new String[]{getString(R.string.forward_copy),getString(R.string.grouplist_forward)};
                    }
                }
            }

            // With no items the dialog is not shown, although the listener is still set.
            if (texts != null) {
                dialog.show(activity, view, texts, 32);
            }
            dialog.setOnItemSelectedListener(new ActionMenuDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(String label) {
                    onMenuItemSelected(label, attachment, topic);
                }
            });
        }
    }

    private void handleAnnouncementResult(Result result) {
        // A successful announcement is stored on the group and its URL opened.
        loadingView.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            GroupAnnouncement data = (GroupAnnouncement) result.getData();
            if (data != null) {
                group.setAnnouncement(data);
                openWebUrl(data.getAnnouncementUrl());
            }

        } else {
            String msg = result.getMessage();
            ToastUtil.showToast(activity, msg);
        }

    }
   private boolean isKeyboardShowing(Activity activity){
       int screenHeight = activity.getWindow().getDecorView().getHeight();
       Rect rect = new Rect();
       activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
       // Example: a 2340px decor view with a visible bottom of 2220 leaves 120. A 120px navigation
       // bar then makes the difference 0, so no keyboard.
       int diff = screenHeight - rect.bottom;
       int keyboardHeight = getNavigationBarHeight();
       // This reports no keyboard only when the hidden strip exactly equals getNavigationBarHeight().
       // Any other difference, larger or smaller, counts as showing.
       if(diff - keyboardHeight == 0){
           return false;
       }else{
           return true;
       }
   }

    // Drops topics that share an id
    private List<Topic> distinctTopics(List<Topic> topicList) {
        // Same textual id ordering as distinctFolders: ids 2 and 10 come out as 10, 2.
        Set<Topic> tt = new TreeSet<Topic>(new Comparator<Topic>() {

            @Override
            public int compare(Topic o1, Topic o2) {
                return String.valueOf(o1.getId()).compareTo(String.valueOf(o2.getId()));
            }
        });
        tt.addAll(topicList);
        return new ArrayList<Topic>(tt);
    }

    private void onMenuItemSelected(String label, Attachment attachment, Topic topic) {
        // Labels are matched against the same resource strings showTopicMenu used. Delete asks for
        // confirmation and then deletes with an empty type.
        if (StringUtils.isEqual(getString(R.string.forward_copy), label)) {
            AttachmentActions.forwardCopy(activity, attachment);
        } else if (StringUtils.isEqual(getString(R.string.save_to_cloud), label)) {
            saveAttachmentToCloud(attachment);
        } else if (StringUtils.isEqual(getString(R.string.topic_Report), label)) {
            AttachmentActions.report(activity, attachment);
        } else if (StringUtils.isEqual(getString(R.string.grouplist_forward), label)) {
            forwardAttachment(attachment, topic);
        } else if (StringUtils.isEqual(getString(R.string.grouplist_Delete), label)) {
            final MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(getResources().getString(R.string.common_delete_remind));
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
                            deleteTopic(topic, "");
                        }
                    });
            dialog.show();
        } else if (StringUtils.isEqual(getString(R.string.grouplist_Top), label)) {
            pinTopic(topic);
        } else if (StringUtils.isEqual(getString(R.string.grouplist_Unpin), label)) {
            unpinTopic(topic);
        } else if (StringUtils.isEqual(getString(R.string.grouplist_Move), label)) {
            openTopicFolderList(topic);
        }
    }

    private void forwardAttachment(Attachment attachment, Topic topic) {
        // Forwards only this attachment, with source type 1 and its topic.
        SourceData data = new SourceData();
        data.setSourceType(1);
        data.setTopic(topic);
        ArrayList<Attachment> atts = new ArrayList<>();
        atts.add(attachment);
        TopicForwardHelper.forwardAttachments(activity, 1, data, atts);
    }

    private Topic createAttachmentTopic(Topic topic, Attachment attachment) {
        // Copies the topic's identity, author, counts and images into a new topic with empty
        // title, text and share URL, whose only attachment is the given one. The body gets the
        // same values.
        Topic attachmentTopic = new Topic();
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

        attachmentTopic.setAttachment(attachmentList);
        attachmentTopic.setTopicBody(topicBody);
        attachmentTopic.setChoice(topic.getChoice());
        attachmentTopic.setContent("");
        attachmentTopic.setContent_imgs(topic.getContent_imgs());
        attachmentTopic.setCreaterId(topic.getCreaterId());
        attachmentTopic.setCreaterName(topic.getCreaterName());
        attachmentTopic.setCreate_time(topic.getCreate_time());
        attachmentTopic.setId(topic.getId());
        attachmentTopic.setIsPraise(topic.getIsPraise());
        attachmentTopic.setPhoto(topic.getPhoto());
        attachmentTopic.setPraise_count(topic.getPraise_count());
        attachmentTopic.setReply_count(topic.getReply_count());
        attachmentTopic.setTitle("");
        attachmentTopic.setTop(topic.getTop());
        attachmentTopic.setCreaterFacility(topic.getCreaterFacility());
        attachmentTopic.setIsRepost(topic.getIsRepost());
        attachmentTopic.setType(topic.getType());
        attachmentTopic.setReadPersonCount(topic.getReadPersonCount());
        attachmentTopic.setShareUrl("");
        attachmentTopic.setGroup(topic.getGroup());
        return attachmentTopic;
    }

    private boolean removeTopicById(List<Topic> attRoot, long topicId) {
        // Removes the first matching id and reports whether anything was removed.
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


    private void updateTopicCache(Topic updateTopic) {
        // Replaces the cached entry with the same id, or appends the topic, keeping one entry per
        // id.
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

        // Row toolbar. Skipped in batch mode or before the rights are known. Copy is always
        // offered, and pin needs topSet. Move and highlight need addTopicToFolder on a non-active
        // topic. Delete needs unit manager, authorship, or delete or folder-delete rights. Without
        // pin, move or delete nothing is shown, even if highlight would be.
        if (batchEditing) return;

        boolean hasRightToShow = (operationAuth == null) ? false : true;

        if (!hasRightToShow) {
            return;
        }

        View v;
        RelativeLayout rlContent;
        Button btn;
        LinearLayout llItems;
        // The row's tag button stays visible while the popup is open, and dismissing hides it
        // again.
        tag_btn.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.pw_toolbar_1_group, null);
        rlContent = (RelativeLayout) contentView.findViewById(R.id.rlContent);
        llItems = (LinearLayout) contentView.findViewById(R.id.llItems);
        // A focusable popup with a transparent background and outside touch enabled, so a touch
        // outside dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Drawable dw = new ColorDrawable(getResources().getColor(android.R.color.transparent));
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
                if (getPopupWindow(TopicSubListFragment.this) != null
                        && getPopupWindow(TopicSubListFragment.this).isShowing()) {
                    getPopupWindow(TopicSubListFragment.this).dismiss();
                }

                // The copy forward borrows this fragment's group when the topic has none.
                if (topics.getGroup() == null && getGroup(TopicSubListFragment.this) != null) {
                    topics.setGroup(getGroup(TopicSubListFragment.this));
                }

                if (topics.getGroup() == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                Attachment attForward = TopicForwardHelper.toAttachment(topics);
                AttachmentActions.forward(getHostActivity(TopicSubListFragment.this), attForward);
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

            // The pin item's text follows the topic's current pin state, and a tap calls unpin or
            // pin to match.
            if (topics.getTop() == 1) {
                btn.setText(getString(R.string.pcenter_replyme_Unpin));
            } else {
                btn.setText(getString(R.string.pcenter_replyme_Top));
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (getPopupWindow(TopicSubListFragment.this) != null
                            && getPopupWindow(TopicSubListFragment.this).isShowing()) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
                    }

                    if (topics.getTop() == 1) {
                        unpinTopic(topics);
                    } else {
                        accessPinTopic(TopicSubListFragment.this, topics);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // 移动
        View moveDivider = null;
        boolean isShowMoveInFolder = operationAuth.getAddTopicToFolder() == 1 && !topics.isActiveTopic();
        if (isShowMoveInFolder) {
            v = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
            moveDivider = v.findViewById(R.id.show_divler);
            btn = (Button) v.findViewById(R.id.btn1);
            llItems.addView(v);

            btn.setText(getString(R.string.topiclist_code_Move));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (getPopupWindow(TopicSubListFragment.this) != null
                            && getPopupWindow(TopicSubListFragment.this).isShowing()) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
                    }

                    openTopicFolderOf(TopicSubListFragment.this, topics);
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

            // Highlight toggles by choice: 1 offers dim, and anything else offers highlight.
            if (topics.getChoice() == 1) {
                btn.setText(getString(R.string.topiclist_code_Dimmed));
            } else {
                btn.setText(getString(R.string.topiclist_code_Highlight));
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (getPopupWindow(TopicSubListFragment.this) != null
                            && getPopupWindow(TopicSubListFragment.this).isShowing()) {
                        getPopupWindow(TopicSubListFragment.this).dismiss();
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
        View deleteDivider = null;
        // A unit manager, the topic's own creator, delete rights or folder-delete rights each
        // enable delete. The ids are turned into strings so a numeric uid and creator id compare
        // by their text.
        boolean isShowRemove = isUnitManager
                || ("" + AccountManager.getInstance().getAccount().getUid()).equals("" + topics.getCreaterId())
                || operationAuth != null && operationAuth.getDelete() == 1
                || operationAuth != null && operationAuth.getDelTopicFromFolder() == 1;

        if (isShowRemove) {
            v = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
            deleteDivider = v.findViewById(R.id.show_divler);
            btn = (Button) v.findViewById(R.id.btn1);
            llItems.addView(v);

            btn.setText(getString(R.string.topiclist_code_Delete));
            btn.setOnClickListener(new DeleteClickListener(this, topics));
        }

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
        // and 0x111 | 0x11 stays 0x111, so the divider stays. moveDivider is non-null only when the
        // move row was inflated.
        if ((itemCounts | (16 + 1)) == (16 + 1)
                && moveDivider != null) {
            moveDivider.setVisibility(View.GONE);
        }
        // The delete row's divider is hidden only when delete is the sole item.
        if ((itemCounts | 1) == 1
                && deleteDivider != null) {
            deleteDivider.setVisibility(View.GONE);
        }
        /* 计算PopupWindow的宽、高 */
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Placement: if the popup would reach into the title bar above the row, it drops below
        // when there is room and is centered vertically otherwise. In every other case it sits
        // above the anchor at vtop.
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int viewY = getScreenY(tag_btn);
        int bannerHeight = ContextUtils.getTitleBarHeight(activity);
        int screenHeight = DisplayUtils.getScreenHeight(activity);
        int anchorHeight = tag_btn.getMeasuredHeight();

        // A title bar height of -1 is treated as 60px.
        if (bannerHeight == -1)
            bannerHeight = 60;

        Rect outRect = new Rect();
        if (anchor.getVisibility() == View.VISIBLE) {
            anchor.getGlobalVisibleRect(outRect);
        }
        // Example: a popup height of 150 and an anchor top of 900 place the popup at y 750. An
        // invisible anchor leaves the rect at 0, giving -150.
        int vtop = -height + outRect.top;
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        int selfWidth = (screenWidth - width) / 2;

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

    private void setTopicChoice(int choice, long topicId) {
        // Sets the choice on the first paged match and its cached copy, then on the first pinned
        // match, and redraws.
        for (int i = 0; i < topics.size(); i++) {
            Topic listTopic = topics.get(i);
            if (listTopic.getId() == topicId) {
                listTopic.setChoice(choice);
                Topic t = findCachedTopic(listTopic);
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

    private void deleteTopic(Topic topic, String type) {
        // type is the reason from the 4072 result, or empty. Loader 5 uses DeleteTopicCallback,
        // which removes the topic locally only after the server succeeds.
        if (StringUtils.isEmpty(group.getId())) {
            return;
        }
        try {
            loaderManager.destroyLoader(5);
            loadingView.setVisibility(View.VISIBLE);

            String url = ApiUrls.getDeleteTopicUrl(
                    AccountManager.getInstance().getAccount().getPuid(),
                    group.getId(),
                    topic.getBbsid(),
                    topic.getUuid(),
                    String.valueOf(topic.getId()),
                    type);
            Bundle b = new Bundle();
            b.putString("url", url);
            loaderManager.initLoader(5, b, new DeleteTopicCallback(topic));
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

    private void deleteFolder(final TopicFolder folder, int min_id) {
        // min_id is 0 on the first attempt and 1 after confirmation. The folder is marked read in
        // the unread store as soon as the request is sent, before its result arrives.
        String account_uid = AccountManager.getInstance().getAccount().getUid();
        loaderManager.destroyLoader(FOLDER_LOADER);
        Bundle b = new Bundle();
        b.putString(
                "apiUrl",
                ApiUrls.getDeleteFolderUrl(group.getId(), group.getBbsid(), "" + folder.getId(),
                        folder.getFolder_uuid(), min_id));
        loaderManager.initLoader(FOLDER_LOADER, b, new FolderLoaderCallbacks(folder));
        FolderUnreadStore.getInstance(activity, account_uid).markFolderRead("" + folder.getId());
    }


    private void resetFolderUnread(final TopicFolder folder) {
        // Only the first folder with the same id is cleared.
        for (TopicFolder f : folders) {
            if (f.getId() == folder.getId()) {
                f.setUnReadCount(0);
                break;
            }
        }
    }

    private void saveFolderReadTime(final TopicFolder folder, boolean isLast) {
        // A null uid records nothing. isLast stores the folder's own update time, and otherwise
        // the current time.
        String uid = AccountManager.getInstance().getAccount().getUid();
        if (uid == null) {
            return;
        }
        if (folder != null) {
            if (isLast) {
                FolderRecordManager.getInstance().saveUpdateTime(activity, "" + folder.getId(), group.getId(), uid, folder.getUpdateTime());
            } else {
                FolderRecordManager.getInstance().saveUpdateTime(activity, "" + folder.getId(), group.getId(), uid, System.currentTimeMillis());
            }
        }
    }


    private void handleFolderDeleteResult(Result result, TopicFolder folder) {
        // Status 1 removes the folder by id and toasts, 0 toasts, and -1 asks for confirmation
        // with the server's message. Other values do nothing.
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

    public void shareToChatGroup(String groupId, String groupName, ArrayList<String> listPic) {

        // Publishes a new topic holding a chat-group attachment. Success refreshes the list, and
        // failure toasts the error.
        AttChatGroup attChatGroup = new AttChatGroup();
        attChatGroup.setGroupId(groupId);
        attChatGroup.setListPic(listPic);
        attChatGroup.setGroupName(groupName);
        ArrayList<Attachment> atts = new ArrayList<>();
        Attachment att = buildChatGroupAttachment(attChatGroup);
        atts.add(att);

        TopicPublisher.getInstance().publish(activity, group, AccountManager.getInstance().getAccount(), atts, new TaskCallback() {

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
                        getListView(TopicSubListFragment.this).refresh();
                    } else {
                        ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), rData.getErrorMsg());
                    }
                }
            }
        });

    }

    private Attachment buildChatGroupAttachment(AttChatGroup attChatGroup) {
        // Attachment type 30, with a mission of atype 37, wraps the chat group.
        Attachment resultAtt = new Attachment();
        resultAtt.setAttachmentType(30);
        AttMission attMission = new AttMission();
        attMission.setAtype(37);
        resultAtt.setAtt_mission(attMission);
        resultAtt.setAtt_chat_group(attChatGroup);
        return resultAtt;
    }

    private void handleActiveDetailResult(Result result) {
        // For each returned activity, the first pinned active topic whose mission aid matches gets
        // AlreadlyRead set to 1, and the list redraws when any matched. A failed result changes
        // nothing.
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
                        AttMission mission = topic.getAttachment().get(0).getAtt_mission();
                        if (mission != null && !StringUtils.isEmpty(mission.getAid()) && mission.getAid().equals("" + activeId)) {
                            topic.setAlreadlyRead(1);
                            isReaded = true;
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

    private void parseSimpleResult(Context context, Result result) {
        // Maps the server result to status 1, -1 or 0, keeping -1 distinct so
        // handleFolderDeleteResult can ask for confirmation. A null parse leaves the status as it
        // was.
        if (context == null) {
            result.setStatus(0);
            return;
        }
        Context appContext = context.getApplicationContext();
        try {
            Gson gson = JsonUtils.GSON;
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

    private void handleTopTopics(String tag, Result result, boolean fromCache) {
        //置顶帖
        TopTopicList topTopicList = null;
        if (fromCache) {
            Gson gson = JsonUtils.GSON;
            TypeToken token = new TypeToken<Result<TopTopicList<Topic>>>() {
            };
            Type type = token.getType();
            Result topic = (Result) (!(gson instanceof Gson) ? gson.fromJson(tag, type)
                    : NBSGsonInstrumentation.fromJson(gson, tag, type));
            if (topic != null)
                topTopicList = (TopTopicList) topic.getData();
        } else {
            topTopicList = (TopTopicList) result.getData();
            if (!TextUtils.isEmpty(result.getRawData()) && null != group && currentFolder != null && listType != 1) {
                folderCache.save(group.getId(),
                        group.getId(), 1, AccountManager.getInstance().getAccount().getPuid(), result.getRawData(), currentFolder.getFolder_uuid());
            }
        }
        List<Topic> topTopics = null;
        if (null != topTopicList) {
            topTopics = topTopicList.getList();
            for (Topic topic : topTopics) {
                //比上次刷新晚且不是自己发的置顶帖标记为已读
                if (topic.getCreate_time() >= lastRefreshTime && !StringUtils.isEqual(topic.getCreate_puid(), AccountManager.getInstance().getAccount().getPuid()) && !StringUtils.isEqual(AccountManager.getInstance().getAccount().getUid(), "" + topic.getCreaterId())) {
                    topic.setAlreadlyRead(1);
                }
            }
        }
        // allTopicList is cleared in place because the adapter holds it.
        if (null != allTopicList && allTopicList.size() > 0) {
            allTopicList.clear();
        }
        if (null != topTopics) {
            allTopicList.addAll(topTopics);
        }
        adapter.notifyDataSetChanged();
        if (!fromCache)
            loadTopics();
        else loadFromCache();
    }

    private void handleTopicPage(int id, Result result) {

        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        loadingView2.setVisibility(View.GONE);
        if (result.getStatus() == 1) {
            TopicOffsetListData topicOffsetListData = (TopicOffsetListData) result.getData();
            TopicOffsetData topicOffsetData = topicOffsetListData.getData();
            // Example: after a refresh inside a folder, the first page is saved under 0 and
            // loadedCount becomes 1, so the next offline load-more reads key 1.
            if (!TextUtils.isEmpty(result.getRawData()) && null != group && currentFolder != null && listType != 1) {
                topicCache.save(group.getId(),
                        group.getId(), loadedCount, AccountManager.getInstance().getAccount().getPuid(), result.getRawData(), currentFolder.getFolder_uuid());
            }

            List<String> segWords = topicOffsetData.getSegWords();
            folderNames.clear();
            if (segWords != null) {
                folderNames.addAll(segWords);
            }
            operationAuth = topicOffsetData.getUserAuth().getOperationAuth();
            userAuth=topicOffsetData.getUserAuth();
            groupPraise = topicOffsetData.getGroupPraise();
            updatePraiseView();
            List<Topic> list = topicOffsetData.getList();
            int allCount = topicOffsetData.getAllCount();
            group.setTopic_Count(allCount);
            int lastPage = topicOffsetData.getLastPage();
            if (isRefresh || StringUtils.isBlank(lastValue)) {
                topics.clear();
                topics.addAll(topicOffsetData.getList());
            } else {
                topics.addAll(list);
            }
            loadedCount++;
            lastValue = topicOffsetData.getLastValue();

            // Folders are replaced on every page, not appended. listType 1 writes folderList, and
            // other lists write the displayed folders.
            List<TopicFolder> fList = topicOffsetData.getFolder_list();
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
                    listFooter.onFirstPageLoaded();
                }
            } else {
                if (list.isEmpty()) {
                    listFooter.onNoMoreData();
                } else {
                    listFooter.setLoadEnable(true);
                    listFooter.onPageLoaded();
                }

            }
            adapter.notifyDataSetChanged();
            long time = System.currentTimeMillis();
            emptyLayout.setVisibility(View.VISIBLE);
            //数据加载完成的时间
            if (currentFolder == null) {
                //全部主题--列表刷新完成的时间
                GroupManager.getInstance(activity).saveLastUpdateTime(activity, group.getId(), time);
            } else {
                //加载的当前标签的时间
                FolderRecordManager.getInstance().saveUpdateTime(activity, "" + currentFolder.getId(), group.getId(), AccountManager.getInstance().getAccount().getUid(), time);
            }
            //刷新小组未读数据
            GroupManager.getInstance(getActivity()).refreshGroup(group.getId());
            deleteTopicAttachments(list);
            //处理點贊
            initPraiseHelper();
            //设置空页面
            updateEmptyState();

            initHeaderViews();

            if (topicOffsetListData.getData().getUpdate_time() > 0 && listType != 1) {

                group.setLastUpdateTime(topicOffsetListData.getData().getUpdate_time());
            }

        } else {
            // On failure the reload button appears only when no topics are shown, and the message
            // falls back to the generic data error.
            if (null == topics || topics.size() <= 0) {
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        getListView(TopicSubListFragment.this).refresh();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            String mesg = result.getMessage();
            if (StringUtils.isEmpty(mesg)) {
                mesg = activity.getString(R.string.exception_data_get_error);
            }
            ToastUtil.showToast(getActivity(), mesg);
        }
        // isRefresh ends false after both outcomes, so the next load-more appends.
        isRefresh = false;
    }

    /**
     * One callback class serves the DataLoader ids. Its constructors keep extra state per request:
     * the folder for a delete, a resource, or form fields and files for an upload.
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
            // Ids not listed return null.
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
                    // The form maps are added to the bundle as fieldsMap and filesMap before the
                    // loader is built.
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
            // The spinner is hidden and the loader destroyed before dispatch, so each result is
            // handled once and the id is free for the next initLoader.
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            TopicSubListFragment.this.getLoaderManager().destroyLoader(loaderId);
            switch (loaderId) {
                case 1:
                    handleTopicPage(TopicSubListFragment.this, loader.getId(), o);
                    break;
                case 2:
                    handleTopicPage(TopicSubListFragment.this, loader.getId(), o);
                    break;
                case 3:
                    handleTopicListResult(TopicSubListFragment.this, o);
                    break;
                case 6:
                    // The folder passed at construction tells handleFolderDeleteResult which row
                    // to remove.
                    handleFolderResult(TopicSubListFragment.this, o, folder);
                    break;
                case 9:
                    TopicSubListFragment.this.handleIntroduceImg(o);
                    break;
                case 65313:
                    accessHandleAnnouncementResult(TopicSubListFragment.this, o);
                    break;
                case 65314:
                    handleGroupInfo(TopicSubListFragment.this, o);
                    break;
                case 65315:
                    handleGroupInfo(TopicSubListFragment.this, o);
                    break;
                case 65316:
                    TopicSubListFragment.this.handleIntroduceImg(o);
                    break;
                default:
                    break;
            }
        }
    }

    public static void toggleSoftInput(Activity activity) {
        // Toggles the soft keyboard with HIDE_NOT_ALWAYS.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private boolean canSaveToCloud(int attachmentType) {
        // True for exactly these four attachment types, which can be saved to the cloud disk; any
        // other type gives false.
        return attachmentType == 29
                || attachmentType == 18
                || attachmentType == 38
                || attachmentType == 26;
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

    private void loadTopicDetail(Topic topic, String topicId, String uuid) {
        // A blank id sends nothing. Loader 19 fetches the topic, and TopicDetailCallback replaces
        // its row.
        if (StringUtils.isBlank(topicId)) {
            return;
        }
        loaderManager.destroyLoader(19);
        String getTopicUrl = ApiUrls.getTopicUrl(uuid, topicId, 200);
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
            getLoaderManager(TopicSubListFragment.this).destroyLoader(19);
            if (data.getResult() == 1) {
                DynamicDataInfo info = data.getMsg();
                if (info == null) return;
                Topic dataInfoTopic = info.getTopic();
                // The fetched topic keeps the old one's label when the server's label is null or
                // empty. replaceTopic then swaps it in, keeping the read flag.
                if (null != dataInfoTopic && (null == dataInfoTopic.getLabel() || dataInfoTopic.getLabel().isEmpty())) {
                    if (null != topic && null != topic.getLabel() && !topic.getLabel().isEmpty()) {
                        dataInfoTopic.setLabel(topic.getLabel());
                    }
                }
                replaceTopic(dataInfoTopic);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed after it.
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
    public class RequestJoinCallback implements LoaderManager.LoaderCallbacks<TData<ResponseResult>> {

        /**
         * Handles requestJoin's loader 65452. On success it posts GroupStatusEvent with
         * selectedPosition, marks the group joined, adds one member, rebuilds the header,
         * refreshes the group list and reloads the topics. On failure it toasts.
         */
        public RequestJoinCallback() {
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
            getLoaderManager(TopicSubListFragment.this).destroyLoader(65452);
            if (data.getResult() == 1) {
                EventBus.getDefault().post(new GroupStatusEvent("" + getSelectedPosition(TopicSubListFragment.this), 1));
                getGroup(TopicSubListFragment.this).setStatus_join(1);
                getGroup(TopicSubListFragment.this).setMem_count(getGroup(TopicSubListFragment.this).getMem_count() + 1);
                reinitHeaderViews(TopicSubListFragment.this);
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), "成功加入小组");
                //刷新小组列表
                GroupManager.getInstance(getHostActivity(TopicSubListFragment.this))
                        .load(
                                (FragmentActivity) getHostActivity(TopicSubListFragment.this),
                                GroupManager.LoadMode.REFRESH);
                loadTopics(TopicSubListFragment.this);
            } else {
                String mesg = data.getErrorMsg();
                if (StringUtils.isEmpty(mesg)) {
                    mesg = "加载失败";
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), mesg);

            }
        }
    }

    /**
     * 点赞处理
     */
    public class PraiseCallback implements LoaderManager.LoaderCallbacks<TData<GroupPraiseResult>> {

        /**
         * The message is chosen from the state before the flip, where isPraise 0 means a praise
         * was sent. On success the state flips, the count comes from the response, and the bar is
         * redrawn.
         */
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
            getLoaderManager(TopicSubListFragment.this).destroyLoader(65330);
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            // The praise bar, made unclickable when tapped, is re-enabled whatever the result.
            getBottomBar(TopicSubListFragment.this).setClickable(true);
            if (data.getResult() == 1) {
                String mesg = data.getMsg();
                if (StringUtils.isEmpty(mesg)) {
                    if (getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0) {
                        mesg = "亲，点赞成功啦";
                    } else {
                        mesg = "亲，取消赞成功啦";
                    }
                }
                getGroupPraise(TopicSubListFragment.this).setIsPraise(getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0 ? 1 : 0);
                getGroupPraise(TopicSubListFragment.this).setPraise_count(data.getData().getCount());
                refreshData(TopicSubListFragment.this);
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), mesg);
            } else {
                String mesg = data.getErrorMsg();
                if (StringUtils.isEmpty(mesg)) {
                    if (getGroupPraise(TopicSubListFragment.this).getIsPraise() == 0) {
                        mesg = "亲，点赞失败了";
                    } else {
                        mesg = "亲，取消赞失败了";
                    }
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), mesg);

            }
        }
    }

    /**
     * 删除帖子处理
     */
    public class DeleteTopicCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        /**
         * On success the topic leaves the shared TopicDataManager, listeners are told, and it is
         * removed from this screen's lists.
         */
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
            getLoaderManager(TopicSubListFragment.this).destroyLoader(5);
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);

            if (data.getResult() == 1) {
                TopicDataManager.getInstance().removeTopic(topic);
                NoteViewContract.getInstance().notifyDataChanged();
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this),data.getMsg());
                accessRemoveDeletedTopic(TopicSubListFragment.this, topic);
            } else {
                String mesg = data.getErrorMsg();
                if (StringUtils.isEmpty(mesg)) {
                    mesg = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), mesg);

            }
        }
    }

    /**
     * On success the topic is marked unpinned, and outside the embedded list every pinned copy
     * with its id is removed. The first paged copy and its cached copy are unpinned, and the
     * embedded list also tells TopicDataManager.
     */
    public class UnsetTopCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        public Topic mTopic;

        public UnsetTopCallback(Topic mTopic) {
            this.mTopic = mTopic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int arg0, Bundle arg1) {
            if (arg0 == 8) {
                return new DepDataLoader<String>(
                        getHostActivity(TopicSubListFragment.this),
                        arg1, String.class);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> arg0, TData<String> arg1) {
            getLoaderManager(TopicSubListFragment.this).destroyLoader(8);
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (arg1.getResult() == 1) {
                mTopic.setTop(0);

                String message = arg1.getMsg();
                if (StringUtils.isEmpty(message)) {
                    message = "取消置顶成功";
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
                /** 移除全部话题列表中的当前话题 */
                if (getPageType(TopicSubListFragment.this) != 1) {
                    for (int i = 0; i < getTopicBuffer(TopicSubListFragment.this).size(); i++) {
                        if (((Topic) getTopicBuffer(TopicSubListFragment.this).get(i)).getId() == mTopic.getId()) {
                            getTopicBuffer(TopicSubListFragment.this).remove(i);
                        }
                    }
                }
                for (int i = 0; i < getTopics(TopicSubListFragment.this).size(); i++) {
                    Topic tempTopic = (Topic) getTopics(TopicSubListFragment.this).get(i);
                    if (tempTopic.getId() == mTopic.getId()) {
                        tempTopic.setTop(0);
                        /** 归档话题list中也有当前话题 */
                        Topic tempFolderTopic = accessFindCachedTopic(TopicSubListFragment.this, tempTopic);
                        if (tempFolderTopic != null) {
                            tempFolderTopic.setTop(0);
                        }
                        updateTopicCache(tempTopic);
                        if (getPageType(TopicSubListFragment.this) == 1) {
                            TopicDataManager.getInstance().removeTopTopic(tempTopic);
                        }
                        break;
                    }
                }
                getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            } else {
                String message = arg1.getErrorMsg();
                if (StringUtils.isEmpty(message)) {
                    message = "取消置顶失败";
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> arg0) {
        }
    }

    /**
     * On success the topic is marked pinned and, outside the embedded list, added at the front of
     * allTopicList if absent. The paged and cached copies are pinned, and the embedded list also
     * tells TopicDataManager.
     */
    public class SetTopCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        public Topic mTopic;

        public SetTopCallback(Topic mTopic) {
            this.mTopic = mTopic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int arg0, Bundle arg1) {
            if (arg0 == 7) {
                return new DepDataLoader<String>(
                        getHostActivity(TopicSubListFragment.this),
                        arg1, String.class);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> arg0, TData<String> arg1) {
            getLoaderManager(TopicSubListFragment.this).destroyLoader(7);
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (arg1.getResult() == 1) {
                mTopic.setTop(1);
                String message = arg1.getMsg();
                if (StringUtils.isEmpty(message)) {
                    message = "置顶成功";
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
                if (getPageType(TopicSubListFragment.this) != 1) {
                    boolean isContain = false;
                    for (Object tempTopic : getTopicBuffer(TopicSubListFragment.this)) {
                        if (((Topic) tempTopic).getId() == mTopic.getId()) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        getTopicBuffer(TopicSubListFragment.this).add(0, mTopic);
                    }
                }

                for (int i = 0; i < getTopics(TopicSubListFragment.this).size(); i++) {
                    Topic tempTopic = (Topic) getTopics(TopicSubListFragment.this).get(i);
                    if (tempTopic.getId() == mTopic.getId()) {
                        tempTopic.setTop(1);
                        /** 归档话题list中也有当前话题 */
                        Topic tempFolderTopic = accessFindCachedTopic(TopicSubListFragment.this, tempTopic);
                        if (tempFolderTopic != null) {
                            tempFolderTopic.setTop(1);
                        }
                        updateTopicCache(tempTopic);
                        if (getPageType(TopicSubListFragment.this) == 1) {
                            TopicDataManager.getInstance().addTopTopic(tempTopic);
                        }
                        break;
                    }
                }
                getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            } else {
                String message = arg1.getErrorMsg();
                if (StringUtils.isEmpty(message)) {
                    message = "置顶失败";
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> arg0) {
        }

    }

    /**
     * Clears the highlight, choice 0, on the topic, the lists and the shared store. A resource
     * message is used when the server gives none.
     */
    public class RemoveHighlightCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        public Topic mTopic;

        public RemoveHighlightCallback(Topic mTopic) {
            this.mTopic = mTopic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int arg0, Bundle arg1) {
            if (arg0 == 10) {
                return new DepDataLoader<String>(
                        getHostActivity(TopicSubListFragment.this),
                        arg1, String.class);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> arg0, TData<String> arg1) {
            getLoaderManager(TopicSubListFragment.this).destroyLoader(10);
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            int result = arg1.getResult();
            if (result == 1) {
                mTopic.setChoice(0);
                updateTopicChoice(TopicSubListFragment.this, 0, mTopic.getId());
                TopicDataManager.getInstance().updateTopic(mTopic);
                String message = arg1.getMsg();
                if (StringUtils.isEmpty(message)) {
                    message = getString(R.string.something_xuexitong_DimHighlightSuccessfully);
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
            } else {
                String message = arg1.getErrorMsg();
                if (StringUtils.isEmpty(message)) {
                    message = getString(R.string.something_xuexitong_DimHighlightField);
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> arg0) {
        }

    }

    /**
     * Sets choice 1 the same way, updating the shared store before the lists.
     */
    public class AddHighlightCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        public Topic mTopic;

        public AddHighlightCallback(Topic mTopic) {
            this.mTopic = mTopic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int arg0, Bundle arg1) {
            if (arg0 == 9) {
                return new DepDataLoader<String>(
                        getHostActivity(TopicSubListFragment.this),
                        arg1, String.class);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> arg0, TData<String> arg1) {
            getLoaderManager(TopicSubListFragment.this).destroyLoader(9);
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            int result = arg1.getResult();
            if (result == 1) {
                mTopic.setChoice(1);
                TopicDataManager.getInstance().updateTopic(mTopic);
                updateTopicChoice(TopicSubListFragment.this, 1, mTopic.getId());
                String message = arg1.getMsg();
                if (StringUtils.isEmpty(message)) {
                    message = getString(R.string.something_xuexitong_AddHighlightSuccessfully);
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
            } else {
                String message = arg1.getErrorMsg();
                if (StringUtils.isEmpty(message)) {
                    message = getString(R.string.something_xuexitong_AddHighlightFiled);
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> arg0) {
        }

    }

    /**
     * Join for posting. Success marks the group joined, adds one member and opens create-topic
     * with 65298; failure toasts the server error.
     */
    public class JoinGroupCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        public JoinGroupCallback() {
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int arg0, Bundle arg1) {
            if (arg0 == JOIN_GROUP_LOADER) {
                return new DepDataLoader<String>(
                        getHostActivity(TopicSubListFragment.this),
                        arg1, String.class);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> arg0, TData<String> arg1) {
            getLoaderManager(TopicSubListFragment.this).destroyLoader(JOIN_GROUP_LOADER);
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            int result = arg1.getResult();
            if (result == 1) {
                getGroup(TopicSubListFragment.this).setStatus_join(1);
                getGroup(TopicSubListFragment.this).setMem_count(getGroup(TopicSubListFragment.this).getMem_count() + 1);
                Intent intent = new Intent(getHostActivity(TopicSubListFragment.this), CreateTopicActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("groupInfo", getGroup(TopicSubListFragment.this));
                intent.putExtra("args", bundle);
                startActivityForResult(intent, 65298);
            } else {
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), arg1.getErrorMsg());
            }
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);

        }

        @Override
        public void onLoaderReset(Loader<TData<String>> arg0) {
        }

    }

    /**
     * Topic praise result. The topic leaves pendingTopics first, so a failed request can be
     * retried. Success flips isPraise, moves the count by one, records the praise in GroupManager
     * and notifies listeners. Loading is reported finished either way.
     */
    public class TopicPraiseCallback implements LoaderManager.LoaderCallbacks<TData<PraiseResult>> {
        public Topic mTopic;

        public TopicPraiseCallback(Topic mTopic) {
            this.mTopic = mTopic;
        }

        @Override
        public Loader<TData<PraiseResult>> onCreateLoader(int id, Bundle args) {
            if (id == 1) {
                return new DepDataLoader<>(
                        getHostActivity(TopicSubListFragment.this),
                        args, PraiseResult.class);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<PraiseResult>> loader, TData<PraiseResult> data) {
            getLoaderManager(TopicSubListFragment.this).destroyLoader(1);
            final int SUCCESS = 1;
            for (int i = 0; i < getPendingTopics(TopicSubListFragment.this).size(); i++) {
                Topic tempTopic = getPendingTopics(TopicSubListFragment.this).get(i);
                if (mTopic.getId() == tempTopic.getId()) {
                    getPendingTopics(TopicSubListFragment.this).remove(i);
                    break;
                }
            }
            int result = data.getResult();
            if (result != SUCCESS) {
                String message = data.getErrorMsg();
                if (StringUtils.isEmpty(message)) {
                    message = "点赞失败";
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
            } else {
                if (mTopic.getIsPraise() == 0) {
                    mTopic.setIsPraise(1);
                    mTopic.setPraise_count(mTopic.getPraise_count() + 1);
                    GroupManager.getInstance(getHostActivity(TopicSubListFragment.this)).addPraise(mTopic.getId());
                } else {
                    mTopic.setIsPraise(0);
                    mTopic.setPraise_count(mTopic.getPraise_count() - 1);
                    GroupManager.getInstance(getHostActivity(TopicSubListFragment.this)).removePraise(mTopic.getId());
                }
                getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                updateTopicCache(mTopic);
                TopicNotifier.getInstance().notifyTopicChanged(mTopic, NotifyFrom.TOPICLIST);
                TopicDataManager.getInstance().updatePraise(mTopic.getUuid(), mTopic.getIsPraise(), "");
            }
            TopicNotifier.getInstance().notifyLoading(false, NotifyFrom.TOPICLIST);
        }

        @Override
        public void onLoaderReset(Loader<TData<PraiseResult>> loader) {
        }
    }

    public final class RefreshListener implements PullToRefreshListView.OnRefreshListener {

        /**
         * Pull-to-refresh recomputes the cut-off as initLastRefreshTime does and sets isRefresh.
         * It then reloads from the network, or from the page cache when offline or without a
         * group.
         */
        public RefreshListener() {
        }

        @Override
        public void onRefresh() {
            if (getCurrentFolder(TopicSubListFragment.this) == null) {
                setLastRefreshTime(TopicSubListFragment.this,
                        GroupManager.getInstance(getHostActivity(TopicSubListFragment.this))
                                .getUpdateTime(getHostActivity(TopicSubListFragment.this),
                                        AccountManager.getInstance().getAccount().getUid(),
                                        getGroup(TopicSubListFragment.this).getId()));
            } else {
                if (getSavedArguments(TopicSubListFragment.this) != null) {
                    setLastRefreshTime(TopicSubListFragment.this,
                            getSavedArguments(TopicSubListFragment.this).getLong("groupUndateTime"));
                    long updateTime = FolderRecordManager.getInstance()
                            .getUpdateTime(getHostActivity(TopicSubListFragment.this),
                                    "" + getCurrentFolder(TopicSubListFragment.this).getId(),
                                    AccountManager.getInstance().getAccount().getUid());
                    // getLastReadTime returns lastRefreshTime, so the folder record wins when it
                    // is later than the argument.
                    if (updateTime > getLastReadTime(TopicSubListFragment.this)) {
                        setLastRefreshTime(TopicSubListFragment.this, updateTime);
                    }
                }
            }
            if (getLastReadTime(TopicSubListFragment.this) == 0) {
                setLastRefreshTime(TopicSubListFragment.this, System.currentTimeMillis());
            }
            setRefresh(TopicSubListFragment.this, true);

            if (NetworkUtil.isConnected(getHostActivity(TopicSubListFragment.this)) && getGroup(TopicSubListFragment.this) != null) {
                // Because isRefresh is true, refreshTopics takes the pinned-topics path unless the
                // list is embedded or batch editing.
                refreshTopics(TopicSubListFragment.this, false);
            } else {
                accessRefreshList(TopicSubListFragment.this);
            }
        }
    }

    @NBSInstrumented
    public final class ClickListener implements View.OnClickListener {

        /**
         * One listener for the toolbar, header and bar views, dispatched by view id.
         */
        public ClickListener() {
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int i = v.getId();
            if (i == R.id.viewTitleBar) {
                scrollToTop();

            } else if (i == R.id.btnLeft) {
                onBackPressed();

            } else if (i == R.id.searchBar) {
                openSearch();

            } else if (i == R.id.viewReload) {
                getReloadView(TopicSubListFragment.this).setVisibility(View.GONE);
                getListView(TopicSubListFragment.this).startRefresh();

            } else if (i == R.id.to_top) {
                scrollToTop();

            } else if (i == R.id.tvCreate_bar) {
                // Create from the bottom bar needs a joined group and a passing access check.
                if (getGroup(TopicSubListFragment.this).getStatus_join() == 1) {
                    if (!AccessChecker.check(getContext(), false)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), CreateTopicActivityNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("groupInfo", getGroup(TopicSubListFragment.this));
                    bundle.putParcelable("courseGroupClassInfo", getClassItem(TopicSubListFragment.this));
                    intent.putExtra("args", bundle);
                    startActivityForResult(intent, 65298);

                }

            } else if (i == R.id.llPraise_bar) {
                // The bar stays unclickable until PraiseCallback answers.
                getBottomBar(TopicSubListFragment.this).setClickable(false);
                callPraiseTopic(TopicSubListFragment.this);

            } else if (i == R.id.tvAddGroup) {//添加清单
                accessJoinGroup(TopicSubListFragment.this, null);

            } else if (i == R.id.btnRight) {//完成
                // Done copies the checked topics into searchTopics and the checked folders into
                // folderList, then finishes with the selection.
                if (isBatchEditing(TopicSubListFragment.this)) {
                    if (getCurrentTopicList(TopicSubListFragment.this) != null
                            && getCurrentTopicList(TopicSubListFragment.this).size() > 0) {
                        getSearchTopics(TopicSubListFragment.this).addAll(getCurrentTopicList(TopicSubListFragment.this));
                    }
                    if (getAllFolders(TopicSubListFragment.this) != null
                            && getAllFolders(TopicSubListFragment.this).size() > 0) {
                        getFolderList(TopicSubListFragment.this).addAll(getAllFolders(TopicSubListFragment.this));
                    }
                    finishWithResult();
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }

    }

    public static void setLoadingMore(TopicSubListFragment fragment, boolean loadingMore) {
        // a new order loads the list again from its first page
        fragment.isRefresh = loadingMore;
    }

    public static ArrayList<Topic> getCachedTopics(TopicSubListFragment fragment) {
        return fragment.cachedTopics;
    }

    public static List<Topic> getPendingTopics(TopicSubListFragment fragment) {
        return fragment.pendingTopics;
    }

    public static List<Topic> getSearchTopics(TopicSubListFragment fragment) {
        return fragment.searchTopics;
    }

    public static ArrayList<TopicFolder> getFolderList(TopicSubListFragment fragment) {
        return fragment.folderList;
    }

    /**
     * Returns lastRefreshTime; the lastReadTime field is separate.
     */
    public static long getLastReadTime(TopicSubListFragment fragment) {
        return fragment.lastRefreshTime;
    }

    public static int getSourceId(TopicSubListFragment fragment) {
        // Returns selectedIndex, read from the msgId argument.
        return fragment.selectedIndex;
    }

    public static void onGroupLoadFailed(TopicSubListFragment fragment) {
        // Toasts the generic data error message.
        ToastUtil.showToast(fragment.activity, fragment.getString(R.string.exception_data_get_error));
    }

    // The notice list needs nothing parsed beyond what the loader already read.
    public static void handleNoticeResult(TopicSubListFragment fragment, Result result) {
    }

    private void editTopic(Topic topic) {
        // Opens the editor with the topic, using 65298, the create-topic code.
        Intent intent = new Intent(activity, CreateTopicActivityNew.class);
        intent.putExtra("topic", topic);
        startActivityForResult(intent, REQUEST_SIGN_IN);
    }

    private void parseFlowerData(String json) {
        // Calls praiseHelper without a null check, so initPraiseHelper must have run first.
        praiseHelper.getUserFlower(json);
    }

    private void handleDeleteResult(Result result) {
        // Only a successful result with a selected topic removes that topic.
        if (result.getStatus() == 1 && selectedTopic != null) {
            removeDeletedTopic(selectedTopic);
        }
    }

    /**
     * The toolbar's delete button: closes the toolbar and deletes the topic once the user confirms.
     */
    public static class DeleteClickListener implements View.OnClickListener {

        private final TopicSubListFragment fragment;
        private final Topic topic;

        public DeleteClickListener(TopicSubListFragment fragment, Topic topic) {
            this.fragment = fragment;
            this.topic = topic;
        }

        @Override
        public void onClick(View v) {
            // The toolbar is closed before the confirmation dialog opens.
            if (getPopupWindow(fragment) != null && getPopupWindow(fragment).isShowing()) {
                getPopupWindow(fragment).dismiss();
            }
            final MessageDialog dialog = new MessageDialog(fragment.activity);
            dialog.setMessage(fragment.getString(R.string.common_delete_remind));
            dialog.setNegativeButton(R.string.topiclist_code_Cancel, null);
            dialog.setPositiveButton(R.string.topiclist_code_Delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Deletes with an empty type, as the attachment menu's delete does.
                    accessDeleteTopic(fragment, topic);
                }
            });
            dialog.show();
        }
    }
}
