// Stand-in for HKAnnotation of the PelriVo Human SDK (no public artifact; only a slice of the SDK
// is in the tree): one annotation of the viewer, as HKAnnotations creates, parses and updates it.
package com.pelrivo.humansdk;

public class HKAnnotation {
    public String annotationId;
    public String title;
    public String description;
    public String objectId;
    public double[] position;
    public double[] labelOffset = new double[2];
    public double[] canvasPosition;
    public boolean shown;
    public boolean occludable;

    /** The boxed flags are unboxed, so null for either throws. */
    public HKAnnotation(String annotationId, String title, String description, String objectId,
                        double[] position, double[] canvasPosition, Boolean shown, Boolean occludable) {
        this.annotationId = annotationId;
        this.title = title;
        this.description = description;
        this.objectId = objectId;
        this.position = position;
        this.canvasPosition = canvasPosition;
        this.shown = shown;
        this.occludable = occludable;
    }
}
