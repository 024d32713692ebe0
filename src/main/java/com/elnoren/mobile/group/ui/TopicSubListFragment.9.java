package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAnnouncement;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.TopicArgsBean;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.Result;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import lib.client.app.ApiUrls;
import lib.client.app.cache.TopicCache;
import lib.client.app.chat.ChatHelper;
import lib.client.app.forward.TopicForwardHelper;
import lib.client.app.group.ActionMenuDialog;
import lib.client.app.group.base.BaseGroupFragment;
import lib.client.app.group.topic.TopicArgsStore;
import lib.client.app.loader.AttachmentLoader;
import lib.client.app.resource.AttachmentActions;
import lib.client.app.resource.structure.GroupStructure;
import lib.client.app.search.TopicListFragmentCallback;
import lib.foundation.AppConfig;
import lib.foundation.util.StringUtil;
import lib.foundation.util.ToastUtil;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@NBSInstrumented
public class TopicSubListFragment extends BaseGroupFragment implements TopicListFragmentCallback {

    public static final int REQUEST_CODE_EDIT     = 65297;

    public static final int JOIN_GROUP_LOADER = 4;
    public static final int FOLDER_LOADER     = 6;

    public static final int MODE_EMBEDDED = 1;
    
    public boolean batchEditing ;
    
    public long                lastRefreshTime;
    public TopicFolder         currentFolder;
    
    public Group group;
    public CourseGroupClassItem courseClassItem;

    public LoaderManager       loaderManager;
    public AttachmentLoader    attachmentLoader;
    public Activity            activity;
    public int                 listType;

    public ArrayList<Topic>       topics       = new ArrayList<Topic>();
    public List<Topic>            tempTopics   = new ArrayList<Topic>();
    public ArrayList<TopicFolder> folderList   = new ArrayList<TopicFolder>();
    public ArrayList<Topic>       selectedTopics       = new ArrayList<Topic>();

    public TopicFolder         parentFolder;
    public List<Group>            fixedGroupList       = new ArrayList<Group>();
    public List<Topic>            selectedTopics2       = new ArrayList<>();
    public List<TopicFolder>      folderList2   = new ArrayList<>();


    public List<Topic>  fixedTopics = new ArrayList<>();
    public List<TopicFolder>  fixedFolders = new ArrayList<>();
    public List<Topic>  currentTopicList = new ArrayList<>();
    public List<TopicFolder>  allFolders = new ArrayList<>();
    public int fromType;
    public static String MENU_LABEL_13 = "小组群聊";

   public String keyword;
   public View contentView;
   public View loadingView;
    public Button actionButton;
    public View emptyView;
    public GroupStructure folderSelector;
    public OperationAuth operationAuth;

    // Drops folders that share an id
    private List<TopicFolder> distinctFolders(List<TopicFolder> list) {
        Set<TopicFolder> tt = new TreeSet<TopicFolder>(new Comparator<TopicFolder>() {

            @Override
            public int compare(TopicFolder o1, TopicFolder o2) {
                // Ids are compared as strings, so the result comes back in text order rather than
                // numeric order: ids 9 and 10 come out as 10, 9. For a repeated id the first one
                // in the list is kept.
                return String.valueOf(o1.getId()).compareTo(String.valueOf(o2.getId()));
            }
        });
        tt.addAll(list);
        return new ArrayList<TopicFolder>(tt);
    }


    private void forwardTopicToChat(Topic topic) {
        // A topic with no group takes the fragment's group. If neither has one, nothing is
        // forwarded.
        if (topic.getGroup() == null) {
            if (group != null) {
                topic.setGroup(group);
            }
        }
        if (topic.getGroup() == null) {
            return;
        }

        // The forward mode is set to 0 before the chat forward starts.
        ChatHelper.setForwardMode(0);
        SourceData data = new SourceData();
        data.setSourceType(9);
        data.setChatAttachment(TopicForwardHelper.toChatAttachment(topic));
        TopicForwardHelper.forwardToChat(getActivity(), data, 300);
    }

    private void openTopicBody(Topic topic, boolean isLastReply) {
        // The arguments are stored in TopicArgsStore and also sent in the intent bundle. The two
        // stay separate.
        TopicArgsBean topicArgsBean = new TopicArgsBean(group,topic,9);
        topicArgsBean.setCourseGroupClassItem(courseClassItem);
        topicArgsBean.setFolderlist(folderList);
        topicArgsBean.setFolder(currentFolder);
        TopicArgsStore.getInstance().saveArgs(activity,topicArgsBean);
        Bundle bundle = new Bundle();
        // The fragment arguments are copied first, so the keys set below override any arguments
        // with the same names.
        bundle.putAll(getArguments());
        // The topic goes through TopicCache under "topic" rather than the bundle. The opened
        // screen has to read it from there.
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
        // Marking the topic read, or setting its read flag to 0, happens after the body screen has
        // been started. It does not wait for a result.
        if(topic.getTop() == 1){
            markTopicAsRead(topic);
        }else {
            topic.setAlreadlyRead(0);
        }
       switchTab(3);
    }

