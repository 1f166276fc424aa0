package com.briletia.child.lock.kids.parental.control.free.watcher;

/**
 * Told by ExitWatcher when the user leaves the screen: home key or recent apps.
 */
public interface OnExitListener {
    void onExit();

    /**
     * Called for the recent-apps key; onExit is called for the home key.
     */
    void onSecondaryExit();
}
