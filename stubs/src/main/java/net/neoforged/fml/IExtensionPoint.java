// Stand-in for FML's IExtensionPoint: marker for the objects a mod hands its container (e.g. a config screen factory).
package net.neoforged.fml;

public interface IExtensionPoint {
}
