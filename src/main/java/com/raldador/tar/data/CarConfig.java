/*
 * Holds process-wide car handling and camera tuning values with built-in defaults, which
 * loadConfig can overwrite from a JSON string. Every field is static, so a load changes the values
 * for all code that reads them afterwards. This includes CarInfo, whose brakeForce copies
 * carControlOffset when each instance is created.
 */
package com.raldador.tar.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class CarConfig 
{
	public static float carAcc = 1.0F;
    public static float carTurnScale = 1.3F;
    public static float carNormalBack = 6.6F;
    public static float carNormalTop = 2.0F;
    public static float carNormalFov = 1.5F;
    public static float carNormalAngle = 0.15F;
    public static float carGasAccBack = 18.0F;
    public static float carGasAccTop = 5.0F;
    public static float carGasAccUpSpeed = 3.0F;
    public static float carGasAccBackSpeed = 3.0F;
    public static float carGasAccAngleSpeed = 4.0F;
    public static float carDriftAcc = 0.4F;
    public static float carDriftOffset = 2.0F;
    public static float npcAiTurnControl = 4.0F;
    public static float npcAiDriftOffset = 2.0F;
    public static float carSpeedChangeOnCollision = 0.6F;
    public static float carControlOffset= 0.45F;

    /**
     * Any failure, such as a missing key or a value that is not a number, yields the default
     * instead of throwing, so one bad key never blocks the others.
     */
    private static float readFloat(JSONObject json, String key, float defaultValue) {
        float result = defaultValue;
        try {
            result = (float) json.getDouble(key);
        } catch (Exception e) {
        }
        return result;
    }

    public static void loadConfig(String str) {
        try {
            JSONObject json = new JSONObject(str);
            // Each key passes the field's current value as its default, so an absent key keeps the
            // previous value, whether built in or from an earlier load. For example, JSON holding
            // only car_acc 1.2 changes carAcc and nothing else.
            CarConfig.carControlOffset = readFloat(json, "car_control_offset", CarConfig.carControlOffset);
            CarConfig.carAcc = readFloat(json, "car_acc", CarConfig.carAcc);
            CarConfig.carTurnScale = readFloat(json, "car_turn_scale", CarConfig.carTurnScale);
            CarConfig.carNormalBack = readFloat(json, "car_normal_back", CarConfig.carNormalBack);
            CarConfig.carNormalTop = readFloat(json, "car_normal_top", CarConfig.carNormalTop);
            CarConfig.carGasAccBack = readFloat(json, "car_gas_acc_back", CarConfig.carGasAccBack);
            CarConfig.carGasAccTop = readFloat(json, "car_gas_acc_top", CarConfig.carGasAccTop);
            CarConfig.carNormalFov = readFloat(json, "car_normal_fov", CarConfig.carNormalFov);
            CarConfig.carNormalAngle = readFloat(json, "car_normal_angle", CarConfig.carNormalAngle);
            CarConfig.carGasAccUpSpeed = readFloat(json, "car_gas_acc_up_speed", CarConfig.carGasAccUpSpeed);
            CarConfig.carGasAccBackSpeed = readFloat(json, "car_gas_acc_back_speed", CarConfig.carGasAccBackSpeed);
            CarConfig.carGasAccAngleSpeed = readFloat(json, "car_gas_acc_angle_speed", CarConfig.carGasAccAngleSpeed);
            CarConfig.carDriftAcc = readFloat(json, "car_drift_acc", CarConfig.carDriftAcc);
            CarConfig.carDriftOffset = readFloat(json, "car_drift_offset", CarConfig.carDriftOffset);
            CarConfig.npcAiTurnControl = readFloat(json, "npc_ai_turn_control", CarConfig.npcAiTurnControl);
            CarConfig.npcAiDriftOffset = readFloat(json, "npc_ai_drift_offset", CarConfig.npcAiDriftOffset);
            CarConfig.carSpeedChangeOnCollision = readFloat(json, "car_speed_change_on_collision", CarConfig.carSpeedChangeOnCollision);
            // Logs the whole parsed object at error level after every successful parse.
            Log.e("CongifDebug", " Config Debug ====" + json.toString());
        } catch (JSONException e) {
            Log.e("CongifDebug","Init Error; input str is :" + str);
        }
    }
}
