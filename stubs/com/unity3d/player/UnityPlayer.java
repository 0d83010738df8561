// Stands in for Unity's engine, which is not rebuilt: logs what Unity would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// Unlike Unity, which calls the named method on the named GameObject, this delivers
		// nothing.
		Log.d("Unity", gameObject + "." + methodName + ": " + message);
	}
}
