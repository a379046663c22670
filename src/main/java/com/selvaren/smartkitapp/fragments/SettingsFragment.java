/*
 * Loads three stored on/off settings into switches and writes each change straight back, but only
 * if Connectivity.isUnavailable returns false when the view is created. It also renames the
 * activity's toolbar to action_settings.
 */
package com.selvaren.smartkitapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.selvaren.smartkitapp.R;

import app.selvizo.SelviZoManager;
import app.norrarex.NorraRexManager;
import shared.core.util.Connectivity;
import lib.core.common.settings.ToggleSettings;

/**
 * Three switches, each bound to one stored on/off setting: ToggleSettings, SelviZoManager and
 * NorraRexManager.
 */
public class SettingsFragment extends Fragment {

    /** Helpers----------------------------------------------------------------------------------*/
    private void onAfterInstallToggled(CompoundButton buttonView, boolean isChecked) {
        // Listener for switch1 and the only place here that writes ToggleSettings; the button
        // argument is not read.
        ToggleSettings.setEnabled(getActivity(), isChecked);
    }

    private void onAfterBatteryToggled(CompoundButton buttonView, boolean isChecked) {
        // Writes through setFeatureEnabled, while switch2's starting state comes from
        // isBatteryEnabled, so these two calls must refer to the same stored value for the switch
        // to show what was saved.
        SelviZoManager.setFeatureEnabled(getActivity(), isChecked);
    }

    private void onAfterChargeToggled(CompoundButton buttonView, boolean isChecked) {
        NorraRexManager.setFeatureEnabled(getActivity(), isChecked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Change toolbar name
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Runs before inflation and needs R.id.toolbar in the host activity, else a
        // NullPointerException.
        toolbar.setTitle(R.string.action_settings);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        SwitchCompat switch1 = view.findViewById(R.id.Switch);
        SwitchCompat switch2 = view.findViewById(R.id.Switch2);
        SwitchCompat switch3 = view.findViewById(R.id.Switch3);
        // When the check returns true, the switches keep their layout defaults and get no
        // listeners, so flipping them stores nothing.
        if (!Connectivity.isUnavailable(getActivity())) {
            switch1.setChecked(ToggleSettings.isEnabled(getActivity()));
            // The listener is attached after setChecked, so loading the stored value does not fire
            // it and write that value back.
            switch1.setOnCheckedChangeListener((buttonView, isChecked) -> onAfterInstallToggled(buttonView, isChecked));

            switch2.setChecked(SelviZoManager.isBatteryEnabled(getActivity()));
            switch2.setOnCheckedChangeListener((buttonView, isChecked) -> onAfterBatteryToggled(buttonView, isChecked));

            switch3.setChecked(NorraRexManager.isChargeEnabled(getActivity()));
            switch3.setOnCheckedChangeListener((buttonView, isChecked) -> onAfterChargeToggled(buttonView, isChecked));
        }

        return view;
    }
}
