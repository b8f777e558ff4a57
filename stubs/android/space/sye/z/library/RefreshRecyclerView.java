// Stands in for RefreshRecyclerView of the RefreshRecyclerView library (space.sye.z.library).
package space.sye.z.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The list view of the screens; RecyclerViewManager gives it its layout manager and adapter. */
public class RefreshRecyclerView extends RecyclerView {

    /**
     * A plain RecyclerView: no pull-to-refresh or load-more, unlike the library.
     */
    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
