// Stand-in for MPAndroidChart's Description (MPAndroidChart is not served here). The stand-in
// chart draws no description text; the app only turns it off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
