package stubserver;

/** Server replacement: the endpoints of the reward screens. */
class RewardRoutes {

    static void register(StubServer server) {
    }
}
