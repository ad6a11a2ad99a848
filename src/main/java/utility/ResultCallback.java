/*
 * No-op result and completion hooks; toast fade-out calls onComplete.
 */
package utility;

public abstract class ResultCallback {
    public void onResult(boolean success){}
    public void onComplete(){}
}