    private void loadTopicDetail(Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        // initLoader reuses an existing loader with the same id and ignores the new bundle, so
        // loader 9 is destroyed first to make the new url take effect.
        loaderManager.destroyLoader(9);
        final Bundle b = new Bundle();
        // The topic url is built from the topic uuid and the current account's puid, so it needs a
        // logged-in account.
        String url = ApiUrls.getTopicUrl(topic.getUuid(), AccountManager.getInstance().getCurrentAccount().getPuid());
        b.putString("url", url);
        loaderManager.initLoader(9, b, new AddHighlightCallback(topic));
    }

    private void openFolder(TopicFolder folder) {
        // The folder's unread state is reset before the folder screen opens.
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
        if(batchEditing){
            // In batch mode, null lists are replaced with empty ones so the folder screen gets an
            // empty selection instead of a missing one.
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
            // The casts need these fields to still be ArrayList instances. Assigning any other
            // List type to them makes these lines throw ClassCastException.
            bundle.putParcelableArrayList("fixedGroupList",(ArrayList)fixedGroupList);
            bundle.putParcelableArrayList("selectTopicList", (ArrayList) selectedTopics2);
            bundle.putParcelableArrayList("selectTopicFolderList",(ArrayList) folderList2);
            bundle.putParcelableArrayList("currentTopicList",(ArrayList)currentTopicList);
            bundle.putParcelableArrayList("currentFolderList",(ArrayList)allFolders);
            bundle.putParcelableArrayList("subListFixedTopicList",(ArrayList)fixedTopics);
            bundle.putParcelableArrayList("subListFixedFolderList",(ArrayList)fixedFolders);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 65450);
    }

