/* Stand-in for Play In-App Review's ReviewInfo (third-party SDK, not shipped here): only the members the app calls. See README. */
package c.b.b.c.a.c;

public class a_2 {
}
