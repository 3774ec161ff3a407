/*
 * Declares one method that returns an AndroidInjector for Fragment instances.
 */
package f.a.j;

import androidx.fragment.app.Fragment;

public interface b {
    dagger.android.AndroidInjector<Fragment> s1();
}
