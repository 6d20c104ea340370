package stubserver;

final class TeamApi {
    static void register(StubServer s) {
    }
}
