/* Stand-in for Play Core's Task: complete when returned, listeners run on the main thread (third-party SDK, not shipped here): only the members the app calls. See README. */
package c.b.b.c.a.f;

public class e<T> {
    private final T result;

    public e(T result) {
        this.result = result;
    }

    public e<T> a(final a_2<T> listener) {
        com.google.android.gms.tasks.Task.onMain(new Runnable() {
            public void run() {
                listener.a(e.this);
            }
        });
        return this;
    }

    public boolean g() {
        return true;
    }

    public T e() {
        return result;
    }
}
