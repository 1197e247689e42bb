// Stands in for the private state of leanback's DatePicker that DispatchRunnable kind 4 (the
// picker's merged "update spinners" runnable, which nothing in the app creates) reads: the column
// indexes of day/month/year (I, H, J), the calendar field of each (Q_3), the columns (q) and their
// grid views (p), the minimum, maximum and current dates (M, N, O) and setColumnAt (a).
package picker;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePicker {
    public static int[] Q_3 = new int[3];
    public int I;
    public int H;
    public int J;
    public ArrayList q;
    public ArrayList p;
    public Calendar M;
    public Calendar N;
    public Calendar O;

    public void a(int columnIndex, j0.e_2 column) {
    }
}
