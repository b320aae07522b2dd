/*
 * Stand-in for the MagicScreenAdapter library (cn.leo.magic.screen; not served by any reachable
 * registry): the around advice that the app's hand-woven onCreate methods call. It sets the display
 * density of the screen's resources (and the application's) so that the screen is
 * MagicScreenAdapter's design width in dp wide, then proceeds into the woven onCreate body.
 * Own code, written from the app's calls.
 */
package cn.leo.magic.screen;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import org.aspectj.lang.ProceedingJoinPoint;

public class ScreenAspect {

    private static final ScreenAspect INSTANCE = new ScreenAspect();

    public static ScreenAspect aspectOf() {
        return INSTANCE;
    }

    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        Object target = joinPoint.getTarget();
        Activity activity = null;
        if (target instanceof Activity) {
            activity = (Activity) target;
        } else if (target instanceof Fragment) {
            activity = ((Fragment) target).getActivity();
        }
        if (activity != null && MagicScreenAdapter.designWidthInDp > 0) {
            adapt(activity.getResources());
            adapt(activity.getApplication().getResources());
        }
        return joinPoint.proceed();
    }

    private static void adapt(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = (float) metrics.widthPixels / MagicScreenAdapter.designWidthInDp;
        float fontScale = metrics.scaledDensity / metrics.density;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
