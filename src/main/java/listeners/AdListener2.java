package listeners; public abstract class AdListener2 { public void onResult(boolean success) {} public void onRewarded() {} }
