package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;
import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseResult;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.widget.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import shared.common.util.StringUtil;
import shared.common.util.ToastUtil;
import shared.study.mobile.attachment.AttachmentLoader;
import shared.study.mobile.callback.TopicListFragmentCallback;
import shared.study.mobile.check.AccessChecker;
import shared.study.mobile.folder.select.GroupStructure;
import shared.study.mobile.group.TopicNotifier;
import shared.study.mobile.group.base.BaseGroupFragment;
import shared.study.mobile.group.data.TopicDataManager;
import java.util.ArrayList;
import java.util.List;

//话题子列表
@NBSInstrumented
public class TopicSubListFragment extends BaseGroupFragment implements TopicListFragmentCallback {

    /**
     * Request codes passed through a support Fragment must fit in 16 bits, so this value and the
     * 65298 used below must stay below 65536.
     */
    public static final int REQUEST_CODE_EDIT = 65297;

    /**
     * The loader ids in this class are 1 for praise, 4 for join, 6 for folders, 7 for pin, 8 for
     * unpin, 9 for add highlight and 10 for remove highlight. Each callback builds a loader only
     * for its own id.
     */
    public static final int JOIN_GROUP_LOADER = 4;
    public static final int FOLDER_LOADER = 6;
    public static String MENU_LABEL_12 = "活动管理";

    public Bundle arguments;
    public ArrayList<Topic> topics = new ArrayList<>();
    public List<Topic> pendingTopics = new ArrayList<>();
    public TopicSubListAdapter adapter;
    public View contentView;
    public View emptyView;
    public View headerView;
    public View bottomView;
    public View loadingView;
    public ViewTopicListFooter footerView;
    public PullToRefreshListView listView;
    public TextView emptyText;
    public ChapterDiscuss chapterDiscuss;
    public LoaderManager loaderManager;
    public boolean hasMore = false;
    public boolean topicsRefreshing;
    public boolean loadingMore;
    public TopicFolder topicFolder;
    public long lastReadTime;

    public static final int MODE_EMBEDDED = 1;

    public List<Topic> allTopicList = new ArrayList<>();

    public OperationAuth operationAuth;
    public List<String> folderNames = new ArrayList<>();
    public TopicListFooter listFooter;

    public ArrayList<Topic> selectedTopics = new ArrayList<>();
    public GroupStructure folderSelector;

    public TopicFolder parentFolder;

    /**
     * The value is -1 until an index is set.
     */
    public int selectedIndex = -1;

    public AttachmentLoader attachmentLoader;

    public List<TopicFolder> allFolders = new ArrayList<>();

