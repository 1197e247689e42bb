/*
 * Empty view model that holds no state and exposes no behavior.
 */
package app.home;

import androidx.lifecycle.ViewModel;

public class PlaceholderViewModel extends ViewModel
{
    public PlaceholderViewModel()
    {
    }
}
