/*
 * Drives WatermarkRepository against the server that ServerRule runs, blocking on each
 * asynchronous result with await. The tests read the server's own state, such as users' marks and
 * stored files, to check that requests arrived. The last two show that a failed upload comes back
 * as a result of 0 with a message instead of an exception, and that the repository instance still
 * works afterwards.
 */
package app.watermark;

import android.arch.lifecycle.ProcessLifecycleOwner;

import com.elnoren.imageeditlibrary.watermark.bean.WaterMarkUploadResult;
import com.elnoren.imageeditlibrary.watermark.bean.WatermarkFontData;
import com.elnoren.library.data.DataModel;
import com.google.gson.JsonArray;

import app.core.toolkit.network.ApiResponse;
import app.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static app.server.ServerRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class WatermarkRepositoryTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final WatermarkRepository repository = WatermarkRepository.getInstance();

    @Test
    public void fontListIsTheServersFonts() throws Exception {
        ApiResponse<DataModel<WatermarkFontData>> fonts = await(repository.getFontList("1001"));
        // User 1001 gets two fonts, the second named KaiTi, as the server's data holds them.
        assertEquals(2, fonts.body.getData().list.size());
        assertEquals("KaiTi", fonts.body.getData().list.get(1).name);
    }

    @Test
    public void addedMarkIsStoredForItsUser() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("puid", "1002");
        params.put("content", "Draft");
        ApiResponse<DataModel> added = await(repository.addAppMark(params));
        // A result of 1 marks success. The mark lands only under the puid given in params, so user
        // 1001's marks stay empty.
        assertEquals(1, added.body.getResult());
        JsonArray marks = rule.server.user("1002").getAsJsonArray("marks");
        assertEquals("Draft", marks.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(0, rule.server.user("1001").getAsJsonArray("marks").size());
    }

    @Test
    public void uploadIsStoredUnderANewObjectIdOrFailsWithAMessage() throws Exception {
        File file = folder.newFile("mark.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4, 5});
        WaterMarkUploadResult uploaded = await(repository.uploadWatermark(ProcessLifecycleOwner.get(), file));
        assertEquals(1, uploaded.result);
        // The server keeps uploaded bytes by object id, so the returned objectId must fetch
        // exactly the five bytes written.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, rule.server.files.get(uploaded.objectId));

        // With the server stopped, the same upload must fail softly, with result 0 and a message
        // rather than a thrown exception.
        rule.server.stop();
        WaterMarkUploadResult failed = await(repository.uploadWatermark(ProcessLifecycleOwner.get(), file));
        assertEquals(0, failed.result);
        assertNotNull(failed.message);
    }

    @Test
    public void missingFileFailsWithoutSpoilingTheNextUpload() throws Exception {
        // gone.png is never created, so this upload fails. The next upload and a font request then
        // show the failure left the repository usable.
        WaterMarkUploadResult missing = await(repository.uploadWatermark(ProcessLifecycleOwner.get(), new File(folder.getRoot(), "gone.png")));
        assertEquals(0, missing.result);
        assertNotNull(missing.message);
        File file = folder.newFile("mark.png");
        Files.write(file.toPath(), new byte[]{7});
        assertEquals(1, await(repository.uploadWatermark(ProcessLifecycleOwner.get(), file)).result);
        assertEquals(2, await(repository.getFontList("1001")).body.getData().list.size());
    }
}
