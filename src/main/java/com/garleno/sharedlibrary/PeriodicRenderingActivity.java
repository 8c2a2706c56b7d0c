package com.garleno.sharedlibrary;

import android.os.Handler;
import android.os.Looper;

import com.garleno.sharedlibrary.backwards_compatibility.BackwardsCompatibilityActivity;

/**
 * Calls render() on the UI thread about every 50 ms while the activity is resumed.
 */
public abstract class PeriodicRenderingActivity extends BackwardsCompatibilityActivity {
    private static final long RENDER_PERIOD_MS = 50;

    private final Handler renderHandler = new Handler(Looper.getMainLooper());
    private boolean rendering = false;

    private final Runnable renderRunnable = new Runnable() {
        @Override
        public void run() {
            if (rendering) {
                render();
                if (rendering) renderHandler.postDelayed(this, RENDER_PERIOD_MS);
            }
        }
    };

    protected abstract void render();

    @Override
    protected void onResume() {
        super.onResume();
        rendering = true;
        renderHandler.removeCallbacks(renderRunnable);
        renderHandler.post(renderRunnable);
    }

    @Override
    protected void onPause() {
        rendering = false;
        renderHandler.removeCallbacks(renderRunnable);
        super.onPause();
    }
}
