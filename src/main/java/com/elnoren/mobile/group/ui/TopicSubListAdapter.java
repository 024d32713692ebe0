/*
 * Flattens three lists into one list. Positions run through the pinned topics, then the folders,
 * then the page's topics with any pinned one left out, and getItem maps a position back into
 * whichever list holds it. There are two row kinds, a topic row built in code with a ViewHolder
 * tag and a TopicFolderListItem. Each bind drops a row's old check listener before setting its
 * state, so recycling never reports a stale change. Topic events are split between two listeners,
 * and folder events go to a third.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.widget.TopicListFooter;
import com.elnoren.mobile.resource.flower.UserFlower;

import app.base.mobile.attachment.AttachmentLoader;
import ext.base.data.manager.DataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * The rows of a group's topic list: the pinned topics, then the folders, then the page's topics.
 * Taps go to the listeners; in batch editing the rows carry check boxes.
 */
public class TopicSubListAdapter extends BaseAdapter {

    /**
     * What a topic row asks and tells; a screen implements the calls it needs.
     */
    public interface OnTopicActionListener {

        /**
         * Every method has a default, so a screen overrides only what it handles. Unhandled events
         * are ignored, and queries answer false or null.
         */
        default void onTopicClick(Topic topic) {
        }

        default void onTopicOperate(View planView, View favorView, Topic topic) {
        }

        default void onItemClick(Topic topic, View view) {
        }

        default void onCheckChanged(Topic topic, boolean checked) {
        }

        default boolean isChecked(Topic topic) {
            return false;
        }

        default UserFlower getTopicFlower(Topic topic) {
            return null;
        }

        default void onCreatorClick(Topic topic) {
        }

        default void onTopicOperation(Topic topic) {
        }

        /**
         * Treats a topic as pinned when getTop() is 1. The adapter itself places pinned rows by
         * list, not by this call.
         */
        default boolean isFixedTop(Topic topic) {
            return topic.getTop() == 1;
        }

        default void onReplyClick(Topic topic) {
        }

        default void onCommentClick(Topic topic) {
        }

        default void onLinkClick(String url) {
        }

        default void onTopicViewClick(View view, View splitView, Topic topic) {
        }

        default void onTopicAction(Topic topic) {
        }

        default void onAttachmentClick(View view, Topic topic, Attachment attachment) {
        }

        default void onPraiseClick(Topic topic) {
        }

        default CourseGroupClassItem getCourseGroupClassItem() {
            return null;
        }
    }

    /**
     * What a folder row asks and tells.
     */
    public interface OnFolderActionListener {

        void onFolderClick(TopicFolder folder, View nameView);

        boolean isFolderChecked(TopicFolder folder);

        void onDeleteFolder(TopicFolderListItem item, TopicFolder folder);

        void onFolderUpdated(TopicFolderListItem item, TopicFolder folder);

        boolean isFolderSelected(TopicFolder folder);

        void onFolderChecked(TopicFolder folder, boolean checked);

        void onMoveFolder(TopicFolder folder);

        boolean canManageFolder();

        void onEditFolder(TopicFolderListItem item, TopicFolder folder);

        GroupAuth getGroupAuth();
    }

    /**
     * Attached to a topic row as its tag when the row is built, so a recycled row finds its views
     * without searching.
     */
    public static class ViewHolder {
        /**
         * Public, unlike the other views, so code outside the package can reach a row's check box
         * through the tag.
         */
        public CheckBox cbSelect;
        TextView titleView;
        TextView creatorView;
        TextView replyView;
        TextView praiseView;
        /** The topic's text; a tap on it opens the first link it holds. */
        TextView contentView;
        /** A tap on one of its rows opens that attachment's menu. */
        LinearLayout attachmentsView;
        Button operateButton;
        /** Marks the row while the topic's toolbar is open. */
        View markView;
    }

    /**
     * Built anew on each folder bind and tagged on the row's name view; its one field is that
     * row's check box.
     */
    public static class FolderViewHolder {
        public CheckBox checkBox;
    }

    /**
     * The three lists are the caller's own objects, not copies, and every count and lookup reads
     * them afresh; callers change them and then notify the adapter.
     */
    private final Activity activity;
    private final List<Topic> topTopics;
    private final ArrayList<Topic> topics;
    private final ArrayList<TopicFolder> folders;
    /**
     * Read at bind time, so a change shows or hides the check boxes only on rows bound after it.
     */
    private boolean batchEditing;
    private OnTopicActionListener topicActionListener;
    /**
     * A null topic listener makes the events meant for it do nothing, except a pinned tap, which
     * then falls back to this row listener.
     */
    private OnTopicActionListener topicRowListener;
    private OnFolderActionListener folderActionListener;

