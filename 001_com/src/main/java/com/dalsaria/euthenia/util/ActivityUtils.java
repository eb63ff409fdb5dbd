/*
 * Decides whether a Context is still usable before work that needs one.
 */
package com.dalsaria.euthenia.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

// Activity工具类
public final class ActivityUtils
{

  public static boolean isContextValid(final Context context)
  {
    if (context == null)
    {
      return false;
    }
    // An application context lives as long as the process, so it is accepted; any other context
    // that is not an Activity is rejected.
    if (context == context.getApplicationContext())
    {
      return true;
    }
    if (!(context instanceof Activity))
    {
      return false;
    }
    final Activity activity = (Activity) context;
    boolean valid = true;
    if (activity != null)
    {
      // Activity.isDestroyed exists only from API 17, so older releases check isFinishing alone.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
      {
        valid = !(activity.isFinishing() || activity.isDestroyed());
      } else
      {
        valid = !activity.isFinishing();
      }
    } else
    {
      valid = false;
    }
    return valid;
  }

}
