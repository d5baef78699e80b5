// Stand-in for the app's member server (and game server), used by the tests: the QPay paths (api/QPay/*.do, api/mobileBarcode/*.do) and the card-binding page.
package stubserver;

final class QPayApi {

    private final MemberState state;

    QPayApi(MemberApi api, MemberState state) {
        this.state = state;
    }
}
