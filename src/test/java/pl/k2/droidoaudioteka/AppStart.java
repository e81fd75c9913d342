package pl.k2.droidoaudioteka;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start under Robolectric: mvn test -Dtest=AppStart prints the screen the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Host.startServer("StubServer");
        System.out.println(Host.screen(Host.launch()));
    }
}
