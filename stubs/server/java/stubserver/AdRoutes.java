package stubserver;

/** Server replacement: the endpoints of the ad landing page, ad download and recommended apps. */
class AdRoutes {

    static void register(StubServer server) {
    }
}
