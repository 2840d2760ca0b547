// Stand-in for MPAndroidChart's Legend (MPAndroidChart is not served here). The stand-in chart
// draws no legend; the app only turns it off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
