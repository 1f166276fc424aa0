package app.textfield;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * ValidationWatcher is used to hook into {@link #afterTextChanged} to let a DropDownEditText
 * validate itself after every text change and clear its error when errors are not enabled.
 */
public class ValidationWatcher implements TextWatcher {

    public final DropDownEditText owner;

    public ValidationWatcher (final DropDownEditText owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged (final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged (final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged (final Editable s) {
        final DropDownEditText owner = this.owner;
        owner.validate();
        // Validation runs on every edit; when errors are disabled, any error it set is cleared
        // immediately. A redraw is posted either way.
        if (owner.errorEnabled) {
        } else {
            owner.setError(null);
        }
        owner.postInvalidate();
    }
}
