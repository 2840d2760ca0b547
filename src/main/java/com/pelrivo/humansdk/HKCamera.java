/*
 * Holds the last known camera state of the web viewer and moves the camera by sending JavaScript
 * commands through ScriptRunner. info asks the page to report the camera through
 * window.HumanKitAndroid.cameraInfoHandler, and parseCameraInfo copies zoom, position, target and
 * up from the decoded map into zoomFactor, eye, look and up. set, reset, pan, zoom and animateTo
 * each send one command and leave the cached fields unchanged. orbit splits a rotation into 30
 * steps per second and posts them on the main looper about 33 ms apart.
 */
package com.pelrivo.humansdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Map;

public class HKCamera {
    public double[] eye, look, up;
    public double zoomFactor;
    HashMap<String, HashMap<String, Double>> camInfo;
    /**
     * Per-step angles read by each scheduled doOrbit step; a new orbit call overwrites them, so a
     * chain still running continues with the new step size.
     */
    private double yawAmount, pitchAmount;

    HKCamera() {
        yawAmount = 0;
        pitchAmount = 0;
        eye = new double[3];
        look = new double[3];
        up = new double[3];
        zoomFactor = 0;
        camInfo = new HashMap<>();
    }

    void info() {
        ScriptRunner.evaluateJavascript("human.send('camera.info', function(camera) { window.HumanKitAndroid.cameraInfoHandler(JSON.stringify(camera)); });",null);
    }

    void parseCameraInfo(Map<String, Object> json)
    {
        // Relies on Gson turning JSON numbers into Double; a missing key throws on unboxing.
        zoomFactor = (double) json.get("zoom");

        Map<String, Object> myMap = (LinkedTreeMap<String, Object>) json.get("position");

        double[] eyeTmp = {
                (double) myMap.get("x"),
                (double) myMap.get("y"),
                (double) myMap.get("z")
        };

        // The array is replaced, not filled in, so a reference taken before this call keeps the
        // old values.
        eye = eyeTmp;

        myMap = (LinkedTreeMap<String, Object>) json.get("target");

        double[] lookTmp = {
                (double) myMap.get("x"),
                (double) myMap.get("y"),
                (double) myMap.get("z")
        };

        look = lookTmp;

        myMap = (LinkedTreeMap<String, Object>) json.get("up");

        double[] upTmp = {
                (double) myMap.get("x"),
                (double) myMap.get("y"),
                (double) myMap.get("z")
        };

        up = upTmp;
    }

    public void set(double[] eye, double[] look, double[] up, boolean animate)
    {
        // Returns early only when all three arrays are empty; null arrays throw.
        if (eye.length == 0 && look.length == 0 && up.length == 0) return;

        String command = "human.send('camera.set',{animate: " + animate + ",";
        // A vector that is all zeros or not of length 3 is left out, so that part of the camera
        // stays as it is.
        if (eye.length == 3 && (eye[0] != 0.0 || eye[1] != 0.0 || eye[2] != 0.0))
        {
            command += "position:{x:" + eye[0] + ",y:" + eye[1] + ",z:" + eye[2] + "},";
        }
        if (look.length == 3 && (look[0] != 0.0 || look[1] != 0.0 || look[2] != 0.0))
        {
            command += "target:{x:" + look[0] + ",y:" + look[1] + ",z:" + look[2] + "},";
        }
        if (up.length == 3 && (up[0] != 0.0 || up[1] != 0.0 || up[2] != 0.0))
        {
            command += "up:{x:" + up[0] + ",y:" + up[1] + ",z:" + up[2] + "},";
        }
        // Drops the trailing comma. Example: eye [0,0,10] alone with animate true gives
        // "human.send('camera.set',{animate: true,position:{x:0.0,y:0.0,z:10.0}});".
        command = command.substring(0, command.length() - 1) + "});";

        System.out.println("command: " + command);

        ScriptRunner.evaluateJavascript(command,null);
    }

    public void reset() {
        ScriptRunner.evaluateJavascript("human.send('camera.reset');",null);
    }

    public void updateCamera(double[] eyeDeg, double[] lookatDeg, double[] upDeg, boolean animate) {
        set(eyeDeg, lookatDeg, upDeg, animate);
    }

    public void animateTo(String objectId) {
        ScriptRunner.evaluateJavascript("human.send('camera.set',{animate:true, objectId: " + new Gson().toJson(String.valueOf(objectId)) + "});",null);
    }

    public void zoom(float distance) {
        ScriptRunner.evaluateJavascript("human.send('camera.zoom'," + distance + ");",null);
    }

    public void pan(double x, double y, double z) {

        ScriptRunner.evaluateJavascript("human.send('camera.pan',{x: " + x + ", y:" + y +  ", z:" + z + "});",null);
    }

    public void orbit(double yaw, double pitch) {
        orbit(yaw, pitch, 1.0);
    }

    public void orbit(double yaw, double pitch, double time) {
        // Example: yaw 90, pitch 0, time 1.0 gives 30 steps of yaw 3.0 each. A time below 1/30
        // truncates to 0 steps, and nothing is sent.
        double samples = time * 30.0;

        yawAmount = yaw / samples;
        pitchAmount = pitch / samples;

        doOrbit((int)samples);
    }

    private void doOrbit(final int amt)
    {
        // The chain ends when the counter reaches zero. Each call sends one step and schedules the
        // next 33 ms later on the main thread.
        if (amt <= 0) return;
        ScriptRunner.evaluateJavascript("human.send( 'camera.orbit', { yaw: " + yawAmount + ", pitch: " + pitchAmount + " });",null);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                doOrbit(amt - 1);

            }
        }, 33);
    }
}
