package com.bridetor.musicplayer.models;

/**
 * A built-in equalizer preset: presetId is the number the Equalizer knows it by.
 */
public class MPSpinnerPreset {

    private int presetId;
    private String name;
    private int index;

    public int getPresetId() { return presetId; }
    public void setPresetId(int presetId) { this.presetId = presetId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setIndex(int index) { this.index = index; }
}
