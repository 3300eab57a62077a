/* Stand-in for the minified JSON library's exception (third-party SDK, not shipped here): only the members the app calls. See README. */
package d.a;

public class b_2 extends RuntimeException {
    public b_2(Throwable cause) {
        super(cause);
    }
}
