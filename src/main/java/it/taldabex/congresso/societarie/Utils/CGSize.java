package it.taldabex.congresso.societarie.Utils;

/**
 * Width and height of an icon, in the manner of iOS's CGSize.
 */
public class CGSize {
    /**
     * Public, mutable fields that callers read and set directly.
     */
    public int width;
    public int height;

    public CGSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
