// Stand-in for calendarlistview's SimpleMonthAdapter (com.andexert), not served: only the two types the app names.
package com.andexert.calendarlistview.library;

public class SimpleMonthAdapter {
    /** A picked range, from first to last. */
    public static class SelectedDays<K> {
    }

    /** One day of the calendar. */
    public static class CalendarDay {
    }
}
