// Stand-in for the app's member server (and game server), used by the tests: the points and records paths (points history, invoices, point exchange, bank gifts).
package stubserver;

final class PointsApi {

    private final MemberState state;

    PointsApi(MemberApi api, MemberState state) {
        this.state = state;
    }
}
