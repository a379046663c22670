/*
 * Shows hourly weather entries in a list, inflating one forecast item layout per row through
 * BaseRecyclerAdapter and binding each row in ForecastViewHolder. Each holder finds its views once
 * and captures the KeepLiveManager singleton when it is created. On bind it applies that manager's
 * background and accent colours when they are set. It then loads the icon with Glide and writes
 * the wind, pressure, humidity, temperature, description and a formatted time.
 */
package app.forecast.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseHolder;
import app.keeplive.KeepLiveManager;

import com.bridetor.weather.R;
import com.bridetor.weather.day.HourlyWeathers;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;

public class ForecastAdapter extends BaseRecyclerAdapter<HourlyWeathers, ForecastAdapter.ForecastViewHolder> {

    public ForecastAdapter(Activity context) {
        super(context, R.layout.adm_weather_item_forecast);
    }

    @Override
    public ForecastViewHolder createHolder(View view) {
        return new ForecastViewHolder(view);
    }

    public class ForecastViewHolder extends BaseHolder<HourlyWeathers> {

        public final LinearLayout rootLayout;

        public ImageView iconView;

        public TextView windView, pressureView, humidityView, celsiusView, dateView, statusView;

        /**
         * The pattern day/month/year hour:minute uses the device's default locale and time zone,
         * since the constructor passes neither.
         */
        public SimpleDateFormat dateFormat;

        /**
         * Captured once per holder. It is null if no KeepLiveManager has been built, and then bind
         * skips all colouring.
         */
        public final KeepLiveManager settings;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            iconView = itemView.findViewById(R.id.item_icon);
            windView = itemView.findViewById(R.id.item_wind);
            pressureView = itemView.findViewById(R.id.item_pressure);
            humidityView = itemView.findViewById(R.id.item_humidity);
            celsiusView = itemView.findViewById(R.id.item_celcius);
            dateView = itemView.findViewById(R.id.item_date);
            statusView = itemView.findViewById(R.id.item_status);
            rootLayout = itemView.findViewById(R.id.itemRoot);
            settings = KeepLiveManager.getInstance();
        }

        @Override
        public void bind(Activity context, HourlyWeathers weather, int position) {

            // A colour resource of 0 means none was configured, so the layout's own colours stay
            // in place.
            if (settings != null) {

                // bckgrnd color
                if (settings.backgroundColorRes != 0) {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(context, settings.backgroundColorRes));
                }

                // accntcolor
                if (settings.colorRes != 0) {
                    dateView.setTextColor(ContextCompat.getColor(context, settings.colorRes));
                    windView.setTextColor(ContextCompat.getColor(context, settings.colorRes));
                    pressureView.setTextColor(ContextCompat.getColor(context, settings.colorRes));
                    celsiusView.setTextColor(ContextCompat.getColor(context, settings.colorRes));
                    humidityView.setTextColor(ContextCompat.getColor(context, settings.colorRes));
                    statusView.setTextColor(ContextCompat.getColor(context, settings.colorRes));
                }
            }

            // Glide loads the image asynchronously into iconView, tied to the activity's
            // lifecycle.
            Glide.with(context).load(weather.getImg()).into(iconView);

            // Numbers are shown in their plain String.valueOf form, with no units or formatting
            // added.
            windView.setText(String.valueOf(weather.getWindSpeed()));
            pressureView.setText(String.valueOf(weather.getPressure()));
            humidityView.setText(String.valueOf(weather.getHumidity()));
            celsiusView.setText(String.valueOf(weather.getCelsius()));
            statusView.setText(weather.getDescription());

            // The date value is wrapped as a Long, and SimpleDateFormat.format reads a Number as
            // milliseconds since the epoch.
            String formattedDate = dateFormat.format(Long.valueOf(weather.getDate()));
            dateView.setText(formattedDate);
        }
    }
}
