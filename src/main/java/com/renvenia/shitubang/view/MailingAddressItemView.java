/*
 * List row that shows a tag and an editable info field for a MailingAddressItem and writes every
 * edit back into the bound item. bindViews must run before setViews and handleData, since both use
 * the views it finds.
 */
package com.renvenia.shitubang.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.MailingAddressItem;

public class MailingAddressItemView implements CommonItemView {

    private TextView mTag;

    private EditText mInfo;

    /**
     * The item currently shown; afterTextChanged writes the edited text into it.
     */
    MailingAddressItem mItem;

    @Override
    public int getLayoutResId() {
        return R.layout.mailing_address_itemview;
    }

    @Override
    public void bindViews(View root) {
        mTag = (TextView)root.findViewById(R.id.tag);
        mInfo = (EditText)root.findViewById(R.id.info);
    }

    @Override
    public void setViews() {
        // The watcher is added each time setViews runs, so calling it again stacks another
        // watcher.
        mInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before the first handleData there is no item, so edits are not stored.
                if (mItem != null) {
                    mItem.info = s.toString();
                }
            }
        });
    }

    @Override
    public void handleData(CommonItem t, int position) {
        // mItem is replaced before setText, so the change event that setText fires writes into the
        // new item, not the row's previous one.
        mItem = (MailingAddressItem)t;
        mTag.setText(mItem.tag);
        mInfo.setText(mItem.info);
    }

    /**
     * Reads the field directly, so it returns the text as typed even with no item bound.
     */
    public String getInfo() {
        return mInfo.getText().toString();
    }
}
