/*
 * Contract for requesting data by action and URL, handling returned JSON text, and cancelling by
 * flag.
 */
package com.renvenia.shitubang.model;

public interface IDataLoad {
    void loadData(String action, String url, String pramers);

    void handleData(String jsonStr, String action);

    void cancelData(String flag);
}
