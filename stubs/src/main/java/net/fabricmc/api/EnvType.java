// Stand-in for Fabric Loader (environment type): only what Photo Album calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
