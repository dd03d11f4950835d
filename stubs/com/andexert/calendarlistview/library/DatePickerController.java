// Stand-in for calendarlistview's DatePickerController (com.andexert), not served: what a month-list date picker asks of its host.
package com.andexert.calendarlistview.library;

public interface DatePickerController {
    int getMaxYear();

    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
