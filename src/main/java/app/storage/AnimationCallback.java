package app.storage;

/**
 * Told when a card animation has finished; the hook defaults to a no-op.
 */
public abstract class AnimationCallback {
    public void onComplete(){}
}
