// Stand-in for MaterialIntroView's (co.mobiwise:materialintroview) focus shape type, which is not
// served. Only the shape the app asks for is here.
package co.mobiwise.materialintro.shape;

public enum ShapeType {
    /** A circle around the target view. */
    CIRCLE
}
