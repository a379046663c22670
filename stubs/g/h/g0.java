// Stand-in for the push SDK's device-state type (see com.onesignal.OneSignal).
package g.h;

public class g0 {
    public Object a() { return null; }
}
