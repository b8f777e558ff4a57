/*
 * View model subclass that returns zero for both its type code and layout id.
 */
package com.renvenia.shitubang.viewmodel;

public class Dummy extends BaseViewModel{

    @Override
    public int getViewModelType()
    {
        return 0;
    }

    @Override
    public int getViewLayoutId()
    {
        return 0;
    }
}