    public void showManyPicsDialog(final Topic topic, final int mode){
        final CustomerDialog dialog = new CustomerDialog(activity);
        dialog.setMessage(getString(R.string.topic_many_pics_dialog_message));
        dialog.setPositiveButton(getString(R.string.topic_many_pics_dialog_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Mode 1 opens the topic body, and any other mode opens the last reply.
                if(mode == 1){
                    openTopicBody(topic,false);
                }else {
                    openLastReply(topic,false);
                }
                // The prompt flag is cleared only on confirm, so cancelling keeps the prompt
                // active for the next time.
                AppConfig.showManyPicsPrompt = false;
            }
        }).setNegativeButton(getString(R.string.topic_many_pics_dialog_cancle),null);
        dialog.show();
    }


    private void openCreateFolder(boolean isCreating, TopicFolder targetFolder) {
        Intent intent = new Intent(activity, TopicCreateFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreate", isCreating);
        bundle.putInt("from",61217);
        bundle.putParcelable("groupInfo", group);
        bundle.putBoolean("isResFolder",false);
        bundle.putParcelable("courseGroupClassInfo", courseClassItem);
        // When editing, the target folder is sent with request 65448. When creating, the current
        // folder's id is sent as the root, 0 at top level, with request 65447.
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
        // An empty or null keyword is ignored, and fromType is left unchanged.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        this.fromType = sourceSearchType;
        searchTopics(keyword);
    }

    private void deleteTopicAttachments(List<Topic> topics) {
        // A null list is ignored. Each topic's attachment is removed from the loader one by one.
        if (topics == null) {
            return;
        }
        for (Topic tp : topics) {
            Attachment att = tp.getAttachment();
            attachmentLoader.removeAttachment(att);
        }
    }

    private void showTopicMenu(View view, Topic topic, Attachment attachment) {
        // With a null topic or attachment, no menu is built at all.
        if (topic != null && attachment != null) {
            String[] texts = null;
            boolean isTopSetAuthority = false;
            if (operationAuth.getTopSet() == 1) {
                isTopSetAuthority = true;
            }
            boolean isFolderAuthority = false;
            if (operationAuth.getAddTopicToFolder() == 1) {
                isFolderAuthority = true;
            }
            boolean isDeletable = false;
            // Only the main list (no folder opened) allows deleting
            if (currentFolder == null) {
                // The user ids are compared by their string form, so the creator can always delete
                // regardless of operationAuth.
                if (("" + AccountManager.getInstance().getCurrentAccount().getUid()).equals(topic.getCreaterId() + "")) {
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
            // Report is offered only when the current user is not the creator and the attachment
            // can be reported.
            boolean showForward = (!StringUtil.isEqual(AccountManager.getInstance().getCurrentAccount().getUid(), topic.getCreaterId() + ""))
                    && (AttachmentActions.canReport(attachment));
            // Pin, unpin, move and delete appear only for topics that pass isEmptyTopic. Every
            // other topic gets at most copy, save, forward and report.
            if (isEmptyTopic) {
                // A top value other than 0 or 1 leaves texts null, so no menu is shown.
                if (topic.getTop() == 1) {
                    if (isDeletable && isFolderAuthority && isTopSetAuthority) {
                        // Type 19 attachments never get forward, save or report entries. They get
                        // only pin, move and delete when those are allowed.
                        if (type == 19) {
                            texts = new String[]{getString(R.string.grouplist_Unpin),
                                    getString(R.string.grouplist_Move), getString(R.string.grouplist_Delete)};
                        } else if (isShortcutKey(type)) {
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
                        } else if (isShortcutKey(type)) {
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
                            if(isShortcutKey(type)){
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
                        } else if (isShortcutKey(type)) {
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
                        if (type == 19) {
                            texts = new String[]{getString(R.string.grouplist_Delete)};
                        } else if (isShortcutKey(type)) {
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
                        if(type != 19 && !isRestricted(attachment)){
                            if(isShortcutKey(type)){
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
                if(type != 19 && !isRestricted(attachment)){
                    if(isShortcutKey(type)){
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

            // When no entry applies, the dialog is not shown, but the listener is still attached.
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
        loadingView.setVisibility(View.GONE);
        // Status 1 means success. Success with null data does nothing and shows no message.
        if (result.getStatus() == 1) {
            GroupAnnouncement data = (GroupAnnouncement) result.getData();
            if (data != null) {
                // The announcement is stored on the group before its url is opened.
                group.setAnnouncement(data);
                openAnnouncementUrl(data.getAnnouncementUrl());
            }

        } else {
            // On failure, the result's message is shown as a toast.
            String msg = result.getMessage();
            ToastUtil.showText(activity, msg);
        }

    }
   private boolean isKeyboardShowing(Activity activity){
       int screenHeight = activity.getWindow().getDecorView().getHeight();
       Rect rect = new Rect();
       activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
       // This is the strip of the window hidden below the visible frame. For example, a decor
       // height of 1920 and a frame bottom of 1800 give 120.
       int diff = screenHeight - rect.bottom;
       int keyboardHeight = getKeyboardHeight();
       // This reports no keyboard only when the hidden strip exactly equals getKeyboardHeight().
       // Any other difference, larger or smaller, counts as showing.
       if(diff - keyboardHeight == 0){
           return false;
       }else{
           return true;
       }
   }

    // Drops topics that share an id
    private List<Topic> distinctTopics(List<Topic> topicList) {
        Set<Topic> tt = new TreeSet<Topic>(new Comparator<Topic>() {

            @Override
            public int compare(Topic o1, Topic o2) {
                // Ids are compared as strings, so the result comes back in text order rather than
                // numeric order: 10 sorts before 9. Of topics sharing an id, the first one in the
                // list is kept.
                return String.valueOf(o1.getId()).compareTo(String.valueOf(o2.getId()));
            }
        });
        tt.addAll(topicList);
        return new ArrayList<Topic>(tt);
    }

    private void onMenuItemSelected(String label, Attachment attachment, Topic topic) {
        // Actions are chosen by comparing the localized label text. Two entries that resolve to
        // the same string run the same action.
        if (StringUtil.isEqual(getString(R.string.forward_copy), label)) {
            AttachmentActions.forwardCopy(activity, attachment);
        } else if (StringUtil.isEqual(getString(R.string.save_to_cloud), label)) {
            saveToCloud(attachment);
        } else if (StringUtil.isEqual(getString(R.string.topic_Report), label)) {
            AttachmentActions.report(activity, attachment);
        } else if (StringUtil.isEqual(getString(R.string.grouplist_forward), label)) {
            forwardAttachment(attachment, topic);
        } else if (StringUtil.isEqual(getString(R.string.grouplist_Delete), label)) {
            final CustomerDialog dialog = new CustomerDialog(activity);
            dialog.setMessage(getResources().getString(R.string.common_delete_remind));
            dialog.setNegativeButton(getString(R.string.topiclist_code_Cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });
            // Deletion runs only after the user confirms. Cancel just dismisses the dialog.
            dialog.setPositiveButton(getString(R.string.topiclist_code_Delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            deleteTopic(topic, "");
                        }
                    });
            dialog.show();
        } else if (StringUtil.isEqual(getString(R.string.grouplist_Top), label)) {
            setTopTopic(topic);
        } else if (StringUtil.isEqual(getString(R.string.grouplist_Unpin), label)) {
            unpinTopic(topic);
        } else if (StringUtil.isEqual(getString(R.string.grouplist_Move), label)) {
            openTopicFolderList(topic);
        }
    }

    private void forwardAttachment(Attachment attachment, Topic topic) {
        SourceData data = new SourceData();
        // Source type 1 with a single attachment. The topic is carried along with it.
        data.setSourceType(1);
        data.setTopic(topic);
        ArrayList<Attachment> atts = new ArrayList<>();
        atts.add(attachment);
        TopicForwardHelper.forwardAttachments(activity, 1, data, atts);
    }

}
