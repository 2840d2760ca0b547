/*
 * Declares the callbacks an implementing class receives for viewer events: object picking,
 * selection, colour and visibility, camera, annotation, chapter and timeline changes, scene init,
 * capture and restore, screenshots, x-ray state and model loads. Every callback returns void, so
 * implementations can only observe events and cannot influence the caller.
 */
package com.pelrivo.humansdk;

import android.graphics.Bitmap;

import java.util.Map;

public interface HKHumanInterface {
    void onObjectPicked(String objectId, double[] worldPosition);

    void onAnimationComplete();

    void onCameraUpdated(HKCamera cam);

    void onChapterTransition(String id);

    void onModelLoaded(String id);

    void onAnnotationCreated(String title);

    void onAnnotationsShown(Boolean shown);

    void onTimelineUpdated(HKTimeline t);

    void onScreenshot(Bitmap image);

    void onSceneInit(String id);

    void onSceneCapture(String data);

    void onSceneRestore();

    void onObjectSelected(String objectId);

    void onObjectDeselected(String objectId);

    void onObjectColor(String objectId, HKColor color);

    /**
     * Receives the decoded map as is, rather than a typed object.
     */
    void onObjectsShown(Map<String, Object> obj);

    void onXrayEnabled(Boolean enabled);

    void onAnnotationUpdated(HKAnnotation annotation);

    void onAnnotationDestroyed(String annotationId);
}
