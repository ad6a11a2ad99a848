package utility;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void manifestApplicationStartsAndLoadsItsFonts() {
        GamePreferences application = (GamePreferences) RuntimeEnvironment.getApplication();
        assertSame(application, GamePreferences.getInstance());
        assertNotNull(application.cardFont);
        assertNotNull(application.sfProBoldFont);
    }
}
