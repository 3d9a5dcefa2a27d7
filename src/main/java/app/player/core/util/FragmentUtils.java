package app.player.core.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

/**
 * Navigation and fragment look-ups.
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    /**
     * Follows the action only when the current destination has it, so a second tap that arrives
     * after the first one navigated away is ignored instead of throwing.
     */
    public static void navigate(NavController navController, int actionId) {
        NavDestination current = navController.getCurrentDestination();
        if (current != null && current.getAction(actionId) != null) {
            navController.navigate(actionId);
        }
    }

    /** The first added fragment of that class in the activity, searched through nested managers. */
    public static Fragment findFragment(AppCompatActivity activity, Class<?> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
