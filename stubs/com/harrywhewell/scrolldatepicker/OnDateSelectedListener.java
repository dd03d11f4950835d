// Stand-in for DayScrollDatePicker's listener (com.harrywhewell), not served: told the day picked.
package com.harrywhewell.scrolldatepicker;

import java.util.Date;

public interface OnDateSelectedListener {
    void onDateSelected(Date date);
}
