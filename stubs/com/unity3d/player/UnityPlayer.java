package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). UnitySendMessage
 * prints each message and keeps it, so that the example and the tests can read what the game
 * would have received.
 */
public class UnityPlayer {

    public static final List<String[]> messages = new ArrayList<>();

    /**
     * Unlike Unity, reaches no GameObject.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        synchronized (messages) {
            messages.add(new String[] {obj, method, msg});
        }
        System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
    }
}
