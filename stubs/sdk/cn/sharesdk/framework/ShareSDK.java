// Stand-in for the ShareSDK share and third-party sign-in SDK (no registry serves it): hands out
// platforms that report "not installed" to the app's listener; nothing leaves the device.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
