/*
 * Registers an AppLockListener once, when the class is first loaded.
 */
package com.scanlibrary.view;

import com.scanlibrary.main.AppLockListener;
import com.scanlibrary.main.AppLockerActivity;

public class LockActivity extends AppLockerActivity {
    static {
        setListener(new AppLockListener());
    }
}
