/*
 * A JUnit rule held as a field by the Robolectric tests. before() must run ahead of any activity
 * or service, so their network calls find api.host. after() removes that setting and stops the
 * server, so each test gets its own.
 */
package delta.com.deltaiautoservice;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in in-process for one test and points the app at it through the
 * api.host setting. await() runs the main looper, where Retrofit delivers its callbacks, until a
 * condition holds.
 */
public class ServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // Retrofit delivers callbacks on the main looper only when it sees Android's VM, as on a device
        System.setProperty("java.vm.name", "Dalvik");
        // Port 0 lets the system pick a free port, which is read back through port().
        server = StubServer.start(0);
        System.setProperty("api.host", "127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        System.clearProperty("api.host");
        server.stop();
    }

    public void await(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds, idling the looper and rechecking every 20 ms. A condition
        // that throws ends the wait with that exception.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Condition not met in time");
    }
}
