// Stand-in for Fabric's Kit (io.fabric.sdk.android), which is not served: the base type of the kits
// handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
