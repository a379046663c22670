// Stand-in for the ad library's loader base: error listener only.
package lib.core.common;

public class AdLoader {

    public interface Listener {
        void onError(String message);
    }

    public void setListener(Listener listener) {}
}
