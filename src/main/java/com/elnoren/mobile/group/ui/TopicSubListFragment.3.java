package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.common.json.GsonFactory;
import app.common.util.ImageLoader;
import app.common.util.ScreenUtils;
import app.common.util.StringUtil;
import app.main.lib.web.api.WebUrls;
import app.main.mobile.ApiUrls;
import app.main.mobile.access.AccessChecker;
import app.main.mobile.attachment.AttachmentLoader;
import app.main.mobile.dept.GroupDeptHandler;
import app.main.mobile.group.base.BaseGroupFragment;
import app.main.mobile.group.cache.TopicCache;
import app.main.mobile.group.order.TopicOrderPopup;
import app.main.mobile.note.NoteExtraKeys;
import app.main.mobile.stat.TopicOrderRecorder;
import app.main.mobile.topic.TopicListFragmentCallback;
import app.main.support.cache.MemoryCache;
import app.main.tools.image.ImageUrlUtils;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.GroupInTopicCache;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.SelPersonInfo;
import com.fanzhou.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import java.util.ArrayList;
import java.util.List;

public class TopicSubListFragment extends BaseGroupFragment implements TopicListFragmentCallback {

	public static final int LOADER_TOPIC_LIST = 0;
	public static final int LOADER_TOPIC_PAGE = 1;
	public static final int ROLE_CODE_2 = 2;
	public static final int ROLE_CODE_3 = 3;
	public static final int JOIN_GROUP_LOADER = 4;
	public static final int FOLDER_LOADER = 6;
	public static final int MODE_EMBEDDED = 1;
	public static final int ROLE_CODE_8 = 8;
	public Button actionButton;
	public TopicCache topicCache;
	public View headerView;
	public MemoryCache<Parcelable> parcelableCache;
	public ViewTopicListFooter footerView;
	public PullToRefreshListView listView;
	public TopicSubListAdapter adapter;
	public RelativeLayout contentLayout;
	public TextView emptyText;
	public int listType;
	public GroupPraise groupPraise;
	public OperationAuth operationAuth;
	public View bottomBar2;
	public LinearLayout headerContainer;
	public ImageView introduceImageView;
	public View loadingView;
	public TopicFolder currentFolder;
	public boolean batchEditing;
	public NBSTraceUnit _nbs_trace;
	public TopicFolder selectedFolder;
	public AttachmentLoader attachmentLoader;
	public ImageView backIcon;
	public View bottomView;
	public View loadingView2;
	public CourseGroupClassItem courseGroupClassItem;
	public Activity activity;
	public Group group;
	public LoaderManager loaderManager;
	public boolean hasMore2;
	public View contentView;
	public View toolbarView;
	public Button actionButton2;
	public TextView titleView;
	public Button cancelButton;
	public ArrayList<Topic> topics = new ArrayList<Topic>();
	public ArrayList<Topic> cachedTopics = new ArrayList<Topic>();
	public List<Topic> deletedTopics = new ArrayList<Topic>();
	public boolean hasMore = false;
	public List<Topic> allTopicList = new ArrayList<Topic>();
	public List<String> folderNames = new ArrayList<String>();
	public ArrayList<TopicFolder> folders = new ArrayList<TopicFolder>();
	public int pageIndex = 0;
	public int selectedIndex = -1;
	public AdapterUpdateListener updateListener = new AdapterUpdateListener();
	public boolean hasLoadedTopics = false;
	public List<Group> fixedGroupList = new ArrayList<Group>();
	public List<Topic> selectedTopics2 = new ArrayList<Topic>();
	public List<TopicFolder> folderList2 = new ArrayList<TopicFolder>();
	public int loadedCount = 0;
	public TopicReplyOrder replyOrder = new TopicReplyOrder();
	public List<Topic> fixedTopics = new ArrayList<Topic>();
	public List<TopicFolder> fixedFolders = new ArrayList<TopicFolder>();
	public List<Topic> currentTopicList = new ArrayList<Topic>();
	public List<TopicFolder> allFolders = new ArrayList<TopicFolder>();

    public class AdapterUpdateListener implements AttachmentLoader.OnUpdateListener {

		@Override
		public void onUpdate() {
			adapter.notifyDataSetChanged();
		}

	}