    /**
     * This callback unpins one topic. On success (result 1) it clears the top flag on the topic,
     * on its list entry and on its folder copy. The server message is shown if it has one,
     * otherwise a default text.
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
            // Any id other than 8 yields no loader.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> arg0, TData<String> arg1) {
            // The loader is destroyed before anything else so that id 8 can be started again for
            // another topic. Otherwise the LoaderManager would keep the finished loader and hand
            // back its old result.
            getLoaderManager(TopicSubListFragment.this).destroyLoader(8);
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);
            if (arg1.getResult() == 1) {
                mTopic.setTop(0);

                String message = arg1.getMsg();
                if (StringUtil.isEmpty(message)) {
                    message = "取消置顶成功";
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
                /** 移除全部话题列表中的当前话题 */
                if (getPageType(TopicSubListFragment.this) != 1) {
                    // This only runs when the page type is not 1. It removes every buffered entry
                    // whose id matches the topic, so that the topic no longer appears in the full
                    // list.
                    for (int i = 0; i < getTopicBuffer(TopicSubListFragment.this).size(); i++) {
                        if (((Topic) getTopicBuffer(TopicSubListFragment.this).get(i)).getId() == mTopic.getId()) {
                            getTopicBuffer(TopicSubListFragment.this).remove(i);
                        }
                    }
                }
                // The matching entry in the topic list may be a different object from mTopic, so
                // its top flag is cleared here as well. The loop stops at the first id match.
                for (int i = 0; i < getTopics(TopicSubListFragment.this).size(); i++) {
                    Topic tempTopic = (Topic) getTopics(TopicSubListFragment.this).get(i);
                    if (tempTopic.getId() == mTopic.getId()) {
                        tempTopic.setTop(0);
                        /** 归档话题list中也有当前话题 */
                        Topic tempFolderTopic = findTopicInFolder(TopicSubListFragment.this, tempTopic);
                        if (tempFolderTopic != null) {
                            tempFolderTopic.setTop(0);
                        }
                        updateTopicView(TopicSubListFragment.this, tempTopic);
                        // On page type 1 the shared TopicDataManager top list is updated instead
                        // of the local buffer above.
                        if (getPageType(TopicSubListFragment.this) == 1) {
                            TopicDataManager.getInstance().removeTopTopic(tempTopic);
                        }
                        break;
                    }
                }
                getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            } else {
                String message = arg1.getErrorMsg();
                if (StringUtil.isEmpty(message)) {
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
     * This callback pins one topic and mirrors UnsetTopCallback. On success it sets the top flag
     * to 1 and adds the topic to the buffer or to the shared top list, depending on the page type.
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
                if (StringUtil.isEmpty(message)) {
                    message = "置顶成功";
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
                if (getPageType(TopicSubListFragment.this) != 1) {
                    // The topic is added to the front of the buffer only if no entry with the same
                    // id is already there, so pinning it twice never creates a duplicate.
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
                        Topic tempFolderTopic = findTopicInFolder(TopicSubListFragment.this, tempTopic);
                        if (tempFolderTopic != null) {
                            tempFolderTopic.setTop(1);
                        }
                        updateTopicView(TopicSubListFragment.this, tempTopic);
                        if (getPageType(TopicSubListFragment.this) == 1) {
                            TopicDataManager.getInstance().addTopTopic(tempTopic);
                        }
                        break;
                    }
                }
                getAdapter(TopicSubListFragment.this).notifyDataSetChanged();
            } else {
                String message = arg1.getErrorMsg();
                if (StringUtil.isEmpty(message)) {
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
     * This callback removes the highlight. On success the choice is set to 0 on the topic, in the
     * list by id and in TopicDataManager.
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
                if (StringUtil.isEmpty(message)) {
                    message = getString(R.string.something_xuexitong_DimHighlightSuccessfully);
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
            } else {
                String message = arg1.getErrorMsg();
                if (StringUtil.isEmpty(message)) {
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
     * This callback adds the highlight. On success the choice is set to 1 on the topic, in
     * TopicDataManager and in the list by id.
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
                if (StringUtil.isEmpty(message)) {
                    message = getString(R.string.something_xuexitong_AddHighlightSuccessfully);
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
            } else {
                String message = arg1.getErrorMsg();
                if (StringUtil.isEmpty(message)) {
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
     * On a successful join the group is marked as joined and its member count is raised by one
     * locally. The create-topic screen then opens right away with request code 65298.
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
                // On failure the server error message is shown as it is, with no default text.
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), arg1.getErrorMsg());
            }
            getLoadingView(TopicSubListFragment.this).setVisibility(View.GONE);

        }

        @Override
        public void onLoaderReset(Loader<TData<String>> arg0) {
        }

    }

    /**
     * This callback handles the result of a praise request for one topic. On success it flips the
     * praise state and pushes the change to GroupManager, the adapter, TopicNotifier and
     * TopicDataManager.
     */
    public class PraiseCallback2 implements LoaderManager.LoaderCallbacks<TData<PraiseResult>> {
        public Topic mTopic;

        public PraiseCallback2(Topic mTopic) {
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
            // The topic is removed from the pending list before the result is checked, so a failed
            // request still frees it for another tap. Only the first entry with a matching id is
            // removed.
            for (int i = 0; i < getPendingTopics(TopicSubListFragment.this).size(); i++) {
                Topic tempTopic = (Topic) getPendingTopics(TopicSubListFragment.this).get(i);
                if (mTopic.getId() == tempTopic.getId()) {
                    getPendingTopics(TopicSubListFragment.this).remove(i);
                    break;
                }
            }
            int result = data.getResult();
            if (result != SUCCESS) {
                String message = data.getErrorMsg();
                if (StringUtil.isEmpty(message)) {
                    message = "点赞失败";
                }
                ToastUtil.showToast(getHostActivity(TopicSubListFragment.this), message);
            } else {
                // The praise is toggled from the current flag. For example, with isPraise 0 and a
                // count of 5 it becomes isPraise 1 with a count of 6, and a second success brings
                // it back to 0 and 5.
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
                updateTopicView(TopicSubListFragment.this, mTopic);
                TopicNotifier.getInstance().notifyTopicChanged(mTopic, NotifyFrom.TOPICLIST);
                TopicDataManager.getInstance().updatePraise(mTopic.getUuid(), mTopic.getIsPraise(), "");
            }
            // This runs on both the success and the failure path, so the loading state is always
            // cleared once the request finishes.
            TopicNotifier.getInstance().notifyLoading(false, NotifyFrom.TOPICLIST);
        }

        @Override
        public void onLoaderReset(Loader<TData<PraiseResult>> loader) {
        }
    }

    /**
     * This listener handles pull-to-refresh. It settles lastReadTime and marks the list as
     * refreshing before it loads.
     */
    public final class RefreshListener implements PullToRefreshListView.OnRefreshListener {

        public RefreshListener() {
        }

        @Override
        public void onRefresh() {
            // With no current folder, the folder is looked up for this account and group, and
            // lastReadTime is left as it was.
            if (getCurrentFolder(TopicSubListFragment.this) == null) {
                setCurrentFolder(TopicSubListFragment.this,
                        GroupManager.getInstance(getHostActivity(TopicSubListFragment.this))
                                .findTopicFolder(getHostActivity(TopicSubListFragment.this),
                                        AccountManager.getInstance().getAccount().getUid(),
                                        getGroup(TopicSubListFragment.this).getId()));
            } else {
                if (getPageArgs(TopicSubListFragment.this) != null) {
                    // lastReadTime becomes the later of the page argument and the stored update
                    // time for the folder. For example, an argument of 1000 and a stored time of
                    // 1500 give 1500.
                    setLastReadTime(TopicSubListFragment.this,
                            getPageArgs(TopicSubListFragment.this).getLong("groupUndateTime"));
                    long updateTime = TopicDataManager.getInstance()
                            .getUpdateTime(getHostActivity(TopicSubListFragment.this),
                                    "" + getCurrentFolder(TopicSubListFragment.this).getId(),
                                    AccountManager.getInstance().getAccount().getUid());
                    if (updateTime > getLastReadTime(TopicSubListFragment.this)) {
                        setLastReadTime(TopicSubListFragment.this, updateTime);
                    }
                }
            }
            // A value of 0 means no read time was found, so the current time is used. This keeps
            // the value sent with the first page from being 0.
            if (getLastReadTime(TopicSubListFragment.this) == 0) {
                setLastReadTime(TopicSubListFragment.this, System.currentTimeMillis());
            }
            setTopicsRefreshing(TopicSubListFragment.this, true);

            // The first page is fetched only when the network is up and a group is set. Otherwise
            // the list is rebuilt from the data already held.
            if (isNetConnected(TopicSubListFragment.this) && getGroup(TopicSubListFragment.this) != null) {
                loadFirstPage(TopicSubListFragment.this, false);
            } else {
                refreshTopicList(TopicSubListFragment.this);
            }
        }
    }

    /**
     * This listener sends clicks to the action that matches each view id. Ids that match no branch
     * do nothing.
     */
    @NBSInstrumented
    public final class ClickListener implements View.OnClickListener {

        public ClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Every return from this method must be preceded by onClickEventExit to pair with this
            // call; the early return below does this.
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int i = v.getId();
            if (i == R.id.viewTitleBar) {
                backTo(TopicSubListFragment.this);

            } else if (i == R.id.btnLeft) {
                onBackPressed();

            } else if (i == R.id.searchBar) {
                openSearch(TopicSubListFragment.this);

            } else if (i == R.id.viewReload) {
                getRetryView(TopicSubListFragment.this).setVisibility(View.GONE);
                getTopicListView(TopicSubListFragment.this).startRefresh();

            } else if (i == R.id.to_top) {
                backTo(TopicSubListFragment.this);

            } else if (i == R.id.tvCreate_bar) {
                // Creating a topic is only allowed once the user has joined the group (status_join
                // 1), and only when AccessChecker passes.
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
                // The bar is made unclickable before the praise is sent, so repeated taps are
                // ignored until something sets it clickable again.
                getBottomBar(TopicSubListFragment.this).setClickable(false);
                triggerPraise(TopicSubListFragment.this);

            } else if (i == R.id.tvAddGroup) {//添加清单
                addGroup(TopicSubListFragment.this, null);

            } else if (i == R.id.btnRight) {//完成
                // This only does something in selection mode. Selected topics and folders are
                // appended only when their lists are non-null and non-empty, and then the
                // selection is completed.
                if (isSelectionMode(TopicSubListFragment.this)) {
                    if (getSelectedTopics(TopicSubListFragment.this) != null
                            && getSelectedTopics(TopicSubListFragment.this).size() > 0) {
                        getSearchTopics(TopicSubListFragment.this).addAll(getSelectedTopics(TopicSubListFragment.this));
                    }
                    if (getSelectedFolders(TopicSubListFragment.this) != null
                            && getSelectedFolders(TopicSubListFragment.this).size() > 0) {
                        getFolderList(TopicSubListFragment.this).addAll(getSelectedFolders(TopicSubListFragment.this));
                    }
                    completeSelection(TopicSubListFragment.this);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }

    }
}
