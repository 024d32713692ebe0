package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttMission;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.module.TopicOffsetData2;
import com.elnoren.mobile.group.viewmodel.GroupModel;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;
import com.fanzhou.widget.PullToRefreshListView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import base.app.data.db.DataManager;
import base.app.mobile.attachment.AttachmentLoader;
import base.app.mobile.chat.util.GroupListHelper;
import base.app.mobile.fragment.TopicListFragmentCallback;
import base.app.mobile.group.GroupObserver;
import base.app.mobile.group.NoteViewContract;
import base.app.mobile.group.TopicObservable;
import base.app.mobile.group.cache.FolderCache;
import base.app.mobile.group.cache.TopicCache;
import base.app.mobile.group.event.RefreshDataEvent;
import base.app.mobile.group.folder.FolderNotifier;
import base.app.mobile.group.record.FolderRecordManager;
import base.app.mobile.group.record.TopicSelectionManager;
import base.app.mobile.group.ui.TopicBaseFragment;
import base.app.mobile.group.ui.TopicOpenEvent;
import base.app.mobile.main.auth.CurrentUserAuthManager;
import base.app.mobile.redpacket.event.OpenRedPacketEvent;
import base.app.mobile.resource.flower.AttachmentBinder;
import base.app.mobile.topic.event.TopicDeleteEvent;
import base.app.mobile.topic.folder.GroupStructure;
import base.app.support.cache.DataCache;
import base.app.support.cache.ItemCache;
import base.common.json.GsonFactory;
import base.common.util.StringUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class TopicSubListFragment extends TopicBaseFragment implements TopicListFragmentCallback {

	public static final int MODE_EMBEDDED = 1;


	public static final int FOLDER_LOADER = 6;




	public static final int JOIN_GROUP_LOADER = 4;

	public static final int REQUEST_CODE_SEARCH = 65028;

	public static final int REQUEST_CODE_EDIT = 65297;

	public Activity activity;
	public View contentView;
	public Button button;
	public ViewTopicListFooter viewTopicListFooter;
	public TopicListFooter listFooter;
	public RelativeLayout contentLayout;
	public View bottomView;
	public PullToRefreshListView listView;
	public View loadingView2;
	public View headerView;
	public TopicSubListAdapter adapter;
	public TopicFolder parentFolder;//声明父文件夹对象

	public ArrayList<Topic> topics = new ArrayList<>();
	public List<Topic> topicBuffer = new ArrayList<>();

	public AttachmentLoader attachmentLoader;
	public boolean hasMore = false;
	public LoaderManager loaderManager;
	public List<Topic> allTopicList = new ArrayList<>();
	public List<String> folderNames = new ArrayList<>();
	public GroupStructure folderSelector;
	public UserAuth userAuth;
	public OperationAuth operationAuth;

	public AdapterUpdateListener updateListener = new AdapterUpdateListener();
	public boolean hasLoadedTopics = false;
	public String lastValue = "";
	public AttachmentBinder praiseHelper;

	public DataManager dataManager;

	public Group group;
	public boolean isRefresh;
	public boolean isLoading2;
	public boolean hideRight = false;
	public ArrayList<TopicFolder> folders = new ArrayList<>();
	public ArrayList<TopicFolder> folderList = new ArrayList<>();
	public TopicFolder currentFolder;
	public NBSTraceUnit nbsTraceUnit;
	public ArrayList<Topic> selectedTopics = new ArrayList<>();
	public TopicFolder createFolder;
	public int selectedIndex = -1;
	public ChapterDiscuss chapterDiscuss;
	public int folderCount;
	public GroupModel groupModel;
	public List<Group> fixedGroupList = new ArrayList<>();
	public List<Topic> selectedTopics2 = new ArrayList<>();
	public List<TopicFolder> folderList2 = new ArrayList<>();
	public FolderCache folderCache;
	public TopicCache topicCache;

	public GroupObserver groupNotifyListener = new GroupObserver() {
		@Override
		public void onGroupChanged(Group group, NotifyFrom from) {
			// Only notifications that come from group info replace the shown group.
			if (from == NotifyFrom.GROUPINFO) {
				setGroup(TopicSubListFragment.this, group);
			}
		}
	};

	public DataCache<Parcelable> parcelableCache;
	public ItemCache<Group> groupCache;
	public CourseGroupClassItem courseClassItem;

	/**
	 * Redraws the list whenever an attachment finishes loading.
	 */
	public class AdapterUpdateListener implements AttachmentLoader.OnUpdateListener {
		@Override
		public void onUpdate() {
			getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
		}
	}

	public class RefreshHandler extends Handler {

		public static final int MSG_REFRESH = 0;

		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                	getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                	getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
                	break;
            }
        }
    }

    
	/**
	 * 上级传下来的参数
	 */
	public Bundle arguments;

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
		attachmentLoader = new AttachmentLoader(activity, updateListener);
		FolderRecordManager.getInstance().addListener(showPicListener);
		FolderNotifier.getInstance().register(folderTopicListener);
		FolderNotifier.getInstance().register(folderChangeListener);
		topOffset = 72;
		bottomOffset = 25;
		offsetEnabled = false;
		parcelableCache = DataCache.create();
		groupCache = ItemCache.create();
	}

	public boolean batchEditing;

	/**
	 * A pending back-stack entry is popped first and the activity stays open. Otherwise the
	 * activity finishes with result code 1 in choice mode and result code 5 otherwise.
	 */
	@Override
	public boolean onBackPressed() {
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
		if (batchEditing) {
			//添加固定话题列表
			if (fixedTopics != null && fixedTopics.size() > 0) {
				// Fixed entries are merged before the current ones. The contains checks keep each
				// equal topic or folder only once in the result.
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
			if (selectedTopics2 != null && selectedTopics2.size() > 0) {
				for (int index = 0; index < selectedTopics2.size(); index++) {
					if (!currentTopicList.contains(selectedTopics2.get(index))) {
						currentTopicList.add(selectedTopics2.get(index));
					}
				}
			}
			//添加当前文件夹列表
			if (folderList2 != null && folderList2.size() > 0) {
				for (int index = 0; index < folderList2.size(); index++) {
					if (!allFolders.contains(folderList2.get(index))) {
						allFolders.add(folderList2.get(index));
					}
				}
			}
			// Both lists are created as ArrayList and are only appended to, so these casts hold.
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

	public int listType;

	public List<Topic> fixedTopics = new ArrayList<>();
	public List<TopicFolder> fixedFolders = new ArrayList<>();
	public List<Topic> currentTopicList = new ArrayList<>();
	public List<TopicFolder> allFolders = new ArrayList<>();
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Every return from this method must close the trace opened here. That is why each early
		// return repeats fragmentOnCreateViewEnd.
		NBSFragmentSession.fragmentOnCreateViewBegin(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment",container);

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

		if (isAdded()) {
			CurrentUserAuth auth = CurrentUserAuthManager.getInstance().getCurrentUserAuth();
			if (auth != null) {
				if (auth.getRole() == 1) {
					hasLoadedTopics = true;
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
		isLoading2 = arguments.getBoolean("newCreate");
		//传入的文件夹
		currentFolder = arguments.getParcelable("folder");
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
				// fixedTopics is reset from selectTopicList. Lists from subListFixedTopicList are
				// appended later without a duplicate check, and onBackPressed filters those
				// duplicates out.
				fixedTopics.clear();
				fixedTopics.addAll(tt);
				for (int a = 0; a < fixedTopics.size(); a++) {
					long topicid = fixedTopics.get(a).getId();
					for (int b = 0; b < currentTopicList.size(); b++) {
						if (currentTopicList.get(a).getId() != topicid) {
							currentTopicList.add(fixedTopics.get(a));
						}
					}
				}
			}

			//固定文件夹列表
			if (ff != null && ff.size() > 0) {
				fixedFolders.clear();
				fixedFolders.addAll(ff);
				for (int a = 0; a < fixedFolders.size(); a++) {
					int id = fixedFolders.get(a).getId();
					for (int b = 0; b < allFolders.size(); b++) {
						if (allFolders.get(b).getId() != id) {
							allFolders.add(fixedFolders.get(a));
						}
					}
				}
			}

			selectedTopics2 = arguments.getParcelableArrayList("currentTopicList");
			folderList2 = arguments.getParcelableArrayList("currentFolderList");

			// Absent lists become empty lists, so the merge in onBackPressed always has a list to
			// walk.
			if (selectedTopics2 == null) {
				selectedTopics2 = new ArrayList<>();
			}
			if (folderList2 == null) {
				folderList2 = new ArrayList<>();
			}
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
			ArrayList<TopicFolder> fList = arguments.getParcelableArrayList("folderlist");
			if (fList != null) {
				folderList.clear();
				folderList.addAll(fList);
			}
			// folderCount is only set when a folder was passed in; otherwise it stays 0.
			folderCount = currentFolder.getCount();
		}
		//将列表来源传过来
		listType = arguments.getInt("from", 0);
		selectedIndex = arguments.getInt("msgId");
		parentFolder = arguments.getParcelable("parentFolder");
		// For listType 5 the group is always rebuilt from the resource arguments, replacing any
		// "group" or "groupInfo" read above. A missing resourceEntry is stored as an empty string
		// rather than null.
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
		// Without a group the screen cannot load, so it shows a toast and backs out before any
		// view is inflated.
		if (group == null) {
			Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
			activity.onBackPressed();
			NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
			return null;
		}
		// A GroupAuth is guaranteed from here on, so later reads of the group's auth need no null
		// check.
		if (group.getGroupAuth() == null) {
			//群组权限
			group.setGroupAuth(new GroupAuth());
		}

		View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
		// The header is inflated without a parent, and its search bar starts hidden.
		headerView = inflater.inflate(R.layout.search_bar_normal_parent, null);
		bottomView = headerView.findViewById(R.id.searchBar);
		bottomView.setOnClickListener(new ClickListener());
		bottomView.setVisibility(View.GONE);

		initView(view);
		initTitles();
		NBSFragmentSession.fragmentOnCreateViewEnd(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
		return view;
	}

	@Subscribe
	public void onDeleteTopic(TopicDeleteEvent tde) {
		removeTopic(tde.getTopic());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		attachmentLoader.release();

		EventBus.getDefault().unregister(this);

		// In choice mode the shared selection is left intact for the caller. Otherwise it is
		// cleared along with this screen.
		if (!batchEditing)
			TopicSelectionManager.getInstance().clear();

		// The folder notifier listeners are released here. The observers registered in onAttach
		// are removed in onDetach, so both methods are needed to balance onAttach.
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
		NBSFragmentSession.getInstance().fragmentSessionPause(TopicSubListFragment.class.getName(),this);
		super.onPause();
		attachmentLoader.pause();
	}

	@Subscribe
	public void onRefreshData(RefreshDataEvent event) {
		// A type of "all" triggers a full pull refresh, and "topic_and_folder" is ignored here.
		// Any other type is matched against the mission aid of each active topic's first
		// attachment.
		if (isFinishing()) {
			return;
		}
		if (event.getType().equals("all")) {
			listView.startRefresh();
		} else if (!event.getType().equals("topic_and_folder")) {
			if (allTopicList != null && !allTopicList.isEmpty()) {
				for (Topic topic : allTopicList) {
					if (topic.isActiveTopic()) {
						Attachment att = (Attachment) topic.getAttachment().get(0);
						if (att != null) {
							AttMission mission = att.getAtt_mission();
							if (mission != null && !StringUtil.isEmpty(mission.getAid())) {
								// Only the first matching topic is reset to unread. runOnUiThread
								// keeps the adapter update on the main thread whichever thread
								// delivered the event.
								if (mission.getAid().equals(event.getType())) {
									topic.setAlreadlyRead(0);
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

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(TopicSubListFragment.class.getName(), "com.elnoren.mobile.group.ui.TopicSubListFragment");
		super.onResume();
		// hasMore acts as a one-shot flag: at most one back-stack entry is popped, and then the
		// flag is cleared.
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
		boolean load = tode.isLoad();
		Topic topic = tode.getTopic();
		// When load is true the detail is fetched by id and uuid as strings; otherwise the given
		// topic is opened as it is.
		if (load) {
			// 加载主题内容
			loadTopicDetail(topic, topic.getId() + "", topic.getUuid() + "");
		} else {
			openTopicDetail(topic);
		}
	}

	@Subscribe
	public void openRedPacket(OpenRedPacketEvent openRedPacket) {
		Context context = openRedPacket.getContext();
		// Events from the bus are handled only when they come from this fragment's own activity,
		// so other screens on the bus do not react.
		if (context == activity) {
			GroupListHelper.openRedPacket(activity,openRedPacket.getRedPacket());
		}
	}

	/**
	 * Parses one page of the topic list. A null result returns early, but the loading view is
	 * already hidden, so the list keeps its previous contents.
	 */
	private void parseTopicList(String data) {
		loadingView2.setVisibility(View.GONE);
		Gson gson = GsonFactory.getGson();
		Type type = new TypeToken<Result<TopicOffsetData2>>() {}.getType();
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

		// offsetData.getUserAuth() is dereferenced here without a null check.
		operationAuth = offsetData.getUserAuth().getOperationAuth();
		userAuth = offsetData.getUserAuth();

		List<Topic> tmpList = offsetData.getList();
		int topicCount = offsetData.getAllCount();

		group.setTopic_Count(topicCount);

		int curPage = offsetData.getLastPage();
		// The page is appended only when this is not a refresh and lastValue already holds a
		// paging cursor. Otherwise the list is replaced. For example, the first load (lastValue
		// empty) replaces, and the next load with a cursor and isRefresh false appends.
		if (!isRefresh && !StringUtil.isEmpty(lastValue)) {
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

		// This stores the server's cursor for the next page, so it must run after the
		// append-or-replace decision above.
		lastValue = offsetData.getLastValue();

		List<TopicFolder> folderList = offsetData.getFolder_list();
		// With listType 1, folders go into folderList, which onBackPressed returns to the caller.
		// Any other type fills folders.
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

		// On page 1, loading more is enabled only if some topics arrived. On a later page, an
		// empty batch marks the end of the data.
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
		contentLayout.setVisibility(View.VISIBLE);
		// The refresh time is stored per group when no folder is open, and per folder and group
		// otherwise.
		if (currentFolder == null) {
			GroupManager.getInstance(activity).saveLastUpdateTime(activity, group.getId(), lastUpdateTime);
		} else {
			FolderRecordManager.getInstance().saveUpdateTime(activity, currentFolder.getId() + "", group.getId(), "uid", lastUpdateTime);
		}

		GroupManager.getInstance(getActivity()).refreshGroup(group.getId());

		deleteTopicAttachments(tmpList);

		initPraiseHelper();
		updateEmptyState();
		initHeaderViews();

		// The group's update time is only overwritten by a positive server value, and never when
		// listType is 1.
		if (offsetData.getUpdate_time() > 0) {
			if (listType != 1) {
				group.setLastUpdateTime(offsetData.getUpdate_time());
			}
		}

	}

	/**
	 * Returns null until the praise helper has been initialized.
	 */
	private UserFlower getUserFlower(String topicId) {
		return praiseHelper == null ? null : praiseHelper.getUserFlower(topicId);
	}

	// 启动聊天
	private void startChatting(String imGroupName) {
		Intent intent = new Intent(activity, ChattingActivity.class);
		// The chat name is written into the fragment's own arguments bundle, so it stays there
		// after the chat starts.
		arguments.putString("imGroupName", imGroupName);
		intent.putExtras(arguments);
		activity.startActivity(intent);
	}

}
