// Stand-in for me.yintaibing.universaldrawable.UniversalDrawableFactory (UniversalDrawable library, not served by any registry).
package me.yintaibing.universaldrawable;

public class UniversalDrawableFactory {

    private UniversalDrawableFactory() {
    }

    /** A drawable without pressed/checked states. */
    public static UniversalDrawable createStateless() {
        return new UniversalDrawable();
    }
}