	public class RefreshHandler extends Handler {
		public static final int MSG_REFRESH = 0;

		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH: {
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				break;
			}

			}
		}
	}

	/**
	 * Only acts while batch editing. Selected and fixed topics and folders are merged into
	 * currentTopicList and allFolders, which keep their contents between calls. The count is taken
	 * after distinctTopics and distinctFolders.
	 */
	private void updateDoneButton() {
		if (batchEditing) {
			// Groups add to the total but are never merged into either list, so their emptiness is
			// read here on its own.
			boolean isEmpty = fixedGroupList.isEmpty();

			if (selectedTopics2 != null && selectedTopics2.size() > 0) {
				currentTopicList.addAll(selectedTopics2);
			}

			if (folderList2 != null && folderList2.size() > 0) {
				allFolders.addAll(folderList2);
			}

			if (fixedTopics != null && fixedTopics.size() > 0) {
				currentTopicList.addAll(fixedTopics);
			}
			if (fixedFolders!= null && fixedFolders.size() > 0) {
				allFolders.addAll(fixedFolders);
			}

			currentTopicList = distinctTopics(currentTopicList);
			allFolders = distinctFolders(allFolders);

			// With nothing selected, the button shows the plain label in grey and cannot be
			// tapped.
			if (currentTopicList.isEmpty() && allFolders.isEmpty() && isEmpty) {
				cancelButton.setEnabled(false);
				cancelButton.setText(getString(R.string.comment_done));
				cancelButton.setTextColor(0xff999999);
			} else {
				// For example, 2 topics, 1 folder and 3 groups give a label of the done text
				// followed by "(6)".
				int sizeStr = currentTopicList.size() + allFolders.size();
				if (fixedGroupList != null && fixedGroupList.size() > 0) {
					sizeStr += fixedGroupList.size();
				}
				cancelButton.setEnabled(true);
				cancelButton.setText(getString(R.string.comment_done) + "(" + sizeStr + ")");
				cancelButton.setTextColor(0xff0099ff);
			}
			cancelButton.setVisibility(View.VISIBLE);

		}
	}

	public static LoaderManager getLoaderManager2(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.loaderManager;
	}

	/**
	 * The add button shows only when the user has joined the group and operationAuth grants add
	 * (getAdd() == 1). The text and background are cleared so only the icon is drawn.
	 */
	private void initAddButton() {
		if (isGroupJoined()) {
			actionButton.setText("");
			actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_topic, 0, 0, 0);
			actionButton.setBackgroundResource(0);
			if (operationAuth != null && operationAuth.getAdd() == 1) {//判断是否有添加主题的权限
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Page index 1 is set before createTopic runs, and only after
						// AccessChecker lets the user through.
						if (AccessChecker.check(getContext(), false)) {
							setPageIndex(TopicSubListFragment.this, 1);
							createTopic(TopicSubListFragment.this);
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

	public static List getSortedTopics(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.deletedTopics;
	}

	/**
	 * Reads only the first page: loadedCount is reset to 0, so the page key is "0". The cache is
	 * keyed by account puid, group id and folder uuid, so currentFolder must be non-null here.
	 */
	private void loadFromCache() {
		loadedCount = 0;
		GroupInTopicCache cache = topicCache.getGroupTopicCache(AccountManager.getInstance().getAccount().getPuid(), group.getId(), "" + loadedCount, currentFolder.getFolder_uuid());
		if (cache != null) {
			parseTopicList(cache.getCacheContent());
		} else {
			showEmptyView();
			bottomView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			loadingView2.setVisibility(View.GONE);
		}
	}

	public static List getTopicBuffer(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.allTopicList;
	}

	/**
	 * Prepares the header and title, then refreshes the topic list.
	 */
	private void loadGroupInfo() {
		// A GroupAuth is always put in place so showIntroduceImage can read
		// getGroupAuth().getModifyShowPic() without a null check.
		if (group.getGroupAuth() == null) {
			group.setGroupAuth(new GroupAuth());
		}
		if (group.getDeptId() < 9000) {
			GroupDeptHandler.getInstance().handle(getActivity(), group);
		}
		hasMore2 = true;
		adapter.setGroup(group);
		// At the group root the title is the group name; inside a folder it is the folder name.
		if (currentFolder == null) {
			showTitle(group.getName());
		} else {
			titleView.setText(currentFolder.getName());
		}
		initHeaderViews();
		showIntroduceImage();
		refreshTopics(false);

	}

	public static int getPageType(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.listType;
	}

	/**
	 * Only the first introduce image is shown, and only when getShowPic() is 1. An empty or null
	 * list hides the header.
	 */
	private void showIntroduceImage() {
		if (group.getShowPic() == 1) {
			List<String> introduceImgList = group.getIntroduceImgList();
			if (introduceImgList == null || introduceImgList.isEmpty()) {
				headerContainer.setVisibility(View.GONE);
			} else {
				int width = ScreenUtils.getScreenWidth(getActivity());
				// Keeps a 72:25 ratio with integer division, e.g. width 1080 gives height 375 and
				// width 720 gives 250.
				int height = width * 25 / 72;
				final String imageUrl = ImageUrlUtils.getSizedUrl(introduceImgList.get(0), width, height);
				ImageLoader.load(getActivity(), imageUrl, introduceImageView);
				// The height is set on the view directly so the header keeps its size before the
				// image arrives.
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

				// The long-click action is attached only when the group permits changing the
				// picture.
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
		if (!batchEditing) {
			updateMenuButton();
			initAddButton();
		}
	}

	public static GroupPraise getGroupPraise(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.groupPraise;
	}

	/**
	 * Does nothing without a group. Non-members and users without add permission get a plain
	 * message. Others get the link that creates a topic.
	 */
	private void showEmptyView() {
		if (group == null)
			return;
		if (!isGroupJoined() || !canAddTopic()) {
			emptyText.setText(getString(R.string.topiclist_nothing_message));
			return;
		}
		String fullString = getString(R.string.topiclist_nothing);
		String link = getString(R.string.topiclist_nothing_wirte);
		// The span range comes from finding the link text inside the full text, so both strings
		// must match in every translation.
		int index = fullString.indexOf(link);

		SpannableString spannableString = new SpannableString(fullString);
		spannableString.setSpan(new ClickableSpan() {
			@Override
            public void onClick(View widget) {
				if (AccessChecker.check(getContext(), false)) {
					createTopic(TopicSubListFragment.this);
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
		// The ClickableSpan only receives taps once LinkMovementMethod is set.
		emptyText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void refreshData(TopicSubListFragment topicSubListFragment) {
		topicSubListFragment.updatePraiseView();
	}

	/**
	 * Forwarding happens only on the positive button. The negative button has no listener and just
	 * closes the dialog.
	 */
	private void showShareDialog() {
		CustomerDialog mCustomerDialog = new CustomerDialog(activity);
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

	/**
	 * Four options in popup order 0 to 3. Each one records stat code 1 to 4, stores reply order 0
	 * to 3, and reloads the group.
	 */
	private void showOrderPicker() {
		TopicOrderPopup mTopicOrder = new TopicOrderPopup();
		// Highlights the option matching the current reply order.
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
				setLoadingMore(TopicSubListFragment.this, true);
				refreshGroupInfo(TopicSubListFragment.this);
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
				refreshGroupInfo(TopicSubListFragment.this);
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
				refreshGroupInfo(TopicSubListFragment.this);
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
				refreshGroupInfo(TopicSubListFragment.this);
			}

		}).setOrder(3).setNormalColor(getResources().getColor(R.color.color_333333)).setSelectedColor(getResources().getColor(R.color.elnoren_blue));
		mTopicOrder.show(activity, listView);
	}

	public static void loadTopicInfoOf(TopicSubListFragment topicSubListFragment, Topic topic) {
		topicSubListFragment.loadTopicInfo(topic);
	}

	public static DataLoader.OnCompleteListener getCompleteListener(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.loaderCompleteListener;
	}

	/**
	 * Swaps order 1 and 3; any other value comes back unchanged. replyOrder itself is not
	 * modified.
	 */
	private int toggleOrder() {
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
	 * The receiver is fixed to this group (canChangeReceiver false). The tag is "circleId" plus
	 * the id, e.g. "circleId42".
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

	public static void loadTopicDetailOf(TopicSubListFragment topicSubListFragment, Topic topic) {
		topicSubListFragment.loadTopicDetail(topic);
	}

	private void openWebAppViewer() {
		WebViewerParams params = new WebViewerParams();
		// Arguments fill the template in order: group id, puid, uid, then 17. Changing the order
		// breaks the URL.
		String url = String.format(WebUrls.getGroupWebAppUrl(), group.getId(), AccountManager.getInstance().getAccount().getPuid(), AccountManager.getInstance().getAccount().getUid(), 17);
		params.setUrl(url);
		params.setUseClientTool(1);
		params.setToolbarType(2);
		Intent intent = new Intent(getActivity(), WebAppCommonViewer.class);
		intent.putExtra("webViewerParams", params);
		startActivity(intent);
	}

	public static void openTopicFolderOf(TopicSubListFragment topicSubListFragment, Topic topic) {
		topicSubListFragment.openTopicFolder(topic);
	}

	private boolean canAddTopic() {
		return (operationAuth != null) && (operationAuth.getAdd() == 1);
	}

	/**
	 * Returns early when the list is missing or the first row is already visible.
	 */
	private void scrollToTop() {
		if (listView == null) {
			return;
		}
		int first = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();
		if (first == 0) {//表示已经滑动到顶部
			return;
		}
		// If the last visible row is past 10, the list first jumps to row 10 so the smooth scroll
		// only covers a short distance.
		if (end > 10) {
			listView.setSelection(10);
		}
		// The smooth scroll is posted 20 ms later so it starts after the jump.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				getTopicListView(TopicSubListFragment.this).smoothScrollToPosition(0);
			}
		}, 20);

		if (backIcon.getVisibility() == View.VISIBLE) {
			backIcon.setVisibility(View.GONE);
		}
	}

	public static MemoryCache getStateStore(TopicSubListFragment topicSubListFragment) {
		return topicSubListFragment.parcelableCache;
	}

	/**
	 * With no topics, embedded mode shows the content layout without setting empty text. In other
	 * modes, folders alone keep the list showing.
	 */
	private void updateEmptyState() {
		if (topics.isEmpty()) {
			if (listType == MODE_EMBEDDED) {
				bottomView.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			} else {
				if (folders.isEmpty()) {
					showEmptyView();
					bottomView.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				} else {
					contentLayout.setVisibility(View.GONE);
				}
			}
		} else {
			contentLayout.setVisibility(View.GONE);
			bottomView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same screen and request code as openGroupInfoWithKey; only the bundle key differs ("group"
	 * here).
	 */
	private void openGroupInfo() {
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
		if (canManageGroup(group)) {
			showShareDialog();
		} else {
			showNoPermissionTip();
		}
	}

	/**
	 * Passes the group under "groupInfo". The result code matches openGroupInfo, so results cannot
	 * tell the two apart.
	 */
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

	/**
	 * The root folder uses cfid -1 on both the resource and its FolderInfo. The content field
	 * carries the FolderInfo as JSON.
	 */
	private Resource createRootResource() {
		Resource rootResource = new Resource();
		rootResource.setCfid(-1L);
		rootResource.setOwner(AccountManager.getInstance().getAccount().getUid());
		rootResource.setCataid("100000017");
		FolderInfo folderInfo = new FolderInfo();
		folderInfo.setFolderName(getString(R.string.note_root));
		folderInfo.setUid(AccountManager.getInstance().getAccount().getUid());
		folderInfo.setCfid(-1L);
		Gson gson = GsonFactory.getGson();
		rootResource.setContent(gson.toJson(folderInfo));
		return rootResource;
	}

	public static void reloadGroupOf(TopicSubListFragment topicSubListFragment) {
		topicSubListFragment.reloadGroup();
	}

	/**
	 * The old loader is destroyed first because initLoader would otherwise reuse an existing
	 * loader with this id and ignore the new URL.
	 */
	private void startTopicLoader() {
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.destroyLoader(65313);
		String uid = AccountManager.getInstance().getAccount().getPuid();
		// No request is started when the account has no puid.
		if (StringUtil.isEmpty(uid)) {
			return;
		}
		Bundle args = new Bundle();
		String url = ApiUrls.getGroupApiUrl(uid, group.getId());
		args.putString("apiUrl", url);
		loaderManager.initLoader(65313, args, new ApiLoaderCallbacks());
	}
}
