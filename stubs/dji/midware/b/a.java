// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.b;

// A command of a command set, by name.
public class a {
    private final String name;

    public a(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
