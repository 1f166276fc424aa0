/*
 * Confirm handler that wipes the report card's logs. It clears the calendar events, the stored log
 * list and the fragment's in-memory lists, shows the empty view, hides the menu and redraws the
 * list. It then restarts the background service if background running is allowed.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.briletia.child.lock.kids.parental.control.free.services.KidslockAppservices;

public class ResetLockListener implements DialogInterface.OnClickListener {
    public final ReportCardFragment owner;

    public ResetLockListener(ReportCardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Begin reset all logs
        owner.whiteEvents = true;
        // Clear the calendar's stored data and redraw it
        CompactCalendarView calendar = ReportCardFragment.calendarView;
        // The calendar is a static field on ReportCardFragment, not on this instance.
        calendar.removeAllEvents();
        owner.emptyView.setVisibility(View.VISIBLE);
        // Stored logs are replaced with an empty string.
        owner.logStore.setLogChatList(owner.context, "");
        owner.daysWithEvents.clear();
        owner.dateStrings.clear();
        owner.filteredLogs.clear();
        owner.allLogs.clear();
        // After this, allLogs is null rather than empty, so code that reads it later must handle
        // null.
        owner.allLogs = null;
        owner.menuButton.setVisibility(View.GONE);
        ReportCardFragment.refreshList(owner);
        // Restart the background service with the cleared state when it is allowed
        if (owner.logStore.getAllowBackground(owner.context)) {
            Intent i1 = new Intent(owner.context, KidslockAppservices.class);
            // Stopping before starting forces a fresh start; on API 26 and above the service is
            // started as a foreground service.
            owner.context.stopService(i1);
            if (Build.VERSION.SDK_INT >= 26) {
                owner.context.startForegroundService(i1);
            } else {
                owner.context.startService(i1);
            }
        }
    }
}
