// Stand-in for the ad library's "no ad" source of an AdOpener: it shows nothing.
package app.ads;

public class DefaultAdSource {
}
