/*
 * Holds styled text with a flag telling whether it is shown expanded.
 */
package app.lock.animation;

import android.text.Spanned;

public class SpannedText {

    public Spanned text;
    public boolean expanded;

    public SpannedText(Spanned text, boolean expanded) {
        this.text = text;
        this.expanded = expanded;
    }
}
