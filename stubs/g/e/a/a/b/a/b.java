// Stand-in for an unidentified ad-library type that the speedometer settings name for their (unused) ad listener.
package g.e.a.a.b.a;

public class b {
    public interface b_2 {
    }
}
