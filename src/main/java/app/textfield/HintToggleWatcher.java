package app.textfield;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * HintToggleWatcher is used to hook into {@link #afterTextChanged} to let a {@link DropDownEditText}
 * show its hint while it has text and hide it again when the text becomes empty.
 */
public class HintToggleWatcher implements TextWatcher {

    public final DropDownEditText owner;


    public HintToggleWatcher (final DropDownEditText owner) {

        this.owner = owner;
    }

    @Override
    public void beforeTextChanged (final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged (final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged (final Editable ss) {
        // hintActive mirrors the hint state, so activation and deactivation run only when the text
        // switches between empty and non-empty, not on every keystroke.
        if (owner.hintToggleEnabled) {
            if (ss.length() == 0) {
                if (owner.hintActive) {
                    owner.hintActive = false;
                    DropDownEditText.hintHelper(owner).deactivateHint();
                }
            } else if (!owner.hintActive){
                owner.hintActive = true;
                DropDownEditText.hintHelper(owner).activateHint(false);
            }
        }
    }
}
