// Stands in for RecyclerMode of the RefreshRecyclerView library (space.sye.z.library.manager).
package space.sye.z.library.manager;

/** NONE: no pull-to-refresh and no load-more. */
public enum RecyclerMode {
    /**
     * The library also has BOTH, TOP and BOTTOM.
     */
    NONE
}
