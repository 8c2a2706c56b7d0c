/*
 * Each render rebuilds the whole report in one reused StringBuilder from the app's Payload and
 * UnitFormatter. It shows the drone link, the payload type, packet counts, the age of the last
 * packet, then either water sampler or Ignis readings, and rangefinder distances while they are
 * recent.
 */
package com.garleno.sharedlibrary.payload;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garleno.sharedlibrary.PeriodicRenderingActivity;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.payload.ignis.Ignis;
import com.garleno.sharedlibrary.units.UnitFormatter;

/**
 * Shows the state of the link to the payload (through the drone) and what the payload reports.
 */
public class PayloadConnectionActivity extends PeriodicRenderingActivity {
    private TextView text;
    private final StringBuilder sb = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.payload_connection_title);
        text = new TextView(this);
        // Converts 16 dp to pixels, so a density of 2 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }

    @Override
    protected void render() {
        Payload p = StaticApp.getInstance().payload;
        UnitFormatter units = StaticApp.getInstance().unitFormatter;
        long now = System.currentTimeMillis();
        // Clears the text built by the previous render before adding new lines.
        sb.setLength(0);
        line(getString(R.string.payload_link_hint));
        line(getString(R.string.payload_drone_link, getString(p.droneConnected ? R.string.payload_connected : R.string.payload_not_connected)));
        // payloadType 0 shows as none and 3 as the water sampler; any other value shows as Ignis
        // with that value as its model number.
        line(getString(R.string.payload_type, p.payloadType == 0 ? getString(R.string.payload_type_none)
                : p.payloadType == 3 ? getString(R.string.payload_type_water_sampler) : getString(R.string.payload_type_ignis, p.payloadType)));
        line(getString(R.string.payload_packets, p.packetsReceived, p.packetsRejected));
        // The time since the last packet is shown in seconds, so 2500 ms shows as 2.5.
        line(p.lastPacketTime == 0 ? getString(R.string.payload_no_packet) : getString(R.string.payload_last_packet, (now - p.lastPacketTime) / 1000.0));
        if (p.payloadType == 3) {
            line(getString(R.string.payload_water_sampler, p.waterSampler.getStatus(), p.waterSampler.batteryVoltageTenthsV / 10.0,
                    units.formatTemperature(p.waterSampler.pressureTempTenthsC / 10.0), p.waterSampler.pressureMillibar));
        } else {
            Ignis ignis = p.ignis;
            line(getString(R.string.payload_ignis, ignis.getStatus(), ignis.getBatteryVoltage(),
                    ignis.knowsTemperature() ? units.formatTemperature(ignis.getTemperatureCelsius()) : units.formatUnknownTemperature(), ignis.getDropCount()));
        }
        // Hidden until a reading is less than 10 s old; the starting time of 0 keeps it hidden
        // until the first one arrives.
        if (now - p.lastTimeRecivedRangefinder < 10000) {
            line(getString(R.string.payload_rangefinders, centimeters(p.downwardRangefinder, units),
                    centimeters(p.forwardRangefinder, units), centimeters(p.cameraRangefinder, units)));
        }
        text.setText(sb);
    }

    private String centimeters(double cm, UnitFormatter units) {
        // NaN shows as an unknown distance; otherwise centimetres are divided by 100, so 250 is
        // passed on as 2.5.
        return Double.isNaN(cm) ? units.formatUnknownDistance() : units.formatDistance(cm / 100);
    }

    private void line(String s) {
        sb.append(s).append('\n');
    }
}
