// Stands in for leanback's PickerColumn as DispatchRunnable kind 4 (merged from leanback's
// DatePicker, created by nothing in the app) uses it: current value (a), minimum (b), maximum (c).
package j0;

public class e_2 {
    public int a;
    public int b;
    public int c;
}
