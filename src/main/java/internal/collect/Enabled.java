/*
 * Interface exposing a single boolean query for whether something is enabled.
 */
package internal.collect;

public interface Enabled {

	boolean isEnabled();
	
}
