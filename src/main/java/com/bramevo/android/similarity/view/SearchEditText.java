/*
 * Wires the field's text changes and its keyboard search action into one SearchTaskTool. Each edit
 * restarts that tool's delayed search, and the search key cancels the wait and searches at once.
 * Both paths report to the listener set with setTaskListener.
 */
package com.bramevo.android.similarity.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevo.android.similarity.utils.SearchTaskTool;

/** A search field: typing searches once the typing pauses; with the editor action on, the keyboard's search key searches at once. */
public class SearchEditText extends EditText {
    /**
     * Each field owns its own tool, so pending searches of two fields never cancel each other.
     */
    private final SearchTaskTool taskTool = new SearchTaskTool();

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The watcher also fires for setText from code, which starts a delayed search as well.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit replaces the waiting search: typing "a" then "ab" within 500 ms
                // searches only "ab".
                taskTool.search(s.toString());
            }
        });
    }

    public void setTaskListener(SearchTaskTool.TaskListener listener) {
        taskTool.setListener(listener);
    }

    public void setEditorActionListener(boolean searchOnAction) {
        if (!searchOnAction) {
            // Turning the action off keeps the IME option set earlier; only the handling is
            // removed.
            setOnEditorActionListener(null);
            return;
        }
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // searchNow cancels any pending delayed search first, so the text is not
                    // searched twice.
                    taskTool.searchNow(getText().toString());
                    return true;
                }
                // Other actions return false and get the default handling.
                return false;
            }
        });
    }
}
