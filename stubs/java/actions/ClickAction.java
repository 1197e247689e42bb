// Stands in for the action that ViewClickListener mode 6 (a merged click lambda that nothing in the app creates)
// runs; only its one member.
package actions;

public interface ClickAction {
    void perform();
}