    public TopicSubListAdapter(Activity activity, List<Topic> topTopics, ArrayList<Topic> topics,
                               ArrayList<TopicFolder> folders, DataManager dataManager,
                               AttachmentLoader attachmentLoader, List<String> folderNames) {
        this.activity = activity;
        this.topTopics = topTopics;
        this.topics = topics;
        this.folders = folders;
    }

    public void setGroup(Group group) {
    }

    public void setBatchEditing(boolean batchEditing) {
        this.batchEditing = batchEditing;
    }

    public void setFooter(TopicListFooter footer) {
    }

    /** Pinned-topic taps and the rows' operate buttons. */
    public void setTopicActionListener(OnTopicActionListener topicActionListener) {
        this.topicActionListener = topicActionListener;
    }

    /** The page's topic rows: taps, checks, creators and replies. */
    public void setTopicRowListener(OnTopicActionListener topicRowListener) {
        this.topicRowListener = topicRowListener;
    }

    public void setFolderActionListener(OnFolderActionListener folderActionListener) {
        this.folderActionListener = folderActionListener;
    }

    /** The page's topics less those the pinned rows show: the fragment keeps a pinned topic in both lists. */
    private List<Topic> pageTopics() {
        // Rebuilt on every call. Example: topics [A, B, C] with B also in topTopics gives [A, C].
        // Matching is by getId, so a different object with the same id is still dropped.
        List<Topic> page = new ArrayList<>();
        for (Topic topic : topics) {
            boolean pinned = false;
            for (Topic top : topTopics) {
                pinned |= top.getId() == topic.getId();
            }
            if (!pinned) {
                page.add(topic);
            }
        }
        return page;
    }

    @Override
    public int getCount() {
        // Example: 2 pinned, 3 folders and 5 topics of which one is pinned give 2 + 3 + 4 = 9
        // rows.
        return topTopics.size() + folders.size() + pageTopics().size();
    }

