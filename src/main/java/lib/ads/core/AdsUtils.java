package lib.ads.core;

import android.app.Activity;
import android.content.Intent;

public final class AdsUtils {

    public interface Condition {
        boolean isMet();
    }

    /** True once the clock has passed epochMs. */
    public static Condition afterTime(long epochMs) {
        return () -> System.currentTimeMillis() > epochMs;
    }

    /** Starts target with the activity's own extras, then finishes the activity. */
    public static AdsManagerBuilder.FinishListener startActivityAction(Activity activity, Class<?> target) {
        return () -> {
            Intent intent = new Intent(activity, target);
            if (activity.getIntent().getExtras() != null) intent.putExtras(activity.getIntent().getExtras());
            activity.startActivity(intent);
            activity.finish();
        };
    }
}
