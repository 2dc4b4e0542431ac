/*
 * Watches the tab title field of a rename dialog and, after each edit, turns the dialog's positive
 * button on or off from the text now in the field.
 */
package renritra;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.app.AlertDialog;

/**
 * Enables the dialog's OK button only while the typed tab title is not blank.
 */
public class RenameTitleWatcher implements TextWatcher {
    public final FolderDrawerFragment.CustomListAdapter adapter;
    public final AlertDialog dialog;

    public RenameTitleWatcher(FolderDrawerFragment.CustomListAdapter adapter, AlertDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // trim drops leading and trailing whitespace, so "   " gives length 0 and disables OK,
        // while " a " gives 1 and enables it; the other two callbacks stay empty, so this check
        // runs once per edit.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.toString().trim().length() > 0);
    }
}
