// Stand-in for Fabric's Kit: the type of a tool handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
