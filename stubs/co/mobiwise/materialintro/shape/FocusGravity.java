// Stand-in for MaterialIntroView's (co.mobiwise:materialintroview) focus position, which is not
// served. Only the position the app asks for is here.
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    /** The focus sits on the centre of the target view. */
    CENTER
}
