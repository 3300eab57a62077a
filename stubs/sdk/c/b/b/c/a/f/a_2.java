/* Stand-in for Play Core's OnCompleteListener (third-party SDK, not shipped here): only the members the app calls. See README. */
package c.b.b.c.a.f;

public interface a_2<T> {
    void a(e<T> task);
}
