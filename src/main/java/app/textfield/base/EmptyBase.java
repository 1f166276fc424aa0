/*
 * Declares an abstract class with no members, which can serve only as a supertype.
 */
package app.textfield.base;

public abstract class EmptyBase {
}
