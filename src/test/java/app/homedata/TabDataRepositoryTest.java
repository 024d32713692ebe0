/*
 * Checks TabDataRepository against the rule's server: tab counts per user, subject pages cut by
 * start and size, and what comes back once the server is stopped. Every request is awaited through
 * ServerRule.await.
 */
package app.homedata;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.personalinfo.dynamic.TabDataCounter;
import com.elnoren.mobile.personalinfo.dynamic.module.Subject;

import app.core.toolkit.network.ApiResponse;
import app.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static app.server.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TabDataRepositoryTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private final TabDataRepository repository = new TabDataRepository();

    @Test
    public void tabCountsFollowEachUsersData() throws Exception {
        assertCounts("1001", 1, 1);
        // 1002 has no videos; 9999 is unknown, so the server answers result 0.
        assertCounts("1002", 0, 1);
        assertCounts("9999", -1, -1);
    }

    @Test
    public void subjectPagesAreCutByStartAndSize() throws Exception {
        // User 1001 has Algebra, Geometry and Statistics, so start 1 skips Algebra, and a size of
        // 5 past the end just returns the two that are left.
        assertEquals(Arrays.asList("Geometry", "Statistics"), names(await(repository.getSubjectList("1001", 1, 5))));
        assertEquals(Arrays.asList("Tang Poetry"), names(await(repository.getSubjectList("1002", 0, 1))));
    }

    @Test
    public void failedRequestsGiveMinusOneAndAnError() throws Exception {
        // Stopping the server makes every later request fail, so both counts fall back to -1 and
        // the page reports that it was not successful.
        rule.server.stop();
        assertCounts("1001", -1, -1);
        ApiResponse<DataModel<List<Subject>>> page = await(repository.getSubjectList("1001", 0, 1));
        assertFalse(page.isSuccessful());
    }

    private void assertCounts(String puid, int videos, int subjects) throws Exception {
        // The first argument stays 1001 on every call, and only the second, the puid whose data is
        // counted, varies.
        TabDataCounter counter = await(repository.loadTabCounts("1001", puid));
        assertEquals(videos, counter.zhiVideoCount);
        assertEquals(subjects, counter.subjectCount);
    }

    private static List<String> names(ApiResponse<DataModel<List<Subject>>> page) {
        // Fails the test unless the server answered with result 1, before any names are read.
        assertEquals(1, page.body.getResult());
        return page.body.getData().stream().map(Subject::getName).collect(Collectors.toList());
    }
}
