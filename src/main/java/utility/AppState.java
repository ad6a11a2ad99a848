package utility;

/**
 * Process-wide state shared between screens.
 */
public class AppState {

    /**
     * True while an in-app review flow is on screen, so a second request cannot start another.
     */
    public static boolean reviewFlowRunning = false;
}
