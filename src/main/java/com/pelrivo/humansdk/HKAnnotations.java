/*
 * Mirrors the annotations of a web viewer by sending JavaScript commands through ScriptRunner and
 * turning decoded JSON maps back into HKAnnotation objects. create, show, hide, destroy and update
 * only send human.send strings. info asks the page to pass the annotation list to
 * window.HumanKitAndroid.annotationsInfoHandler. parseInfo takes a map whose values are
 * per-annotation maps, rebuilds the ordered annoIds list and adds unseen annotations to the
 * annotations map. destroyed and parseUpdate then keep that map current; parseUpdate resolves the
 * viewer's 1-based numeric id through annoIds, so it needs a prior parseInfo.
 */
package com.pelrivo.humansdk;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HKAnnotations {
    /**
     * Keyed by annotationId; entries are added only by parseAnnotation and removed only by
     * destroyed, never by create or destroy.
     */
    public HashMap<String,HKAnnotation> annotations;
    /**
     * Index i holds the id of the annotation parsed i-th in the latest info pass.
     */
    private ArrayList<String> annoIds;

    public HKAnnotations() {
        annotations = new HashMap<String,HKAnnotation>();
        annoIds = new ArrayList<String>();
    }

    public void create(HKAnnotation anno) {
        // An empty objectId sends nothing.
        if(anno.objectId.isEmpty()) return;
        // Text fields pass through jsString, so quotes and backslashes cannot break the generated
        // script.
        String command = "human.send('annotations.create', { objectId: " + jsString(anno.objectId) + ", title: " + jsString(anno.title) + ", description:" + jsString(anno.description) + ", ";
        if(!anno.annotationId.isEmpty()) command += "annotationId:" + jsString(anno.annotationId) + ", ";
        // A position of exactly [0,0,0] is treated as unset and left out. Example: [0,0,1.5] is
        // sent as "position:[0.0,0.0,1.5],".
        if (anno.position[0] != 0.0 || anno.position[1] != 0.0 || anno.position[2] != 0.0)
            command += "position:[" + anno.position[0] + ',' + anno.position[1] + "," + anno.position[2] + "],";
        // The same rule applies to the 2D label offset: [0,0] is left out.
        if (anno.labelOffset[0] != 0.0 || anno.labelOffset[1] != 0.0)
            command += "labelOffset:[" + anno.labelOffset[0] + ',' + anno.labelOffset[1] + "],";
        command += "shown:" + anno.shown + ", occludable:" + anno.occludable + " });";
        ScriptRunner.evaluateJavascript(command, null);
    }

    public void show() {
        ScriptRunner.evaluateJavascript("human.send('annotations.show');",null);
    }

    public void hide() {
        ScriptRunner.evaluateJavascript("human.send('annotations.hide');",null);
    }

    public void destroy(String annotationId)
    {
        ScriptRunner.evaluateJavascript("human.send( 'annotations.destroy' , " + jsString(annotationId) + " );",null);
    }

    public void update(String annotationId)
    {
        // Title and description are read from the local map, so the stored HKAnnotation is edited
        // first and then its id is passed here; an id missing from the map throws on
        // annotation.title.
        HKAnnotation annotation = annotations.get(annotationId);
        ScriptRunner.evaluateJavascript("human.send( 'annotations.update' , { annotationId: " + jsString(annotationId) + ", title: " + jsString(annotation.title) + ", description: " + jsString(annotation.description) + "});",null);
    }

    private static String jsString(String value)
    {
        // Gson writes a string as a quoted, escaped JSON literal, which is also a valid JavaScript
        // string; String.valueOf turns null into the text "null", which is then quoted.
        return new Gson().toJson(String.valueOf(value));
    }

    void info()
    {
        ScriptRunner.evaluateJavascript("human.send( 'annotations.info' , function(annos) { window.HumanKitAndroid.annotationsInfoHandler(JSON.stringify(annos)); });",null);
    }

    void parseInfo(Map<String, Object> json)
    {
        // Cleared first so the index order reflects only the latest info result.
        annoIds.clear();
        Iterator<String> keys = json.keySet().iterator();
        while (keys.hasNext())
        {
            String key = keys.next();
            // Values are cast to Gson's LinkedTreeMap, so the map must come from Gson's default
            // deserialization into Object.
            Map<String, Object> annoObj = (LinkedTreeMap<String, Object>) json.get(key);
            this.parseAnnotation(annoObj);
        }
    }

    String parseAnnotation(Map<String, Object> json)
    {
        String annotationId = (String) json.get("annotationId");
        // annoIds is appended in parse order and rebuilt on each info pass; parseUpdate depends on that order
        // matching the viewer's numeric ids.
        annoIds.add(annotationId);
        String title = (String) json.get("title");
        String objectId = (String) json.get("objectId");
        String desc = (String) json.get("description");
        Boolean shown = (Boolean) json.get("shown");
        Boolean occludable = (Boolean) json.get("occludable");

        Map<String, Object> position = (LinkedTreeMap<String, Object>) json.get("position");
        Map<String, Object> cpMap = (LinkedTreeMap<String, Object>) json.get("canvasPosition");

        double posX = 0;
        double posY = 0;
        double posZ = 0;

        if (position != null)
        {
            // Gson's default deserialization turns JSON numbers into Double, which these casts
            // need; a position without x, y or z throws on unboxing.
            posX = (double) position.get("x");
            posY = (double) position.get("y");
            posZ = (double) position.get("z");
        }

        double[] positionDeg = new double[]{posX,posY,posZ};

        double x = 0;
        double y = 0;

        if (cpMap != null)
        {
            x = (double) cpMap.get("x");
            y = (double) cpMap.get("y");
        }

        double[] canvasPosition = new double[]{x,y};

        // Known ids keep their existing object: a later info pass reorders annoIds but does not
        // refresh fields that were already stored.
        HKAnnotation annotation = annotations.get(annotationId);
        if (annotation == null)
        {
            annotation = new HKAnnotation(annotationId, title, desc, objectId,
                    positionDeg, canvasPosition,shown,occludable);
            annotations.put(annotationId,annotation);
        }

        return annotationId;
    }

    String destroyed(Map<String, Object> json)
    {
        final String annotationId = (String) json.get("annotationId");
        // Removes the entry from the map only; annoIds keeps the id until the next parseInfo.
        annotations.remove(annotationId);

        return annotationId;
    }

    String parseUpdate(Map<String, Object> json)
    {
        Double id = (Double) json.get("id");
        // Example: id 1.0 maps to annoIds[0]; id 0, or an id past the end of the list, throws
        // IndexOutOfBoundsException.
        String annoId = annoIds.get(id.intValue() - 1); // id starts at 1 instead of 0!
        HKAnnotation annotation = annotations.get(annoId);

        if (annotation != null)
        {
            // canvasPosition must be present here, unlike in parseAnnotation; a missing one
            // throws.
            Map<String, Object> cpMap = (Map<String, Object>) json.get("canvasPosition");

            annotation.canvasPosition[0] = (double) cpMap.get("x");
            annotation.canvasPosition[1] = (double) cpMap.get("y");

            Boolean occluded = (Boolean) json.get("occluded");
            if (occluded != null)
            {
                // shown becomes the inverse of occluded only when the viewer reports occlusion;
                // otherwise it is left unchanged.
                annotation.shown = !occluded;
            }

            return annoId;
        }

        // Returned when the resolved id has already been removed from the map.
        return null;
    }
}
