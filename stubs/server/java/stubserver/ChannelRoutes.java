package stubserver;

/** Server replacement: the endpoints of the channels, subscriptions, history and search. */
class ChannelRoutes {

    static void register(StubServer server) {
    }
}
