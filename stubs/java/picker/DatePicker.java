// Stands in for the private state of leanback's DatePicker that DispatchRunnable kind 4 (the
// picker's merged "update spinners" runnable, which nothing in the app creates) reads: the column
// indexes of day/month/year, the calendar field of each (DATE_FIELDS), the columns and their grid
// views, the minimum, maximum and current dates and setColumnAt.
package picker;

import androidx.leanback.widget.picker.PickerColumn;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePicker {
    public static int[] DATE_FIELDS = new int[3];
    public int colDayIndex;
    public int colMonthIndex;
    public int colYearIndex;
    public ArrayList columns;
    public ArrayList columnViews;
    public Calendar minDate;
    public Calendar maxDate;
    public Calendar currentDate;

    /**
     * Empty here, whereas leanback's Picker stores and shows the column.
     */
    public void setColumnAt(int columnIndex, PickerColumn column) {
    }
}
