package listeners;

/**
 * Result of an ad: onResult when an ad closes or fails, onRewarded when a rewarded video has earned
 * its reward. Both default to no-ops.
 */
public abstract class AdListener2 {
    public void onResult(boolean success){}
    public void onRewarded(){}
}
