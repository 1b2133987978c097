package com.bramevo.android.module.shortvideo.contract;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The screen that owns the text editor: it keeps the text in its presenter, fills the field from an Intent, and
 * accepts or rejects each edit (false puts the cursor back).
 */
public interface IEditContentView {
    Presenter getPresenter();

    void applyIntent(EditText editText, Intent intent, TextWatcher textWatcher);

    boolean handleTextChanged(String textBefore, String textAfter, Editable s, int selectionEnd);

    /** Holds the text being edited and whether the editor is open (1) or closed (0). */
    interface Presenter {
        String getContent();

        void setContent(String content);

        void setEditState(int state);
    }
}
