/*
 * Declares a one-method callback that takes no arguments and returns nothing.
 */
package com.welmeto.upsrmdsm;

public interface OnLoadMoreListener {
    void onLoadMore();
}
