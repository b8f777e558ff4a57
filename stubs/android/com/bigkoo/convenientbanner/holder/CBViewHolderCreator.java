// Stands in for CBViewHolderCreator of the ConvenientBanner library (com.bigkoo.convenientbanner.holder).
package com.bigkoo.convenientbanner.holder;

/** Makes a new Holder for each banner page. */
public interface CBViewHolderCreator<VH> {
    VH createHolder();
}
