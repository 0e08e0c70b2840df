/*
 * Holds the event classes posted on the app's event bus. Subscribers pick events by class, so most
 * of these carry no data; only FirstTimeIntertitial carries the ad handler set up during the
 * intro.
 */
package selfie.photo.editor.photoeditor.collagemaker.utils;

import selfie.photo.editor.photoeditor.collagemaker.proapp.GoogleIntertitialAdHandler;

/**
 * The EventBus events of the app.
 */
public class EventMsg {

    /**
     * The exit dialog closed without exiting: load a new Facebook native ad.
     */
    public static class RefreshAd {
    }

    /**
     * The Google exit dialog closed without exiting: load a new Google native ad.
     */
    public static class RefreshAdGoogle {
    }

    /**
     * The intro ended: the main screen shows the interstitial the intro loaded.
     */
    public static class FirstTimeIntertitial {
        /**
         * Public and not final; subscribers read it directly.
         */
        public GoogleIntertitialAdHandler intertitialAdHandler;

        public FirstTimeIntertitial(GoogleIntertitialAdHandler intertitialAdHandler) {
            this.intertitialAdHandler = intertitialAdHandler;
        }
    }

    /**
     * The pro version was bought.
     */
    public static class SuccessfulInAppPurchase {
    }
}
