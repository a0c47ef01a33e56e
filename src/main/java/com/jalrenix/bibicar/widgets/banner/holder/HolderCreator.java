package com.jalrenix.bibicar.widgets.banner.holder;

/**
 * Makes a holder for each banner page.
 */
public interface HolderCreator<VH> {
    VH createViewHolder();
}
