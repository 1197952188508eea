package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type: a plug-in handed to Fabric.with.
 */
public abstract class Kit {
}
