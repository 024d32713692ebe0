/*
 * Feeds a RecyclerView with the members of an online lesson, taken from UserStatusManager's
 * LiveData, and lets a row's icons switch that member's mic, camera or screen share through
 * LessonOnlineManager. Each LiveData update is copied into allMembers and then either reruns the
 * name search or marks a refresh as pending. A main-looper Handler then copies allMembers into
 * displayedMembers, sorts them and notifies the adapter, at most once per one-second tick. Search
 * mode stops that loop, filters the manager's current list by username and shows the result at
 * once, reporting empty results through SearchStateListener. The context is cast to both Activity
 * and LifecycleOwner, and every observer here is tied to its lifecycle.
 */
package elnoren.online.course;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.conferencesw.LessonOnlineManager;
import com.elnoren.mobile.conferencesw.UserStatusData;
import com.elnoren.mobile.conferencesw.bean.MeetRole;
import com.elnoren.mobile.conferencesw.view.MicStatusView;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import app.media.image.ContextUtils;
import app.base.util.ToastUtil;
import app.main.common.widget.ViewUtils;
import support.app.contacts.store.repository.ContactRepository;
import app.main.contacts.ui.PersonInfoIntents;
import app.common.core.log.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LessonMemberAdapter extends RecyclerView.Adapter<LessonMemberAdapter.MemberViewHolder> {

    //--------------------------------------------------------
    private static final int REFRESH_WHAT = 1008;
    //--------------------------------------------------------
    private Context context;
    /**
     * Rows always read this sorted copy. allMembers takes each new update, and its contents reach
     * this list only on a tick or a search.
     */
    private List<UserStatusData> displayedMembers = new ArrayList<>();  //显示的列表
    private List<UserStatusData> allMembers = new ArrayList<>();        //所有对象的列表

    /**
     * Built on the first sort and reused after that.
     */
    private Comparator<UserStatusData> comparator;

    /**
     * While true, LiveData updates rerun searchMembers with the stored keyword instead of
     * scheduling a refresh.
     */
    private Boolean searchMode = false;//是否为搜索模式
    /**
     * Set from getLocalUser on each update outside search mode. bind reads its role for the
     * canControl checks that enable the mic and camera controls.
     */
    private UserStatusData currentUser; //当前用户
    private SearchStateListener listener;//用于通知无搜索结果页面显示
    /**
     * Last keyword passed to updateSearchKeyword. It is reset to an empty string when search mode
     * is left.
     */
    private String searchKeyword;
    /**
     * -1 means no refresh loop is running, 0 means the loop runs with nothing to do, and a
     * positive value counts the updates since the last refresh. For example, three updates between
     * ticks raise it from 0 to 3, and the next tick does a single rebuild and sets it back to 0.
     */
    private long pendingRefresh = -1;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case REFRESH_WHAT:
                    // A tick with nothing pending skips the rebuild but still reaches the
                    // reschedule below.
                    if (pendingRefresh <= 0) {
                        break;
                    }
                    // Reset before rebuilding so that updates arriving after this tick start a
                    // fresh count for the next one.
                    pendingRefresh = 0;
                    LogUtil.log(TAG, "-----handleMessage----");//频繁调用

                    displayedMembers.clear();
                    displayedMembers.addAll(allMembers);

                    // If every sort attempt fails, nothing is notified on this tick, although
                    // displayedMembers already holds the new unsorted copy.
                    if (!sortMembers()) break;
                    notifyDataSetChanged();
                    break;
            }
            // Runs after every handled tick, so the loop keeps going until setSearchMode or
            // searchMembers removes REFRESH_WHAT and resets pendingRefresh to -1, or the screen is
            // destroyed.
            if (((LifecycleOwner) context).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                // Once the owner is destroyed, the loop ends here without scheduling another tick.
                return;
            }
            sendEmptyMessageDelayed(REFRESH_WHAT, 1000);
        }
    };
    private String TAG = LessonMemberAdapter.class.getSimpleName();

    //------------------------init---------------------------
    public LessonMemberAdapter(Context context) {
        // The context must also be a LifecycleOwner, because the observer below is bound to it and
        // stops with that screen.
        this.context = context;

        // 监听用户状态变化
        UserStatusManager.getInstance().getUserStatusLiveData().observe((LifecycleOwner) context, new Observer<List<UserStatusData>>() {
            @Override
            public void onChanged(@Nullable List<UserStatusData> userStatusDataList) {
                // Every update replaces allMembers as a whole. displayedMembers stays unchanged
                // until the next tick or search.
                allMembers.clear();
                allMembers.addAll(userStatusDataList);

                // In search mode the update only triggers a new search, and that search reads the
                // manager's list itself rather than allMembers.
                if (searchMode) {
                    searchMembers(searchKeyword);
                    return;
                }

                // Without a local user the screen shows a toast and finishes, which casts the
                // context to Activity.
                currentUser = UserStatusManager.getInstance().getLocalUser();
                if (currentUser == null) {
                    ToastUtil.show(LessonMemberAdapter.this.context, "加载成员列表失败！");
                    ((Activity) LessonMemberAdapter.this.context).finish();
                    return;
                }

                // An update outside search mode always hides the no-result page.
                if (null != listener) {
                    listener.onNoResultChanged(false);
                }

                // -1 means no loop is running, so one is started with an immediate message and the
                // first list appears without waiting a second. Otherwise the count is raised and
                // the running loop picks it up on its next tick.
                if (pendingRefresh == -1) {
                    pendingRefresh = 1;//--------------------------hasPending
                    handler.sendEmptyMessage(REFRESH_WHAT);
                } else {
                    pendingRefresh++;
                }
            }
        });
    }

    //------------------public methods------------------------

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_lesson_member_item, null);
        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder viewHolder, int i) {
        // Positions index displayedMembers, the sorted copy, never allMembers.
        UserStatusData userStatusData = displayedMembers.get(i);
        viewHolder.bind(userStatusData);
    }

    public UserStatusData getItem(int position) {
        // Positions outside the list make List.get throw.
        return displayedMembers == null ? null : displayedMembers.get(position);
    }

    @Override
    public int getItemCount() {
        return displayedMembers == null ? 0 : displayedMembers.size();
    }

    //------------------------------------------------------
    private boolean sortMembers() {
        // Resulting order: local user first, then members without status 1 before those with it.
        // Within each group members are ordered by ascending role value, then status 4 first, then
        // members without status 2 first, then the time tie-breakers below.
        if (comparator == null) {
            comparator = new Comparator<UserStatusData>() {
                @Override
                public int compare(UserStatusData us1, UserStatusData us2) {

                    // 当前用户在最前面
                    if (us1.getUid() == UserStatusManager.getInstance().localUid) {
                        return -1;
                    }
                    if (us2.getUid() == UserStatusManager.getInstance().localUid) {
                        return 1;
                    }

                    // view1 and view2 are true when status 1 is absent, and those members rank
                    // first.
                    boolean view1 = !us1.containStatus(1);
                    boolean view2 = !us2.containStatus(1);
                    if (view1 != view2) {
                        return view1 ? -1 : 1;
                    }

                    if (view1) {//开视频的排前面
                        //按角色排序
                        if (us2.getRole() != us1.getRole()) {
                            // Lower role value first. For example, values 1 and 3 give a negative
                            // result, so the member with value 1 comes first.
                            return Integer.compare(us1.getRole().value, us2.getRole().value);
                        }
                        //发送屏幕共享的排前面
                        boolean shareScreen1 = us1.containStatus(4);
                        boolean shareScreen2 = us2.containStatus(4);
                        if (shareScreen1 != shareScreen2) {
                            return shareScreen1 ? -1 : 1;
                        }
                        //音频上限的排前面
                        boolean audio1 = !us1.containStatus(2);
                        boolean audio2 = !us2.containStatus(2);
                        if (audio1 != audio2) {
                            return audio1 ? -1 : 1;
                        }
                        //按上讲台时间排序
                        long audioTime1 = us1.getStatusChangeTime(2, false);
                        long audioTime2 = us2.getStatusChangeTime(2, false);
                        if (audioTime1 != audioTime2) {
                            return Long.compare(audioTime1, audioTime2);
                        }
                        //按开视频时间排序
                        long videoTime1 = us1.getStatusChangeTime(1, false);
                        long videoTime2 = us2.getStatusChangeTime(1, false);
                        if (videoTime1 != videoTime2) {
                            return Long.compare(videoTime1, videoTime2);
                        }
                        //进直播的顺序排序
                        return Long.compare(us1.getJoinTime(), us2.getJoinTime());
                    } else {//没开视频的排后面
                        //按角色排序
                        if (us2.getRole() != us1.getRole()) {
                            return Integer.compare(us1.getRole().value, us2.getRole().value);
                        }
                        //发送屏幕共享的排前面
                        boolean shareScreen1 = us1.containStatus(4);
                        boolean shareScreen2 = us2.containStatus(4);
                        if (shareScreen1 != shareScreen2) {
                            return shareScreen1 ? -1 : 1;
                        }
                        //音频上限的排前面
                        boolean audio1 = !us1.containStatus(2);
                        boolean audio2 = !us2.containStatus(2);
                        if (audio1 != audio2) {
                            return audio1 ? -1 : 1;
                        }
                        //按上讲台时间排序
                        if (audio1) {
                            long audioTime1 = us1.getStatusChangeTime(2, false);
                            long audioTime2 = us2.getStatusChangeTime(2, false);
                            return Long.compare(audioTime1, audioTime2);
                        }
                        //进直播的顺序排序
                        return Long.compare(us1.getJoinTime(), us2.getJoinTime());
                    }
                }
            };
        }

        // An exception from Collections.sort is printed and the sort is tried again, five tries in
        // all. The return value tells the refresh tick whether to notify.
        int maxTry = 5;
        boolean sorted = false;
        for (int i = 0; i < maxTry; i++) {
            try {
                Collections.sort(displayedMembers, comparator);
                sorted = true;
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sorted;
    }

    //--------调用该接口期望使用搜索模式，只是更改数据源，具体开关还是交给更新回调处理-----------
    public void updateSearchKeyword(String keyword) {
        // Outside search mode this only stores the keyword. setSearchMode(true) does not search by
        // itself, so a stored keyword takes effect at the next LiveData update or the next call
        // made in search mode.
        this.searchKeyword = keyword;
        if (searchMode) {
            searchMembers(keyword);
        }
    }

    public void setListener(SearchStateListener l) {
        listener = l;
    }

    /**
     * 更改模式需要提前置好标志位缓存
     */
    public void setSearchMode(Boolean flag) {
        LogUtil.log(TAG, "-----setSearchMode----");
        searchMode = flag;


        // Entering search mode empties both lists and the rows, and the list stays empty until a
        // search or LiveData update fills it.
        if (searchMode) {

            displayedMembers.clear();
            allMembers.clear();

            // Both steps are needed: if only the message were removed, pendingRefresh would stay
            // at 0 or above, later updates would only raise it, and no tick would ever come. With
            // -1 the next update restarts the loop.
            handler.removeMessages(REFRESH_WHAT);
            pendingRefresh = -1;
            notifyDataSetChanged();//clear
        } else {

            // Leaving search mode rebuilds the list from the manager's current list and sorts it
            // at once instead of waiting for a tick. The sort result is ignored and the rows are
            // notified anyway.
            searchKeyword = "";
            displayedMembers.clear();
            allMembers.clear();

            allMembers.addAll(UserStatusManager.getInstance().getUserStatusList());
            displayedMembers.addAll(allMembers);
            sortMembers();

            if (null != listener) {
                listener.onNoResultChanged(false);
            }

            handler.removeMessages(REFRESH_WHAT);
            pendingRefresh = -1;
            notifyDataSetChanged();//刷新
        }
    }
    //------------------------------------------------------

    public void searchMembers(String searchKeys) {

        List<UserStatusData> resultList = new ArrayList<>();

        // Works on a copy of UserStatusManager's current list, not on allMembers.
        List<UserStatusData> customList = new ArrayList<>(UserStatusManager.getInstance().getUserStatusList());

        if (!customList.isEmpty()) {
            for (UserStatusData u : customList) {
                String sUid = u.mUid + "";
                // As in bind, a member without lesson member data is left out.
                if (u.getLessonMember() == null) {
                    continue;
                }
                String name = u.getLessonMember().getUsername();
                // An empty or null keyword matches nobody, so the result is empty and, by the
                // check below, the no-result page is hidden.
                if (TextUtils.isEmpty(searchKeys)) {
                    continue;
                }
                // Case-sensitive substring match on the username. For example, keyword "abc"
                // matches "xabcy" but not "ABC".
                if (name.contains(searchKeys)) {
                    //更新缓存数据命中的数据
                    resultList.add(u);
                }
            }
        }

        // The no-result page is shown only for a non-empty keyword that has no hits.
        if (!TextUtils.isEmpty(searchKeys) && resultList.isEmpty()) {
            if (null != listener) {
                listener.onNoResultChanged(true);
            }
        }else{
            if (null != listener) {
                listener.onNoResultChanged(false);
            }
        }

        // The results replace both lists and are sorted and shown immediately. The refresh loop is
        // stopped as in setSearchMode, and later updates rerun this search.
        displayedMembers.clear();
        allMembers.clear();
        allMembers.addAll(resultList);
        displayedMembers.addAll(allMembers);
        sortMembers();

        handler.removeMessages(REFRESH_WHAT);
        pendingRefresh = -1;
        notifyDataSetChanged();
    }
    //------------------------------------------------------

    public interface SearchStateListener {
        /**
         * True asks the host to show its empty-results view, and false asks it to hide that view.
         */
        void onNoResultChanged(boolean showNoResult);
    }

    //------------------------MemberViewHolder------------------------
    public class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView roleView;
        View avatarLayout;
        RoundedImageView avatarView;
        ImageView screenShareIcon;
        MicStatusView micStatusView;
        ImageView cameraIcon;
        ViewGroup callLayout;
        /**
         * The member this row was last bound to. The click toggles and both observers read it.
         */
        private UserStatusData member;
        /**
         * Contact lookup for the bound member. Its observers are removed before each new lookup.
         */
        LiveData<ContactPersonInfo> personInfoLiveData;
        /**
         * Status LiveData of the bound member together with its observer. Both are replaced when
         * the row is rebound.
         */
        LiveData<UserStatusData> statusLiveData;
        Observer<UserStatusData> statusObserver;

        public MemberViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            roleView = (TextView) itemView.findViewById(R.id.tv_role);
            avatarLayout = itemView.findViewById(R.id.rl_avatar);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.iv_avatar);
            screenShareIcon = (ImageView) itemView.findViewById(R.id.iv_screen_share);
            micStatusView = (MicStatusView) itemView.findViewById(R.id.iv_voice);
            cameraIcon = (ImageView) itemView.findViewById(R.id.iv_camera);
            callLayout = (ViewGroup) itemView.findViewById(R.id.rl_call);
        }

        /**
         * Called for each binding of a recycled row, so every view it touches is reset for the new
         * member. The status observer set up in updateAvatarBackground keeps the role label,
         * highlight and camera icon current between bindings.
         */
        public void bind(final UserStatusData user) {
            LogUtil.log(TAG, "-----setUserStatusData----");

            // The member is stored before the null check. A member without lesson member data
            // therefore leaves the row's views as they were, although clicks already act on the
            // new member.
            member = user;

            int uid = user.getUid();
            boolean isLocal = uid == UserStatusManager.getInstance().localUid;
            if (user.getLessonMember() == null) {
                return;
            }
            // Shows the lesson member name at once, then replaces the name and avatar when the
            // contact lookup answers.
            loadPersonInfo();//频繁调用

            updateRoleView(user);

            cameraIcon.setOnClickListener(this);
            micStatusView.setOnClickListener(this);
            // The mic and camera controls are enabled on the local row, or when currentUser's role
            // can control this member's role.
            micStatusView.setNomalStaus(isLocal || UserStatusManager.canControl(currentUser.getRole(), user.getRole()));
            micStatusView.setUserId(user.getUid());
            // Status 1 selects the no_camera image. The status observer repeats the same mapping.
            if (user.containStatus(1)) {
                cameraIcon.setImageResource(R.mipmap.ic_online_course_no_camera_2);
            } else {
                cameraIcon.setImageResource(R.mipmap.ic_online_course_camera_2);
            }
            ViewUtils.setEnabled(cameraIcon, isLocal || UserStatusManager.canControl(currentUser.getRole(), user.getRole()));
            screenShareIcon.setOnClickListener(this);
            // The share icon shows only while status 4 is set.
            if (user.containStatus(4)) {
                screenShareIcon.setImageResource(R.mipmap.ic_lesson_member_screen_share_2);
                screenShareIcon.setVisibility(View.VISIBLE);
            } else {
                screenShareIcon.setVisibility(View.GONE);
            }

            // Must run after member is set, because it subscribes to this member's status
            // LiveData.
            updateAvatarBackground();

            avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The uid string is built from an int, so it is never empty and the check
                    // always passes.
                    String puid = user.mUid + "";
                    if (!TextUtils.isEmpty(puid)) {
                        Intent intent = PersonInfoIntents.create(view.getContext(), puid);
                        view.getContext().startActivity(intent);
                    }
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String puid = user.mUid + "";
                    if (!TextUtils.isEmpty(puid)) {
                        Intent intent = PersonInfoIntents.create(view.getContext(), puid);
                        view.getContext().startActivity(intent);
                    }
                }
            });
        }

        /**
         * Builds the label from up to three parts. The local user gets the "me" text, followed by
         * a comma for a manager role. A host role adds the teacher text and ASSISTANT adds the
         * assistant text. Status 8 adds the calling text after a space. For example, a local host
         * that is also a manager and has status 8 gets me, comma, teacher, space, calling. The
         * label is hidden when no text was added.
         */
        private void updateRoleView(UserStatusData user) {
            LogUtil.log(TAG, "-----setRole----");
            boolean isLocal = user.getUid() == UserStatusManager.getInstance().localUid;
            MeetRole role = user.getRole();
            // Starts hidden, and each branch that adds text shows it again.
            roleView.setVisibility(View.GONE);
            StringBuilder text = new StringBuilder();
            if (isLocal) {
                roleView.setVisibility(View.VISIBLE);
                text.append(context.getResources().getString(R.string.course_online_course_me));
                if (UserStatusManager.isManagerRole(role)) {
                    text.append(",");
                }
            }
            if (UserStatusManager.isHostRole(role)) {
                text.append(context.getResources().getString(R.string.course_online_teacher));
                roleView.setVisibility(View.VISIBLE);
            } else if (role == MeetRole.ASSISTANT) {
                text.append(context.getResources().getString(R.string.course_online_assistant));
                roleView.setVisibility(View.VISIBLE);
            }
            // Status 8 also shows the call layout, and its absence hides it.
            if (user.containStatus(8)) {
                callLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(text)) {
                    text.append(" ");
                }
                text.append(context.getResources().getString(R.string.course_online_calling));
                roleView.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.isEmpty(text)) {
                    roleView.setVisibility(View.GONE);
                }
                callLayout.setVisibility(View.GONE);
            }
            roleView.setText(text.toString());
        }

        private void loadPersonInfo() {
            LogUtil.log(TAG, "-----loadPersonInfo()----");
            final String puid = "" + member.mUid;
            // Resets the name and removes any audit icon left from a previous binding before the
            // lookup answers.
            nameView.setText(member.getLessonMember().getName());
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            nameView.setCompoundDrawablePadding(0);

            // Removes every observer this owner has on the old lookup, so a late answer for a
            // previous member is not delivered here.
            if (null != personInfoLiveData) {
                personInfoLiveData.removeObservers((LifecycleOwner) context);
            }
            personInfoLiveData = ContactRepository.getInstance(context)
                    .loadPersonInfo("OnlineCourseMemberAdapter", puid);
            personInfoLiveData.observe((LifecycleOwner) context, new Observer<ContactPersonInfo>() {
                @Override
                public void onChanged(@Nullable ContactPersonInfo personInfo) {
                    LogUtil.log(TAG, "-----loadPersonInfo()----onChanged-----");

                    // Answers for any member other than the one now bound are ignored, matched by
                    // puid.
                    if (personInfo != null) {
                        if (!TextUtils.equals(personInfo.getPuid(), member.getPuid()))
                            return;

                        ContextUtils.loadImage(context, personInfo.getPic(), avatarView,
                                com.fanzhou.R.drawable.icon_user_head_portrait);
                        // The contact name is written back as the lesson member's username, which
                        // is the field searchMembers matches on.
                        member.getLessonMember().setUsername(personInfo.getName());
                        nameView.setText(personInfo.getShowName());
                        if (member.getRole() == MeetRole.SPECTATOR) {
                            showAuditIcon();
                        }
                        // The observer removes itself after the first matching answer, so each
                        // binding applies at most one result.
                        personInfoLiveData.removeObserver(this);
                    } else {
                        // With no contact info, the row shows the default avatar and the uid as
                        // its name.
                        if (!TextUtils.equals(puid, member.getPuid()))
                            return;
                        ContextUtils.loadImage(context, "",
                                avatarView, com.fanzhou.R.drawable.icon_user_head_portrait);
                        nameView.setText(puid);
                        if (member.getRole() == MeetRole.SPECTATOR) {
                            showAuditIcon();
                        }
                        personInfoLiveData.removeObserver(this);
                    }
                }
            });
        }

        private void showAuditIcon() {
            LogUtil.log(TAG, "-----appendIcon()----");
            // Spectators get an icon at the right end of the name, 10 pixels from the text.
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_lesson_audit, 0);
            nameView.setCompoundDrawablePadding(10);
        }

        private void updateAvatarBackground() {
            LogUtil.log(TAG, "-----updateAvaterBg()----");
            final int uid = member.mUid;
            // The row is tagged with the member uid. The observer below compares this tag, so
            // updates for a member the row no longer shows are dropped.
            avatarLayout.setTag(uid);

            //----------------------------------------------------
            if (member != null) {
                // The observer of the member this row showed before is removed first.
                if (null != statusObserver) {
                    statusLiveData.removeObserver(statusObserver);
                }
                statusLiveData = member.getLiveDataStatus();
                statusObserver = new Observer<UserStatusData>() {
                    @Override
                    public void onChanged(@Nullable UserStatusData userStatusData) {
                        // 视图已被复用给其他成员时忽略
                        if (uid != (int) avatarLayout.getTag()) {
                            return;
                        }

                        LogUtil.log(TAG, "-----updateAvaterBg()----onChanged-----");
                        updateRoleView(userStatusData);
                        // Status 2 clears the speaking highlight. Otherwise the highlight shows
                        // when the reported volume is at least the manager's filter volume; for
                        // example, with a filter of 10, a volume of 25 highlights and a volume of
                        // 5 does not.
                        if (userStatusData.containStatus(2)) {
                            avatarLayout.setBackgroundResource(0);
                        } else {
                            IRtcEngineEventHandler.AudioVolumeInfo info = userStatusData.getAudioVolumeInfo();
                            if ((info != null) && info.volume >= LessonOnlineManager.getInstance(context).getFilterVolume()) {
                                avatarLayout.setBackgroundResource(R.drawable.bg_lesson_member_avater);
                            } else {
                                avatarLayout.setBackgroundResource(0);
                            }
                        }
                        // The role label and camera icon are refreshed on every status change too,
                        // not only on bind.
                        if (userStatusData.containStatus(1)) {
                            cameraIcon.setImageResource(R.mipmap.ic_online_course_no_camera_2);
                        } else {
                            cameraIcon.setImageResource(R.mipmap.ic_online_course_camera_2);
                        }
                    }
                };
                // Bound to the context's lifecycle, so the observer also ends when the screen is
                // destroyed.
                statusLiveData.observe((LifecycleOwner) context, statusObserver);
            }
        }

        /**
         * For the local user, status 1 opens the video dialog and any other state passes true to
         * switchLocalVideo. A remote member is changed only if the local role can control the
         * member's role; otherwise the tap does nothing.
         */
        private void toggleCamera() {
            if (UserStatusManager.getInstance().localUid == member.getUid()) {
                if (member.containStatus(1)) {
                    LessonOnlineManager.getInstance(context).showOpenVideoDialog(context);
                } else {
                    LessonOnlineManager.getInstance(context).switchLocalVideo(!member.containStatus(1));//本地视频是否静默
                }
            } else if (UserStatusManager.canControl(UserStatusManager.getRoleByUid(UserStatusManager.getInstance().localUid), member.getRole())) {
                if (member.containStatus(1)) {
                    LessonOnlineManager.getInstance(context).unmuteRemoteVideo(member.getUid());
                } else {
                    LessonOnlineManager.getInstance(context).muteVideoPeer(member.getUid());
                }
            }
        }

        /**
         * Only a local user with the CREATOR role can act. On their own row the tap stops local
         * sharing; on another row that has status 4 it opens the close dialog, passing the member
         * uid plus UID_OFFSET.
         */
        private void toggleScreenShare() {
            if (UserStatusManager.getRoleByUid(UserStatusManager.getInstance().localUid) != MeetRole.CREATOR) {
                return;
            }
            if (UserStatusManager.getInstance().localUid == member.getUid()) {//本地屏幕共享开关
                LessonOnlineManager.getInstance(context).stopShareScreen();
            } else if (member.containStatus(4)) {//远端屏幕共享开关
                LessonOnlineManager.getInstance(context).showCloseScreenShareDialog(member.getUid() + UserStatusManager.UID_OFFSET);
            }
        }

        private void toggleMic() {
            if (UserStatusManager.getInstance().localUid == member.getUid()) {
                // For the local user the argument is true when status 2 is absent and false when
                // it is set.
                LessonOnlineManager.getInstance(context).muteLocalAudio(!member.containStatus(2), false);
            } else if (UserStatusManager.canControl(UserStatusManager.getRoleByUid(UserStatusManager.getInstance().localUid), member.getRole())) {
                // A controllable remote member with status 2 is unmuted, and one without it is
                // muted.
                if (member.containStatus(2)) {
                    LessonOnlineManager.getInstance(context).unmuteAudioPeer(member.getUid());
                } else {
                    LessonOnlineManager.getInstance(context).muteAudioPeer(member.getUid());
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Routes by view identity. The avatar and name have their own listeners set in bind.
            if (v == micStatusView) {
                toggleMic();
            } else if (v == cameraIcon) {
                toggleCamera();
            } else if (v == screenShareIcon) {
                toggleScreenShare();
            }
        }
    }
}
