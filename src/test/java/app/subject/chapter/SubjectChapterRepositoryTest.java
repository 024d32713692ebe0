/*
 * Checks SubjectChapterRepository.loadChapters against the rule's server. Known subjects yield
 * their chapter lists, an unknown one yields the server's error message, and a stopped server
 * yields an unsuccessful Resource.
 */
package app.subject.chapter;

import com.elnoren.mobile.downloadspecial.bean.SubjectChapterItem;

import app.network.Resource;
import app.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static app.server.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SubjectChapterRepositoryTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private final SubjectChapterRepository repository = SubjectChapterRepository.getInstance();

    @Test
    public void chaptersOfEachSubject() throws Exception {
        List<SubjectChapterItem> chapters = await(repository.loadChapters("s4")).body;
        assertEquals("Du Fu", chapters.get(1).title);
        // Subject s3 has no chapters, so an empty list comes back rather than an error.
        assertEquals(0, await(repository.loadChapters("s3")).body.size());
    }

    @Test
    public void otherResultOrFailedRequestIsAnError() throws Exception {
        Resource<List<SubjectChapterItem>> unknown = await(repository.loadChapters("nope"));
        // For an unknown subject, the error message comes from the server's answer.
        assertEquals("unknown subject", unknown.errorMessage);
        rule.server.stop();
        assertFalse(await(repository.loadChapters("s1")).isSuccessful());
    }
}
