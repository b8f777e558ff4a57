/*
 * Callback contract with separate hooks for loading more content and for refreshing.
 */
package com.renvenia.shitubang.listener;

public interface AppRefreshListener {
    void onLoadMore();

    void onRefresh();
}
