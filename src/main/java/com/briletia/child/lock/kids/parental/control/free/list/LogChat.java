package com.briletia.child.lock.kids.parental.control.free.list;

/**
 * One usage-log row: an app, the time it was used in milliseconds, how often it was opened, the
 * "dd/MM/yyyy" day, whether the time is shown, and the "HH:mm" start time. Stored as Gson JSON.
 * Two rows are equal when they are for the same app, so a set of rows counts distinct apps.
 */
public class LogChat {
    public String packageName;
    /**
     * In an int, milliseconds reach at most 2^31-1, which is about 24.8 days.
     */
    public int usedMillis;
    public int openCount;
    public String date;
    public boolean timed;
    public String startTime;

    public LogChat(String packageName, int usedMillis, int openCount, String date, boolean timed, String startTime) {
        this.packageName = packageName;
        this.usedMillis = usedMillis;
        this.openCount = openCount;
        this.date = date;
        this.timed = timed;
        this.startTime = startTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getTime() {
        return usedMillis;
    }

    public int getType() {
        return openCount;
    }

    public String getDate() {
        return date;
    }

    public boolean getImageName() {
        return timed;
    }

    public String getLabelName() {
        return startTime;
    }

    @Override
    public boolean equals(Object o) {
        // Only packageName counts. Time, count and date are ignored, so rows for the same app on
        // different days are equal.
        return o instanceof LogChat && packageName != null && packageName.equals(((LogChat) o).packageName);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: the same packageName always gives the same hash.
        return packageName == null ? 0 : packageName.hashCode();
    }
}
