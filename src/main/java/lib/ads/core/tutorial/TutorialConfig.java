/*
 * A plain holder: each setter stores its argument unchanged in the matching public field, and any
 * field not set stays 0.
 */
package lib.ads.core.tutorial;

import android.content.Context;

/** Colours (colour resources), texts (string resources) and sizes (sp) of the tutorial screen. */
public class TutorialConfig {
    public int backgroundColor, indicatorColor, selectedIndicatorColor, titleColor, buttonTextColor;
    public int finishText, nextText;
    public int titleSize, contentSize, buttonTextSize;

    /**
     * The context is not kept or read.
     */
    public TutorialConfig(Context context) {}

    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setIndicatorColor(int color) { indicatorColor = color; }
    public void setSelectedIndicatorColor(int color) { selectedIndicatorColor = color; }
    public void setTitleColor(int color) { titleColor = color; }
    public void setButtonTextColor(int color) { buttonTextColor = color; }
    public void setFinishText(int text) { finishText = text; }
    public void setNextText(int text) { nextText = text; }
    public void setTitleSize(int sp) { titleSize = sp; }
    public void setContentSize(int sp) { contentSize = sp; }
    public void setButtonTextSize(int sp) { buttonTextSize = sp; }
}
