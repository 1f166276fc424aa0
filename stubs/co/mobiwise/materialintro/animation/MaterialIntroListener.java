// Stand-in for MaterialIntroView's (co.mobiwise:materialintroview) dismiss listener, which is not
// served.
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
    /** Called once the intro card has been dismissed, with the card's usage id. */
    void onUserClicked(String materialIntroViewId);
}