    @Override
    public Object getItem(int position) {
        // With 2 pinned and 3 folders, positions 0 and 1 are pinned topics, 2 to 4 are folders 0
        // to 2, and position 5 onward are page topics from index 0.
        if (position < topTopics.size()) {
            return topTopics.get(position);
        }
        position -= topTopics.size();
        return position < folders.size() ? folders.get(position) : pageTopics().get(position - folders.size());
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id shifts when rows are added or removed ahead
        // of it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds, so the list hands a recycled row only to a row of the same kind; this keeps
        // the TopicFolderListItem cast and the ViewHolder tag valid.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 for a folder, and 0 for any topic, pinned or not, since both use the same topic row.
        return getItem(position) instanceof TopicFolder ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof TopicFolder) {
            return getFolderView((TopicFolder) item, (TopicFolderListItem) convertView);
        }
        // Whether a row is pinned is decided by position alone, which holds because pinned rows
        // come first.
        return getTopicView((Topic) item, position < topTopics.size(), convertView);
    }

    private View getTopicView(final Topic topic, final boolean pinned, View convertView) {
        final ViewHolder holder;
        // A fresh row is built only when the list has none to recycle. Either way, the holder then
        // gives every view that the binding below fills.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(activity);
            holder = new ViewHolder();
            holder.cbSelect = new CheckBox(activity);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.titleView = new TextView(activity);
            holder.creatorView = new TextView(activity);
            holder.replyView = new TextView(activity);
            holder.contentView = new TextView(activity);
            holder.attachmentsView = new LinearLayout(activity);
            holder.attachmentsView.setOrientation(LinearLayout.VERTICAL);
            texts.addView(holder.titleView);
            texts.addView(holder.contentView);
            texts.addView(holder.attachmentsView);
            texts.addView(holder.creatorView);
            texts.addView(holder.replyView);
            holder.praiseView = new TextView(activity);
            texts.addView(holder.praiseView);
            holder.operateButton = new Button(activity);
            holder.operateButton.setText("···");
            row.addView(holder.cbSelect);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(holder.operateButton);
            holder.markView = new View(activity);
            holder.markView.setBackgroundColor(0xff0099ff);
            holder.markView.setVisibility(View.GONE);
            // A narrow strip at the row's end, hidden when built; it is handed out through
            // onTopicOperate.
            row.addView(holder.markView, new LinearLayout.LayoutParams(4, LinearLayout.LayoutParams.MATCH_PARENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, since a recycled row still shows the previous topic's
        // text.
        holder.titleView.setText((pinned ? "[Top] " : "") + topic.getTitle());
        holder.contentView.setText(topic.getContent());
        holder.creatorView.setText(topic.getCreaterName());
        holder.replyView.setText(topic.getReply_count() + " replies · " + topic.getPraise_count() + " praises");
        holder.praiseView.setText(topic.getIsPraise() == 1 ? "Praised" : "Praise");
        // The old listener is removed first; otherwise setChecked on a recycled row would report
        // the new check state as a change to the previous topic.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setVisibility(batchEditing ? View.VISIBLE : View.GONE);
        // With no row listener, the box always shows unchecked.
        holder.cbSelect.setChecked(topicRowListener != null && topicRowListener.isChecked(topic));
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (topicRowListener != null) {
                    topicRowListener.onCheckChanged(topic, isChecked);
                }
            }
        });
        // Captured for the click handlers, which hand the whole row to the listeners.
        final View row = convertView;
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pinned row goes to the action listener's onTopicClick when that listener is
                // set. Otherwise it goes, like any other row, to the row listener's onItemClick.
                if (pinned && topicActionListener != null) {
                    topicActionListener.onTopicClick(topic);
                } else if (topicRowListener != null) {
                    topicRowListener.onItemClick(topic, row);
                }
            }
        });
        holder.creatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicRowListener != null) {
                    topicRowListener.onCreatorClick(topic);
                }
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks for the first web address in the text at tap time. String.valueOf keeps a
                // null content from throwing, and when nothing matches the tap does nothing.
                Matcher link = Patterns.WEB_URL.matcher(String.valueOf(topic.getContent()));
                if (topicRowListener != null && link.find()) {
                    topicRowListener.onLinkClick(link.group());
                }
            }
        });
        // Cleared first so a recycled row does not keep the previous topic's attachments; a null
        // attachment list adds none.
        holder.attachmentsView.removeAllViews();
        for (final Attachment attachment : topic.getAttachment() == null ? new ArrayList<Attachment>() : topic.getAttachment()) {
            TextView attachmentView = new TextView(activity);
            attachmentView.setText("Attachment");
            attachmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (topicRowListener != null) {
                        // Passes the whole row, not the attachment's own view.
                        topicRowListener.onAttachmentClick(row, topic, attachment);
                    }
                }
            });
            holder.attachmentsView.addView(attachmentView);
        }
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicRowListener != null) {
                    topicRowListener.onReplyClick(topic);
                }
            }
        });
        holder.praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicRowListener != null) {
                    topicRowListener.onPraiseClick(topic);
                }
            }
        });
        holder.operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The operate button goes to the action listener, not the row listener, and passes
                // the row and its mark strip.
                if (topicActionListener != null) {
                    topicActionListener.onTopicOperate(row, holder.markView, topic);
                }
            }
        });
        return convertView;
    }

    private View getFolderView(final TopicFolder folder, TopicFolderListItem convertView) {
        // Reuses the recycled folder row when there is one; the split into view types guarantees
        // it is a TopicFolderListItem.
        final TopicFolderListItem item = convertView != null ? convertView : new TopicFolderListItem(activity);
        FolderViewHolder holder = new FolderViewHolder();
        holder.checkBox = item.checkBox;
        item.nameView.setTag(holder);
        item.nameView.setText(folder.getName() + " (" + folder.getCount() + ")");
        // Same order as for topic rows: detach the listener, set visibility and state, then attach
        // the new listener.
        item.checkBox.setOnCheckedChangeListener(null);
        item.checkBox.setVisibility(batchEditing ? View.VISIBLE : View.GONE);
        item.checkBox.setChecked(folderActionListener != null && folderActionListener.isFolderChecked(folder));
        item.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (folderActionListener != null) {
                    folderActionListener.onFolderChecked(folder, isChecked);
                }
            }
        });
        item.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderActionListener != null) {
                    folderActionListener.onFolderClick(folder, v);
                }
            }
        });
        // A long press shows the actions only when the listener allows managing folders; without a
        // listener, long press stays off.
        boolean manage = folderActionListener != null && folderActionListener.canManageFolder();
        item.setLongClickable(manage);
        item.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These three buttons are shown only by a long press, which is turned on only when
                // a listener exists and canManageFolder is true.
                folderActionListener.onEditFolder(item, folder);
            }
        });
        item.moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the row's actions before handing over; edit and delete pass the row
                // itself and leave it open.
                item.closeSwipe(true);
                folderActionListener.onMoveFolder(folder);
            }
        });
        item.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderActionListener.onDeleteFolder(item, folder);
            }
        });
        return item;
    }
}
