// Stands in for OnItemClickListener of the ConvenientBanner library (com.bigkoo.convenientbanner.listener).
package com.bigkoo.convenientbanner.listener;

/** A tap on a banner page; position is the index into the page data. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
