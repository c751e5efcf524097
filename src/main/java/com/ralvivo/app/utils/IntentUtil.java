package com.ralvivo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class IntentUtil {

    public static void redirectToNextActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * The bundle arrives as the intent's extras.
     */
    public static void redirectToNextActivity(Context context, Class<?> cls, Bundle bundle) {
        context.startActivity(new Intent(context, cls).putExtras(bundle));
    }

    /**
     * Starts cls for a result; it comes back to activity's onActivityResult with requestCode.
     */
    public static void redirectToSubActivity(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void redirectToSubActivity(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls).putExtras(bundle), requestCode);
    }

    /**
     * Returns resultCode (and the bundle as the data's extras) to the screen that started
     * activity for a result, then closes activity.
     */
    public static void redirectToMainActivity(Activity activity, Class<?> cls, int resultCode) {
        activity.setResult(resultCode, new Intent(activity, cls));
        activity.finish();
    }

    public static void redirectToMainActivity(Activity activity, Class<?> cls, Bundle bundle, int resultCode) {
        activity.setResult(resultCode, new Intent(activity, cls).putExtras(bundle));
        activity.finish();
    }
}
