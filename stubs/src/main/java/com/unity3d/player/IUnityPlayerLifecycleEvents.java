package com.unity3d.player;

/** Stand-in for the Unity engine's player lifecycle listener. */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
