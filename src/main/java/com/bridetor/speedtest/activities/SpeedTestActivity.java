/*
 * Runs a download speed test and shows the result as a rotating needle, a progress bar and a text
 * rate with an emoji verdict. A click starts startDownloadTest off the UI thread, and the
 * library's listener callbacks hop back through runOnUiThread into updateSpeedResult. A non-null
 * percent means the test is still running, and null means it has completed. currentAngle is the
 * state shared across runs: animateNeedle records each target so the next run's reset swings back
 * from it. onCreate optionally applies ads, title and colors from a shared configuration.
 */
package com.bridetor.speedtest.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.config.AdConfig;

import com.bridetor.speedtest.R;

import com.toolkit.ads.AdsProvider;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SpeedTestActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView needleView;
    public Button startButton;
    public TextView rateView;
    public ProgressBar progressBar;

    /**
     * Needle angle in degrees, written only by animateNeedle; it starts at 0 to match the needle's
     * initial rest position.
     */
    public double currentAngle = 0;

    public static void launch(Context c) {
        c.startActivity(new Intent(c, SpeedTestActivity.class));
    }

    @Override
    public void onClick(View v) {
        // The test is started on AsyncTask's background executor so the UI thread is not blocked;
        // every view change inside it is posted back with runOnUiThread.
        AsyncTask.execute(this::startDownloadTest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedtest);

        needleView = findViewById(R.id.needle);
        startButton = findViewById(R.id.start);
        rateView = findViewById(R.id.rate);
        progressBar = findViewById(R.id.progressBar);

        startButton.setOnClickListener(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Apply ads and appearance from the shared configuration
        AdConfig configuration = AdConfig.getInstance();
        // With no configuration the layout's own title, colors and empty ad slots stay as they
        // are.
        if (configuration != null) {
            AdsProvider helper = configuration.adProvider;
            if (helper != null) {
                helper.loadTop(SpeedTestActivity.this, findViewById(R.id.top));
                helper.loadBottom(SpeedTestActivity.this, findViewById(R.id.bottom));
            }

            String title = configuration.appName;
            if (title != null) setTitle(title);

            int background = configuration.backgroundColor;
            // The configured colors are resource ids resolved through ContextCompat.getColor, and
            // 0 means "not set", so each color is only applied when non-zero.
            if (background != 0) findViewById(R.id.root).setBackgroundColor(ContextCompat.getColor(this, background));

            int contentColor = configuration.textColor;
            if (contentColor != 0) rateView.setTextColor(ContextCompat.getColor(this, contentColor));

            int buttonBackground = configuration.buttonColor;
            if (buttonBackground != 0) startButton.setBackgroundColor(ContextCompat.getColor(this, buttonBackground));

            int buttonContent = configuration.buttonTextColor;
            if (buttonContent != 0) startButton.setTextColor(ContextCompat.getColor(this, buttonContent));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the screen and the event is consumed by returning true;
        // other items go to the default handling.
        if (item.getItemId() == android.R.id.home) finish();
        else return super.onOptionsItemSelected(item);
        return true;
    }

    public final void animateNeedle(double from, double to, int durationMillis) {

        // The angle the needle is left at, where the next test's reset swings it back from.
        currentAngle = to;
        // Pivot values of 0.5 relative to the view itself rotate the needle around its own center.
        RotateAnimation rotate = new RotateAnimation((float) from, (float) to, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        // setFillAfter keeps the needle drawn at the end angle after the animation finishes,
        // because the view's own rotation property is never changed.
        rotate.setFillAfter(true);
        rotate.setInterpolator(new LinearInterpolator());
        needleView.startAnimation(rotate);
        needleView.refreshDrawableState();
    }

    public final void startDownloadTest() {

        // Swings the needle from the previous result back to 0 over 500 ms before the new
        // measurement begins.
        runOnUiThread(() -> animateNeedle(currentAngle, 0, 500));

        SpeedTestSocket downloadTest = new SpeedTestSocket();

        downloadTest.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onProgress(final float percent, final SpeedTestReport result) {
                // The percent is boxed into a non-null Float, which tells updateSpeedResult the
                // test is still in progress.
                runOnUiThread(() -> updateSpeedResult(result, percent));
            }

            @Override
            public void onCompletion(final SpeedTestReport result) {
                // Passing null for percent marks the final report, which triggers the needle
                // animation.
                runOnUiThread(() -> updateSpeedResult(result, null));
            }

            @Override
            public void onError(SpeedTestError error, String message) {
                // On failure the progress bar is hidden and the library's message replaces the
                // rate; the needle stays at 0 from the reset.
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.INVISIBLE);
                    rateView.setText(message);
                });
            }
        });
        downloadTest.startDownload(getString(R.string.speedtest_download_url));
    }

    public final void updateSpeedResult(SpeedTestReport result, Float percent) {
        if (percent != null) {
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar takes an int, so the fraction is truncated, e.g. 42.9 shows as 42.
            progressBar.setProgress(percent.intValue());
        }
        BigDecimal bigDecimal = result.getTransferRateBit();
        // A report without a rate leaves the text, bar and needle unchanged.
        if (bigDecimal != null) {
            // Scales the bit rate by one million to one decimal place, rounding half
            // up, e.g. 12,345,678 becomes 12.3.
            double value = bigDecimal.divide(new BigDecimal(1000000), 1, RoundingMode.HALF_UP).doubleValue();

            String strSpeed = String.valueOf(value);

            String emoji = "";
            // Below 1 Mbps gets thumbs down, 4 or more gets thumbs up, and values in between such
            // as 2.5 get no emoji.
            if (value < 1) {
                emoji = "👎";
            } else if (value >= 4) {
                emoji = "👍";
            }

            rateView.setText(String.format("%s %s %s", strSpeed, getString(R.string.speedtest_mbps), emoji));

            // Only the completion report moves the needle; it starts from 0 because the reset
            // already put it there. For example, 12.3 Mbps animates to 90 + 2.3 / 10 × 30 = 96.9
            // degrees.
            if (percent == null) {
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
                double angle = speedToAngle(value);
                animateNeedle(0, angle, 500);
            }
        }
    }

    // Maps a speed in Mbps to a needle angle; each speed band fills a 30 degree segment
    public static double speedToAngle(double speed) {
        // Each band below linearly maps its speed range onto 30 degrees, offset by the band's
        // start angle. For example, 3 Mbps gives 30 + (3 − 1) / 4 × 30 = 45 degrees, and 60 Mbps
        // gives 180 + 10 / 25 × 30 = 192 degrees.
        double startGaugeAngle = 0;
        double correspondingGaugeAngle = 0;

        // The bands are checked from lowest to highest and cover 0 up to 100 without gaps, so each
        // non-negative speed below 100 matches exactly one band.
        if ((speed >= 0) && (speed < 1)) {
            correspondingGaugeAngle = 30;
            startGaugeAngle = 0;
            return startGaugeAngle + ((speed - 0) / 1 * correspondingGaugeAngle);
        }
        if ((speed >= 1) && (speed < 5)) {
            correspondingGaugeAngle = 30;
            startGaugeAngle = 30;
            return startGaugeAngle + ((speed - 1) / 4 * correspondingGaugeAngle);
        }
        if ((speed >= 5) && (speed < 10)) {
            correspondingGaugeAngle = 30;
            startGaugeAngle = 60;
            return startGaugeAngle + ((speed - 5) / 5 * correspondingGaugeAngle);
        }
        if ((speed >= 10) && (speed < 20)) {
            correspondingGaugeAngle = 30;
            startGaugeAngle = 90;
            return startGaugeAngle + ((speed - 10) / 10 * correspondingGaugeAngle);
        }
        if ((speed >= 20) && (speed < 30)) {
            correspondingGaugeAngle = 30;
            startGaugeAngle = 120;
            return startGaugeAngle + ((speed - 20) / 10 * correspondingGaugeAngle);
        }
        if ((speed >= 30) && (speed < 50)) {
            correspondingGaugeAngle = 30;
            startGaugeAngle = 150;
            return startGaugeAngle + ((speed - 30) / 20 * correspondingGaugeAngle);
        }
        if ((speed >= 50) && (speed < 75)) {
            correspondingGaugeAngle = 30;
            startGaugeAngle = 180;
            return startGaugeAngle + ((speed - 50) / 25 * correspondingGaugeAngle);
        }
        if ((speed >= 75) && (speed < 100)) {
            correspondingGaugeAngle = 30;
            startGaugeAngle = 210;
            return startGaugeAngle + ((speed - 75) / 25 * correspondingGaugeAngle);
        }
        // Speeds of 100 or more hold the needle at the end of the last band.
        if (speed >= 100) {
            return 240;
        }
        // Negative speeds and NaN match no band and return 0, since startGaugeAngle is still 0 here.
        return startGaugeAngle;
    }
}
