package com.bridetor.musicplayer.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A preset saved by the user: one level (millibel) per equalizer band.
 */
public class MPPreset extends MPSpinnerPreset {

    private List<Short> bandLevels = new ArrayList<>();

    public List<Short> getBandLevels() { return bandLevels; }
    public void setBandLevels(List<Short> bandLevels) { this.bandLevels = bandLevels; }
}
