/*
 * Sets SettingsState.changed to true on any change, whatever the flag argument; nothing here
 * clears it.
 */
package nearby.connection;

import android.database.ContentObserver;

public final class SettingsObserver extends ContentObserver {
  public SettingsObserver() {
    super(null);
  }

  @Override
  public final void onChange(boolean z) {
    SettingsState.changed.set(true);
  }
}
