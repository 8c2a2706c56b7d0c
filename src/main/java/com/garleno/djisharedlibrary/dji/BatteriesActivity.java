/*
 * Shows one expandable row per aircraft battery and fills it from the battery info list held by
 * the shared DJI wrapper. A row is created the first time its battery index appears. On later
 * render calls it is reused, and its description and six text lines are overwritten in place.
 */
package com.garleno.djisharedlibrary.dji;

import android.os.Bundle;

import com.garleno.djisharedlibrary.DjiStaticApp;
import com.garleno.djisharedlibrary.R;
import com.garleno.sharedlibrary.PeriodicRenderingActivity;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.Row;

public class BatteriesActivity extends PeriodicRenderingActivity {
    ExpandableRowListView list;
    DjiApiWrapper djiApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_batteries);

        list = findViewById(R.id.list);
        djiApi = DjiStaticApp.getInstance().djiApi;
    }

    @Override
    protected void render() {
        // Rows are matched to batteries by index. If the battery list gets shorter, any rows past
        // its size are left as they are.
        for (int i = 0; i < djiApi.aircraftBatteries.size(); i++) {
            Row row;

            if (i < list.rows.size()) {
                row = list.rows.get(i);
            } else {
                row = list.addDisplayRow("Battery " + (i + 1));

                // The six addText calls set the order that addedText indices 0 to 5 are read in
                // below, so adding or reordering a label must be matched there.
                row.changeType(2);
                row.addText("Voltage");
                row.addText("Current");
                row.addText("Temperature");
                row.addText("Full Charge Energy");
                row.addText("Cycles");
                row.addText("Lifetime");
            }

            DjiApiWrapperCommon.AircraftBatteryInfo battery = djiApi.aircraftBatteries.get(i);

            row.setDescription(battery.energyPercentRemaining + "%");
            // Voltage and current readings are divided by 1000 to show volts and amps, e.g. 15200
            // shows as 15.2 V. The current's sign is flipped, so a currentDraw of -2500 shows as
            // 2.5 A.
            row.addedText.get(0).setText((battery.voltage/1000f) + " V");
            row.addedText.get(1).setText((-((float)battery.currentDraw)/1000f) + " A");
            row.addedText.get(2).setText(StaticApp.getInstance().unitFormatter.formatTemperature(battery.batteryTemperature));
            row.addedText.get(3).setText(battery.fullChargeEnergy + " mAh when fully charged");
            row.addedText.get(4).setText("Discharged " + battery.numberOfDischarges + " times");
            row.addedText.get(5).setText(battery.lifetimeRemainingPercent + "% of lifespan remaining");
        }
    }
}
