/**
 * Limits every type in this package to use within its library group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
package androidx.work.impl.utils.taskexecutor;

import android.support.annotation.RestrictTo;
