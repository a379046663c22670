/*
 * Lists the four travel modes, each with a numeric index and a string resource used as its label.
 */
package app.speedometer.model;

import com.bridetor.speedometeraltitude.R;

public enum SpeedUnit {

    /**
     * The indexes run 0 to 3 in declaration order, and SpeedAdapter compares its selection against
     * them.
     */
    Walk(0, R.string.adm_speedometer_walk),
    Bicycle(1, R.string.adm_speedometer_bicycle),
    Motocycle(2, R.string.adm_speedometer_motocycle),
    Car(3, R.string.adm_speedometer_car);

    public int index;
    public int labelResId;

    private SpeedUnit(int index, int labelResId) {
        this.index = index;
        this.labelResId = labelResId;
    }

    public int getIndex() {
        return index;
    }

    public int getLabelResId() {
        return labelResId;
    }
}
