/*
 * On create, the screen closes at once for a logged-out user. Otherwise it takes the
 * LessonOnlineManager and, on a fresh start, copies the intent's session, lesson and meeting
 * values into it, records the creator's role and starts the message client. Reopening with fromPop
 * skips all of that and keeps the manager's existing state. In both cases it adds the local user,
 * shows the member list, and finishes on the leave button or an ExitLessonEvent. onResume and
 * onPause keep a static flag that tells the manager whether this screen is visible.
 */
package com.elnoren.mobile.conferencesw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.conferencesw.bean.MeetRole;
import com.elnoren.study.account.AccountManager;

import app.core.mobile.lesson.model.UserRoleEntry;
import base.common.mobile.meeting.event.ExitLessonEvent;
import elnoren.online.course.LessonMemberAdapter;
import elnoren.online.course.UserStatusManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The online lesson screen: joins the lesson its intent names and lists the members. Opened again
 * from the float view or the notification ("fromPop"), it shows the lesson already running.
 */
public class LesssonOnlineActivitySw extends AppCompatActivity {

    public LessonOnlineManager manager;
    public LessonMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user gets no screen: finish, then return, so none of the setup below runs.
        if (AccountManager.getInstance().isLoggedOut()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_lesson_online);
        manager = LessonOnlineManager.getInstance(this);
        Intent intent = getIntent();
        // Missing extras come back as null or as the default given here, for example role 1 and
        // status 0, so an intent without them still sets the session.
        if (!intent.getBooleanExtra("fromPop", false)) {
            manager.setSessionParams(intent.getStringExtra("rtcAppId"), intent.getStringExtra("rtcToken"),
                    intent.getStringExtra("sessionId"), intent.getStringExtra("meetCode"),
                    intent.getStringExtra("channelId"), intent.getStringExtra("uuid"), intent.getStringExtra("uuid"),
                    intent.getIntExtra("volume", 0), intent.getIntExtra("role", 1), intent.getStringExtra("appToken"),
                    500, 500, intent.getIntExtra("status", 0));
            // The message service's app id; the manager reads it from this field.
            manager.audioPath = intent.getStringExtra("rtmAppId");
            // The room's chat id is the one a group member goes back to.
            manager.setLessonParams(intent.getStringExtra("lessonUrl"), intent.getStringExtra("className"),
                    intent.getStringExtra("appToken"), intent.getStringExtra("chatId"), intent.getStringExtra("teacher"), 60, 10, 0);
            manager.meetId = intent.getIntExtra("meetId", 0);
            manager.roomId = intent.getStringExtra("meetCode");
            manager.setMeetParams(intent.getStringExtra("chatId"), intent.getStringExtra("creatorId"),
                    intent.getStringExtra("rtcAppId"), intent.getStringExtra("appToken"), intent.getIntExtra("classId", 0),
                    AccountManager.getInstance().getAccount().getPuid());
            // The creator's puid is recorded as CREATOR in the shared role list before the message
            // client starts.
            UserRoleEntry creator = new UserRoleEntry();
            creator.setPuid(intent.getStringExtra("creatorId"));
            creator.setRole(MeetRole.CREATOR);
            UserStatusManager.roleEntries.add(creator);
            UserStatusManager.setChannelName(intent.getStringExtra("creatorId"));
            // This is called after every setter above, so whatever it starts sees the values just
            // stored in the manager.
            manager.initRtmClient(this);
        }
        // The member list needs the local user from its first update on.
        UserStatusManager.getInstance().getOrAddUser(UserStatusManager.getInstance().localUid);
        RecyclerView members = findViewById(R.id.rv_members);
        members.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LessonMemberAdapter(this);
        members.setAdapter(adapter);
        // Leaving ends the meeting in the manager before closing the screen; pressing back alone
        // only finishes the activity.
        findViewById(R.id.btn_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.endMeeting();
                finish();
            }
        });
        // Registered last, so an ExitLessonEvent only reaches a screen whose setup has finished.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A static flag shared by every instance, so it reflects whichever lesson screen last
        // resumed or paused.
        LessonOnlineManager.isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LessonOnlineManager.isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super means no event is delivered to a screen that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onExitLesson(ExitLessonEvent event) {
        // An exit event closes the screen without calling endMeeting, unlike the leave button.
        finish();
    }
}
