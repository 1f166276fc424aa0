/*
 * Interface with two methods: one checks support for a class, and one looks it up and returns a
 * ClassInfo.
 */
package internal.collect;

public interface ClassResolver {

	public boolean supports(Class<?> cls);

	public ClassInfo find(Class<?> cls);
}
