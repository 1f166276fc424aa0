/*
 * LockMarker implementation that only keeps a reference to the given ParentDialog controller.
 */
package app.dialogs;

import lock.marker.LockMarker;

public class StateListenerAdapter implements LockMarker {
    public final ParentDialog controller;

    public StateListenerAdapter(ParentDialog controller) {
        this.controller = controller;
    }
}
