// Stand-in for MaterialIntroView's (co.mobiwise:materialintroview) focus size, which is not served.
// Only the size the app asks for is here.
package co.mobiwise.materialintro.shape;

public enum Focus {
    /** The focus circle fits the target's shorter side. */
    MINIMUM
}
