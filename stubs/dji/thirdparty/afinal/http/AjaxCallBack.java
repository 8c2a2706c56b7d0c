// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.thirdparty.afinal.http;

// Progress and result of an HTTP request.
public abstract class AjaxCallBack<T> {
    public abstract void onStart(boolean start);

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable t, int errorNo, String message);
}
