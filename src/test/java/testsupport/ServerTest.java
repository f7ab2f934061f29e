package testsupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.StandInServer;

/** A test class that runs with the stand-in server on 127.0.0.1, as the app is started by the README. */
public abstract class ServerTest {
    @BeforeClass
    public static void startServer() {
        // Runs once per test class, before its first test; every test in the class shares one
        // server.
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }
}
