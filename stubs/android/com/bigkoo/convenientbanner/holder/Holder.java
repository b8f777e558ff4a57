// Stands in for Holder of the ConvenientBanner library (com.bigkoo.convenientbanner.holder).
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** One banner page: createView makes its view, UpdateUI then shows the data of the page. */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
