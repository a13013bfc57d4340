package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's platform registry.
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
