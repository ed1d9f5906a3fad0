package stubserver;

/** Server replacement: the endpoints of the login screen. */
class LoginRoutes {

    static void register(StubServer server) {
    }
}
