/*
 * Starts a StandInServer for each test from a JSON data file and points HttpClient at it through a
 * system property; afterwards it stops the server and clears the property and the cookies. await
 * and finishTasks are the two ways tests wait for asynchronous work: await for a LiveData value,
 * finishTasks for tasks on TaskExecutor.
 */
package app.server;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;

import app.core.toolkit.network.HttpClient;
import app.core.toolkit.task.TaskExecutor;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in server from its data file on a free port for each test, with the app's
 * hosts sent to it.
 */
public class ServerRule extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system pick a free port, so url() is read only after start.
        server = new StandInServer(StandInServer.read("stubs/app/server/data.json"), 0).start();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        // The cookies are static, so clearing them keeps a UID set by one test from reaching the
        // next.
        HttpClient.cookies.clear();
    }

    /**
     * The first value the LiveData delivers, running the main looper meanwhile.
     */
    public static <T> T await(LiveData<T> data) throws InterruptedException {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        data.observeForever(observer);
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds, and idles the main looper
        // each round so posted values get delivered.
        for (int i = 0; i < 1000 && values.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The observer is removed before the assertion, so a failed wait does not leave it
        // attached.
        data.removeObserver(observer);
        assertFalse("no value came", values.isEmpty());
        return values.get(0);
    }

    /**
     * Lets the background tasks started so far end, then runs their callbacks.
     */
    public static void finishTasks() throws InterruptedException {
        TaskExecutor tasks = TaskExecutor.getInstance();
        // Clearing the singleton first makes the next getInstance create a fresh executor, because
        // this one is shut down and accepts no more tasks.
        TaskExecutor.instance = null;
        tasks.executor.shutdown();
        // Fails if tasks are still running after ten seconds; only then is the looper idled to run
        // the callbacks they posted.
        assertTrue(tasks.executor.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
