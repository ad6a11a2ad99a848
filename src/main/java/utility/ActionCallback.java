/*
 * Base callback whose result, completion and progress hooks do nothing unless overridden.
 */
package utility;

public abstract class ActionCallback {
    public void onResult(boolean success){}
    public void onComplete(){}
    public void onProgress(int index, int size){}
}
