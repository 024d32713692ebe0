package com.elnoren.mobile.conferencesw;

import android.support.v7.widget.RecyclerView;

import com.elnoren.mobile.R;

import elnoren.online.course.UserStatusManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LesssonOnlineActivitySwTest {

    @Rule
    public final LessonRule lesson = new LessonRule();

    @Test
    public void teacherSeesStudentInListAndLeavingEndsTheLesson() throws Exception {
        lesson.open("1001");
        LessonRule.Peer student = lesson.peer("1002");
        LessonRule.wait(2);

        RecyclerView members = lesson.screen.findViewById(R.id.rv_members);
        assertEquals(2, members.getAdapter().getItemCount());

        lesson.screen.findViewById(R.id.btn_leave).performClick();
        LessonRule.idle();
        assertTrue(student.received.toString(), student.received.contains("master_endMeeting"));
        assertNull(lesson.manager.rtcEngine);
        assertTrue(lesson.screen.isFinishing());
    }
}
