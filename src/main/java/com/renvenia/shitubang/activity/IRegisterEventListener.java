/*
 * Declares how pages report an event code with the current page index, and typed string data, to a
 * listener, using the constants below as values.
 */
package com.renvenia.shitubang.activity;

public interface IRegisterEventListener {

    public static final int PAGER_FIRST = 0;
    public static final int PAGER_SECOND = 1;
    public static final int PAGER_TERMS = 2;

    public static final int EVENT_BACKUP = 0;
    public static final int EVENT_NEXT = 1;
    public static final int EVENT_SHOW_TERMS = 2;
    public static final int EVENT_SUCCESS = 3;

    public static final int TYPE_PHONENO = 0;

    void onRegisterEvent(int event, int currentPager);

    void onRegisterData(int dataType, String data);
}
