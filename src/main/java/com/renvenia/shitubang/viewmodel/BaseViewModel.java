/*
 * Observable base class whose subclasses each report a type code and layout id.
 */
package com.renvenia.shitubang.viewmodel;

import android.databinding.BaseObservable;

public abstract class BaseViewModel extends BaseObservable
{
    public abstract int getViewModelType();

    public abstract int getViewLayoutId();

}
