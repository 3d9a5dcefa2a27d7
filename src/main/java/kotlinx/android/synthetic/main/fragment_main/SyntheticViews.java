package kotlinx.android.synthetic.main.fragment_main;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Looks a view of the fragment's layout up by id; null while the fragment has no view (as the Kotlin
 * synthetics did). Written in Java so that the properties in FragmentMain.kt keep that platform type.
 */
final class SyntheticViews {
    private SyntheticViews() {
    }

    static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
