package stubserver;

/** Server replacement: the endpoints of the settings screen and the screens it opens. */
class SettingRoutes {

    static void register(StubServer server) {
    }
}
