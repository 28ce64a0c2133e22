/*
 * Holds the app's package-scoped C2D_MESSAGE permission name as a constant.
 */
package app.daltaza.com.hadithoftheday;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="app.daltaza.com.hadithoftheday.permission.C2D_MESSAGE";
    }
}
