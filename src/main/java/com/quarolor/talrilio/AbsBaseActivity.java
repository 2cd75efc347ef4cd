package com.quarolor.talrilio;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the profile and registration screens. Subclasses only override the lifecycle methods
 * and use the support fragment manager.
 */
public abstract class AbsBaseActivity extends FragmentActivity {
}
