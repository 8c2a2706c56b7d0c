// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.remotecontroller;

public class CustomButtonTags {
    private final short c1ButtonTag;
    private final short c2ButtonTag;

    private CustomButtonTags(Builder b) {
        c1ButtonTag = b.c1ButtonTag;
        c2ButtonTag = b.c2ButtonTag;
    }

    public short getC1ButtonTag() { return c1ButtonTag; }
    public short getC2ButtonTag() { return c2ButtonTag; }

    public static final class Builder {
        private short c1ButtonTag;
        private short c2ButtonTag;

        public Builder c1ButtonTag(short tag) { c1ButtonTag = tag; return this; }
        public Builder c2ButtonTag(short tag) { c2ButtonTag = tag; return this; }

        public CustomButtonTags build() {
            return new CustomButtonTags(this);
        }
    }
}
