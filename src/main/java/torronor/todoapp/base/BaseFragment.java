/*
 * Empty subclass of the platform Fragment that adds no behaviour.
 */
package torronor.todoapp.base;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
