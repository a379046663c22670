// Stand-in for the ad library's "enjoy" dialog answer.
package lib.ads.enjoy.dialog;

public interface EnjoyListener {
    void on(boolean success, boolean isEnjoyed);
}
