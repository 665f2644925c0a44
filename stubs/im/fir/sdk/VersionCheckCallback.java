// Stand-in for the fir.im SDK's VersionCheckCallback: the steps of an update check.
package im.fir.sdk;

public abstract class VersionCheckCallback {
    public void onStart() {
    }

    public void onSuccess(String versionJson) {
    }

    public void onFail(Exception exception) {
    }

    public void onFinish() {
    }
}
