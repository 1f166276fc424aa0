package app.textfield;

import android.view.View;

/**
 * FocusChangeHandler toggles the focus hint of a {@link DropDownEditText} and forwards the
 * event to its own focus listener.
 */
public class FocusChangeHandler implements View.OnFocusChangeListener {

    public final DropDownEditText owner;


    public FocusChangeHandler (final DropDownEditText owner) {

        this.owner = owner;
    }

    @Override
    public void onFocusChange (final View v, final boolean hasFocus) {
        if (owner.hintToggleEnabled && owner.hintOnFocus) {
            if (hasFocus) {
                DropDownEditText.focusHintHelper(owner).activateHint(false);
            } else {
                DropDownEditText.focusHintHelper(owner).deactivateHint();
            }
        }
        // The owner's own listener runs after the hint update, whether or not focus hints are
        // enabled.
        if (owner.focusChangeListener != null) {
            owner.focusChangeListener.onFocusChange(v, hasFocus);
        }
    }
}
