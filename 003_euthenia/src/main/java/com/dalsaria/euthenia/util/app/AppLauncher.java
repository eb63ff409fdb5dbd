package com.dalsaria.euthenia.util.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalsaria.euthenia.util.Logger;
import com.dalsaria.euthenia.util.intent.IntentInfo;

import java.util.List;

/**
 * Starts the app an ad jumps to, as its IntentInfo describes: action, data, component, package,
 * categories, flags and extras; with no action or component, the package's launcher activity.
 */
public final class AppLauncher {

    private static final String TAG = AppLauncher.class.getSimpleName();

    private AppLauncher() {
    }

    /**
     * A null info does nothing; any failure while building or starting is logged, not thrown.
     */
    public static void launch(Context context, IntentInfo info) {
        if (null == info) {
            return;
        }
        try {
            Intent intent = null;
            IntentInfo.IntentAction action = info.getAction();
            // An explicit intent is built only with an action or a component; a uri alone takes
            // the launcher route.
            if (null != action && (!TextUtils.isEmpty(action.getActionString()) || !TextUtils.isEmpty(action.getComponentString()))) {
                intent = new Intent();
                if (!TextUtils.isEmpty(action.getActionString())) {
                    intent.setAction(action.getActionString());
                }
                if (!TextUtils.isEmpty(action.getActionUri())) {
                    intent.setData(Uri.parse(action.getActionUri()));
                }
                if (!TextUtils.isEmpty(action.getComponentString())) {
                    intent.setComponent(ComponentName.unflattenFromString(action.getComponentString()));
                }
                // The package is set on the explicit intent too, so it resolves only within that
                // app.
                if (!TextUtils.isEmpty(info.getPackageName())) {
                    intent.setPackage(info.getPackageName());
                }
            } else if (!TextUtils.isEmpty(info.getPackageName())) {
                // Null when the package has no launcher activity or is not installed, and then
                // nothing is started.
                intent = context.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
            }
            if (null == intent) {
                return;
            }
            if (null != info.getCategories()) {
                for (String category : info.getCategories()) {
                    intent.addCategory(category);
                }
            }
            if (null != info.getArgs()) {
                intent.putExtras(toBundle(info.getArgs()));
            }
            // NEW_TASK is always added because the context need not be an activity; the described
            // flags are combined with it.
            intent.addFlags((null == info.getFlags() ? 0 : info.getFlags()) | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable throwable) {
            Logger.error(TAG, throwable);
        }
    }

    /**
     * Extras typed by their vtype ("int", "long", "boolean", "float", "double", "bundle"); any
     * other is a string.
     */
    private static Bundle toBundle(List<IntentInfo.IntentExtra> extras) {
        Bundle bundle = new Bundle();
        for (IntentInfo.IntentExtra extra : extras) {
            // The vtype is matched in lower case; a null vtype stores the value as a string.
            String type = null == extra.getVType() ? "" : extra.getVType().toLowerCase();
            String value = extra.getValue();
            switch (type) {
                case "int":
                    // A value that does not parse throws NumberFormatException, which aborts the
                    // whole launch through launch's catch.
                    bundle.putInt(extra.getKey(), Integer.parseInt(value));
                    break;
                case "long":
                    bundle.putLong(extra.getKey(), Long.parseLong(value));
                    break;
                case "boolean":
                    bundle.putBoolean(extra.getKey(), Boolean.parseBoolean(value));
                    break;
                case "float":
                    bundle.putFloat(extra.getKey(), Float.parseFloat(value));
                    break;
                case "double":
                    bundle.putDouble(extra.getKey(), Double.parseDouble(value));
                    break;
                case "bundle":
                    // Nested extras are converted recursively; with no values the key still gets
                    // an empty bundle.
                    bundle.putBundle(extra.getKey(), null == extra.getBundleValues() ? new Bundle() : toBundle(extra.getBundleValues()));
                    break;
                default:
                    bundle.putString(extra.getKey(), value);
                    break;
            }
        }
        return bundle;
    }
}
